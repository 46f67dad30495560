package com.raltedex.fwidget.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltedex.fwidget.helper.ViewFinder;
import com.raltedex.fwidget.view.ToastUtils;

/**
 * Inflates getLayoutId() and calls initView once mViewFinder can find its views.
 */
public abstract class BaseFragment extends Fragment
{
    protected ViewFinder mViewFinder;
    protected String mPageTag;

    protected abstract int getLayoutId();

    protected void initView()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        mViewFinder = new ViewFinder(view);
        initView();
        return view;
    }

    public Context getContext()
    {
        return getActivity();
    }

    /**
     * The page's name for the stats service.
     */
    public void setPageTag(String tag)
    {
        mPageTag = tag;
    }

    public void showToast(int resId)
    {
        ToastUtils.show(getActivity(), resId);
    }

    public void showToast(String msg)
    {
        ToastUtils.show(getActivity(), msg);
    }

    public void startActivity(Class<?> clazz)
    {
        startActivity(new Intent(getActivity(), clazz));
    }
}
