package com.raltedex.fwidget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltedex.fwidget.helper.ViewHolder;

import java.util.List;

/**
 * List adapter with a typed row holder: initViewHolder makes it once per row view, bindData fills
 * the row. The rows and their updates are those of the base CommonAdapter.
 */
public abstract class CommonAdapter<T, VH extends BaseViewHolder> extends com.raltedex.fwidget.base.CommonAdapter<T>
{
    public CommonAdapter(Context context, List<T> datas, int layoutId)
    {
        super(context, datas, layoutId);
    }

    protected abstract VH initViewHolder(View view);

    protected abstract void bindData(View view, VH viewHolder, int position, T model);

    /**
     * Not used: getView fills rows through bindData.
     */
    @Override
    public void convert(ViewHolder helper, T item, int position)
    {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            convertView.setTag(initViewHolder(convertView));
        }
        bindData(convertView, (VH) convertView.getTag(), position, getItem(position));
        return convertView;
    }
}
