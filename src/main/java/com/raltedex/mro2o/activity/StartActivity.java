/*
 * Start screen shown without a title bar and locked to portrait.
 */
package com.raltedex.mro2o.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.raltedex.mro2o.R;

@SuppressWarnings( { "deprecation", "unused" })
public class StartActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before the content view is set, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

	}

	private void gotoLogin()
	{
	}
}
