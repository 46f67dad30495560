/*
 * Wires the order-detail screen's views and click handlers onto an OrderDetailActivity instance
 * through ButterKnife. bind takes the inflated source, looks up each required view id through the
 * Finder, casts it to the field's declared type and stores it on the target. For five of the ids
 * it also attaches a debouncing click listener that forwards to a public method on the same
 * activity, and one more id gets only a listener. unbind later nulls every field that bind
 * assigned, but leaves the listeners on the views, so it must follow a bind on the same target.
 */
package com.raltedex.mro2o.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.view.ExpandableGridView;
import com.raltedex.mro2o.R;

/**
 * The type parameter accepts OrderDetailActivity or any subclass, and the binder writes the
 * activity's package-visible fields directly, which is why it lives in the same package.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each lookup overwrites it before the matching cast
        // or listener uses it, so the order of pairs below must stay intact when adding views.
        View view;
        // findRequiredView fails with an exception naming the quoted description when the id is
        // absent from the layout, and castView fails likewise when the view's class does not match
        // the field type, so layout and field declarations must agree before the screen can open.
        view = finder.findRequiredView(source, R.id.iv_service_image, "field 'mIvServiceImage'");
        target.mIvServiceImage = finder.castView(view, R.id.iv_service_image, "field 'mIvServiceImage'");
        view = finder.findRequiredView(source, R.id.tv_service_name, "field 'mTvServiceName'");
        target.mTvServiceName = finder.castView(view, R.id.tv_service_name, "field 'mTvServiceName'");
        view = finder.findRequiredView(source, R.id.tv_elapsed_time, "field 'mTvElapsedTime'");
        target.mTvElapsedTime = finder.castView(view, R.id.tv_elapsed_time, "field 'mTvElapsedTime'");
        view = finder.findRequiredView(source, R.id.tv_order_total, "field 'mTvOrderTotal'");
        target.mTvOrderTotal = finder.castView(view, R.id.tv_order_total, "field 'mTvOrderTotal'");
        view = finder.findRequiredView(source, R.id.tv_order_status, "field 'mTvOrderStatus'");
        target.mTvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'mTvOrderStatus'");
        view = finder.findRequiredView(source, R.id.tv_service_time, "field 'mTvServiceTime'");
        target.mTvServiceTime = finder.castView(view, R.id.tv_service_time, "field 'mTvServiceTime'");
        view = finder.findRequiredView(source, R.id.tv_order_type, "field 'mTvOrderType'");
        target.mTvOrderType = finder.castView(view, R.id.tv_order_type, "field 'mTvOrderType'");
        view = finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'");
        target.mTvStoreName = finder.castView(view, R.id.tv_store_name, "field 'mTvStoreName'");
        // The field is a plain View, so the found view is stored as is, without a castView step.
        view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        target.mViewLine = view;
        view = finder.findRequiredView(source, R.id.iv_address_flag, "field 'mIvAddressFlag'");
        target.mIvAddressFlag = finder.castView(view, R.id.iv_address_flag, "field 'mIvAddressFlag'");
        view = finder.findRequiredView(source, R.id.tv_address_str, "field 'mTvAddressStr'");
        target.mTvAddressStr = finder.castView(view, R.id.tv_address_str, "field 'mTvAddressStr'");
        view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
        target.mTvAddress = finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
        // The description names both the field and the click method because the same id serves
        // both bindings, so a missing view is reported against both.
        view = finder.findRequiredView(source, R.id.iv_message_flag, "field 'mIvMessageFlag' and method 'goToMessage'");
        target.mIvMessageFlag = finder.castView(view, R.id.iv_message_flag, "field 'mIvMessageFlag'");
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and re-enables it with a post to the view, so a second tap on any of these buttons
        // before that post runs is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // target is final so the anonymous listener can capture it; the click always goes
                // to the activity passed to this bind call.
                target.goToMessage();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_contact_way, "field 'mTvContactWay'");
        target.mTvContactWay = finder.castView(view, R.id.tv_contact_way, "field 'mTvContactWay'");
        view = finder.findRequiredView(source, R.id.tv_order_sn, "field 'mTvOrderSn'");
        target.mTvOrderSn = finder.castView(view, R.id.tv_order_sn, "field 'mTvOrderSn'");
        view = finder.findRequiredView(source, R.id.tv_order_remark, "field 'mTvOrderRemark'");
        target.mTvOrderRemark = finder.castView(view, R.id.tv_order_remark, "field 'mTvOrderRemark'");
        view = finder.findRequiredView(source, R.id.tv_commission, "field 'mTvCommission'");
        target.mTvCommission = finder.castView(view, R.id.tv_commission, "field 'mTvCommission'");
        view = finder.findRequiredView(source, R.id.tv_order_fee, "field 'mTvOrderFee'");
        target.mTvOrderFee = finder.castView(view, R.id.tv_order_fee, "field 'mTvOrderFee'");
        view = finder.findRequiredView(source, R.id.rlyt_refused_order, "field 'mRlytRefusedOrder'");
        target.mRlytRefusedOrder = finder.castView(view, R.id.rlyt_refused_order, "field 'mRlytRefusedOrder'");
        view = finder.findRequiredView(source, R.id.iv_user_head, "field 'mIvUserHead'");
        target.mIvUserHead = finder.castView(view, R.id.iv_user_head, "field 'mIvUserHead'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
        target.mTvUserName = finder.castView(view, R.id.tv_user_name, "field 'mTvUserName'");
        view = finder.findRequiredView(source, R.id.tv_evaluate_content, "field 'mTvEvaluateContent'");
        target.mTvEvaluateContent = finder.castView(view, R.id.tv_evaluate_content, "field 'mTvEvaluateContent'");
        view = finder.findRequiredView(source, R.id.gv_evaluate_image, "field 'mGvEvaluateImage'");
        target.mGvEvaluateImage = finder.castView(view, R.id.gv_evaluate_image, "field 'mGvEvaluateImage'");
        view = finder.findRequiredView(source, R.id.tv_evaluate_time, "field 'mTvEvaluateTime'");
        target.mTvEvaluateTime = finder.castView(view, R.id.tv_evaluate_time, "field 'mTvEvaluateTime'");
        view = finder.findRequiredView(source, R.id.tv_evaluate_service_name, "field 'mTvEvaluateServiceName'");
        target.mTvEvaluateServiceName = finder.castView(view, R.id.tv_evaluate_service_name, "field 'mTvEvaluateServiceName'");
        view = finder.findRequiredView(source, R.id.tv_evaluate_1, "field 'mTvEvaluate1'");
        target.mTvEvaluate1 = finder.castView(view, R.id.tv_evaluate_1, "field 'mTvEvaluate1'");
        view = finder.findRequiredView(source, R.id.tv_evaluate_2, "field 'mTvEvaluate2'");
        target.mTvEvaluate2 = finder.castView(view, R.id.tv_evaluate_2, "field 'mTvEvaluate2'");
        view = finder.findRequiredView(source, R.id.tv_evaluate_3, "field 'mTvEvaluate3'");
        target.mTvEvaluate3 = finder.castView(view, R.id.tv_evaluate_3, "field 'mTvEvaluate3'");
        view = finder.findRequiredView(source, R.id.rlyt_evaluate_content, "field 'mRlytEvaluateContent'");
        target.mRlytEvaluateContent = finder.castView(view, R.id.rlyt_evaluate_content, "field 'mRlytEvaluateContent'");
        view = finder.findRequiredView(source, R.id.et_reply_count, "field 'mEtReplyCount'");
        target.mEtReplyCount = finder.castView(view, R.id.et_reply_count, "field 'mEtReplyCount'");
        view = finder.findRequiredView(source, R.id.btn_reply_submit, "field 'mBtnReplySubmit' and method 'replyBtn'");
        target.mBtnReplySubmit = finder.castView(view, R.id.btn_reply_submit, "field 'mBtnReplySubmit'");
        // The reply button gets the same pattern: the field is stored first, then the listener is
        // set on the same view object.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.replyBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.rylt_evaluate_reply, "field 'mRyltEvaluateReply'");
        target.mRyltEvaluateReply = finder.castView(view, R.id.rylt_evaluate_reply, "field 'mRyltEvaluateReply'");
        view = finder.findRequiredView(source, R.id.tv_reply_content, "field 'mTvReplyContent'");
        target.mTvReplyContent = finder.castView(view, R.id.tv_reply_content, "field 'mTvReplyContent'");
        // The bottom button's single listener serves every state it is shown for; the activity
        // method decides what a click does from the current order flags.
        view = finder.findRequiredView(source, R.id.btn_bottom, "field 'mBtnBottom' and method 'bottomBtnClickControl'");
        target.mBtnBottom = finder.castView(view, R.id.btn_bottom, "field 'mBtnBottom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.bottomBtnClickControl();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_refuse_order, "field 'mBtnRefuseOrder' and method 'refuseOrder'");
        target.mBtnRefuseOrder = finder.castView(view, R.id.btn_refuse_order, "field 'mBtnRefuseOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.refuseOrder();
            }
        });
        // Accept and refuse are separate buttons with separate handlers, both inside the
        // refused-order panel the activity shows for orders that can be accepted or refused.
        view = finder.findRequiredView(source, R.id.btn_accept_order, "field 'mBtnAcceptOrder' and method 'acceptOrder'");
        target.mBtnAcceptOrder = finder.castView(view, R.id.btn_accept_order, "field 'mBtnAcceptOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.acceptOrder();
            }
        });
        // This id is bound only for its click; no field receives the view, so unbind below has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.rlyt_address, "method 'navigation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.navigation();
            }
        });
    }

    /**
     * Runs after bind on the same target and sets to null each field bind assigned, in the same
     * order; any activity code that touches these views after this call will find null.
     */
    @Override
    public void unbind(T target) {
        target.mIvServiceImage = null;
        target.mTvServiceName = null;
        target.mTvElapsedTime = null;
        target.mTvOrderTotal = null;
        target.mTvOrderStatus = null;
        target.mTvServiceTime = null;
        target.mTvOrderType = null;
        target.mTvStoreName = null;
        target.mViewLine = null;
        target.mIvAddressFlag = null;
        target.mTvAddressStr = null;
        target.mTvAddress = null;
        target.mIvMessageFlag = null;
        target.mTvContactWay = null;
        target.mTvOrderSn = null;
        target.mTvOrderRemark = null;
        target.mTvCommission = null;
        target.mTvOrderFee = null;
        target.mRlytRefusedOrder = null;
        target.mIvUserHead = null;
        target.mTvUserName = null;
        target.mTvEvaluateContent = null;
        target.mGvEvaluateImage = null;
        target.mTvEvaluateTime = null;
        target.mTvEvaluateServiceName = null;
        target.mTvEvaluate1 = null;
        target.mTvEvaluate2 = null;
        target.mTvEvaluate3 = null;
        target.mRlytEvaluateContent = null;
        target.mEtReplyCount = null;
        target.mBtnReplySubmit = null;
        target.mRyltEvaluateReply = null;
        target.mTvReplyContent = null;
        target.mBtnBottom = null;
        target.mBtnRefuseOrder = null;
        target.mBtnAcceptOrder = null;
    }
}
