/*
 * Keeps login state in the UserInfo cached in preferences: a positive id means logged in.
 * clearUserData writes an empty UserInfo and resets the Api token and user id. redirectLogin
 * combines a server logout, that clear, and a fresh task on the login page. openSysMap builds a
 * geo: URI from a PointInfo and hands it to a map app.
 */
package com.raltedex.mro2o.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.activity.LoginActivity;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.model.PointInfo;
import com.raltedex.seallibrary.model.UserInfo;

/**
 * 登录状态和系统地图
 */
public class O2OUtils
{
    /**
     * 缓存了有id的用户即为已登录
     */
    public static boolean isLogin(Context context)
    {
        UserInfo userInfo = PreferenceUtils.getObject(context, UserInfo.class);
        // A missing cached object, or one whose id is 0 or below, counts as logged out.
        return userInfo != null && userInfo.id > 0;
    }

    public static void cacheUserData(Context context, UserInfo userInfo)
    {
        PreferenceUtils.setObject(context, userInfo);
    }

    /**
     * 清除缓存的用户和接口的登录token、用户id
     */
    public static void clearUserData(Context context)
    {
        PreferenceUtils.setObject(context, new UserInfo());
        // The Api token and user id are reset too, so later requests do not carry the old login.
        Api.setLoginToken("");
        Api.setUserId(0);
    }

    /**
     * 已登录时先通知服务器注销, 清除登录状态后打开登录页
     */
    public static void redirectLogin(Activity activity)
    {
        if (isLogin(activity))
        {
            // The check runs before clearing, because isLogin would be false afterwards. Passing
            // null gives no callback, so the logout result is not awaited.
            new LoginActionImpl(activity).logout(null);
        }
        clearUserData(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 用系统地图打开位置: x 经度, y 纬度; 没有坐标时按地址搜索
     */
    public static void openSysMap(Context context, PointInfo pointInfo)
    {
        String address = TextUtils.isEmpty(pointInfo.getAddress()) ? "" : pointInfo.getAddress();
        // geo: URIs put latitude first, so y comes before x.
        String geo = "geo:" + pointInfo.getY() + "," + pointInfo.getX();
        // Both coordinates at 0 mean no position, so the map app gets a search for the encoded
        // address via geo:0,0?q=.
        if (pointInfo.getX() == 0 && pointInfo.getY() == 0)
        {
            geo = "geo:0,0?q=" + Uri.encode(address);
        }
        else if (!TextUtils.isEmpty(address))
        {
            // With coordinates and an address, q adds a labelled pin in the form lat,lng(address).
            geo += "?q=" + pointInfo.getY() + "," + pointInfo.getX() + "(" + Uri.encode(address) + ")";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // startActivity throws when no installed app handles the geo: URI.
            ToastUtils.show(context, "没有找到可用的地图应用");
        }
    }
}
