package com.raltedex.fwidget.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
    /**
     * Shows nothing for a null context (a screen already gone).
     */
    public static void show(Context context, CharSequence text)
    {
        if (context != null)
        {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId)
    {
        if (context != null)
        {
            show(context, context.getText(resId));
        }
    }
}
