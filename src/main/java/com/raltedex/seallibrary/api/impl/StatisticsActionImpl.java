/*
 * Fetches one page of commission details for a month. The month and page are put into a map,
 * converted to form fields by Api.getParams, and sent as a POST on the service that BaseActionImpl
 * builds from StatService. The call is queued with the listener on Request.addRequest, which later
 * receives the list of CommissionPack entries.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.StatisticsAction;
import com.raltedex.seallibrary.model.CommissionPack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class StatisticsActionImpl extends BaseActionImpl<StatisticsActionImpl.StatService> implements StatisticsAction
{

    public StatisticsActionImpl(Context context)
    {
        super(context, StatService.class);
    }

    @Override
    public void detail(int month, int page, Callback<List<CommissionPack>> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        // Both values are boxed Integers; Api.getParams handles turning them into string form
        // fields.
        params.put("month", month);
        params.put("page", page);
        Map<String, String> map = Api.getParams(params);
        Call<Result<List<CommissionPack>>> call = mServices.detail(map);
        Request.addRequest(call, listener);
    }

    /**
     * The path "statistics.detail" is relative to the base URL from AppControl.
     */
    interface StatService
    {
        @FormUrlEncoded
        @POST("statistics.detail")
        Call<Result<List<CommissionPack>>> detail(@FieldMap Map<String, String> map);
    }

}
