package com.raltedex.fwlibrary.api.convert;

import com.raltedex.fwlibrary.utils.JSONHelper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import retrofit.Converter;

/**
 * Writes a request body object as UTF-8 JSON.
 */
public class JsonRequestBodyConvert<T> implements Converter<T, RequestBody>
{
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException
    {
        return RequestBody.create(MEDIA_TYPE, JSONHelper.toJSON(value));
    }
}
