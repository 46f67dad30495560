package com.raltedex.fwlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery; handleResult scales it to fit
 * within outputX x outputY and writes it as JPEG to the params' uri.
 */
public class PhotoUtils
{
    public static final int REQUEST_GALLERY = 0x7101;
    public static final int REQUEST_CAPTURE = 0x7102;

    public static class PhotoParams
    {
        public Uri uri = Uri.fromFile(FileCache.getFile("photo_" + System.currentTimeMillis() + ".jpg"));
        public int outputX;
        public int outputY;
    }

    public interface PhotoHandler
    {
        void onPhotoTaked(Uri uri);

        void onPhotoCancel();

        void onPhotoFailed(String path);

        PhotoParams getPhotoParams();

        Activity getContext();
    }

    public static Intent buildCaptureIntent(Uri uri)
    {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildGalleryIntent()
    {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /**
     * Ignores other request codes.
     */
    public static void handleResult(PhotoHandler handler, int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY)
        {
            return;
        }
        if (resultCode != Activity.RESULT_OK)
        {
            handler.onPhotoCancel();
            return;
        }
        PhotoParams params = handler.getPhotoParams();
        Uri source = requestCode == REQUEST_CAPTURE ? params.uri : (data == null ? null : data.getData());
        try
        {
            scale(handler.getContext(), source, params);
            handler.onPhotoTaked(params.uri);
        } catch (Exception e)
        {
            LogUtils.e("PHOTO", "handleResult: " + e.getMessage());
            handler.onPhotoFailed(source == null ? null : source.toString());
        }
    }

    private static void scale(Context context, Uri source, PhotoParams params) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, source, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= params.outputX
                && options.outHeight / (options.inSampleSize * 2) >= params.outputY)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, source, options);
        if (bitmap == null)
        {
            throw new IOException("不是图片: " + source);
        }
        float ratio = Math.min(1f, Math.min((float) params.outputX / bitmap.getWidth(), (float) params.outputY / bitmap.getHeight()));
        if (ratio < 1f)
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
        }
        OutputStream out = new FileOutputStream(params.uri.getPath());
        try
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally
        {
            out.close();
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException
    {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        } finally
        {
            in.close();
        }
    }
}
