/*
 * Splash screen that shows a full-screen image and, after one second, starts two steps in
 * parallel: loading the app config and connecting the IM client. The config step ends in mHandler,
 * which sets mInitOk when the stored "fw_app_init" flag is true. The IM step sets mImInitOK from
 * connectIM's branches or callbacks. Each step calls finishLoading, which navigates only once both
 * flags are true, so whichever step ends second triggers the jump: to the guide page on first
 * launch, otherwise to the main or login screen depending on login state.
 */
package com.raltedex.mro2o.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.LogUtils;
import com.raltedex.fwlibrary.utils.NetworkUtils;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.MrApp;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.AppActionImpl;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class LoadingActivity extends AppCompatActivity
{
    /**
     * Created in onCreate before the delayed runnable uses it in loadConfig.
     */
    private AppActionImpl mAppAction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setBackgroundResource(R.drawable.bg_fullscreen);
        setContentView(iv);
        mAppAction = new AppActionImpl(this);
        // After one second with the splash shown, IM is initialised and then config loading and
        // the IM connect start side by side; their results meet in finishLoading.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                MrApp.getApp().initIM();
                loadConfig();
                connectIM();
            }
        }, 1000);
    }


    /**
     * Set on the main thread by mHandler once the stored init flag is true.
     */
    private boolean mInitOk = false;
    /**
     * Set when the user is not logged in or when any of the three connect callbacks fires.
     */
    private boolean mImInitOK = false;
    /**
     * Built as a field while the activity is constructed on the main thread, so flag changes and
     * navigation from handleMessage happen there even when the message comes from the worker
     * thread.
     */
    Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Drops other pending what-0 messages, so a burst of queued messages is handled once.
            mHandler.removeMessages(0);
            // Success is read from preferences, not from the request, so a flag stored by an
            // earlier run also counts; for example, an offline launch after an earlier successful
            // init still proceeds.
            if (!PreferenceUtils.getValue(LoadingActivity.this, "fw_app_init", false))
            {
                ToastUtils.show(LoadingActivity.this, R.string.err_app_init);
            } else
            {
                mInitOk = true;
                finishLoading();
            }
        }
    };

    private void loadConfig()
    {
        // With no network no request is made; the handler still runs after one second and decides
        // from the stored flag.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else
        {
            mAppAction.init(new Callback<ConfigInfo>()
            {
                @Override
                public void onSuccess(final ConfigInfo data)
                {
                    // Preference writes happen off the main thread, and the message is sent after
                    // them, so the handler sees the flag written by this run.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (data != null)
                            {
                                PreferenceUtils.setObject(LoadingActivity.this, data);
                                PreferenceUtils.setValue(LoadingActivity.this, "fw_app_init", true);// 初始化获取数据成功为真。
                            }
                            // Sent even when data is null; the handler then falls back to whatever
                            // flag is already stored.
                            mHandler.sendEmptyMessageDelayed(0, 1000);

                        }
                    }).start();
                }

                @Override
                public void onFailure(int errorCode, String message)
                {
                    // A failed request also defers to the stored flag.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }
    }

    /**
     * 初始化完成之后调转页面
     */
    private void finishLoading()
    {
        // Both flags must be true; since both steps call this, the one that ends later does the
        // navigation.
        if (mInitOk)
        {
            MrApp.getApp().initIM();
            if (mImInitOK)
            {
                // 第一次启动显示引导页
                if (PreferenceUtils.getValue(this, "fw_app_first", true))
                {
                    startActivity(new Intent(this, GuideActivity.class));
                    // finish removes the splash so back does not return to it.
                    finish();
                } else
                {
                    if (O2OUtils.isLogin(this))
                    {
                        startActivity(new Intent(this, MainActivity.class));
                    } else
                    {
                        startActivity(new Intent(this, LoginActivity.class));

                    }
                    finish();
                }
            }
        }
    }


    /**
     * Not logged in: no connection is attempted and IM counts as done. Logged in: connects with
     * the stored token, and each callback marks IM done, clearing stored user data first when the
     * token is rejected or the connection fails.
     */
    protected void connectIM()
    {
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            ToastUtils.show(getApplicationContext(), R.string.loading_err_net);
        } else
        {
            if (!O2OUtils.isLogin(getApplicationContext()))
            {
                mImInitOK = true;
                finishLoading();
            } else
            {
                UserInfo userInfo = PreferenceUtils.getObject(this, UserInfo.class);
                RongIM.connect(userInfo.apitoken, new RongIMClient.ConnectCallback()
                {
                    @Override
                    public void onTokenIncorrect()
                    {
                        LogUtils.e("RIM", "——onTokenIncorrect—-");
                        O2OUtils.clearUserData(getApplicationContext());
                        mImInitOK = true;
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(String userId)
                    {
                        LogUtils.e("RIM", "——onSuccess—-" + userId);
                        mImInitOK = true;
                        finishLoading();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        LogUtils.e("RIM", "——onError—-" + errorCode);
                        O2OUtils.clearUserData(getApplicationContext());
                        mImInitOK = true;
                        finishLoading();
                    }
                });
            }

        }
    }
}
