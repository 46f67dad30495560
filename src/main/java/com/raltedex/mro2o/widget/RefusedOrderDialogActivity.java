/*
 * Activity without a title bar for rejecting an order with a typed reason. It reads the order id
 * from the KEY_ORDER_ID intent extra; without that extra, no layout or buttons are set. Submit
 * checks the reason, opens a JHDialog and calls orderRefused. On either outcome it dismisses that
 * dialog and posts an OrderListOperationEvent, but only success closes the activity.
 */
package com.raltedex.mro2o.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.event.OrderListOperationEvent;
import com.raltedex.seallibrary.api.impl.OrderActionImpl;
import com.raltedex.seallibrary.model.Order;
import com.ypy.eventbus.EventBus;

public class RefusedOrderDialogActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String KEY_ORDER_ID = "order_id";
    private Context mContext;
    private int mOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra; the activity then shows no content of its own.
        mOrderId = getIntent().getIntExtra(KEY_ORDER_ID, -1);
        if(mOrderId != -1){
            setContentView(R.layout.dialog_refused_order);
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_submit).setOnClickListener(this);
        }
    }



    private void refusedOrder(){
        String reason = ((EditText)findViewById(R.id.et_refused_reason)).getText().toString();
        // A whitespace-only reason such as "  " is not empty, but it trims to empty, so it shows
        // the toast instead of submitting.
        if(!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(reason.trim())){
            // Paired with JHDialog.dismissDialog in both callbacks below.
            JHDialog.getInstance(getSupportFragmentManager(),getClass().getName());
            new OrderActionImpl().orderRefused(mOrderId, reason, new Callback<Order>() {
                @Override
                public void onSuccess(Order data) {
                    JHDialog.dismissDialog();
                    // Success is posted with an empty message before the activity finishes.
                    EventBus.getDefault().post(new OrderListOperationEvent(true, ""));
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    JHDialog.dismissDialog();

                    // On failure the activity stays open, so the reason can be edited and sent
                    // again; the server's message travels in the event.
                    EventBus.getDefault().post(new OrderListOperationEvent(false, message));
                }
            });
        }else{
            ToastUtils.show(this,R.string.enter_refused_reason);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_submit:
                refusedOrder();
                break;
            default:
                break;
        }
    }
}
