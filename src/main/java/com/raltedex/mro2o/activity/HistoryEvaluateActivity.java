/*
 * Shows a rating-history screen with five tabs, each putting its own fragment for that page index
 * into one container. mCurrPage indexes both the tab array and the fragment cache, so onClick
 * moves the selection and then showFragment swaps the content. Separately, EventBus delivers
 * RatePack objects to onEventMainThread, which fills the summary scores, the rating bars and the
 * count on each tab. Registration in onCreate and unregistration in onDestroy bound when those
 * events arrive.
 */
package com.raltedex.mro2o.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RatingBar;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.fragment.HistoryEvaluateFragment;
import com.raltedex.mro2o.widget.EvaluateTabLayout;
import com.raltedex.seallibrary.model.RatePack;
import com.ypy.eventbus.EventBus;

/**
 * A:历史评价页
 * 
 */
public class HistoryEvaluateActivity extends SimpleToolBarActivity implements
		View.OnClickListener {
	/**
	 * Five tabs indexed 0 to 4; the same index is the page number given to the fragment factory.
	 */
	private EvaluateTabLayout[] mTabLayout;
	/**
	 * Filled lazily by showFragment; a null slot means that page has not been shown yet.
	 */
	private HistoryEvaluateFragment[] mEvaluateFragments;
	/**
	 * Starts at 0 to match the tab selected in onCreate; onClick relies on it pointing at the
	 * selected tab so it can deselect it.
	 */
	private int mCurrPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_evaluete);
		setTitle(R.string.title_activity_history_evaluate);
		setPageTag("A历史评价");
		// Lets onEventMainThread receive RatePack posts until the matching unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
		mTabLayout = new EvaluateTabLayout[5];
		mTabLayout[0] = (EvaluateTabLayout) mViewFinder.find(R.id.tab_0);
		mTabLayout[0].setName(getString(R.string.evaluate_tab_0));
		mTabLayout[1] = (EvaluateTabLayout) mViewFinder.find(R.id.tab_1);
		mTabLayout[1].setName(getString(R.string.evaluate_tab_1));
		mTabLayout[2] = (EvaluateTabLayout) mViewFinder.find(R.id.tab_2);
		mTabLayout[2].setName(getString(R.string.evaluate_tab_2));
		mTabLayout[3] = (EvaluateTabLayout) mViewFinder.find(R.id.tab_3);
		mTabLayout[3].setName(getString(R.string.evaluate_tab_3));
		mTabLayout[4] = (EvaluateTabLayout) mViewFinder.find(R.id.tab_4);
		mTabLayout[4].setName(getString(R.string.evaluate_tab_4));
		mTabLayout[0].setSelected(true);

		for (int i = 0; i < mTabLayout.length; i++) {
			mTabLayout[i].setOnClickListener(this);
		}

		// Must have one slot per tab, since the page index from onClick indexes both arrays.
		mEvaluateFragments = new HistoryEvaluateFragment[5];
		showFragment(mCurrPage);
	}

	public void onClick(View view) {
		// -1 marks a click on a view that is not one of the five tabs; such clicks change nothing.
		int pageIndex = -1;
		switch (view.getId()) {
		case R.id.tab_0:
			pageIndex = 0;
			break;
		case R.id.tab_1:
			pageIndex = 1;
			break;
		case R.id.tab_2:
			pageIndex = 2;
			break;
		case R.id.tab_3:
			pageIndex = 3;
			break;
		case R.id.tab_4:
			pageIndex = 4;
			break;
		}
		// A click on the already-selected tab is ignored, so the shown fragment is not replaced by
		// itself.
		if (pageIndex != -1 && pageIndex != mCurrPage) {
			mTabLayout[mCurrPage].setSelected(false);
			mTabLayout[pageIndex].setSelected(true);

			mCurrPage = pageIndex;

			showFragment(mCurrPage);
		}
	}

	private void showFragment(int page) {
		// Each page's fragment is built once and reused, so returning to a tab shows the same
		// instance.
		if (mEvaluateFragments[page] == null) {
			mEvaluateFragments[page] = HistoryEvaluateFragment
					.newInstance(page);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace takes out whatever fragment the container holds and puts in the requested page.
		transaction.replace(R.id.fl_container, mEvaluateFragments[page]);
		// Lets the switch go through even after the activity state has been saved, at the cost
		// that the change may not survive a restore.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Runs on the main thread for each posted pack; a null pack changes nothing. For example,
	 * professional 4.5 with professionalCount 12 shows "4.5" and "(12)".
	 */
	public void onEventMainThread(RatePack ratePack) {
		if (ratePack != null) {
			mViewFinder.setText(R.id.tv_score_value,
					String.valueOf(ratePack.score));

			mViewFinder.setText(R.id.tv_professional_score,
					String.valueOf(ratePack.professional));
			mViewFinder.setText(R.id.tv_professional_count,
					"(" + ratePack.professionalCount + ")");

			mViewFinder.setText(R.id.tv_communicate_score,
					String.valueOf(ratePack.communication));
			mViewFinder.setText(R.id.tv_communicate_count,
					"(" + ratePack.communicationCount + ")");

			// The on-time views show the pack's environment fields.
			mViewFinder.setText(R.id.tv_ontime_score,
					String.valueOf(ratePack.environment));
			mViewFinder.setText(R.id.tv_ontime_count,
					"(" + ratePack.environmentCount + ")");
			RatingBar rb;
			rb = (RatingBar) mViewFinder.find(R.id.rb_professional);
			rb.setRating(ratePack.professional);

			rb = (RatingBar) mViewFinder.find(R.id.rb_communicate);
			rb.setRating(ratePack.communication);

			rb = (RatingBar) mViewFinder.find(R.id.rb_ontime);
			rb.setRating(ratePack.environment);

			// Counts follow tab order: total, then super, very, good and bad counts.
			mTabLayout[0].setCount(ratePack.count);
			mTabLayout[1].setCount(ratePack.superCount);
			mTabLayout[2].setCount(ratePack.veryCount);
			mTabLayout[3].setCount(ratePack.goodCount);
			mTabLayout[4].setCount(ratePack.badCount);

		}

	}

	@Override
	protected void onDestroy() {
		// Stops delivery so EventBus no longer calls into the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
