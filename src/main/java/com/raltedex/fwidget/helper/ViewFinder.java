package com.raltedex.fwidget.helper;

import android.view.View;
import android.widget.TextView;

/**
 * Finds views under a root view and sets their texts and click listeners.
 */
public class ViewFinder
{
    private final View mRoot;

    public ViewFinder(View root)
    {
        mRoot = root;
    }

    public View find(int id)
    {
        return mRoot.findViewById(id);
    }

    public void onClick(int id, View.OnClickListener listener)
    {
        find(id).setOnClickListener(listener);
    }

    public void setText(int id, CharSequence text)
    {
        ((TextView) find(id)).setText(text);
    }

    public void setText(int id, int resId)
    {
        ((TextView) find(id)).setText(resId);
    }
}
