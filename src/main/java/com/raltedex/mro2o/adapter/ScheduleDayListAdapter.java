/*
 * Shows a row of week/day tabs in which the day flagged isSelected is drawn highlighted, with an
 * indicator. setSelIndex leaves exactly one day flagged and refreshes the list. getSelIndex and
 * getSelectedItem find the first flagged day, and setCurrTabSelectAll records an all-selected
 * state on that day.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.helper.ViewHolder;
import com.raltedex.mro2o.R;
import com.raltedex.seallibrary.model.ScheduleDay;

import java.util.List;

public class ScheduleDayListAdapter extends CommonAdapter<ScheduleDay>
{

	public ScheduleDayListAdapter(Context context, List<ScheduleDay> datas)
	{
		super(context, datas, R.layout.item_list_schedule_day);
	}

	public void setList(List<ScheduleDay> dayList)
	{
		mDatas.clear();
		addAll(dayList);
	}

	public int getSelIndex()
	{
		// Returns 0 both for an empty list and when no day is flagged, so 0 does not prove that
		// the first day is selected.
		if (getCount() > 0)
		{
			for (int i = 0; i < mDatas.size(); i++)
			{
				if (mDatas.get(i).isSelected)
				{
					return i;
				}
			}
			return 0;
		} else
		{
			return 0;
		}
	}

	public void setSelIndex(int index)
	{
		// An index at or past the end is ignored; a negative index clears every flag, since no
		// position matches it.
		if (index < getCount())
		{
			for (int i = 0; i < mDatas.size(); i++)
			{
				if (i == index)
				{
					mDatas.get(i).isSelected = true;
				} else
				{
					mDatas.get(i).isSelected = false;
				}
			}
			notifyDataSetChanged();
		}
	}

	public void selectAll(int index, boolean selAll)
	{
		// Sets only this day's isSelected to selAll, leaving the other days and the display
		// unchanged.
		if (index < getCount())
		{
			mDatas.get(index).isSelected = selAll;
		}
	}

	public void setCurrTabSelectAll(boolean selAll)
	{
		// Does nothing when no day is selected.
		ScheduleDay item = getSelectedItem();
		if (item != null)
		{
			item.isAllSelected = selAll;
		}
	}

	public ScheduleDay getSelectedItem()
	{
		for (ScheduleDay day : mDatas)
		{
			if (day.isSelected)
			{
				return day;
			}
		}
		return null;
	}

	@Override
	public void convert(ViewHolder helper, ScheduleDay item, int position)
	{
		helper.setText(R.id.tv_week, item.week);
		helper.setText(R.id.tv_day, item.day);

		TextView textViewWeek = helper.getView(R.id.tv_week);
		if (item.isSelected)
		{
			textViewWeek.setTextColor(mContext.getResources().getColor(R.color.colorTabSelectedText));
		} else
		{
			textViewWeek.setTextColor(mContext.getResources().getColor(R.color.colorTabText));
		}
		TextView textViewDay = helper.getView(R.id.tv_day);
		if (item.isSelected)
		{
			textViewDay.setTextColor(mContext.getResources().getColor(R.color.colorTabSelectedText));
		} else
		{
			textViewDay.setTextColor(mContext.getResources().getColor(R.color.colorTabText));
		}

		helper.getView(R.id.v_selected).setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
	}
}
