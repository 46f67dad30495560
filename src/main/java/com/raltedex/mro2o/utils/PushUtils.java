/*
 * Starts push by passing the given context to JPushInterface.init.
 */
package com.raltedex.mro2o.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送服务
 */
public class PushUtils
{
    public static void init(Context context)
    {
        JPushInterface.init(context);
    }
}
