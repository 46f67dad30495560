/*
 * Lists, uploads and deletes the staff member's photos through three form-encoded POSTs on a
 * service built in BaseActionImpl from PhotoService. Each method builds a map, converts it with
 * Api.getParams, and queues the call with its listener on Request.addRequest. Upload answers with
 * the new Photo and delete with no value.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.UserPhotoAction;
import com.raltedex.seallibrary.model.Photo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class UserPhotoActionImpl extends BaseActionImpl<UserPhotoActionImpl.PhotoService> implements UserPhotoAction
{

    public UserPhotoActionImpl(Context context)
    {
        super(context, PhotoService.class);
    }

    @Override
    public void list(int page, Callback<List<Photo>> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        // page goes in as an Integer, left for Api.getParams to turn into a string field.
        params.put("page", page);
        Map<String, String> map = Api.getParams(params);
        Call<Result<List<Photo>>> call = mServices.photoList(map);
        Request.addRequest(call, listener);
    }

    @Override
    public void upload(String imgApk, Callback<Photo> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The upload is sent as a form field named "image", not as a multipart part, so it must
        // already be a string.
        params.put("image", imgApk);
        Map<String, String> map = Api.getParams(params);
        Call<Result<Photo>> call = mServices.photoUpload(map);
        Request.addRequest(call, listener);
    }

    @Override
    public void del(int id, Callback<Void> listener)
    {
        HashMap<String, Object> params = new HashMap<>();
        // Here the id is converted to a string before it goes into the map.
        params.put("id", String.valueOf(id));
        Map<String, String> map = Api.getParams(params);
        Call<Result<Void>> call = mServices.photoDel(map);
        Request.addRequest(call, listener);
    }

    /**
     * Each path is relative to the base URL, and map entries become form body fields.
     */
    interface PhotoService
    {
        @FormUrlEncoded
        @POST("staff.photolist")
        Call<Result<List<Photo>>> photoList(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("staff.photoupload")
        Call<Result<Photo>> photoUpload(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("staff.photodelete")
        Call<Result<Void>> photoDel(@FieldMap Map<String, String> map);
    }

}
