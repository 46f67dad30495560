/*
 * Supplies a crop flow with an Activity and CropParams and receives its cropped Uri, cancellation
 * or failure message.
 */
package com.raltedex.mro2o.utils.zxing.crop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

    public Activity getContext();

    public CropParams getCropParams();

    public void onPhotoCropped(Uri uri);

    public void onCropCancel();

    public void onCropFailed(String message);

}
