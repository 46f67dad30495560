// Stand-in for the OSS upload SDK's com.aliyun.mbaas.oss.model.OSSException: why an upload failed.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception
{
    public OSSException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
