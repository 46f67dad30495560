package com.raltedex.fwidget.platform;

import android.content.Context;

/**
 * Stands in for the stats service's settings: the service can't be had here, so this plain
 * stand-in keeps what it is given and reports nothing.
 */
public class FWStatConfig
{
    private static boolean sDebugMode;
    private static String sAppKey;
    private static String sInstallChannel;
    private static boolean sAutoExceptionCaught;

    public static void setDebugMode(boolean debug)
    {
        sDebugMode = debug;
    }

    public static void setAppKey(Context context, String appKey)
    {
        sAppKey = appKey;
    }

    public static void setInstallChannel(Context context, String channel)
    {
        sInstallChannel = channel;
    }

    public static void setAutoExceptionCaught(boolean caught)
    {
        sAutoExceptionCaught = caught;
    }

    public static boolean isDebugMode()
    {
        return sDebugMode;
    }

    public static String getAppKey()
    {
        return sAppKey;
    }

    public static String getInstallChannel()
    {
        return sInstallChannel;
    }

    public static boolean isAutoExceptionCaught()
    {
        return sAutoExceptionCaught;
    }
}
