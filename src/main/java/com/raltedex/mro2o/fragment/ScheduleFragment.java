/*
 * Shows a row of day tabs in a grid and the selected day's hourly slots in a list, and, when
 * editable, lets the user pick hours and open or stop them on the server. initView builds both
 * adapters and calls loadData; the fetched day list goes into mScheduleDayList and is then shown
 * by initTabView, which also wires the bottom buttons. The day adapter's selected index is the
 * shared state: it decides which day's hours the list shows, which hours updateSchedule collects
 * and which label the select-all button gets. A successful update replaces mScheduleDayList with
 * the server's answer and redraws the current tab.
 */
package com.raltedex.mro2o.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.raltedex.fwidget.base.BaseFragment;
import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.ArraysUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.adapter.ScheduleDayListAdapter;
import com.raltedex.mro2o.adapter.ScheduleListAdapter;
import com.raltedex.seallibrary.api.impl.ScheduleActionImpl;
import com.raltedex.seallibrary.model.ScheduleDay;
import com.raltedex.seallibrary.model.ScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ScheduleActionImpl mAction;
	private ScheduleListAdapter mAdapter;
	private GridView mGridView;
	private ListView mListView;

	private ScheduleDayListAdapter mScheduleDayListAdapter;
	private List<ScheduleDay> mScheduleDayList;

	/**
	 * Read from the "EditAble" argument in initView; it shows or hides the bottom button bar and
	 * is passed to the hour list adapter.
	 */
	private boolean mbEditAble = false;

	public static ScheduleFragment getInstance(Bundle args)
	{
		ScheduleFragment fragment = new ScheduleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_schedule;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPageTag("F日程安排");
	}

	@Override
	protected void initView()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mbEditAble = bundle.getBoolean("EditAble");
		}

		mAction = new ScheduleActionImpl(getActivity());

		mListView = (ListView) mViewFinder.find(R.id.lv_list);
		mAdapter = new ScheduleListAdapter(getContext(), new ArrayList<ScheduleInfo>(), mbEditAble);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		if (mbEditAble)
		{
			mViewFinder.find(R.id.ll_bottom_container).setVisibility(View.VISIBLE);
		} else
		{
			mViewFinder.find(R.id.ll_bottom_container).setVisibility(View.GONE);
		}

		mGridView = (GridView) mViewFinder.find(R.id.gv_list);
		mScheduleDayListAdapter = new ScheduleDayListAdapter(getContext(), new ArrayList<ScheduleDay>());
		mGridView.setAdapter(mScheduleDayListAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mScheduleDayListAdapter.setSelIndex(position);
				initTabData(position, true);
				initSelectBtn();
			}
		});

		// The fetch is asynchronous, so both adapters stay empty until its callback fills them.
		loadData();
	}

	protected void loadData()
	{
		JHDialog.getInstance(getFragmentManager(), getClass().getName());

		mAction.list(new Callback<List<ScheduleDay>>()
		{

			@Override
			public void onSuccess(List<ScheduleDay> list)
			{
				JHDialog.dismissDialog();
				if (list == null)
				{
					ToastUtils.show(getContext(), R.string.loading_err_net);
				} else
				{
					mScheduleDayList = list;
					mScheduleDayListAdapter.setList(list);
					// One column per day, and the grid is made exactly as wide as all tabs
					// together: with 7 days and a tab width of 80 px it becomes 560 px wide.
					mGridView.setNumColumns(list.size());

					ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
					layoutParams.width = (int) (getResources().getDimension(R.dimen.schedule_tab_width) * list.size());
					mGridView.setLayoutParams(layoutParams);

					// The first tab is selected before initTabView so that getSelectedItem and
					// getSelIndex refer to day 0.
					mScheduleDayListAdapter.setSelIndex(0);
					initTabView();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg)
			{
				JHDialog.dismissDialog();
				ToastUtils.show(getContext(), msg);
			}
		});
	}

	private void initTabView()
	{
		if (!ArraysUtils.isEmpty(mScheduleDayList))
		{
			mScheduleDayListAdapter.setList(mScheduleDayList);

			selTab(0);
			// No scroll to the top here, because the list was only just filled.
			initTabData(0, false);

			// These listeners are only set when at least one day came back, so the buttons never
			// reach updateSchedule with an empty day list.
			mViewFinder.onClick(R.id.btn_stop, this);
			mViewFinder.onClick(R.id.btn_open, this);
			mViewFinder.onClick(R.id.btn_selecte_all, this);
		}
	}

	private void initTabData(int index, boolean gotoTop)
	{
		// An index at or past the end of the list leaves the hour list as it was.
		if (index < mScheduleDayList.size())
		{
			try
			{
				mAdapter.setList(mScheduleDayList.get(index).hour);
				if (gotoTop)
				{
					mListView.smoothScrollToPosition(0);
				}
			} catch (Exception e)
			{
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			ScheduleInfo item = mAdapter.getItem(position);
			// Ordered hours open their order detail with their orderId. Any other status toggles
			// the hour's selection.
			if (item.status != ScheduleInfo.IState.ORDERED)
			{
				item.bSelected = !item.bSelected;
				mAdapter.notifyDataSetChanged();
			} else
			{
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra(OrderDetailActivity.KEY_ORDER_ID, item.orderId);
				startActivity(intent);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Only refreshes the select-all label; the index isn't read here.
	 */
	protected void selTab(int index)
	{
		initSelectBtn();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_open:
				updateSchedule(true);
				break;

			case R.id.btn_stop:
				updateSchedule(false);
				break;

			case R.id.btn_selecte_all:
				ScheduleDay item = mScheduleDayListAdapter.getSelectedItem();
				if (item != null)
				{
					// The flag lives on the day itself, so each tab remembers its own select-all
					// state while the user moves between tabs.
					item.isAllSelected = !item.isAllSelected;
					mAdapter.selectedAll(item.isAllSelected);
					initSelectBtn();
				}
				break;
		}
	}

	private void initSelectBtn()
	{
		ScheduleDay item = mScheduleDayListAdapter.getSelectedItem();
		if (item != null && item.isAllSelected)
		{
			mViewFinder.setText(R.id.btn_selecte_all, R.string.clear_select);
		} else
		{
			mViewFinder.setText(R.id.btn_selecte_all, R.string.all_select);
		}
	}

	protected void updateSchedule(final boolean bOpen)
	{
		// Works only on the hours of the tab that is selected now; selections on other tabs aren't
		// sent.
		int currTab = mScheduleDayListAdapter.getSelIndex();
		List<ScheduleInfo> list = mScheduleDayList.get(currTab).hour;
		final List<String> hours = new ArrayList<String>();
		String day = mScheduleDayList.get(currTab).day;
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).bSelected)
			{
				String hour = "";
				if (bOpen)
				{
					// Opening only collects selected hours in STOP state, and stopping only
					// selected hours in IDLE state; selected hours in any other state are left out
					// without notice.
					if (list.get(i).status == ScheduleInfo.IState.STOP)
					{
						hour = list.get(i).hour;
					}
				} else
				{
					if (list.get(i).status == ScheduleInfo.IState.IDLE)
					{
						hour = list.get(i).hour;
					}
				}

				if (!TextUtils.isEmpty(hour))
				{
					// Builds the key as day plus a compact hour: an hour of "8" becomes "08" and
					// the key is the day followed by "08", while "10:00" becomes "1000" and is not
					// padded.
					hour = hour.replace(":", "");
					if (hour.length() == 1)
					{
						hour = "0" + hour;
					}
					hours.add(day + hour);
				}
			}
		}

		// The toast fires both when nothing is selected and when nothing selected is in the state
		// the action needs.
		if (ArraysUtils.isEmpty(hours))
		{
			ToastUtils.show(getContext(), bOpen ? R.string.hint_selecte_stop_schedule : R.string.hint_selecte_idle_schedule);
		} else
		{
			if (bOpen)
			{
				// Opening is sent at once; stopping first asks for confirmation in the dialog
				// below.
				commitData(hours, bOpen);
			} else
			{
				// 停抢做告警提示
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.msgbox_content_stop_accent_order);
				builder.setTitle(R.string.msgbox_title_stop_accent_order);
				builder.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						commitData(hours, bOpen);
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		}
	}

	protected void commitData(List<String> hours, final boolean bOpen)
	{
		if (ArraysUtils.isEmpty(hours))
		{
			ToastUtils.show(getContext(), bOpen ? R.string.hint_selecte_stop_schedule : R.string.hint_selecte_idle_schedule);
		} else
		{
			JHDialog.getInstance(getFragmentManager(), getClass().getName());

			// The server gets 1 to open and 0 to stop, and answers with the whole refreshed day
			// list.
			mAction.update(hours, bOpen ? 1 : 0, new Callback<List<ScheduleDay>>()
			{

				@Override
				public void onSuccess(List<ScheduleDay> list)
				{
					JHDialog.dismissDialog();
					if (list == null)
					{
						ToastUtils.show(getContext(), R.string.err_update_fail);
					} else
					{
						ToastUtils.show(getContext(), R.string.err_update_ok);
						mScheduleDayList = list;
						// Redraws the tab the user is on from the new data without scrolling, then
						// clears that day's select-all flag and resets the button label to match.
						initTabData(mScheduleDayListAdapter.getSelIndex(), false);
						mScheduleDayListAdapter.setCurrTabSelectAll(false);
						initSelectBtn();
					}
				}

				@Override
				public void onFailure(int errorCode, String msg)
				{
					ToastUtils.show(getContext(), msg);
					JHDialog.dismissDialog();
				}
			});
		}
	}

	/**
	 * Public way to fetch the schedule again, with the loading dialog shown.
	 */
	public void reloadData()
	{
		this.loadData();
	}
}
