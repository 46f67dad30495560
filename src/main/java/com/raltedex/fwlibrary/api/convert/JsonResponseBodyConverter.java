/*
 * Turns an HTTP body into the declared response type with fastjson. In encrypted mode a successful
 * response is parsed only as far as the Result envelope. Its data is kept as a string in rawData,
 * with the target type recorded, for Request.decodeData to decrypt and rebuild. Any failure yields
 * null, which Request reports as ERR_DATA_PARSE.
 */
package com.raltedex.fwlibrary.api.convert;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.fwlibrary.utils.LogUtils;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T>
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private Type type;
    private Context mContext;

    public JsonResponseBodyConverter(Type type, Context context)
    {
        this.type = type;
        this.mContext = context;
    }

    @Override
    public T convert(ResponseBody value) throws IOException
    {
        InputStreamReader isr = null;
        BufferedReader bf = null;
        try
        {
            isr = new InputStreamReader(value.byteStream(), UTF_8);
            bf = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();

            String line;
            // readLine drops line breaks, so the body is joined into one line before parsing.
            while ((line = bf.readLine()) != null)
            {
                builder.append(line);
            }
            LogUtils.e("API", "Response Data: " + builder.toString());
            return decodeData(builder.toString());
        } catch (Exception e)
        {
            LogUtils.e("API", "Response Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        } finally
        {
            if (isr != null)
            {
                try
                {
                    isr.close();
                } catch (IOException e)
                {
                }
            }
            if (bf != null)
            {
                try
                {
                    bf.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    private T decodeData(String json)
    {
        T result = null;
        try
        {
            // Unencrypted mode parses the whole body directly into the declared type.
            if (!Api.isEncrypt())
            {
                result = JSON.parseObject(json, type);
            } else
            {
                // The body is first read as a plain Result, and the unchecked cast assumes the
                // declared type is a Result. For example, {"code":0,"data":"AbCd..."} becomes
                // rawData "AbCd..." with data null.
                Result<Object> tmp = JSON.parseObject(json, Result.class);
                result = (T) tmp;
                if (tmp != null && tmp.isOk())
                {
                    // type is set before the data check so decodeData knows what to rebuild.
                    tmp.type = type;
                    if (tmp.data == null)
                    {
                        // A success without data, or any error response, is parsed straight into
                        // the declared type because there is nothing to decrypt.
                        result = JSON.parseObject(json, type);
                    } else
                    {
                        // 加密数据先以原始字符串保存，交由Request解密
                        tmp.rawData = tmp.data.toString();
                        tmp.data = null;

                    }
                } else
                {
                    result = JSON.parseObject(json, type);
                }
            }


        } catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
