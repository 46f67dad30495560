/*
 * Codes reported through Callback.onFailure. The negative ones are failures detected on the
 * client. 0 matches Result.isOk, and codes from the server are passed on unchanged.
 */
package com.raltedex.fwlibrary.api.base;

/**
 * 错误常量配置类
 */
public class ErrorConstants
{
    public static final int ERR_OK                 = 0;                 //成功
    public static final int ERR_NETWORK_DISCONNECT = -1;                //网络连接错误
    public static final int ERR_DATA_PARSE         = -2;                //数据解析出错
    public static final int ERR_DATA_DECODE        = -3;                //数据解密失败
    public static final int ERR_API                = -4;                //服务器接口请求错误

}
