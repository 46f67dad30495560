package com.raltedex.mro2o.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.fragment.PhotoListFragment;

public class PhotoListActivity extends SimpleToolBarActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photolist);
        initView();
        setPageTag("A技师相册");
    }

    private void initView()
    {
        setTitle(getString(R.string.photo_list));
        initViewData();
    }


    private void initViewData()
    {
        Fragment fragment = PhotoListFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }

}
