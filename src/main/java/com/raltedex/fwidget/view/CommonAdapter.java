package com.raltedex.fwidget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a typed row holder: initViewHolder makes it once per row view, bindData fills
 * the row.
 */
public abstract class CommonAdapter<T, VH extends BaseViewHolder> extends BaseAdapter
{
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId)
    {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mLayoutId = layoutId;
    }

    protected abstract VH initViewHolder(View view);

    protected abstract void bindData(View view, VH viewHolder, int position, T model);

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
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

    public void addAll(List<T> list)
    {
        if (list != null)
        {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear()
    {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
