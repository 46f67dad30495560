/*
 * Drop-down popup that wraps a ListView, spans the full width and wraps its height. Callers pass
 * in the list as the content view, then set its adapter and item click listener.
 */
package com.raltedex.mro2o.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.adapter.OrderTypeListAdapter;

public class ListPopWind extends PopupWindow {

    private ListView mListView;

    public ListPopWind(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The content view must itself be a ListView, or this cast throws ClassCastException.
        mListView = (ListView) contentView;
        setTouchable(true);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns false, so touches are never consumed here.
                return false;
            }
        });

        setBackgroundDrawable(contentView.getContext().getResources().getDrawable(R.color.colorDivideLine));
    }

    public void setListAdapter(OrderTypeListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public ListPopWind setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
        return this;
    }
}
