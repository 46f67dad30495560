package com.raltedex.fwidget.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltedex.fwidget.helper.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter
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

    public abstract void convert(ViewHolder helper, T item, int position);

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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public List<T> getDatas()
    {
        return mDatas;
    }

    /**
     * Replaces the rows with those of the list (none for null).
     */
    public void setList(List<T> list)
    {
        mDatas.clear();
        addAll(list);
    }

    public void addAll(List<T> list)
    {
        if (list != null)
        {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item)
    {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void clear()
    {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
