/*
 * Hosts a web view fragment in its own container and, on load, points that child at a fixed page.
 */
package com.raltedex.mro2o.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.raltedex.fwidget.base.BaseFragment;
import com.raltedex.mro2o.R;

import java.util.Calendar;

/**
 * 报表
 */
public class StatementFragment extends BaseFragment
{
	private WebViewFragment mWebViewFragment;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_statement;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPageTag("F报表");
	}

	@Override
	protected void initView()
	{
		mWebViewFragment = WebViewFragment.newInstance("");

		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// 将fragment加入framlayout中
		fragmentTransaction.replace(R.id.fl_container, mWebViewFragment);
		// Lets the commit go ahead even after the host's state has been saved; the transaction may
		// then be lost if the fragment is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public void load(Calendar calendar){
		// Before initView has run there is no child fragment, so the call does nothing.
		if(mWebViewFragment!=null){
			mWebViewFragment.loadUrl("http://www.baidu.com");
		}
	}
}
