// Stand-in for the OSS upload SDK's com.aliyun.mbaas.oss.OSSClient: holds the storage address that
// OSSFile uploads go to (here a full URL such as http://127.0.0.1:8080/oss).
package com.aliyun.mbaas.oss;

public class OSSClient
{
    private static volatile String sHostId;

    public static void setGlobalDefaultHostId(String hostId)
    {
        sHostId = hostId;
    }

    public static String getGlobalDefaultHostId()
    {
        return sHostId;
    }
}
