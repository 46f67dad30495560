/*
 * Runs a Retrofit call and turns each outcome into exactly one Callback invocation. On HTTP 200
 * with server code 0, it stores any returned token, key and user id through Api, then decrypts the
 * payload when encryption is on, then delivers data. A non-zero server code goes to both the
 * listener and Api.sysErr. decodeData depends on JsonResponseBodyConverter having moved the
 * encrypted payload into rawData and recorded the target type.
 */
package com.raltedex.fwlibrary.api.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltedex.fwlibrary.base64.AESUtils;
import com.raltedex.fwlibrary.utils.LogUtils;
import com.raltedex.fwlibrary.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class Request
{
    protected static final String TAG = "API";

    public static <T> void addRequest(final Call httpCall, final Callback<T> listener)
    {
        // When offline, no request is made and the listener is told synchronously, on the calling
        // thread, with ERR_NETWORK_DISCONNECT.
        if (!NetworkUtils.isNetworkAvailable(Api.getContext()))
        {
            if (listener != null)
            {
                listener.onFailure(ErrorConstants.ERR_NETWORK_DISCONNECT, "网络连接失败");
            }
            return;
        }
        httpCall.enqueue(new retrofit.Callback<Result<T>>()
        {
            @Override
            public void onResponse(Response<Result<T>> resp, Retrofit retrofit)
            {
                // The URL is what Api.isInitApi inspects to tell init responses from others.
                String url = resp.raw().request().urlString();
                int httpCode = resp.code();
                LogUtils.e(TAG, "Response Code: " + httpCode + " ==> Url: " + url);

                // The converter returns null when it cannot parse the body, which leads to the
                // ERR_DATA_PARSE branch below.
                Result<T> obj = resp.body();

                // The HTTP status is checked before the body, so for any non-200 status the
                // server's own code and message are ignored.
                if (httpCode != 200)
                {
                    if (listener != null)
                    {
                        listener.onFailure(ErrorConstants.ERR_API, "服务器请求失败");
                    }
                    return;
                }

                if (obj != null)
                {
                    //请求成功
                    if (obj.isOk())
                    {
                        // Tokens are stored before decryption. An init response saves the key and
                        // init token; any other response saves the login token, and the user id
                        // only when it is non-zero.
                        if (!TextUtils.isEmpty(obj.token))
                        {
                            if (Api.isInitApi(url))
                            {
                                Api.setEncryptKey(obj.key);
                                Api.setInitToken(obj.token);
                            } else
                            {
                                Api.setLoginToken(obj.token);
                                if (obj.userId != 0)
                                {
                                    Api.setUserId(obj.userId);
                                }
                            }
                        }

                        if (Api.isEncrypt())
                        {
                            // Values missing from the response fall back to stored ones. For
                            // example, a later response without token or key is decrypted with the
                            // stored login token (or init token), the stored key and the stored
                            // user id.
                            String token = obj.token;
                            if (TextUtils.isEmpty(token))
                            {
                                token = Api.getParamsToken();
                            }
                            String key = obj.key;
                            if (TextUtils.isEmpty(key))
                            {
                                key = Api.getEncryptKey();
                            }
                            int userId = Api.getUserId();
                            // Init responses are always decrypted with user id 0, whatever user id
                            // is stored.
                            if (Api.isInitApi(url))
                            {
                                userId = 0;
                            }
                            obj = decodeData(obj, token, key, userId);
                        }

                        if (listener != null)
                        {
                            try
                            {
                                // decodeData may have set code to ERR_DATA_PARSE or
                                // ERR_DATA_DECODE, so success is checked again here. An exception
                                // thrown by the listener's own onSuccess is also caught below and
                                // reported as ERR_DATA_DECODE.
                                if (obj.isOk())
                                {
                                    listener.onSuccess(obj.data);
                                } else
                                {
                                    if (TextUtils.isEmpty(obj.msg))
                                    {
                                        obj.msg = "未知错误";
                                    }
                                    listener.onFailure(obj.code, obj.msg);
                                }
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                                listener.onFailure(ErrorConstants.ERR_DATA_DECODE, "数据解密失败");
                            }
                        }
                    } else
                    {
                        if (TextUtils.isEmpty(obj.msg))
                        {
                            obj.msg = "未知错误";
                        }
                        if (listener != null)
                        {
                            listener.onFailure(obj.code, obj.msg);
                        }

                        // Only errors reported by the server reach sysErr; HTTP, network and
                        // decoding failures do not.
                        Api.sysErr(obj.code, obj.msg);
                    }
                } else
                {
                    //校验失败
                    if (listener != null)
                    {
                        listener.onFailure(ErrorConstants.ERR_DATA_PARSE, "数据校验出错");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t)
            {
                // Transport failures such as timeouts land here and are reported as
                // ERR_NETWORK_DISCONNECT.
                LogUtils.e(TAG, t.getMessage());
                if (listener != null)
                {
                    listener.onFailure(ErrorConstants.ERR_NETWORK_DISCONNECT, "网络连接超时");
                }
            }
        });
    }

    /**
     * 解密result并返回解密后的result
     *
     * @param result
     * @param token
     * @param key
     * @param userId
     * @param <T>
     * @return
     */
    public static <T> Result<T> decodeData(Result<T> result, String token, String key, int userId)
    {
        try
        {
            // With empty rawData the result is returned unchanged; the converter leaves rawData
            // empty when data arrived null.
            if (!TextUtils.isEmpty(result.rawData))
            {
                String datas = null;
                //很小的数据不加密
                if (result.rawData.length() <= 5)
                {
                    // Payloads of at most 5 characters are taken as plain text, e.g. rawData "[]"
                    // is parsed as-is without AES.
                    datas = result.rawData;
                } else
                {
                    AESUtils aesUtils = new AESUtils(token, key, userId);
                    datas = aesUtils.decrypt(result.rawData);

                }

                Gson gson = new Gson();
                // The result is serialized with fastjson, its data replaced by the parsed
                // plaintext and type cleared. Gson then rebuilds it as result.type so that data
                // becomes a typed T rather than generic JSON.
                String json = JSON.toJSONString(result);
                JSONObject root = JSON.parseObject(json);
                if (datas != null)
                {
                    LogUtils.e(TAG, "Decode Data: " + datas);
                } else
                {
                    LogUtils.e(TAG, "Decode Data: NULL");
                }
                Object data = JSON.parse(datas);
                root.put(KeyConstants.DATA, data);
                root.put("type", null);
                result = gson.fromJson(root.toJSONString(), result.type);
            }
        } catch (JsonSyntaxException jsonEx)
        {
            jsonEx.printStackTrace();
            result.code = ErrorConstants.ERR_DATA_PARSE;
            result.msg = "数据格式不匹配";
        } catch (Exception ex)
        {
            ex.printStackTrace();
            result.code = ErrorConstants.ERR_DATA_DECODE;
            result.msg = "数据解密失败";
        }
        return result;
    }
}
