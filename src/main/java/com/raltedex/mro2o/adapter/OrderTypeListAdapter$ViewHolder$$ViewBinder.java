/*
 * Binds and clears ButterKnife's field for OrderTypeListAdapter.ViewHolder: bind finds the
 * required tv_type_name view in the source and casts it into tvTypeName, and unbind sets
 * tvTypeName back to null.
 */
package com.raltedex.mro2o.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltedex.mro2o.R;

public class OrderTypeListAdapter$ViewHolder$$ViewBinder<T extends OrderTypeListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvTypeName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_type_name, "field 'tvTypeName'"), R.id.tv_type_name, "field 'tvTypeName'");
    }

    public void unbind(T target) {
        target.tvTypeName = null;
    }
}
