/*
 * PRE_ values are the preference keys Api uses to store tokens, the key and the user id. DATA,
 * TOKEN and USER_ID are the request parameter names, and DATA is also the response field that
 * Request.decodeData replaces after decryption.
 */
package com.raltedex.fwlibrary.api.base;

/**
 * API使用到的关键的KEY值
 */
public class KeyConstants
{
    public static final String PRE_LOGIN_TOKEN = "fw_lib_logintoken";       //登陆后的token
    public static final String PRE_USER_ID     = "fw_lib_userid";           //登陆后的用户id
    public static final String PRE_TOKEN       = "fw_lib_token";            //初始化的token
    public static final String PRE_KEY         = "fw_lib_key";              //加密的key

    public static final String DATA            = "data";
    public static final String EN_KEY          = "fw_key";
    public static final String TOKEN           = "token";

    public static final String LOGIN_TOKEN     = "logintoken";
    public static final String MAP_POINT       = "mapPoint";
    public static final String DEVICE_TYPE     = "android";
    public static final String USER_ID         = "userId";
}
