/*
 * Login screen with an SMS-code panel and a password panel, switched by the toolbar's right item.
 * Both login paths check the phone number and the second field, open a progress dialog, clear
 * stored user data and call login with the shared mUserInfoCallback. That callback caches the
 * returned user and runs connectIM; within this class only a successful IM connection reaches
 * loginOk, which opens the main screen and closes this one, while each failure dismisses the
 * dialog and shows a toast. Requesting an SMS code starts a 61-second countdown on the request
 * link, and an OK result from the change-password screen also goes through connectIM.
 */
package com.raltedex.mro2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.KeyboardUtils;
import com.raltedex.fwlibrary.utils.LogUtils;
import com.raltedex.fwlibrary.utils.NetworkUtils;
import com.raltedex.fwlibrary.utils.PhoneUtils;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 登陆页
 */
public class LoginActivity extends BaseToolBarActivity
{

    private Button mBtnLoginNormal;
    private Button mBtnLoginSms;
    /**
     * Replaced on each successful code request and cancelled in onDestroy.
     */
    private MyCount mCountDown;

    /**
     * Used by the SMS panel, with mEdCheckCode; the next two fields serve the password panel.
     */
    private EditText mEdMobileSms;
    private EditText mEdMobileNormal;
    private EditText mEdPassWordNormal;
    private EditText mEdCheckCode;
    private ViewGroup mLlytNormal;
    private ViewGroup mLlytSms;
    private LoginActionImpl mLoginAction;
    /**
     * Passed to startActivityForResult for the change-password screen and matched in
     * onActivityResult.
     */
    private final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        mLoginAction = new LoginActionImpl(this);
        setPageTag("A登录界面");
    }

    private void initView()
    {
        mEdMobileNormal = (EditText) mViewFinder.find(R.id.ed_mobile_normal);
        mEdPassWordNormal = (EditText) mViewFinder.find(R.id.ed_password_normal);
        mEdMobileSms = (EditText) mViewFinder.find(R.id.ed_mobile_sms);
        mEdCheckCode = (EditText) mViewFinder.find(R.id.ed_check_code_sms);
        mBtnLoginNormal = (Button) mViewFinder.find(R.id.btn_login_normal);
        mBtnLoginNormal.setOnClickListener(this);
        mBtnLoginSms = (Button) mViewFinder.find(R.id.btn_login_sms);
        mBtnLoginSms.setOnClickListener(this);
        // The screen starts in SMS mode: the title names SMS login and the right item offers
        // password login. onClickIvRight decides the current mode from whether mLlytSms is shown,
        // so the layout's initial visibility has to agree with this.
        setTitle(getString(R.string.sms_login));// 默认短信登陆
        mTvRight.setText(R.string.passwrod_login);
        mTvRight.setVisibility(View.VISIBLE);
        mLlytNormal = (ViewGroup) mViewFinder.find(R.id.lay_normal);
        mLlytSms = (ViewGroup) mViewFinder.find(R.id.lay_sms);
    }

    /**
     * 测试数据
     */
    protected void test()
    {
        mEdMobileSms.setText("15100000000");
        mEdCheckCode.setText("123456");
        mEdMobileNormal.setText("15100000000");
        mEdPassWordNormal.setText("123456");
    }

    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_empty_sms:
                mEdMobileSms.setText("");
                break;
            case R.id.btn_empty_normal:
                mEdMobileNormal.setText("");
                break;
            case R.id.tv_obtain_sms:
                obtainCheckCode();
                break;
            case R.id.btn_login_sms:
                loginBySms();
                break;
            case R.id.tv_changePW:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                // A mobile typed in the password panel is passed on as the "mobile" extra; an
                // empty field sends no extra.
                if (!mEdMobileNormal.getText().toString().equals(""))
                {
                    intent.putExtra("mobile", mEdMobileNormal.getText().toString());
                }
                // An OK result comes back to onActivityResult, which goes straight to connectIM.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_login_normal:
                loginByPwd();
                break;
            case R.id.tv_Disclaimer:
                // 免责协议
                ConfigInfo configInfo = PreferenceUtils.getObject(this, ConfigInfo.class);
                // The config cached at startup supplies the agreement URL; nothing opens when it
                // is empty.
                if (!TextUtils.isEmpty(configInfo.protocolUrl))
                {
                    WebViewActivity.start(this, configInfo.protocolUrl);
                }
                break;
        }
    }

    /**
     * 通过短信登陆
     */
    protected void loginBySms()
    {
        KeyboardUtils.hideSoftInput(this);
        String mobile = mEdMobileSms.getText().toString();
        if (!PhoneUtils.isMobileNO(mobile))
        {
            ToastUtils.show(this, R.string.input_right_mobile);
            // Moves the cursor to the end and refocuses the field so the number can be corrected.
            mEdMobileSms.setSelection(mobile.length());
            mEdMobileSms.requestFocus();
        } else
        {
            String sms = mEdCheckCode.getText().toString().trim();
            // Checks length after trimming: "12345" is rejected, "123456" or longer passes.
            if (sms.length() < 6)
            {
                ToastUtils.show(this, R.string.input_right_captcha);
                mEdCheckCode.setSelection(sms.length());
                mEdCheckCode.requestFocus();
            } else
            {
                // This dialog stays up until the callback fails or connectIM finishes.
                JHDialog.getInstance(getSupportFragmentManager(), this.getClass().getName());
                // Stored user data is cleared before the request, so a failed login leaves no
                // earlier session behind.
                O2OUtils.clearUserData(this);
                // SMS login sends an empty password; password login below sends an empty code.
                mLoginAction.login(mobile, "", sms, mUserInfoCallback);
            }
        }

    }

    /**
     * Shared by both login paths.
     */
    private Callback<UserInfo> mUserInfoCallback = new Callback<UserInfo>()
    {

        @Override
        public void onSuccess(UserInfo data)
        {
            // The progress dialog opened before the request stays open through connectIM.
            O2OUtils.cacheUserData(getActivity(), data);
            connectIM();
        }

        @Override
        public void onFailure(int errorCode, String message)
        {
            JHDialog.dismissDialog();
            // Shows the message from the failure callback as it is.
            ToastUtils.show(getActivity(), message);
        }
    };

    /**
     * 通过密码登陆
     */
    protected void loginByPwd()
    {
        KeyboardUtils.hideSoftInput(this);
        String mobile = mEdMobileNormal.getText().toString();
        if (!PhoneUtils.isMobileNO(mobile))
        {
            ToastUtils.show(this, R.string.input_right_mobile);
            mEdMobileNormal.setSelection(mobile.length());
            mEdMobileNormal.requestFocus();
        } else
        {
            String pwd = mEdPassWordNormal.getText().toString().trim();
            // Any non-blank password passes the local check.
            if (TextUtils.isEmpty(pwd))
            {
                ToastUtils.show(this, R.string.input_right_password);
                mEdPassWordNormal.setSelection(pwd.length());
                mEdPassWordNormal.requestFocus();
            } else
            {
                JHDialog.getInstance(getSupportFragmentManager(), this.getClass().getName());
                O2OUtils.clearUserData(this);
                mLoginAction.login(mobile, pwd, "", mUserInfoCallback);
            }
        }

    }

    @Override
    protected void onClickIvRight()
    {
        super.onClickIvRight();
        // A visible SMS panel means SMS mode, so this switches to password mode; otherwise it goes
        // back to SMS. The title then names the new mode and the right item names the other one.
        if (mLlytSms.isShown())
        {
            // 点击的显示密码登陆
            mLlytSms.setVisibility(View.GONE);
            mLlytNormal.setVisibility(View.VISIBLE);
            setTitle(R.string.passwrod_login);
            mTvRight.setText(getString(R.string.sms_login));
        } else
        {
            mLlytNormal.setVisibility(View.GONE);
            mLlytSms.setVisibility(View.VISIBLE);
            setTitle(R.string.sms_login);
            mTvRight.setText(getString(R.string.passwrod_login));
        }
    }

    /**
     * 短信登陆获取验证码
     */
    private void obtainCheckCode()
    {
        KeyboardUtils.hideSoftInput(this);
        String mobile = mEdMobileSms.getText().toString();
        if (!PhoneUtils.isMobileNO(mobile))
        {
            ToastUtils.show(this, R.string.input_right_mobile);
            mEdMobileSms.setSelection(mobile.length());
            mEdMobileSms.requestFocus();
        } else
        {
            JHDialog.getInstance(getSupportFragmentManager(), this.getClass().getName());
            mLoginAction.sendSmsCode(mobile, false, new Callback<Void>()
            {

                @Override
                public void onSuccess(Void data)
                {
                    JHDialog.dismissDialog();
                    // 61000 ms with 1000 ms ticks; the label shows whole seconds by integer
                    // division, so 60998 ms left reads "(60)".
                    mCountDown = new MyCount(61000, 1000);
                    mCountDown.start();
                }

                @Override
                public void onFailure(int errorCode, String message)
                {
                    JHDialog.dismissDialog();
                    ToastUtils.show(getActivity(), message);
                }
            });

        }
    }

    class MyCount extends CountDownTimer
    {
        private TextView mTvObtainCode;

        public MyCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            // The request link is looked up once per timer.
            mTvObtainCode = (TextView) mViewFinder.find(R.id.tv_obtain_sms);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            String value = getResources().getString(R.string.afresh_check_code) + "(" + millisUntilFinished / 1000 + ")";
            // Disabled on each tick so no new code can be requested until onFinish enables it
            // again.
            mTvObtainCode.setEnabled(false);
            mTvObtainCode.setTextColor(Color.GRAY);
            mTvObtainCode.setText(value);
        }

        @Override
        public void onFinish()
        {
            mTvObtainCode.setText(R.string.obtain_check_code);
            mTvObtainCode.setTextColor(Color.BLACK);
            mTvObtainCode.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Other results change nothing; connectIM checks login state itself and shows a relogin
        // hint when no user is stored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE:
                    connectIM();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // 倒计时不再持有已关闭的页面
        if (mCountDown != null)
        {
            // Stops further ticks from updating the views of a closed screen.
            mCountDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reached from the connect success callback; dismisses the dialog opened before the login
     * request.
     */
    protected void loginOk()
    {
        ToastUtils.show(getActivity(), R.string.login_ok);
        startActivity(new Intent(this, MainActivity.class));
        JHDialog.dismissDialog();
        finish();
    }

    /**
     * Checks login state, then the network, then connects with the stored token. Each failure
     * branch dismisses the dialog and shows a toast; a rejected token or connection error also
     * clears stored user data, so the user must log in again.
     */
    protected void connectIM()
    {
        if (!O2OUtils.isLogin(getApplicationContext()))
        {
            ToastUtils.show(getApplicationContext(), R.string.hint_relogin);
            JHDialog.dismissDialog();
        } else
        {
            if (!NetworkUtils.isNetworkAvailable(this))
            {
                ToastUtils.show(getApplicationContext(), R.string.loading_err_net);
                JHDialog.dismissDialog();
            } else
            {
                UserInfo userInfo = PreferenceUtils.getObject(this, UserInfo.class);
                // Uses the apitoken from the UserInfo cached by the login callback.
                RongIM.connect(userInfo.apitoken, new RongIMClient.ConnectCallback()
                {
                    @Override
                    public void onTokenIncorrect()
                    {
                        LogUtils.e("RIM", "——onTokenIncorrect—-");
                        O2OUtils.clearUserData(getApplicationContext());
                        JHDialog.dismissDialog();
                        ToastUtils.show(getApplicationContext(), R.string.hint_relogin);
                    }

                    @Override
                    public void onSuccess(String userId)
                    {
                        LogUtils.e("RIM", "——onSuccess—-" + userId);
                        loginOk();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        LogUtils.e("RIM", "——onError—-" + errorCode);
                        O2OUtils.clearUserData(getApplicationContext());
                        JHDialog.dismissDialog();
                        ToastUtils.show(getApplicationContext(), R.string.hint_relogin);
                    }
                });
            }

        }
    }
}
