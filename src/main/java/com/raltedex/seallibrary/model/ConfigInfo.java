/*
 * Plain holder for app configuration: upgrade flag and texts, several URLs, contact number, key,
 * and file-upload settings as an OSSInfo.
 */
package com.raltedex.seallibrary.model;

public class ConfigInfo
{

    public boolean forceUpgrade;
    public String appDownUrl;
    public String appVersion;
    public String appkey;
    public String aboutUrl;
    public String helpUrl;
    public String protocolUrl;
    public String upgradeInfo;
    public String serviceTel;
    public OSSInfo fileUploadConfig;
}
