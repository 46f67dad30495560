// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: a plain ImageView that keeps the Uri
// it was given (local files are decoded, resources show through the framework; nothing is fetched from a network).
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView
{
    private Uri mUri;

    public SimpleDraweeView(Context context)
    {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri)
    {
        mUri = uri;
        String scheme = uri == null ? null : uri.getScheme();
        if ("file".equals(scheme))
        {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            return;
        }
        // Web Uris show nothing here, where Fresco would download them.
        super.setImageURI(scheme == null || scheme.startsWith("http") ? null : uri);
    }

    public Uri getUri()
    {
        return mUri;
    }
}
