// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: records that the image pipeline
// was initialised; there is no pipeline (SimpleDraweeView is a plain ImageView).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco
{
    private static Context sContext;

    public static void initialize(Context context)
    {
        sContext = context.getApplicationContext();
    }

    public static boolean hasBeenInitialized()
    {
        return sContext != null;
    }
}
