/*
 * Holds one shared Retrofit instance plus the login state, and builds the parameter map sent with
 * each request. init must run first, because getService uses sRetrofit and every token, key and
 * user id accessor reads or writes preferences through sContext. Request writes the tokens, key
 * and user id back here as responses arrive. getParams then combines the stored token, the user id
 * and the caller's common params with the request data. When encryption is on, that data is
 * AES-encrypted with the same token, key and user id.
 */
package com.raltedex.fwlibrary.api.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raltedex.fwlibrary.api.convert.JsonConvertFactory;
import com.raltedex.fwlibrary.base64.AESUtils;
import com.raltedex.fwlibrary.utils.JSONHelper;
import com.raltedex.fwlibrary.utils.LogUtils;
import com.raltedex.fwlibrary.utils.PreferenceUtils;

import java.util.HashMap;

import retrofit.Retrofit;

public class Api
{
    /**
     * 数据是否加密
     */
    private static boolean ENCRYPT       = true;

    /**
     * Read only by getParams, where true adds a log of an unencrypted copy of the parameters.
     */
    private static boolean DEBUG         = false;

    private static Retrofit sRetrofit;

    private static Context sContext;

    private static IApiCallback sIApiCallback;

    public static void init(@NonNull Context context, @NonNull String baseUrl, boolean encrypt, @NonNull IApiCallback apiCallback)
    {
        // The encrypt flag, context and callback are replaced on every init call. Response
        // converters read Api.isEncrypt() when they run, so a changed flag takes effect even on
        // the existing Retrofit.
        ENCRYPT = encrypt;
        sContext = context;
        sIApiCallback = apiCallback;
        // Only the first init builds Retrofit, so a later call with a different baseUrl keeps the
        // first one.
        if (sRetrofit == null)
        {
            //创建retrofit对象
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConvertFactory.create(context, encrypt))
                    .build();
        }
    }

    public static void setDebug(boolean debug)
    {
        DEBUG = debug;
    }

    protected static Retrofit getRetrofit()
    {
        if (sRetrofit == null)
        {
            new Throwable("Retrofit Not Init");
        }
        return sRetrofit;
    }

    public static boolean isEncrypt()
    {
        return ENCRYPT;
    }

    /**
     * 获取retrofit接口的方法
     *
     * @param service
     * @param <T>
     * @return
     */
    public static <T> T getService(Class<T> service)
    {
        // getRetrofit returns null until init has run, so calling this earlier fails with a
        // NullPointerException.
        return getRetrofit().create(service);
    }

    /**
     * Hooks supplied by the app. Request passes the response URL to isInitApi to decide whether
     * returned tokens are init or login tokens. getCommParams is merged into every parameter map.
     * sysErrCallback receives server-reported error codes.
     */
    public interface IApiCallback
    {
        /**
         * 是否初始化接口
         *
         * @param api
         * @return
         */
        boolean isInitApi(String api);

        /**
         * 获取公共参数
         *
         * @return
         */
        HashMap<String, String> getCommParams();

        /**
         * 系统错误回调
         *
         * @param code
         * @param msg
         */
        void sysErrCallback(int code, String msg);
    }

    /**
     * With no callback every response is treated as a non-init (login) response.
     */
    public static boolean isInitApi(String api)
    {
        if (sIApiCallback != null)
        {
            return sIApiCallback.isInitApi(api);
        }
        return false;
    }

    public static void sysErr(int code, String msg)
    {
        if (sIApiCallback != null)
        {
            sIApiCallback.sysErrCallback(code, msg);
        }
    }

    /**
     * 获取请求参数中的token
     *
     * @return
     */
    public static String getParamsToken()
    {
        // A stored login token takes precedence; the init token is used only while the login token
        // is empty, e.g. before the first login.
        String token = getLoginToken();
        if (TextUtils.isEmpty(token))
        {
            token = getInitToken();
        }
        return token;
    }

    /**
     * 获取实际的登录后的token
     *
     * @return
     */
    protected static String getLoginToken()
    {
        return PreferenceUtils.getValue(sContext, KeyConstants.PRE_LOGIN_TOKEN, "");
    }

    /**
     * 获取初始化token
     *
     * @return
     */
    protected static String getInitToken()
    {
        return PreferenceUtils.getValue(sContext, KeyConstants.PRE_TOKEN, "");
    }

    public static void setLoginToken(String token)
    {
        PreferenceUtils.setValue(sContext, KeyConstants.PRE_LOGIN_TOKEN, token);
    }

    public static void setInitToken(String token)
    {
        PreferenceUtils.setValue(sContext, KeyConstants.PRE_TOKEN, token);
    }

    public static void setEncryptKey(String key)
    {
        PreferenceUtils.setValue(sContext, KeyConstants.PRE_KEY, key);
    }

    public static String getEncryptKey()
    {
        return PreferenceUtils.getValue(sContext, KeyConstants.PRE_KEY, "");
    }

    public static void setUserId(int userId)
    {
        PreferenceUtils.setValue(sContext, KeyConstants.PRE_USER_ID, userId);
    }

    /**
     * 0 is the default when no user id has been stored, and getBaseParams then omits the userId
     * parameter.
     */
    public static int getUserId()
    {
        return PreferenceUtils.getValue(sContext, KeyConstants.PRE_USER_ID, 0);
    }

    public static Context getContext()
    {
        return sContext;
    }

    public static HashMap<String, String> getBaseParams()
    {
        HashMap<String, String> result = new HashMap<String, String>(2);
        // Without a callback the map stays empty even if tokens are stored.
        if (sIApiCallback != null)
        {
            String token = getParamsToken();
            if (!TextUtils.isEmpty(token))
            {
                result.put(KeyConstants.TOKEN, token);
            }
            int userId = getUserId();
            if (userId > 0)
            {
                result.put(KeyConstants.USER_ID, String.valueOf(userId));
            }
            // Common params are merged last, so a common entry named "token" or "userId"
            // overwrites the values set above.
            HashMap<String, String> comm = sIApiCallback.getCommParams();
            if (comm != null && !comm.isEmpty())
            {
                result.putAll(comm);
            }
        }
        return result;
    }

    /**
     * 获取完整的请求参数
     *
     * @param data
     * @return
     */
    public static HashMap<String, String> getParams(HashMap<String, Object> data)
    {
        // In debug mode the parameters are built twice, once unencrypted only for logging. The
        // returned map follows ENCRYPT, so when ENCRYPT is true the logged map is not what is
        // sent.
        if (DEBUG)
        {
            HashMap<String, String> params = getParams(data, false);
            LogUtils.e("API", "params: " + JSON.toJSONString(params));
        }
        return getParams(data, ENCRYPT);
    }

    /**
     * 获取完整的请求参数
     *
     * @param data
     * @param encrypt 是否加密
     * @return
     */
    public static HashMap<String, String> getParams(HashMap<String, Object> data, boolean encrypt)
    {
        // The encryption token is read back from this base map, so it is null when no callback is
        // set or no token is stored.
        HashMap<String, String> result = getBaseParams();
        // A null data map yields only the base parameters, with no "data" entry.
        if (data != null)
        {
            String json = JSONHelper.toJSON(data);
            if (encrypt)
            {
                AESUtils aesUtils = new AESUtils(result.get(KeyConstants.TOKEN), Api.getEncryptKey(), getUserId());
                json = aesUtils.encrypt(json);
            }
            result.put(KeyConstants.DATA, json);
        }
        return result;
    }

}
