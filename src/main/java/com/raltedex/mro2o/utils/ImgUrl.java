/*
 * Builds image Uris. For http(s) URLs it appends an OSS resize parameter, so the server returns an
 * image fill-cropped to the requested size. The square helpers derive that size from a dimension
 * resource or from a quarter of the screen width. They use the context stored by init, falling
 * back to MrApp's context before init.
 */
package com.raltedex.mro2o.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.raltedex.mro2o.MrApp;

/**
 * 图片地址: 网络图片按需要的尺寸加上OSS图片处理参数
 */
public class ImgUrl
{
    private static Context sContext;

    public static void init(Context context)
    {
        sContext = context.getApplicationContext();
    }

    private static Context getContext()
    {
        return sContext != null ? sContext : MrApp.getContext();
    }

    public static Uri formatUrl(int width, int height, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        // Values that do not start with "http", such as local paths, are parsed without the resize
        // parameter.
        if (!url.startsWith("http"))
        {
            return Uri.parse(url);
        }
        // Uses "&" when a query already exists. For example, a URL ending "?v=1" at 200x200 gets
        // "&x-oss-process=image/resize,m_fill,w_200,h_200".
        return Uri.parse(url + (url.contains("?") ? "&" : "?")
                + String.format("x-oss-process=image/resize,m_fill,w_%d,h_%d", width, height));
    }

    /**
     * 正方形图片, 边长取尺寸资源
     */
    public static Uri squareUrl(int dimenId, String url)
    {
        int size = getContext().getResources().getDimensionPixelSize(dimenId);
        return formatUrl(size, size, url);
    }

    /**
     * 正方形图片, 边长为屏幕宽度的四分之一
     */
    public static Uri square4Url(String url)
    {
        // For example, a 1080px-wide screen gives 270px squares.
        int size = getContext().getResources().getDisplayMetrics().widthPixels / 4;
        return formatUrl(size, size, url);
    }
}
