/*
 * Updates the user's profile, reads the user's status, and fetches another user's info by target
 * id. Each method builds its map, converts it with Api.getParams, and queues the matching call
 * with the listener on Request.addRequest. All three use one service that BaseActionImpl builds
 * from the nested UserStatusService interface.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.UserCenterAction;
import com.raltedex.seallibrary.model.UserInfo;
import com.raltedex.seallibrary.model.UserStatus;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class UserCenterActionImpl extends BaseActionImpl<UserCenterActionImpl.UserStatusService> implements UserCenterAction
{

    public UserCenterActionImpl(Context context)
    {
        super(context, UserStatusService.class);

    }

    @Override
    public void updateUserInfo(String userName, String avatar, Callback<UserInfo> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("avatar", avatar);
        // The user name is sent under the field name "name", next to "avatar".
        params.put("name", userName);
        Map<String, String> map = Api.getParams(params);
        Call<Result<UserInfo>> call = mServices.updateInfo(map);
        Request.addRequest(call, listener);
    }

    @Override
    public void userStatus(Callback<UserStatus> listener)
    {
        // No arguments of its own, so null goes to Api.getParams and only what it supplies is
        // sent.
        Map<String, String> map = Api.getParams(null);
        Call<Result<UserStatus>> call = mServices.userStatus(map);
        Request.addRequest(call, listener);

    }

    @Override
    public void chatUserInfo(String targetId, Callback<UserInfo> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The other user's id travels as the string field "targetId".
        params.put("targetId", targetId);
        Map<String, String> map = Api.getParams(params);
        Call<Result<UserInfo>> call = mServices.chatUserInfo(map);
        Request.addRequest(call, listener);

    }

    interface UserStatusService
    {

        /**
         * The status comes from the "msg.status" endpoint, not a "user." path.
         */
        @FormUrlEncoded
        @POST("msg.status")
        Call<Result<UserStatus>> userStatus(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("user.info.update")
        Call<Result<UserInfo>> updateInfo(@FieldMap Map<String, String> map);

        /**
         * chatUserInfo and updateInfo both return a UserInfo, for another user and for the current
         * user respectively.
         */
        @FormUrlEncoded
        @POST("user.info.get")
        Call<Result<UserInfo>> chatUserInfo(@FieldMap Map<String, String> map);

    }

}
