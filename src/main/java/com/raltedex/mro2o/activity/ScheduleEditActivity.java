/*
 * Shows the schedule screen in edit mode. onCreate sets the layout, page tag and title, and
 * onStart places a ScheduleFragment, built with an "EditAble" flag of true, into fl_container.
 */
package com.raltedex.mro2o.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.fragment.ScheduleFragment;

public class ScheduleEditActivity extends SimpleToolBarActivity
{

	public static final int REQUEST_CODE = 257;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("onCreate", "============================");
		setContentView(R.layout.activity_schedule_edit);
		setPageTag("A日程编辑");
		setTitle(R.string.title_schedule_edit);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.e("onStart", "============================");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A capacity of 1 fits the single flag passed to the fragment.
		Bundle data = new Bundle(1);
		data.putBoolean("EditAble", true);
		ScheduleFragment fragment = ScheduleFragment.getInstance(data);
		// replace, not add, so each onStart swaps out the fragment already in the container
		// instead of stacking another.
		fragmentTransaction.replace(R.id.fl_container, fragment);
		fragmentTransaction.commit();
	}
}
