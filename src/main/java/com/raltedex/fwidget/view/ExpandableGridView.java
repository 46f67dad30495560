package com.raltedex.fwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can be as tall as all its rows, for use inside a ScrollView.
 */
public class ExpandableGridView extends GridView
{
    private boolean mExpanded;

    public ExpandableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Expanded, the grid is as tall as all its rows; otherwise it measures as a GridView does.
     */
    public void setExpanded(boolean expanded)
    {
        mExpanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, mExpanded ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
