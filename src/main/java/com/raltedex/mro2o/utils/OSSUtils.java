/*
 * Uploads a local JPEG to OSS using the fileUploadConfig from the cached ConfigInfo. init reads
 * that config and sets the OSS host; save called before a successful init reports failure at once.
 * Each upload gets a random key under the configured bucket. The caller's SaveCallback receives
 * progress, failure with a fixed message, or, on success, the file's resource URL instead of the
 * object key.
 */
package com.raltedex.mro2o.utils;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.OSSInfo;

import java.util.UUID;

/**
 * 图片上传: 按初始化配置(ConfigInfo.fileUploadConfig)上传文件, 成功时回调文件的访问地址
 */
public class OSSUtils
{
    private static OSSInfo sOSSInfo;

    public static void init(Context context)
    {
        ConfigInfo config = PreferenceUtils.getObject(context, ConfigInfo.class);
        sOSSInfo = config == null ? null : config.fileUploadConfig;
        if (sOSSInfo != null)
        {
            OSSClient.setGlobalDefaultHostId(sOSSInfo.uploadUrl);
        }
    }

    /**
     * @param callback onSuccess 的参数为上传后文件的地址
     */
    public static void save(String path, final SaveCallback callback)
    {
        if (sOSSInfo == null || TextUtils.isEmpty(sOSSInfo.uploadUrl))
        {
            callback.onFailure("未获取到上传配置", new OSSException("no upload config", null));
            return;
        }
        // A random UUID with its dashes removed, plus ".jpg", so each upload gets its own object
        // name.
        String key = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        // With a bucket the object name is bucket/key; without one it is just the key.
        final OSSFile file = new OSSFile(TextUtils.isEmpty(sOSSInfo.bucket) ? key : sOSSInfo.bucket + "/" + key);
        file.setUploadFilePath(path, "image/jpeg");
        file.uploadInBackground(new SaveCallback()
        {
            @Override
            public void onSuccess(String objectKey)
            {
                // Passes the resource URL in place of objectKey, so callers receive the uploaded
                // file's address.
                callback.onSuccess(file.getResourceURL());
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize)
            {
                callback.onProgress(objectKey, byteCount, totalSize);
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException)
            {
                callback.onFailure("图片上传失败", ossException);
            }
        });
    }
}
