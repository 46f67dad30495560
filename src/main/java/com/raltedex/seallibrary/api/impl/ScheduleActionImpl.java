/*
 * Reads and updates the staff member's available service times through two form-encoded POSTs on a
 * service built in BaseActionImpl. Both calls answer with the full list of ScheduleDay entries, so
 * a caller can refresh its view from the update response alone. Arguments are packed into a map,
 * converted with Api.getParams, and queued with the listener on Request.addRequest.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.ScheduleAction;
import com.raltedex.seallibrary.model.ScheduleDay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ScheduleActionImpl extends BaseActionImpl<ScheduleActionImpl.ScheduleService> implements ScheduleAction
{

    public ScheduleActionImpl(Context context)
    {
        super(context, ScheduleService.class);
    }

    @Override
    public void list(Callback<List<ScheduleDay>> listener)
    {
        // The list request has no arguments of its own, so null is passed and only what
        // Api.getParams supplies is sent.
        Map<String, String> map = Api.getParams(null);
        Call<Result<List<ScheduleDay>>> call = mServices.scheduleList(map);
        Request.addRequest(call, listener);

    }

    @Override
    public void update(List<String> days, int status, Callback<List<ScheduleDay>> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        // status goes out as a string, while the days list is placed as is under the field name
        // "hours" and left to Api.getParams to convert.
        params.put("hours", days);
        Map<String, String> map = Api.getParams(params);
        Call<Result<List<ScheduleDay>>> call = mServices.scheduleUpdate(map);
        Request.addRequest(call, listener);
    }

    /**
     * Both endpoints live under "order." and are relative to the base URL; map entries become form
     * fields.
     */
    interface ScheduleService
    {
        @FormUrlEncoded
        @POST("order.schedule")
        Call<Result<List<ScheduleDay>>> scheduleList(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("order.update")
        Call<Result<List<ScheduleDay>>> scheduleUpdate(@FieldMap Map<String, String> map);
    }
}
