package com.raltedex.fwlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values by key, and objects as JSON under their class name, in one preference file.
 */
public class PreferenceUtils
{
    private static final String NAME = "fw_lib_preference";

    private static SharedPreferences get(Context context)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue)
    {
        return get(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue)
    {
        return get(context).getBoolean(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue)
    {
        return get(context).getInt(key, defValue);
    }

    public static void setValue(Context context, String key, String value)
    {
        get(context).edit().putString(key, value).commit();
    }

    public static void setValue(Context context, String key, boolean value)
    {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static void setValue(Context context, String key, int value)
    {
        get(context).edit().putInt(key, value).commit();
    }

    public static void setObject(Context context, Object obj)
    {
        setValue(context, obj.getClass().getName(), JSONHelper.toJSON(obj));
    }

    /**
     * The stored object of that class, or null when none is stored.
     */
    public static <T> T getObject(Context context, Class<T> clazz)
    {
        return JSONHelper.fromJSON(getValue(context, clazz.getName(), (String) null), clazz);
    }
}
