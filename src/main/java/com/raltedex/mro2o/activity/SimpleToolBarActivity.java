/*
 * Base for activities that keep BaseActivity's toolbar setup and add the back-arrow navigation
 * icon.
 */
package com.raltedex.mro2o.activity;

import android.support.v7.widget.Toolbar;

import com.raltedex.fwidget.base.BaseActivity;
import com.raltedex.mro2o.R;

public abstract class SimpleToolBarActivity extends BaseActivity
{
	@Override
	public void onCreateCustomToolBar(Toolbar toolbar)
	{
		super.onCreateCustomToolBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.bt_back);
	}
}
