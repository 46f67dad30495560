/*
 * Envelope for every response. code 0 means success; rawData and type are filled by
 * JsonResponseBodyConverter so Request.decodeData can decrypt and retype data.
 */
package com.raltedex.fwlibrary.api.base;

import java.lang.reflect.Type;

/**
 * 返回数据实体类
 *
 * @param <T>
 */
public class Result<T>
{
    public int    code;
    public String token;
    public String key;                      //加密密钥
    public String msg;                      //错误信息
    public T      data;
    public String rawData;                  //原始数据
    public int    userId;                   //当前用户id
    public transient Type type;


    public boolean isOk()
    {
        return code == 0;
    }
}
