/*
 * Retrofit converter factory installed by Api.init. It hands JsonResponseBodyConverter each
 * response's declared type and the context. Encryption handling is decided inside that converter
 * from Api.isEncrypt() at conversion time.
 */
package com.raltedex.fwlibrary.api.convert;

import android.content.Context;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

public class JsonConvertFactory extends Converter.Factory
{
    protected Context mContext;
    protected boolean mEncrypt;

    public JsonConvertFactory(Context context, boolean encrypt)
    {
        mContext = context;
        mEncrypt = encrypt;
    }

    public JsonConvertFactory(Context context)
    {
        mContext = context;
        mEncrypt = false;
    }

    public static JsonConvertFactory create(Context context, boolean encrypt)
    {
        return new JsonConvertFactory(context, encrypt);
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations)
    {
        // Every response type gets the same converter class, parameterized only by the declared
        // type.
        return new JsonResponseBodyConverter<Object>(type, mContext);
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations)
    {
        return new JsonRequestBodyConvert<Object>();
    }
}
