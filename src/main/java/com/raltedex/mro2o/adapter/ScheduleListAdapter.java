/*
 * Binds a list of schedule time slots to rows, showing booking details for ordered slots and a
 * state label for the others. In edit mode every slot that is not OUTTIME gets a checkbox that
 * mirrors the item's bSelected flag, and selectedAll sets that flag on every item before
 * redrawing.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.helper.ViewHolder;
import com.raltedex.mro2o.R;
import com.raltedex.seallibrary.model.ScheduleInfo;

import java.util.List;

/**
 * 排班列表适配器
 */
public class ScheduleListAdapter extends CommonAdapter<ScheduleInfo> {
    /**
     * Fixed at construction; decides whether convert shows and binds the checkboxes.
     */
    private boolean mbEditAble = false;

    public ScheduleListAdapter(Context context, List<ScheduleInfo> datas, boolean bEditAble) {
        super(context, datas, R.layout.item_list_schedule);
        mbEditAble = bEditAble;
    }

    @Override
    public void setList(List<ScheduleInfo> list) {
        // Empties the held list and appends the new items instead of swapping the list reference.
        mDatas.clear();
        addAll(list);
    }

    public void selectedAll(boolean bSelectAll) {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); ++i ) {
                mDatas.get(i).bSelected = bSelectAll;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(ViewHolder helper, ScheduleInfo item, int position) {
        helper.setText(R.id.tv_hour, item.hour);

        // ll_no_order and ll_ordered are never visible together; INVISIBLE keeps the hidden
        // panel's space in the layout.
        helper.setViewVisible(R.id.ll_no_order, item.status != ScheduleInfo.IState.ORDERED ? View.VISIBLE : View.INVISIBLE);
        helper.setViewVisible(R.id.ll_ordered, item.status == ScheduleInfo.IState.ORDERED ? View.VISIBLE : View.INVISIBLE);
        helper.setViewVisible(R.id.cb_check, mbEditAble && item.status != ScheduleInfo.IState.OUTTIME ? View.VISIBLE : View.GONE);

        if(mbEditAble) {
            CheckBox cb = helper.getView(R.id.cb_check);
            cb.setChecked(item.bSelected);
        }

        if (item.status == ScheduleInfo.IState.IDLE) {
            helper.setText(R.id.tv_state, R.string.schedule_state_no_plan);
        } else if (item.status == ScheduleInfo.IState.ORDERED) {
            helper.setText(R.id.tv_service, item.goodsName);
            helper.setText(R.id.tv_name, item.userName + " " + item.mobile);
            helper.setText(R.id.tv_addr, item.address);
        } else {
            helper.setText(R.id.tv_state, R.string.schedule_state_stop_order);
        }
    }
}
