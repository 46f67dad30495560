/*
 * Full-screen popup offering two actions for one contact: open a chat through ImHelper, or open
 * the dialer with their phone number. getInstance inflates the layout and builds the popup.
 * Callers chain setTargetId and setUserPhone before showing it, because the click handlers read
 * those fields. Tapping the blank area dismisses the popup, which also unbinds the views.
 */
package com.raltedex.mro2o.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raltedex.mro2o.R;
import com.raltedex.mro2o.im.ImHelper;

public class CallPopwind extends PopupWindow implements View.OnClickListener {

    @Bind(R.id.iv_message_btn)
    ImageView mIvMessageBtn;

    @Bind(R.id.tv_send_message)
    TextView mTvSendMessage;

    @Bind(R.id.iv_call_number_btn)
    ImageView mIvCallNumberBtn;

    @Bind(R.id.tv_call_number)
    TextView mTvCallNumber;

    @Bind(R.id.blank_view)
    View mBlankView;

    private Context mContext;

    private String targetId;

    private String mAvatar;

    public String userName;

    private String userPhone;

    /**
     * Inflated with a null parent, so the popup's own MATCH_PARENT width and height decide its
     * size.
     */
    public static CallPopwind getInstance(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_call, null);
        return new CallPopwind(contentView, context);
    }

    public CallPopwind(View contentView, Context context) {
        // The trailing true makes the popup focusable, so it receives key input such as Back.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mContext = context;
        ButterKnife.bind(this, contentView);

        mIvMessageBtn.setOnClickListener(this);
        mTvSendMessage.setOnClickListener(this);
        mIvCallNumberBtn.setOnClickListener(this);
        mTvCallNumber.setOnClickListener(this);
        mBlankView.setOnClickListener(this);

        setTouchable(true);

        // Returning false means no touch is consumed here; each one goes on to normal view
        // handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        setBackgroundDrawable(contentView.getContext().getResources().getDrawable(R.color.transparent));
    }

    @Override
    public void dismiss() {
        // Clears the five bound view fields before the window closes.
        ButterKnife.unbind(this);
        super.dismiss();
    }

    public CallPopwind setTargetId(String userId, String userName, String avatar) {
        targetId = userId;
        this.userName = userName;
        mAvatar = avatar;
        return this;
    }

    public CallPopwind setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        return this;
    }

    private void sendMessage() {
        ImHelper.startChat(mContext, targetId, userName, mAvatar);
    }

    private void callNumber() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + userPhone));
        // Starts the dialer only when some app can handle the intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action's icon and label share one case, so tapping either view triggers the same
        // action.
        switch (v.getId()) {
            case R.id.iv_message_btn:
            case R.id.tv_send_message:
                sendMessage();
                break;
            case R.id.iv_call_number_btn:
            case R.id.tv_call_number:
                callNumber();
                break;
            case R.id.blank_view:
                dismiss();
                break;
        }
    }
}
