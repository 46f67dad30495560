/*
 * Lists order types as selectable rows. The row whose orderWayValue equals the selected id gets
 * theme-coloured text on white, and the other rows stay grey. Each row's text view is held by a
 * ViewHolder bound through ButterKnife.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.raltedex.fwidget.view.BaseViewHolder;
import com.raltedex.fwidget.view.CommonAdapter;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.model.OrderType;

import java.util.ArrayList;

public class OrderTypeListAdapter extends CommonAdapter<OrderType, OrderTypeListAdapter.ViewHolder> {
    /**
     * -1 matches no row unless a type's value is -1. setSelectedId does not refresh the list, so
     * callers must notify the adapter after calling it.
     */
    private int mSelectedId = -1;

    public OrderTypeListAdapter(Context context, ArrayList<OrderType> data) {
        super(context, data, R.layout.item_list_order_type);
    }

    public void setSelectedId(int selectedId) {
        this.mSelectedId = selectedId;
    }

    protected ViewHolder initViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Text colour and background are both set on each bind, so recycled rows keep no stale
     * highlight.
     */
    protected void bindData(View view, ViewHolder viewHolder, int position, OrderType model) {
        viewHolder.tvTypeName.setText(model.getOrderWay());
        viewHolder.tvTypeName.setTextColor(this.mContext.getResources().getColor(this.mSelectedId == model.getOrderWayValue() ? R.color.theme : R.color.colorText));
        view.setBackgroundColor(this.mContext.getResources().getColor(this.mSelectedId == model.getOrderWayValue() ? R.color.white : R.color.theme_bg_grey));
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.tv_type_name)
        TextView tvTypeName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
