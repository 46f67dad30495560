/*
 * Shows one order, loaded by the int id passed in the intent, and the actions allowed on it.
 * onCreate reads the id and calls loadData, whose callback stores the order and calls
 * bindOrderBaseInfo; that fills the fixed fields and then showViewByOrderStatus reveals the
 * accept/refuse panel, the bottom action button or the evaluation block, chosen from the order's
 * can-flags. Accept and bottom-button actions go through changeOrderStatus with a numeric code,
 * refusal through RefusedOrderDialogActivity, and replies through EvaluateActionImpl followed by a
 * reload. The activity is registered on EventBus from onCreate to onDestroy, so it also receives
 * the OrderListOperationEvent it posts after a status change and reloads, while
 * OrderDetailFinishEvent closes it.
 */
package com.raltedex.mro2o.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.view.ExpandableGridView;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.DeviceUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.adapter.SquareImageListAdapter;
import com.raltedex.mro2o.event.OrderDetailFinishEvent;
import com.raltedex.mro2o.event.OrderListOperationEvent;
import com.raltedex.mro2o.utils.ImgUrl;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.mro2o.widget.CallPopwind;
import com.raltedex.mro2o.widget.RefusedOrderDialogActivity;
import com.raltedex.seallibrary.api.impl.EvaluateActionImpl;
import com.raltedex.seallibrary.api.impl.OrderActionImpl;
import com.raltedex.seallibrary.model.Order;
import com.raltedex.seallibrary.model.PointInfo;
import com.raltedex.seallibrary.model.Rate;
import com.ypy.eventbus.EventBus;

public class OrderDetailActivity extends BaseToolBarActivity
{
    /**
     * Intent extra key under which callers put the order id; it is read with getIntExtra, so the
     * id must be stored as an int.
     */
    public static final String KEY_ORDER_ID = "order_sn";

    /**
     * -1 marks a missing id; onCreate finishes the screen when the extra yields it.
     */
    private int mOrderId = -1;

    @Bind(R.id.iv_service_image)
    SimpleDraweeView mIvServiceImage;
    @Bind(R.id.tv_service_name)
    TextView mTvServiceName;
    @Bind(R.id.tv_elapsed_time)
    TextView mTvElapsedTime;
    @Bind(R.id.tv_order_total)
    TextView mTvOrderTotal;
    @Bind(R.id.tv_order_status)
    TextView mTvOrderStatus;
    @Bind(R.id.tv_service_time)
    TextView mTvServiceTime;
    @Bind(R.id.tv_order_type)
    TextView mTvOrderType;
    @Bind(R.id.tv_store_name)
    TextView mTvStoreName;
    @Bind(R.id.view_line)
    View mViewLine;
    @Bind(R.id.iv_address_flag)
    ImageView mIvAddressFlag;
    @Bind(R.id.tv_address_str)
    TextView mTvAddressStr;
    @Bind(R.id.tv_address)
    TextView mTvAddress;
    @Bind(R.id.iv_message_flag)
    ImageView mIvMessageFlag;
    @Bind(R.id.tv_contact_way)
    TextView mTvContactWay;
    @Bind(R.id.tv_order_sn)
    TextView mTvOrderSn;
    @Bind(R.id.tv_order_remark)
    TextView mTvOrderRemark;
    @Bind(R.id.tv_commission)
    TextView mTvCommission;
    @Bind(R.id.tv_order_fee)
    TextView mTvOrderFee;
    @Bind(R.id.rlyt_refused_order)
    RelativeLayout mRlytRefusedOrder;
    @Bind(R.id.iv_user_head)
    SimpleDraweeView mIvUserHead;
    @Bind(R.id.tv_user_name)
    TextView mTvUserName;
    @Bind(R.id.tv_evaluate_content)
    TextView mTvEvaluateContent;
    @Bind(R.id.gv_evaluate_image)
    ExpandableGridView mGvEvaluateImage;
    @Bind(R.id.tv_evaluate_time)
    TextView mTvEvaluateTime;
    @Bind(R.id.tv_evaluate_service_name)
    TextView mTvEvaluateServiceName;
    @Bind(R.id.tv_evaluate_1)
    TextView mTvEvaluate1;
    @Bind(R.id.tv_evaluate_2)
    TextView mTvEvaluate2;
    @Bind(R.id.tv_evaluate_3)
    TextView mTvEvaluate3;
    @Bind(R.id.rlyt_evaluate_content)
    RelativeLayout mRlytEvaluateContent;
    @Bind(R.id.et_reply_count)
    EditText mEtReplyCount;
    @Bind(R.id.btn_reply_submit)
    Button mBtnReplySubmit;
    @Bind(R.id.rylt_evaluate_reply)
    RelativeLayout mRyltEvaluateReply;
    @Bind(R.id.tv_reply_content)
    TextView mTvReplyContent;

    @Bind(R.id.btn_bottom)
    Button mBtnBottom;
    @Bind(R.id.btn_refuse_order)
    Button mBtnRefuseOrder;
    @Bind(R.id.btn_accept_order)
    Button mBtnAcceptOrder;

    /**
     * Created on the first message tap and reused for later ones.
     */
    private CallPopwind mCallPopWind;

    private OrderActionImpl mOrderAction;
    private Order mOrderInfo;
    /**
     * True only between a successful load and the next load or failure; goToMessage and navigation
     * check it so they ignore taps while mOrderInfo is absent or being replaced.
     */
    private boolean mIsResponseOnclick = false;

    /**
     * Edge length in pixels of the square service image, computed once in onCreate.
     */
    private int mImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Example: a 1080 px wide screen with a 32 px margin gives (1080 - 64) / 3 = 338, the
        // integer division dropping the remainder.
        int screenWidth = DeviceUtils.getDisplay(this).x;
        mImageSize = (screenWidth
                - getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin) * 2) / 3;
        setContentView(R.layout.activity_order_detial);
        // Must come right after setContentView, since every view field used below is filled by
        // this call.
        ButterKnife.bind(this);
        // Registered even when the id is missing; finish() still leads to onDestroy, which
        // unregisters, so the pair stays balanced.
        EventBus.getDefault().register(this);
        mOrderAction = new OrderActionImpl();
        // A missing extra yields the default -1, which the check below treats as an unknown order.
        mOrderId = getIntent().getIntExtra(KEY_ORDER_ID, -1);
        if (mOrderId == -1)
        {
            showToast(R.string.order_not_found);
            finish();
        } else
        {
            mIvLeft.setVisibility(View.VISIBLE);
            setTitle(R.string.order_detail);
            loadData();
            setPageTag("A订单详情");
        }
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the loading dialog and disables gated clicks, then asks for the order; the views keep
     * showing the previous order until the response arrives.
     */
    private void loadData()
    {
        loadingDialogShow("");
        mIsResponseOnclick = false;
        mOrderAction.orderDetail(mOrderId, new Callback<Order>()
        {
            @Override
            public void onSuccess(Order data)
            {
                loadingDialogDismiss();
                // A success with no order is treated like an unknown id: the user is told and the
                // screen closes.
                if (data == null)
                {
                    showToast(R.string.order_not_found);
                    finish();
                } else
                {
                    mIsResponseOnclick = true;
                    mOrderInfo = data;
                    bindOrderBaseInfo();
                }
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                // On failure the old order stays on screen, but gated clicks stay disabled until a
                // later load succeeds.
                loadingDialogDismiss();
                mIsResponseOnclick = false;
                showToast(message);
            }
        });
    }

    /**
     * Redraws the whole screen from mOrderInfo; it is called after every load and after a status
     * change that returns an order.
     */
    private void bindOrderBaseInfo()
    {
        // Hides every status-dependent section first, so a redraw after a status change cannot
        // leave a panel from the previous state visible; showViewByOrderStatus turns the right
        // ones back on.
        goneAllStatusView();
        // 图片,商品名称,耗时,总费用,订单状态,服务时间,订单类型,仅上门
        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(mImageSize,
                mImageSize);
        // The image is a square of mImageSize with a right margin, and the same size is passed to
        // ImgUrl.formatUrl for the requested picture.
        imageLayoutParam.setMargins(0, 0,
                getResources().getDimensionPixelOffset(R.dimen.def_margin), 0);
        mIvServiceImage.setLayoutParams(imageLayoutParam);
        mIvServiceImage
                .setImageURI(ImgUrl.formatUrl(mImageSize, mImageSize, mOrderInfo.getGoodsImage()));
        mTvServiceName.setText(mOrderInfo.getGoodsName());
        mTvElapsedTime.setText(String.format(getString(R.string.duration_str), mOrderInfo.getDuration()));
        // The total fee is shown twice, in the header line and in the fee row below.
        mTvOrderTotal.setText(String.format(getString(R.string.price_prefixion), String.valueOf(mOrderInfo.getTotalFee())));
        mTvOrderFee.setText(String.format(getString(R.string.price_prefixion), String.valueOf(mOrderInfo.getTotalFee())));
        mTvOrderStatus.setText(String.format(getString(R.string.order_status), mOrderInfo.getOrderStatusStr()));
        mTvServiceTime.setText(String.format(getString(R.string.service_time), mOrderInfo.getAppointment()));
        // is2Door drives four views: door orders hide the store name and its divider, show the
        // address flag and use the service-address label, while store orders do the reverse.
        mTvOrderType.setText(String.format(getString(R.string.order_type), mOrderInfo.is2Door() ? "上门" : "到店"));
        mTvStoreName.setVisibility(mOrderInfo.is2Door() ? View.GONE : View.VISIBLE);
        mViewLine.setVisibility(mOrderInfo.is2Door() ? View.GONE : View.VISIBLE);
        mTvStoreName.setText(String.format(getString(R.string.store_name), mOrderInfo.getSellerName()));
        mTvAddressStr.setText(mOrderInfo.is2Door() ? R.string.service_address_str : R.string.store_address_str);
        mTvAddress.setText(mOrderInfo.getAddress());
        mIvAddressFlag.setVisibility(mOrderInfo.is2Door() ? View.VISIBLE : View.GONE);
        mTvContactWay.setText(String.format(getString(R.string.contact_way_str), mOrderInfo.getUserName(), mOrderInfo.getUserMobile()));
        mTvOrderSn.setText(String.format(getString(R.string.order_number_flag), mOrderInfo.getSn()));
        // An empty or null remark becomes "" so the formatted text never shows the word null,
        // which %s prints for a null argument.
        mTvOrderRemark.setText(String.format(getString(R.string.remart), TextUtils.isEmpty(mOrderInfo.getRemark()) ? "" : mOrderInfo.getRemark()));
        mTvCommission.setText(String.format(getString(R.string.commission_str), mOrderInfo.getCommissionFee()));
        showViewByOrderStatus();
    }

    private void goneAllStatusView()
    {
        mRlytRefusedOrder.setVisibility(View.GONE);
        mBtnBottom.setVisibility(View.GONE);
        mTvReplyContent.setVisibility(View.GONE);
        mRlytEvaluateContent.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_message_flag)
    public void goToMessage()
    {
        // Ignored until a load has succeeded, since it reads the contact fields from mOrderInfo.
        if (mIsResponseOnclick)
        {
            if (mCallPopWind == null)
            {
                mCallPopWind = CallPopwind.getInstance(this);
            }
            mCallPopWind.setTargetId(mOrderInfo.getTargetId(), mOrderInfo.getUserName(), mOrderInfo.getUserAvatar())
                    .setUserPhone(mOrderInfo.getUserMobile()).showAsDropDown(new View(this));
        }
    }

    @OnClick(R.id.rlyt_address)
    public void navigation()
    {
        // Only door orders open the map, and only after a successful load.
        if (mIsResponseOnclick && mOrderInfo.is2Door())
        {
            if (TextUtils.isEmpty(mOrderInfo.getMapPoint()) && TextUtils.isEmpty(mOrderInfo.getAddress()))
            {
                showToast(R.string.address_not_found);
            } else
            {
                String[] point;
                // With an address but no map point, the coordinates default to 0,0 and the address
                // is passed along with them.
                if (TextUtils.isEmpty(mOrderInfo.getMapPoint()))
                {
                    point = new String[]{"0", "0"};
                } else
                {
                    // Example: "120.1,30.2" splits into two parts and sets x to 120.1 and y to
                    // 30.2; a point with no comma gives one part and leaves the coordinates unset.
                    point = mOrderInfo.getMapPoint().split(",");
                }
                PointInfo pointInfo = new PointInfo().setAddress(mOrderInfo.getAddress());
                if (point.length >= 2)
                {
                    pointInfo.setX(Float.valueOf(point[0])).setY(Float.valueOf(point[1]));
                }
                O2OUtils.openSysMap(this, pointInfo);
            }
        }
    }

    /**
     * Flags are checked in priority order: accept or refuse wins over start or finish, and the
     * reply branch shows the evaluation only when a rate exists. The delete check runs separately
     * afterward, so bottomBtnControl may run twice, with the same result.
     */
    private void showViewByOrderStatus()
    {
        if (mOrderInfo.isCanAccept() || mOrderInfo.isCanRefuse())
        {
            bindAcceptView();
        } else if (mOrderInfo.isCanStart() || mOrderInfo.isCanFinish())
        {
            bottomBtnControl();
        } else if (mOrderInfo.isCanReply())
        {
            if (mOrderInfo.getRate() != null)
            {
                bindEvaluateData();
            }
        }
        if (mOrderInfo.isCanDel())
        {
            bottomBtnControl();
        }
    }

    // 待接受可拒绝
    private void bindAcceptView()
    {
        mRlytRefusedOrder.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_accept_order)
    public void acceptOrder()
    {
        // The accept button sends code 2; the other codes come from bottomBtnClickControl.
        changeOrderStatus(2);
    }

    @OnClick(R.id.btn_refuse_order)
    public void refuseOrder()
    {
        // Refusal is handed to a separate dialog activity with the order id; this method does not
        // reload the order itself.
        Intent intent = new Intent(this, RefusedOrderDialogActivity.class);
        intent.putExtra(RefusedOrderDialogActivity.KEY_ORDER_ID, mOrderId);
        startActivity(intent);
    }

    /**
     * Button text follows the same start, finish, delete priority as bottomBtnClickControl, so the
     * label matches what a click sends; for example an order that can both finish and be deleted
     * shows stop_service and sends 3.
     */
    private void bottomBtnControl()
    {
        mBtnBottom.setVisibility(View.VISIBLE);
        if (mOrderInfo.isCanStart())
        {
            mBtnBottom.setText(mOrderInfo.is2Door() ? R.string.start_service : R.string.verify_code);
        } else if (mOrderInfo.isCanFinish())
        {
            mBtnBottom.setText(R.string.stop_service);
        } else if (mOrderInfo.isCanDel())
        {
            mBtnBottom.setText(R.string.delete_order);
        }
    }

    @OnClick(R.id.btn_bottom)
    public void bottomBtnClickControl()
    {
        // Maps the current flags to a status code: start sends 4 for door orders, finish sends 3
        // and delete sends 5.
        int controlCode;
        if (mOrderInfo.isCanStart())
        {
            // A store order that can start opens CaptureActivity with the from_order_detail flag
            // instead of calling the server, and returns without a status change.
            if (!mOrderInfo.is2Door())
            {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("from_order_detail", true);
                startActivity(intent);
                return;
            } else
            {
                controlCode = 4;
            }
        } else if (mOrderInfo.isCanFinish())
        {
            controlCode = 3;
        } else if (mOrderInfo.isCanDel())
        {
            controlCode = 5;
        } else
        {
            // No actionable flag means the tap does nothing.
            return;
        }
        changeOrderStatus(controlCode);
    }

    /**
     * Sends the code for this order; on failure only a toast is shown and the screen keeps the old
     * state.
     */
    private void changeOrderStatus(int controlCode)
    {
        loadingDialogShow("");
        mOrderAction.orderStatusChange(mOrderId, controlCode, new Callback<Order>()
        {
            @Override
            public void onSuccess(Order data)
            {
                loadingDialogDismiss();
                // 应答未带订单(如已删除)时不重绑, 由下面的刷新重新加载
                if (data != null)
                {
                    mOrderInfo = data;
                    bindOrderBaseInfo();
                }
                // The event also reaches this activity's own OrderListOperationEvent handler,
                // which calls loadData, so a successful change ends with a fresh load after the
                // immediate redraw.
                EventBus.getDefault().post(new OrderListOperationEvent(true, ""));
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                loadingDialogDismiss();
                showToast(message);
            }
        });
    }

    private void bindEvaluateData()
    {
        mRlytEvaluateContent.setVisibility(View.VISIBLE);
        Rate rate = mOrderInfo.getRate();
        // Prefixing "" turns a null avatar into the text "null", so Uri.parse never receives null.
        Uri uri = Uri.parse("" + rate.getAvatar());
        mIvUserHead.setImageURI(uri);
        mTvUserName.setText(rate.getUserName());
        mTvEvaluateContent.setText(rate.getContent());
        mTvEvaluateTime.setText(rate.getCreateTime());
        mTvEvaluateServiceName.setText(rate.getGoodsName());
        mGvEvaluateImage.setExpanded(true);
        mGvEvaluateImage.setAdapter(new SquareImageListAdapter(this, rate.getImages()));
        // Each score is wrapped in a colored font tag and rendered through Html.fromHtml.
        mTvEvaluate1.setText(Html.fromHtml("专业 <font color='#3d86dd'>" + rate.getProfessional() + "</font>"));
        mTvEvaluate2.setText(Html.fromHtml("守时 <font color='#1ca421'>" + rate.getEnvironment() + "</font>"));
        mTvEvaluate3.setText(Html.fromHtml("沟通 <font color='#f1457f'>" + rate.getCommunication() + "</font>"));
        //回复操作
        if (!TextUtils.isEmpty(rate.getReply()))
        {
            // With an existing reply the text is shown and the input row is hidden; without one
            // the input row is shown so the seller can reply.
            mTvReplyContent.setText(String.format(getString(R.string.my_reply), rate.getReply()));
            mRyltEvaluateReply.setVisibility(View.GONE);
        } else
        {
            mRyltEvaluateReply.setVisibility(View.VISIBLE);
        }
        mTvReplyContent.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_reply_submit)
    public void replyBtn()
    {
        // A blank input only shows a toast; nothing is sent.
        if (TextUtils.isEmpty(mEtReplyCount.getText().toString()))
        {
            showToast(R.string.reply_not_null);
        } else
        {
            String content = mEtReplyCount.getText().toString();
            new EvaluateActionImpl(this)
                    .reply(mOrderInfo.getRate().getId(), content, new Callback<Void>()
                    {
                        @Override
                        public void onSuccess(Void data)
                        {
                            // Reloads the whole order so the new reply comes back through
                            // bindEvaluateData and the input row is hidden.
                            loadData();
                        }

                        @Override
                        public void onFailure(int errorCode, String message)
                        {
                            showToast(message);
                        }
                    });
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OrderListOperationEvent event)
    {
        // A success event, including the one changeOrderStatus posts, reloads the order; a failure
        // shows the reason carried by the event.
        if (event.isSuccess())
        {
            loadData();
        } else
        {
            showToast(event.getFailedReason());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OrderDetailFinishEvent event)
    {
        // The screen closes only when the event asks for it.
        if (event.isNeedFinish())
        {
            finish();
        }
    }
}
