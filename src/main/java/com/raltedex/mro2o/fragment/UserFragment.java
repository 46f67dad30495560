/*
 * Personal centre screen. Every onResume reads the stored user info, and if the user is logged in
 * it shows the avatar and name and fetches the user status, which fills in the level title and
 * icon, the level progress bar and the badges for evaluations and new messages. Each row opens
 * another screen, and logout sends the user to the login flow.
 */
package com.raltedex.mro2o.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.base.BaseFragment;
import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.activity.EditPersonalActivity;
import com.raltedex.mro2o.activity.HistoryEvaluateActivity;
import com.raltedex.mro2o.activity.PhotoListActivity;
import com.raltedex.mro2o.activity.SysMessageActivity;
import com.raltedex.mro2o.activity.WebViewActivity;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.api.impl.UserCenterActionImpl;
import com.raltedex.seallibrary.comm.URLConstans;
import com.raltedex.seallibrary.model.UserInfo;
import com.raltedex.seallibrary.model.UserStatus;

public class UserFragment extends BaseFragment implements View.OnClickListener
{

	private SimpleDraweeView mSDVHead;
	private TextView mUserName;
	private UserInfo mUserInfo;
	private LoginActionImpl mLoginAction;
	private UserCenterActionImpl mUserCenterAction;
	private TextView mLevelName;
	private TextView mLevelNext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPageTag("F个人中心");
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_personal;
	}

	@Override
	protected void initView()
	{
		mSDVHead = (SimpleDraweeView) mViewFinder.find(R.id.iv_head_picture);
		mUserName = (TextView) mViewFinder.find(R.id.tv_user_name);
		mLevelName = (TextView) mViewFinder.find(R.id.tv_level_name);
		mLevelNext = (TextView) mViewFinder.find(R.id.tv_level_next);
		mViewFinder.onClick(R.id.lay_to_edit_personal, this);
		mViewFinder.onClick(R.id.lay_to_level_state, this);
		mViewFinder.onClick(R.id.btn_logout, this);
		mViewFinder.onClick(R.id.lay_history_evaluate, this);
		mViewFinder.onClick(R.id.lay_myphoto, this);
		mViewFinder.onClick(R.id.lay_sys_message, this);
		mUserCenterAction = new UserCenterActionImpl(getActivity());
		mLoginAction = new LoginActionImpl(getActivity());
	}

	private void initViewData()
	{
		// The stored object is read every time, but its fields are only used after the login check
		// passes.
		mUserInfo = PreferenceUtils.getObject(getActivity(), UserInfo.class);
		if (O2OUtils.isLogin(getActivity()))
		{
			mSDVHead.setImageURI(Uri.parse(mUserInfo.avatar));
			mUserName.setText(mUserInfo.name);
			updateStatusData();
		}

	}

	private void updateStatusData()
	{
		// The loading dialog is attached to the host activity's fragment manager, and both
		// callbacks dismiss it before doing anything else.
		JHDialog.getInstance(getActivity().getSupportFragmentManager(), getActivity().getClass()
				.getName());
		mUserCenterAction.userStatus(new Callback<UserStatus>()
		{
			@Override
			public void onSuccess(UserStatus userStatus)
			{
				JHDialog.dismissDialog();
				setViewData(userStatus);
			}

			@Override
			public void onFailure(int errorCode, String msg)
			{
				JHDialog.dismissDialog();
				showToast(msg);
			}
		});
	}

	private void setViewData(UserStatus userStatus)
	{
		if (userStatus != null)
		{
			if (!TextUtils.isEmpty(userStatus.levelTitle))
			{
				mLevelName.setText(userStatus.levelTitle);
			}
			if (!TextUtils.isEmpty(userStatus.levelIco))
			{
				SimpleDraweeView sdvLevelStartUrl = (SimpleDraweeView) mViewFinder
						.find(R.id.iv_level);
				sdvLevelStartUrl.setImageURI(Uri.parse(userStatus.levelIco));
			}
			// The evaluation badge uses GONE and frees its space, while the new message dot below
			// uses INVISIBLE and keeps its space in the layout.
			if (userStatus.evaluateCount > 0)
			{
				mViewFinder.find(R.id.iv_is_message).setVisibility(View.VISIBLE);
			}
			else
			{
				mViewFinder.find(R.id.iv_is_message).setVisibility(View.GONE);
			}
			
			if (userStatus.newMsgCount > 0)
			{
				mViewFinder.find(R.id.v_new_msg).setVisibility(View.VISIBLE);
			}
			else
			{
				mViewFinder.find(R.id.v_new_msg).setVisibility(View.INVISIBLE);
			}
			mLevelNext.setText(String.valueOf(userStatus.levelNext));
			// The text shows the raw counts, e.g. "2/100", even when the bar below is drawn longer
			// than that.
			mViewFinder.setText(R.id.tv_level, userStatus.levelProgress + "/"
					+ userStatus.levelCount);
			RoundCornerProgressBar roundCornerProgressBar = (RoundCornerProgressBar) mViewFinder
					.find(R.id.pb_level);
			if (userStatus.levelCount > 0)
			{
				roundCornerProgressBar.setMax(userStatus.levelCount);
				if (userStatus.levelProgress == 0)
				{
					roundCornerProgressBar.setProgress(0F);
				} else
				{
					// A small nonzero progress is drawn as at least 5 percent so it stays visible:
					// 2 of 100 gives a ratio of 0.02, so the bar is set to 5, while 10 of 100 is
					// drawn as 10.
					float ratio = userStatus.levelProgress * 1f / userStatus.levelCount;
					if (ratio < 0.05)
					{
						roundCornerProgressBar.setProgress(userStatus.levelCount * 0.05F);
					} else
					{
						roundCornerProgressBar.setProgress(userStatus.levelProgress);
					}
				}
			} else
			{
				// A level count of zero or less shows an empty bar out of 100, and the ratio above
				// is never computed, so there is no division by zero.
				roundCornerProgressBar.setProgress(0F);
				roundCornerProgressBar.setMax(100F);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		initViewData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lay_to_edit_personal:
				startActivity(new Intent(getActivity(), EditPersonalActivity.class));
				break;
			case R.id.lay_to_level_state:
				WebViewActivity.start(getActivity(), URLConstans.LEVEL_URL);
				break;
			case R.id.lay_sys_message:
				startActivity(SysMessageActivity.class);
				break;
			case R.id.lay_history_evaluate:
				Intent intent = new Intent(getActivity(), HistoryEvaluateActivity.class);
				startActivity(intent);
				break;
			case R.id.lay_myphoto:
				intent = new Intent(getActivity(), PhotoListActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_logout:
				// When nobody is logged in the button only shows a toast.
				if (O2OUtils.isLogin(getActivity()))
				{
					logout();
				} else
				{
					showToast(getString(R.string.not_login));
				}
				break;
			default:
				break;
		}
	}

	private void logout()
	{
		// Logout is handled by the redirect to the login screen.
		O2OUtils.redirectLogin(getActivity());
	}

}
