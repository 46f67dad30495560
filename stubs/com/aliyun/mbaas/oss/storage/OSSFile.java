// Stand-in for the OSS upload SDK's com.aliyun.mbaas.oss.storage.OSSFile: uploads a local file in the
// background as one HTTP POST to <OSSClient host>[/]<objectKey> and reports to a SaveCallback on the main thread.
package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSFile
{
    private final String mObjectKey;
    private String mFilePath;
    private String mContentType;

    public OSSFile(String objectKey)
    {
        mObjectKey = objectKey;
    }

    public void setUploadFilePath(String filePath, String contentType)
    {
        mFilePath = filePath;
        mContentType = contentType;
    }

    /** Where the uploaded object is read back. */
    public String getResourceURL()
    {
        String host = OSSClient.getGlobalDefaultHostId();
        return (host != null && host.endsWith("/") ? host : host + "/") + mObjectKey;
    }

    public void uploadInBackground(final SaveCallback callback)
    {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                OSSException error = null;
                try
                {
                    File file = new File(mFilePath);
                    final int total = (int) file.length();
                    HttpURLConnection conn = (HttpURLConnection) new URL(getResourceURL()).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(total);
                    conn.setRequestProperty("Content-Type", mContentType == null ? "application/octet-stream" : mContentType);
                    InputStream in = new FileInputStream(file);
                    OutputStream out = conn.getOutputStream();
                    byte[] buf = new byte[8192];
                    int sent = 0;
                    for (int n; (n = in.read(buf)) > 0; )
                    {
                        out.write(buf, 0, n);
                        sent += n;
                        final int done = sent;
                        main.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onProgress(mObjectKey, done, total);
                            }
                        });
                    }
                    in.close();
                    out.close();
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    if (code / 100 != 2)
                    {
                        error = new OSSException("HTTP " + code, null);
                    }
                }
                catch (Exception e)
                {
                    error = new OSSException(String.valueOf(e.getMessage()), e);
                }
                final OSSException result = error;
                main.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (result == null)
                        {
                            callback.onSuccess(mObjectKey);
                        }
                        else
                        {
                            callback.onFailure(mObjectKey, result);
                        }
                    }
                });
            }
        }).start();
    }
}
