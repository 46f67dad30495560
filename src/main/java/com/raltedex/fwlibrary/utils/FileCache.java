package com.raltedex.fwlibrary.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for temporary files (photos before upload), on external storage where there is
 * one so a camera app can write into it.
 */
public class FileCache
{
    private static File sDir;

    public static void init(Context context)
    {
        sDir = getDir(context);
        sDir.mkdirs();
    }

    /**
     * A file of that name in the cache folder.
     */
    public static File getFile(String name)
    {
        return new File(sDir, name);
    }

    public static void clear(Context context)
    {
        File[] files = getDir(context).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
    }

    private static File getDir(Context context)
    {
        File base = context.getExternalCacheDir();
        return new File(base != null ? base : context.getCacheDir(), "fw_cache");
    }
}
