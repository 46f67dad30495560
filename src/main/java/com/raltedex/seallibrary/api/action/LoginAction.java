/*
 * Declares the login flow: requesting an SMS code, logging in, resetting the password and logging
 * out, each reporting back through a callback.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.UserInfo;

/**
 * In LoginActionImpl, login sends either the password or the verification code, never both, and
 * logout clears the stored user id and token itself.
 */
public interface LoginAction
{

    /**
     * 发送验证码
     * 
     * @param mobile
     *            手机号码
     * @param isChangePwd
     *            是否为重设密码发送
     */
    void sendSmsCode(String mobile, boolean isChangePwd, Callback<Void> listener);

    /** 登录 */
    void login(String mobile, String pwd, String verifyCode, Callback<UserInfo> listener);

    /** 重设密码 */
    void changePwd(String mobile, String pwd, String verifyCode, Callback<UserInfo> listener);

    /** 注销 */
    void logout(Callback<Void> listener);

}
