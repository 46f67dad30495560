package com.raltedex.fwlibrary.api.base;

/**
 * 请求回调接口
 *
 * @param <T>
 */
public interface Callback<T>
{
    /**
     * 成功回调
     *
     * @param data
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param code
     * @param msg
     */
    void onFailure(int code, String msg);

}
