/*
 * Mutable settings shared by the caller and CropHelper: the camera output file, the latest crop
 * result, and an output size that defaults to 200 by 200.
 */
package com.raltedex.mro2o.utils.zxing.crop;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 裁剪参数: uri 拍照保存的文件, cropResult 裁剪后的文件, outputX/outputY 裁剪后的尺寸
 */
public class CropParams
{
    public Uri uri;
    public Uri cropResult;
    public int outputX = 200;
    public int outputY = 200;

    public CropParams()
    {
        // The file name is fixed, so every new CropParams points at the same camera file on
        // external storage.
        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
    }
}
