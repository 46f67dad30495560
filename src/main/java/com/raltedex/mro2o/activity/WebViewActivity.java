/*
 * Hosts a WebViewFragment for the URL that start puts in the "url" extra. onCreate sets the layout
 * and calls initView, which subclasses override to choose the fragment; it places the fragment in
 * fl_container and stores it in mWebViewFragment. The back key and the toolbar home button both
 * call goBack, which steps back through the page history while it can and otherwise finishes the
 * activity. The fragment reports a loaded page's title through onLoadFinish.
 */
package com.raltedex.mro2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.fragment.WebViewFragment;

public class WebViewActivity extends SimpleToolBarActivity implements WebViewFragment.OnWebLoadInteraction
{
	/**
	 * Set by initView and used by goBack, so any override of initView must assign it.
	 */
	protected WebViewFragment mWebViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setTitle(R.string.app_name);
		initView();
	}

	protected void initView()
	{
		String url = getIntent().getStringExtra("url");
		mWebViewFragment = WebViewFragment.newInstance(url);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_container, mWebViewFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		if (item.getItemId() == android.R.id.home)
		{
			goBack();
			result = true;
		} else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected boolean goBack()
	{
		if (mWebViewFragment.isCanGoBack())
		{
			mWebViewFragment.goBack();
		} else
		{
			finish();
		}
		return true;
	}

	public static void start(Context context, String url)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	public void onLoadFinish(String title)
	{
		// An empty or null title keeps the current one.
		if (!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}
	}
}
