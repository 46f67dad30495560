/*
 * Application subclass that keeps a static reference to itself, sets up image loading, app
 * control, file cache, push and statistics at startup, and clears the file cache on termination.
 * Instant-messaging setup is deferred to initIM, which only succeeds once a ConfigInfo with an app
 * key has been stored in preferences. It also tracks the main activity, and a missing one is
 * reported as a first run.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.raltedex.fwidget.platform.FWStatConfig;
import com.raltedex.fwlibrary.utils.AppUtils;
import com.raltedex.fwlibrary.utils.FileCache;
import com.raltedex.fwlibrary.utils.LogUtils;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.utils.PushUtils;
import com.raltedex.seallibrary.AppControl;
import com.raltedex.seallibrary.model.ConfigInfo;

import io.rong.imkit.RongIM;

public class MrApp extends Application {
    /**
     * Set in onCreate before init runs, so getContext and getApp return null only before the
     * application is created.
     */
    protected static MrApp sMrApp;
    private MainActivity mMainActivity;
    /**
     * Guards initIM so the IM library is initialised at most once per application instance.
     */
    private boolean mImInitOK = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sMrApp = this;
        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FileCache.clear(getApplicationContext());
    }

    private void init() {

        long startTime = System.currentTimeMillis();
        LogUtils.e("INIT", "start: " + System.currentTimeMillis() / 1000);

        Fresco.initialize(getApplicationContext());
        AppControl.init(getApplicationContext());
        FileCache.init(getApplicationContext());

        PushUtils.init(getApplicationContext());


        FWStatConfig.setDebugMode(BuildConfig.DEBUG);
        FWStatConfig.setAppKey(getApplicationContext(), BuildConfig.STAT_KEY);
        FWStatConfig.setInstallChannel(getApplicationContext(), BuildConfig.APP_CHANNEL);
        FWStatConfig.setAutoExceptionCaught(true);

        // Elapsed time is divided by 1000, so it logs whole seconds and a sub-second startup logs
        // 0.
        LogUtils.e("INIT", "end: " + (System.currentTimeMillis() - startTime) / 1000);
    }

    public void initIM() {
        if (!mImInitOK) {
            String curProcessName = AppUtils.getCurProcessName(getApplicationContext());
            // Only the main app process or the io.rong.push process initialises IM; other
            // processes skip it and leave the flag false.
            if (this.getApplicationInfo().packageName.equals(curProcessName) ||
                    "io.rong.push".equals(curProcessName)) {
                ConfigInfo config = PreferenceUtils.getObject(this, ConfigInfo.class);
                if (config != null && !TextUtils.isEmpty(config.appkey)) {
                    RongIM.init(getContext(), config.appkey);
                    mImInitOK = true;
                } else {
                    LogUtils.e("IMINIT", "appkey = NULL");
                }
            }
        }
    }


    public static Context getContext() {
        return sMrApp;
    }

    public static MrApp getApp() {
        return sMrApp;
    }

    public void setMainActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public boolean isFirstRun() {
        return mMainActivity == null;
    }
}
