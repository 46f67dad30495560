/*
 * Reuses the web-view screen for system messages, overriding initView to load a fixed
 * system-message URL in a SysMessageFragment instead of reading a url extra.
 */
package com.raltedex.mro2o.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.fragment.SysMessageFragment;
import com.raltedex.seallibrary.comm.URLConstans;

public class SysMessageActivity extends WebViewActivity
{

	@Override
	protected void initView()
	{
		setTitle("系统消息");
		setPageTag("A系统消息");
		// Assigning the inherited field lets WebViewActivity's back handling act on this fragment.
		mWebViewFragment = SysMessageFragment.newInstance(URLConstans.SYS_MESSAGE);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_container, mWebViewFragment);
		transaction.commitAllowingStateLoss();
	}

}
