// Stand-in for the OSS upload SDK's com.aliyun.mbaas.oss.callback.SaveCallback (with its OSSCallback's
// onFailure): what an upload reports, on the main thread.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback
{
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
