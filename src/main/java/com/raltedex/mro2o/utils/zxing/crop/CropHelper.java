/*
 * Takes an image from a camera or gallery result and turns it into a centre-cropped JPEG of the
 * size in the handler's CropParams. handleResult is meant to be called from onActivityResult. It
 * ignores other request codes and reports cancel for non-OK results. Otherwise it decodes the
 * source, writes the scaled crop to a timestamped file in the cache directory, deletes the camera
 * file and the previous crop, and hands the new file's Uri to the handler. Any exception along the
 * way goes to onCropFailed.
 */
package com.raltedex.mro2o.utils.zxing.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.raltedex.fwlibrary.utils.PhotoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照(128)/相册(126)取图, 居中裁剪并缩放到 outputX x outputY, 结果交给 CropHandler
 */
public class CropHelper
{
    public static final int REQUEST_PICK = 126;
    public static final int REQUEST_CAMERA = 128;

    public static Intent buildCaptureIntent(Uri uri)
    {
        return PhotoUtils.buildCaptureIntent(uri);
    }

    public static Intent buildGalleryIntent()
    {
        return PhotoUtils.buildGalleryIntent();
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data)
    {
        if (handler == null || (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA))
        {
            return;
        }
        if (resultCode != Activity.RESULT_OK)
        {
            handler.onCropCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        try
        {
            // Gallery results carry the picked image's Uri as the Intent data. Camera results are
            // read from the file at params.uri when it has content; otherwise the thumbnail Bitmap
            // under the "data" extra is used.
            Bitmap source = null;
            if (requestCode == REQUEST_PICK)
            {
                source = data == null || data.getData() == null ? null : decode(handler.getContext(), data.getData());
            }
            else if (new File(params.uri.getPath()).length() > 0)
            {
                source = decode(handler.getContext(), params.uri);
            }
            else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
            {
                source = (Bitmap) data.getExtras().get("data");
            }
            if (source == null)
            {
                handler.onCropFailed("没有获取到图片");
                return;
            }
            // The time-based name makes each crop a new file; the previous one is deleted below
            // through cropResult.
            File file = new File(handler.getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                crop(source, params.outputX, params.outputY).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            finally
            {
                // Closed in finally, so a failed compress still releases the file.
                out.close();
            }
            // The old files are deleted only after the new one is written, so an earlier failure
            // keeps the previous result.
            clearCachedCropFile(params.uri);
            clearCachedCropFile(params.cropResult);
            params.cropResult = Uri.fromFile(file);
            handler.onPhotoCropped(params.cropResult);
        }
        catch (Exception e)
        {
            handler.onCropFailed(e.getMessage());
        }
    }

    public static boolean clearCachedCropFile(Uri uri)
    {
        // Returns false for a null Uri or a file that cannot be deleted.
        return uri != null && new File(uri.getPath()).delete();
    }

    private static Bitmap decode(Activity context, Uri uri) throws Exception
    {
        // file: Uris are opened directly; any other scheme goes through the ContentResolver.
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try
        {
            return BitmapFactory.decodeStream(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * 按输出比例取中间部分, 再缩放到输出尺寸
     */
    private static Bitmap crop(Bitmap source, int outputX, int outputY)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        // Keeps the output aspect ratio. For example, a 400x300 source with 200x200 output gives
        // cropWidth min(400, 300) = 300 and cropHeight min(300, 400) = 300, a 300x300 square
        // starting at x 50.
        int cropWidth = Math.min(width, height * outputX / outputY);
        int cropHeight = Math.min(height, width * outputY / outputX);
        Bitmap bitmap = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        // The centre piece is then scaled to exactly outputX by outputY, with filtering.
        return Bitmap.createScaledBitmap(bitmap, outputX, outputY, true);
    }
}
