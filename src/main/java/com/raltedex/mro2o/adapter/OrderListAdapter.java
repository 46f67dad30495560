/*
 * Binds Order rows and sends every tap on a row's controls to this adapter's single onClick.
 * onClick reads the Order stored as the view's tag and picks an action by view id, so convert tags
 * each clickable view with its order on every bind. The right-hand button runs the order's next
 * step: it either opens the scanner for an in-store start or sends a status change through
 * OrderActionImpl. The result of a status change is posted on EventBus as an
 * OrderListOperationEvent for the list's host. Other taps open details, a refusal screen, a call
 * popup or the system map.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.helper.ViewHolder;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.activity.CaptureActivity;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.event.OrderListOperationEvent;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.mro2o.widget.CallPopwind;
import com.raltedex.mro2o.widget.RefusedOrderDialogActivity;
import com.raltedex.seallibrary.api.impl.OrderActionImpl;
import com.raltedex.seallibrary.model.Order;
import com.raltedex.seallibrary.model.PointInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class OrderListAdapter extends CommonAdapter<Order> implements View.OnClickListener {
    /**
     * Created on the first call tap and reused for later rows.
     */
    private CallPopwind mCallPopWind;

    public OrderListAdapter(Context context, ArrayList<Order> datas) {
        super(context, datas, R.layout.item_list_order);
    }

    /**
     * Door-to-door orders show the customer address and a map icon; in-store orders show the
     * seller name and hide the map icon.
     */
    public void convert(ViewHolder viewHolder, Order model, int position) {
        viewHolder.setText(R.id.tv_subscribe_time, model.getAppointment());
        viewHolder.setText(R.id.tv_service_name, model.getGoodsName());
        viewHolder.setText(R.id.tv_order_status, model.getOrderStatusStr());
        viewHolder.setText(R.id.tv_contact_way, model.getUserName() + "\t" + model.getUserMobile());
        viewHolder.setImageResource(R.id.iv_service_type, model.is2Door() ? R.mipmap.ic_door_2_door : R.mipmap.ic_2_store);
        viewHolder.setText(R.id.tv_service_address_flag, model.is2Door() ? R.string.service_address_str : R.string.store_name_str);
        viewHolder.setText(R.id.tv_service_address, model.is2Door() ? model.getAddress() : model.getSellerName());
        viewHolder.setViewVisible(R.id.iv_address_flag, model.is2Door() ? View.VISIBLE : View.GONE);
        // order_number_flag and commission are format strings, filled with the order sn and the
        // commission as text.
        viewHolder.setText(R.id.tv_order_number, String.format(this.mContext.getString(R.string.order_number_flag), model.getSn()));
        viewHolder.setText(R.id.tv_order_total, String.valueOf(model.getTotalFee()));
        viewHolder.setText(R.id.tv_commission, String.format(this.mContext.getString(R.string.commission), String.valueOf(model.getCommissionFee())));
        viewHolder.setViewVisible(R.id.btn_right_refused, model.isCanRefuse() ? View.VISIBLE : View.GONE);
        viewHolder.setText(R.id.btn_right_refused, R.string.refused_order);
        // With several flags true the label follows rightClickControl's priority: accept, start,
        // finish, then delete.
        int statusStringId = R.string.blank;
        if (model.isCanAccept()) {
            statusStringId = R.string.accept_order;
        } else if (model.isCanStart()) {
            if (model.is2Door()) {
                statusStringId = R.string.start_service;
            } else {
                // A store order starts with a code check, matching the scanner that
                // rightClickControl opens.
                statusStringId = R.string.verify_code;
            }
        } else if (model.isCanFinish()) {
            statusStringId = R.string.stop_service;
        } else if (model.isCanDel()) {
            statusStringId = R.string.delete;
        }
        // blank means no action is available, so the button is hidden rather than shown with an
        // empty label.
        viewHolder.setViewVisible(R.id.btn_right, statusStringId != R.string.blank ? View.VISIBLE : View.GONE);
        viewHolder.setText(R.id.btn_right, statusStringId);
        // The tag is how onClick recovers the order, so it must be set again here as rows are
        // recycled.
        viewHolder.getView(R.id.btn_right).setTag(model);
        viewHolder.getView(R.id.btn_right_refused).setTag(model);
        viewHolder.getView(R.id.rlyt_order_info).setTag(model);
        viewHolder.getView(R.id.btn_right).setOnClickListener(this);
        viewHolder.getView(R.id.btn_right_refused).setOnClickListener(this);
        viewHolder.getView(R.id.rlyt_order_info).setOnClickListener(this);
        viewHolder.getView(R.id.iv_message_btn).setOnClickListener(this);
        viewHolder.getView(R.id.iv_message_btn).setTag(model);
        viewHolder.getView(R.id.iv_address_flag).setOnClickListener(this);
        viewHolder.getView(R.id.iv_address_flag).setTag(model);
    }

    public void onClick(View v) {
        // Every view given this listener in convert carries an Order tag, so the cast holds for
        // each case.
        Order order = (Order) v.getTag();
        switch (v.getId()) {
            case R.id.iv_address_flag:
                navigation(order);
                return;
            case R.id.iv_message_btn:
                showCallWind(order);
                return;
            case R.id.rlyt_order_info:
                toDetail(order);
                return;
            case R.id.btn_right:
                rightClickControl(order);
                return;
            case R.id.btn_right_refused:
                refusedOrder(order);
                return;
            default:
                return;
        }
    }

    private void showCallWind(Order order) {
        if (this.mCallPopWind == null) {
            this.mCallPopWind = CallPopwind.getInstance(this.mContext);
        }
        // The popup is reused, so the target and phone are set before each show; the anchor is a
        // new View that is not in any layout.
        this.mCallPopWind.setTargetId(order.getTargetId(), order.getUserName(), order.getUserAvatar()).setUserPhone(order.getUserMobile()).showAsDropDown(new View(this.mContext));
    }

    /**
     * Checks run in the same priority as convert's label (accept first).
     */
    private void rightClickControl(final Order info) {
        // 0 means no action. Every path either returns or replaces it, so changeOrderStatus only
        // ever receives 2, 3, 4 or 5.
        int controlCode = 0;
        if (info.isCanAccept()) {
            controlCode = 2;
        } else if (info.isCanStart()) {
            if (info.is2Door()) {
                controlCode = 4;
            } else {
                // Only the scanner screen is opened here; no status change is sent.
                this.mContext.startActivity(new Intent(this.mContext, CaptureActivity.class));
                return;
            }
        } else if (info.isCanFinish()) {
            controlCode = 3;
        } else if (info.isCanDel()) {
            controlCode = 5;
        } else {
            return;
        }
        changeOrderStatus(info.getId(), controlCode);
    }

    private void changeOrderStatus(int orderId, int controlCode) {
        // The outcome does not change this adapter's data and is only broadcast, so the listener
        // for OrderListOperationEvent must refresh the list. Success carries an empty message and
        // failure carries the callback's message.
        new OrderActionImpl().orderStatusChange(orderId, controlCode, new Callback<Order>() {
            public void onSuccess(Order data) {
                EventBus.getDefault().post(new OrderListOperationEvent(true, ""));
            }

            public void onFailure(int errorCode, String message) {
                EventBus.getDefault().post(new OrderListOperationEvent(false, message));
            }
        });
    }

    private void toDetail(Order info) {
        Intent intent = new Intent(this.mContext, OrderDetailActivity.class);
        intent.putExtra(OrderDetailActivity.KEY_ORDER_ID, info.getId());
        this.mContext.startActivity(intent);
    }

    private void navigation(Order info) {
        // Only the address is given; both coordinates are zero.
        O2OUtils.openSysMap(this.mContext, new PointInfo().setX(0f).setY(0f).setAddress(info.getAddress()));
    }

    private void refusedOrder(Order model) {
        // Refusal happens in a separate activity that receives only the order id.
        Intent intent = new Intent(this.mContext, RefusedOrderDialogActivity.class);
        intent.putExtra(RefusedOrderDialogActivity.KEY_ORDER_ID, model.getId());
        this.mContext.startActivity(intent);
    }
}
