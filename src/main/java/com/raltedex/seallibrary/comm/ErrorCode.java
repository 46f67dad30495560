/*
 * Shared integer result codes: zero means success, and each failure kind has its own negative
 * value.
 */
package com.raltedex.seallibrary.comm;

/**
 * 全局错误码
 */
public class ErrorCode
{
    public static final int ERR_OK = 0; //正常
    public static final int ERR_NETWORK_DISCONNECT = -1; //网络中断
    public static final int ERR_DATA_PARSE = -2;//返回的数据解析失败
    public static final int ERR_DATA_DECODE = -3; //返回的数据解密失败
}
