package com.raltedex.fwlibrary.utils;

import com.alibaba.fastjson.JSON;

public class JSONHelper
{
    public static String toJSON(Object obj)
    {
        return JSON.toJSONString(obj);
    }

    /**
     * Null for empty or unparsable text.
     */
    public static <T> T fromJSON(String json, Class<T> clazz)
    {
        try
        {
            return json == null || json.length() == 0 ? null : JSON.parseObject(json, clazz);
        } catch (Exception e)
        {
            LogUtils.e("JSON", "parse " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
    }
}
