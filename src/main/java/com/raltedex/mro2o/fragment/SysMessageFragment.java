/*
 * Web page for system messages that gives its script a JavaScript bridge, so a tap in the page can
 * open the native order detail screen for an order id.
 */
package com.raltedex.mro2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.raltedex.mro2o.activity.OrderDetailActivity;

public class SysMessageFragment extends WebViewFragment
{
	private JsToJava mJsToJava;

	public static SysMessageFragment newInstance(String url)
	{
		return withUrl(new SysMessageFragment(), url);
	}

	@Override
	protected void initJsCallback()
	{
		super.initJsCallback();
		mJsToJava = new JsToJava();
		// The page script reaches the bridge through a global object named "stub".
		mWebView.addJavascriptInterface(mJsToJava, "stub");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPageTag("F系统消息");
	}

	private class JsToJava
	{
		public JsToJava()
		{
		}

		/**
		 * Only methods with this annotation can be called from page script, and the WebView calls
		 * them on its own background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void callmsgnative(int orderId)
		{
			openOrderDetail(orderId);
		}
	}

	protected void openOrderDetail(int orderId)
	{
		// Ids of zero or below are ignored.
		if (orderId > 0)
		{
			try
			{
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra(OrderDetailActivity.KEY_ORDER_ID, orderId);
				startActivity(intent);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
