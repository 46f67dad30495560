/*
 * Holds the Context and Retrofit service shared by most action implementations, typed by each
 * subclass's nested service interface.
 */
package com.raltedex.seallibrary.api.impl;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;

public class BaseActionImpl<T>
{
    protected T mServices;
    protected Context mContext;

    public BaseActionImpl(Context context, Class<T> cls)
    {
        mContext = context;
        // The service type comes from the class the subclass passes, so mServices matches T.
        mServices = Api.getService(cls);
    }

}
