package com.raltedex.seallibrary;

import android.content.Context;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.seallibrary.event.ReloginEvent;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;

/**
 * Registers itself as the API callback and routes system error codes from every request into
 * app-wide events.
 */
public class AppControl implements Api.IApiCallback
{

    private static Context sContext;

    public static void init(Context context)
    {
        // Api gets the context before sContext is set, so nothing in the callbacks may read
        // sContext during Api.init.
        Api.init(context, baseUrl(), false, new AppControl());
        sContext = context;
    }

    protected static String baseUrl()
    {
        // Every @POST path in the service interfaces is relative, so this value must end with a
        // slash. The setting "staff.api.url" points the app at another server.
        return System.getProperty("staff.api.url", "https://api.demoservice.example/staff/v1/");
    }

    @Override
    public HashMap<String, String> getCommParams()
    {
        // No common parameters are added from here; returning null leaves the request parameters
        // as the callers built them.
        return null;
    }

    @Override
    public boolean isInitApi(String url)
    {
        String initUrl = baseUrl() + "app.init";
        // This is an exact string match, so the URL must be the base plus "app.init" with no query
        // string or trailing slash.
        return initUrl.compareTo(url) == 0;
    }

    @Override
    public void sysErrCallback(int sysErrNo, String errMsg)
    {
        switch (sysErrNo) {
            // Both codes post a ReloginEvent. Every other code is ignored here and left to the
            // request's own callback.
            case 99996:
            case 99997:
                EventBus.getDefault().post(new ReloginEvent(sysErrNo, errMsg));
                break;
            default:
                break;
        }
    }


}
