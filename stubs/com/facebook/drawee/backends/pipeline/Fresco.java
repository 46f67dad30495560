// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: there is no image pipeline to set up
// (SimpleDraweeView is a plain ImageView).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco
{
    /**
     * This does nothing here; with the real Fresco, inflating a SimpleDraweeView before this call
     * throws.
     */
    public static void initialize(Context context)
    {
    }
}
