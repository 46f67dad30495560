package com.raltedex.mro2o;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.model.UserInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StaffServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub staff server once and points the app at it before the first application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    /**
     * Static, so one server serves every test class that runs in this JVM.
     */
    protected static StaffServer sServer;

    @BeforeClass
    public static void startServer()
    {
        // Started only once; later test classes reuse the same server and URL.
        if (sServer == null)
        {
            sServer = new StaffServer();
            // start() returns the server's base URL.
            System.setProperty("staff.api.url", sServer.start());
        }
    }

    /** The loading dialog is kept in a static field: none may outlive its test. */
    @After
    public void closeLoadingDialog()
    {
        JHDialog.dismissDialog();
        // Idling runs the dismissal now, instead of leaving it for the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, letting network threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception
    {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 500 rounds: 50 s of looper time but only about 5 s of real waiting.
        for (int i = 0; i < 500; i++)
        {
            looper.idleFor(java.time.Duration.ofMillis(100));
            if (condition.call())
            {
                return;
            }
            // The real sleep gives network threads time to deliver their answers to the main
            // looper.
            Thread.sleep(10);
        }
        // A last check after the loop, so a condition that just became true still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    /** Logs the staff in by password and caches the user as LoginActivity does, so screens open logged in. */
    protected static UserInfo login() throws Exception
    {
        UserInfo[] user = new UserInfo[1];
        // No SMS code, so this is a password login.
        new LoginActionImpl(RuntimeEnvironment.getApplication()).login(StaffServer.STAFF_MOBILE, "123456", null, new Callback<UserInfo>()
        {
            public void onSuccess(UserInfo data) { user[0] = data; }

            public void onFailure(int code, String msg) { fail(msg); }
        });
        waitFor(() -> user[0] != null);
        O2OUtils.cacheUserData(RuntimeEnvironment.getApplication(), user[0]);
        return user[0];
    }

    protected static String toast()
    {
        // With no toast shown, the result is the text "null" instead of a thrown exception.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static String str(int id)
    {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id)
    {
        return text(a.getWindow().getDecorView(), id);
    }
}
