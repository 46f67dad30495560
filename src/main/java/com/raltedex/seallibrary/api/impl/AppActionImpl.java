/*
 * Sends the startup request to "app.init" with device details, turning the server's answer into a
 * ConfigInfo for the listener. The constructor obtains a Retrofit service from Api once, and init
 * gathers the device id, OS release and app version name into form fields before queuing the call
 * with Request.addRequest.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;
import android.os.Build;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.fwlibrary.utils.DeviceUtils;
import com.raltedex.seallibrary.api.action.AppAction;
import com.raltedex.seallibrary.model.ConfigInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class AppActionImpl implements AppAction
{
    private Context mContext;
    private AppServices mServices;

    public AppActionImpl(Context context)
    {
        mContext = context;
        // Api.getService builds the proxy for the nested AppServices interface; it is done once
        // here and reused on every init call.
        mServices = Api.getService(AppServices.class);
    }

    @Override
    public void init(Callback<ConfigInfo> listener)
    {
        String systemInfo = DeviceUtils.getDeviceId(mContext);
        String deviceType = "android";
        String systemVersion = Build.VERSION.RELEASE;
        // getPackageInfo is dereferenced at once, so a null package info would throw here.
        String appVersion = DeviceUtils.getPackageInfo(mContext).versionName;
        HashMap<String, Object> params = new HashMap<>();
        params.put("systemInfo", systemInfo);
        params.put("deviceType", deviceType);
        params.put("systemVersion", systemVersion);
        params.put("appVersion", appVersion);
        // This is the only call in these files that passes false as the second argument to
        // Api.getParams; the rest use the one-argument form.
        Call<Result<ConfigInfo>> call = mServices.init(Api.getParams(params, false));
        Request.addRequest(call, listener);
    }

    interface AppServices
    {
        /**
         * AppControl.isInitApi recognises this endpoint by matching baseUrl() + "app.init", so
         * renaming this path requires changing that check too.
         */
        @FormUrlEncoded
        @POST("app.init")
        Call<Result<ConfigInfo>> init(@FieldMap Map<String, String> params);
    }

}
