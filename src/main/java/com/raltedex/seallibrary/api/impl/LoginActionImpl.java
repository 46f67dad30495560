/*
 * Implements the login flow with four form-encoded POSTs on a Retrofit service built once in the
 * constructor. Each method packs its arguments into a map, turns it into form fields with
 * Api.getParams, and hands the call and the listener to Request.addRequest. Logout is the one
 * method that also changes local state, resetting the user id and login token kept by Api.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.LoginAction;
import com.raltedex.seallibrary.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class LoginActionImpl implements LoginAction
{

    private Context mContext;
    private UserInfoService mServices;

    public LoginActionImpl(Context context)
    {
        mContext = context;
        // Built once per instance; every method below reuses this proxy.
        mServices = Api.getService(UserInfoService.class);
    }

    @Override
    public void sendSmsCode(String mobile, boolean isChangePwd, Callback<Void> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // Only a password-reset request carries the type field "repwd"; an ordinary code request
        // sends the mobile number alone.
        if (isChangePwd)
        {
            params.put("type", "repwd");
        }
        Call<Result<String>> call = mServices.sendSmsCode(Api.getParams(params));
        Request.addRequest(call, listener);
    }

    @Override
    public void login(String mobile, String pwd, String verifyCode, Callback<UserInfo> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // TextUtils.isEmpty treats null and "" alike, so login("138...", "secret", null) sends
        // mobile and pwd, while login("138...", "secret", "1234") sends mobile and verifyCode and
        // drops the password.
        if (TextUtils.isEmpty(verifyCode))
        {
            params.put("pwd", pwd);
        } else
        {
            params.put("verifyCode", verifyCode);
        }
        Call<Result<UserInfo>> call = mServices.userLogin(Api.getParams(params));
        Request.addRequest(call, listener);
    }

    @Override
    public void changePwd(String mobile, String pwd, String verifyCode, Callback<UserInfo> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // Unlike login, the password reset always sends all three fields, whichever of them are
        // empty.
        params.put("pwd", pwd);
        params.put("verifyCode", verifyCode);
        Call<Result<UserInfo>> call = mServices.changePwd(Api.getParams(params));
        Request.addRequest(call, listener);
    }

    @Override
    public void logout(Callback<Void> listener)
    {
        // The call is built and queued before the reset below, and the reset runs in this method
        // rather than in the listener, so local login state is cleared however the logout request
        // ends.
        Call<Result<Void>> call = mServices.logout(Api.getParams(null));
        Request.addRequest(call, listener);
        // 清除登陆状态
        Api.setUserId(0);
        // The user id becomes 0 and the token is replaced, so later requests stop using the old
        // session's values.
        Api.setLoginToken("");
    }

    /**
     * Each path is relative to the base URL, and FieldMap sends the map's entries as form fields.
     */
    interface UserInfoService
    {
        @FormUrlEncoded
        @POST("user.mobileverify")
        Call<Result<String>> sendSmsCode(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("user.login")
        Call<Result<UserInfo>> userLogin(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("user.repwd")
        Call<Result<UserInfo>> changePwd(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("user.logout")
        Call<Result<Void>> logout(@FieldMap Map<String, String> map);

    }

}
