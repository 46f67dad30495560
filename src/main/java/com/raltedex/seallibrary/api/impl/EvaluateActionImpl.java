/*
 * Lists staff reviews by type and page, and posts a reply to one review. Each method packs its
 * arguments into a map, passes it through Api.getParams to get form fields, and queues the
 * resulting Retrofit call on Request.addRequest together with the listener. The service proxy
 * comes from BaseActionImpl, built once in the constructor from the nested EvalService interface.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.EvaluateAction;
import com.raltedex.seallibrary.model.RatePack;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class EvaluateActionImpl extends BaseActionImpl<EvaluateActionImpl.EvalService> implements EvaluateAction
{

    public EvaluateActionImpl(Context context)
    {
        // Passing EvalService.class makes the inherited mServices an EvalService, so list and
        // reply call it directly.
        super(context, EvalService.class);
    }

    @Override
    public void list(int type, int page, Callback<RatePack> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        // type and page go in as Integer values; Api.getParams is what turns the map into the
        // string fields that FieldMap needs.
        params.put("type", type);
        params.put("page", page);
        Map<String, String> map = Api.getParams(params);
        Call<Result<RatePack>> call = mServices.list(map);
        Request.addRequest(call, listener);
    }

    @Override
    public void reply(int id, String remark, Callback<Void> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The reply text is sent under the field name "content", not "remark".
        params.put("content", remark);
        Map<String, String> map = Api.getParams(params);
        Call<Result<Void>> call = mServices.reply(map);
        Request.addRequest(call, listener);
    }

    /**
     * Paths are relative to the base URL from AppControl.baseUrl; both are form-encoded POSTs
     * whose map entries become body fields.
     */
    interface EvalService
    {
        @FormUrlEncoded
        @POST("staff.evalists")
        Call<Result<RatePack>> list(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("staff.evareply")
        Call<Result<Void>> reply(@FieldMap Map<String, String> params);
    }

}
