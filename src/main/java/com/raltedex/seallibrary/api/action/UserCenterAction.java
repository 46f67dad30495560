/*
 * Declares updating the user's name and avatar, reading the user's status, and fetching another
 * user's info by target id.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.UserInfo;
import com.raltedex.seallibrary.model.UserStatus;

/**
 * Each method sends one request; updateUserInfo and chatUserInfo both answer with a UserInfo.
 */
public interface UserCenterAction
{
    /** 更新用户基本信息 */
    void updateUserInfo(String userName, String avatar, Callback<UserInfo> listener);

    /** 获取用户状态 */
    void userStatus(Callback<UserStatus> listener);
    
    /** 获取用户基本信息 */
    void chatUserInfo(String targetId, Callback<UserInfo> listener);
}
