/*
 * Screen for resetting a password by mobile number and SMS code. The mobile field may be prefilled
 * from the intent's "mobile" extra. obtainCode validates the number, requests a code, and then
 * starts a 61-second countdown that disables the resend button. changePassword validates all three
 * fields, clears stored user data, submits the change and caches the returned user. A blocking
 * JHDialog is shown around each request and dismissed in both callbacks.
 */
package com.raltedex.mro2o.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.KeyboardUtils;
import com.raltedex.fwlibrary.utils.PhoneUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.model.UserInfo;

public class ChangePasswordActivity extends BaseToolBarActivity {

    private EditText mEdMobile, mEdNewPwd, mEdCode;

    private LoginActionImpl mLoginAction;

    /**
     * Created only after a code is sent successfully, so it is null until then.
     */
    private MyCount mCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setPageTag("A更改密码");
        initView();
    }

    private void initView() {
        mViewFinder.onClick(R.id.iv_empty_mobile, this);
        mViewFinder.onClick(R.id.tv_obtain_code_change_pwd, this);
        mViewFinder.onClick(R.id.btn_submit_new_pwd, this);
        mEdMobile = (EditText) mViewFinder.find(R.id.ed_change_mobile);
        mEdNewPwd = (EditText) mViewFinder.find(R.id.ed_new_password);
        mEdCode = (EditText) mViewFinder.find(R.id.ed_check_code);
        mLoginAction = new LoginActionImpl(this);

        setTitle(getString(R.string.change_password));
        mIvLeft.setVisibility(View.VISIBLE);

        initData();
    }

    private void initData() {
        String mobile = getIntent().getStringExtra("mobile");
        if (mobile != null) {
            mEdMobile.setText(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        // super handles the toolbar back icon; the cases below handle this screen's own views.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_empty_mobile:
                mEdMobile.setText("");

                break;

            case R.id.tv_obtain_code_change_pwd:

                obtainCode();
                break;
            case R.id.btn_submit_new_pwd:

                changePassword();
                break;

            default:
                break;
        }
    }

    private void obtainCode() {
        KeyboardUtils.hideSoftInput(this);
        String mobile = mEdMobile.getText().toString();
        // An invalid number moves the cursor to the end of the field and focuses it, and no
        // request is sent.
        if (!PhoneUtils.isMobileNO(mobile)) {
            ToastUtils.show(this, R.string.input_right_mobile);
            mEdMobile.setSelection(mobile.length());
            mEdMobile.requestFocus();
        } else {

            JHDialog.getInstance(getSupportFragmentManager(), this.getClass().getName());
            mLoginAction.sendSmsCode(mobile, true, new Callback<Void>() {

                @Override
                public void onSuccess(Void data) {
                    JHDialog.dismissDialog();
                    // onTick divides the remaining milliseconds by 1000 for the seconds shown, so
                    // 60999 ms displays 60; onFinish then re-enables the button.
                    mCountDown = new MyCount(61000, 1000);
                    mCountDown.start();
                }


                @Override
                public void onFailure(int code, String msg) {
                    JHDialog.dismissDialog();
                    showToast(msg);
                }
            });
        }
    }

    private void changePassword() {
        KeyboardUtils.hideSoftInput(this);
        String mobile = mEdMobile.getText().toString();
        if (!PhoneUtils.isMobileNO(mobile)) {
            ToastUtils.show(this, R.string.input_right_mobile);
            mEdMobile.setSelection(mobile.length());
            mEdMobile.requestFocus();
            return;
        }

        String code = mEdCode.getText().toString().trim();
        // Codes shorter than six characters after trimming are rejected locally; longer ones are
        // passed through unchanged.
        if (code.length() < 6) {

            ToastUtils.show(this, R.string.input_right_captcha);
            mEdCode.setSelection(code.length());
            mEdCode.requestFocus();

            return;
        }

        String pwd = mEdNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, R.string.input_right_password);
            mEdNewPwd.setSelection(pwd.length());
            mEdNewPwd.requestFocus();

            return;
        }

        // Empty and short passwords get different messages; for example "abc12" (5 characters)
        // fails here and "abc123" passes.
        if (pwd.length() < 6) {
            ToastUtils.show(this, getString(R.string.password_length_error));
            mEdNewPwd.setSelection(pwd.length());
            mEdNewPwd.requestFocus();
            return;
        }

        JHDialog.getInstance(getSupportFragmentManager(), this.getClass().getName());

        // Cached user data is cleared before the request is sent, and is replaced only when
        // onSuccess caches the returned user.
        O2OUtils.clearUserData(this);

        mLoginAction.changePwd(mobile, pwd, code, new Callback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                JHDialog.dismissDialog();
                O2OUtils.cacheUserData(getActivity(), data);
                showToast(getString(R.string.change_password_succeed));
                // RESULT_OK tells the calling screen that the password was changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                JHDialog.dismissDialog();
                showToast(msg);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen, so it no longer holds it.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can reach the activity's view finder and resources; it updates the
     * obtain-code label on every tick.
     */
    class MyCount extends CountDownTimer {
        private TextView mTvObtainCode;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Looks up the same view that triggers obtainCode, so the countdown disables that
            // button.
            mTvObtainCode = (TextView) mViewFinder.find(R.id.tv_obtain_code_change_pwd);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 45300 ms remaining shows the resend text followed by (45).
            String finished = getResources().getString(R.string.afresh_check_code) + "(" + millisUntilFinished / 1000 + ")";
            mTvObtainCode.setEnabled(false);
            mTvObtainCode.setTextColor(Color.GRAY);
            mTvObtainCode.setText(finished);

        }

        @Override
        public void onFinish() {

            // Restores the label, colour and enabled state so another code can be requested.
            mTvObtainCode.setText(getString(R.string.obtain_check_code));
            mTvObtainCode.setTextColor(Color.BLACK);
            mTvObtainCode.setEnabled(true);
        }

    }
}
