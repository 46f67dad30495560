/*
 * Checks the app's chat, push and start-up behaviour with the IM client running in the test
 * environment and the stub server answering. config writes a ConfigInfo into preferences with the
 * IM appkey, a server app version, the force flag and a download URL, and main logs in, writes
 * that config, initialises IM and then builds MainActivity, so the update check and IM setup see
 * it. The main controller is kept in mMain so a test can pause and resume the screen. started
 * consumes the next started intent, and next reduces it to the class name of the target screen.
 * The tests cover relogin on an empty token, opening chats, the unread badge, being kicked
 * offline, chat user lookup, start-up init, the update dialog and the double-back exit.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.raltedex.fwidget.platform.FWStatConfig;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.activity.HistoryEvaluateActivity;
import com.raltedex.mro2o.activity.LoadingActivity;
import com.raltedex.mro2o.activity.LoginActivity;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The version decides the update dialog: 1.1 offers an update, while 1.0 and 0.9.5 show none,
     * as the version tests below require.
     */
    private void config(String version, boolean force)
    {
        ConfigInfo c = new ConfigInfo();
        c.appkey = "stub-im-appkey";
        c.appVersion = version;
        c.forceUpgrade = force;
        c.upgradeInfo = "修复已知问题";
        c.appDownUrl = sServer.baseUrl() + "oss/app.apk";
        PreferenceUtils.setObject(app, c);
    }

    /**
     * Controller of the MainActivity last built by main, kept so the badge test can pause and
     * resume it.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mMain;

    private MainActivity main(String version, boolean force) throws Exception
    {
        login();
        config(version, force);
        // IM is initialised after config is written, since it needs the appkey from there.
        MrApp.getApp().initIM();
        return (mMain = Robolectric.buildActivity(MainActivity.class)).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i)
    {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static Intent started(Activity from) throws Exception
    {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String next(Activity from) throws Exception
    {
        return started(from).getComponent().getClassName();
    }

    private String launch() throws Exception
    {
        // Clears the first-run flag so the loading screen does not forward to the guide.
        PreferenceUtils.setValue(app, "fw_app_first", false);
        return next(open(LoadingActivity.class, null));
    }

    private static View tab(Activity main, int i)
    {
        return ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i);
    }

    @Test
    public void emptyTokenClearsUserAndAsksRelogin() throws Exception
    {
        UserInfo u = login();
        u.apitoken = "";
        O2OUtils.cacheUserData(app, u);
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_changePW).performClick();
        // The intent of the started change-password screen is sent back with RESULT_OK; with the
        // cached token emptied, the login screen clears the user and asks for a new login.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> !O2OUtils.isLogin(app));
        assertEquals(app.getString(R.string.hint_relogin), toast());

        O2OUtils.cacheUserData(app, u);
        // Launching with the same empty-token user also ends on login, logged out.
        assertEquals(LoginActivity.class.getName(), launch());
        assertFalse(O2OUtils.isLogin(app));
    }

    @Test
    public void messageOnPersonalTabOpensConversationList() throws Exception
    {
        MainActivity main = main("1.0", false);
        tab(main, 3).performClick();
        TextView right = (TextView) main.findViewById(R.id.tv_toolbar_right);
        assertEquals("消息", right.getText().toString());
        right.performClick();
        assertEquals("rong://" + app.getPackageName() + "/conversationlist", started(main).getDataString());
    }

    @Test
    public void contactPopupAndEvaluationRowOpenPrivateChat() throws Exception
    {
        login();
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra(OrderDetailActivity.KEY_ORDER_ID, 7));
        // The customer's name appears only after the server answers for order 7, so the contact
        // popup is used after that.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_user_name)).length() > 0);
        detail.findViewById(R.id.iv_message_flag).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_send_message).performClick();
        Uri chat = started(detail).getData();
        // The private chat URI carries the customer's chat id and name as query parameters.
        assertEquals("800104", chat.getQueryParameter("targetId"));
        assertEquals("孙先生", chat.getQueryParameter("title"));

        HistoryEvaluateActivity rates = open(HistoryEvaluateActivity.class, null);
        // Rows exist only after the evaluation list arrives from the server.
        waitFor(() -> ((AbsListView) rates.findViewById(R.id.gv_list)).getChildCount() > 0);
        View row = ((AbsListView) rates.findViewById(R.id.gv_list)).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString();
        row.findViewById(R.id.iv_chat).performClick();
        chat = started(rates).getData();
        assertEquals(name, chat.getQueryParameter("title"));
        // Opening the chat also registers the row's name with the IM user info for that id.
        assertEquals(name, RongIM.getInstance().getUserInfo(chat.getQueryParameter("targetId")).getName());
    }

    @Test
    public void unreadBadgeFollowsMessages() throws Exception
    {
        MainActivity main = main("1.0", false);
        View personal = tab(main, 3);
        TextView badge = (TextView) personal.findViewById(R.id.tv_msg_count);
        View dot = main.findViewById(R.id.v_new_msg);
        // Nothing unread: the badge is hidden.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        RongIMClient.getInstance().deliver(new Message("800103"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts each delivered message; after 121 messages it shows the cap of 99.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.INVISIBLE, dot.getVisibility());
        for (int i = 0; i < 120; i++)
        {
            RongIMClient.getInstance().deliver(new Message("800103"));
        }
        assertEquals("99", badge.getText().toString());
        personal.performClick();
        // The new-message dot stays hidden until the personal tab is selected.
        assertEquals(View.VISIBLE, dot.getVisibility());
        RongIM.getInstance().startPrivateChat(main, "800103", "赵女士");
        mMain.pause().resume();
        // Opening the chat marks the messages read, and the pause and resume make main refresh, so
        // the badge and dot both disappear.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void kickedOfflineDialogSendsToLogin() throws Exception
    {
        MainActivity main = main("1.0", false);
        RongIMClient.getInstance().reportConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Being kicked offline shows this dialog; its positive button logs out, opens login and
        // finishes main.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户账户在其他设备登录", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        assertFalse(O2OUtils.isLogin(app));
        assertTrue(main.isFinishing());
    }

    @Test
    public void chatUserInfoComesFromServerOffMainThread() throws Exception
    {
        MainActivity main = main("1.0", false);
        UserInfo me = PreferenceUtils.getObject(app, UserInfo.class);
        // User info is not answered at once: the first lookup is null and is filled only after the
        // server answers off the main thread; an unknown id still gets an entry, with an empty
        // name.
        assertNull(RongIM.getInstance().getUserInfo(me.targetId));
        waitFor(() -> RongIM.getInstance().getUserInfo(me.targetId) != null);
        assertEquals(me.name, RongIM.getInstance().getUserInfo(me.targetId).getName());
        assertEquals(me.avatar, RongIM.getInstance().getUserInfo(me.targetId).getPortraitUri().toString());
        assertNull(RongIM.getInstance().getUserInfo("999999"));
        waitFor(() -> RongIM.getInstance().getUserInfo("999999") != null);
        assertEquals("", RongIM.getInstance().getUserInfo("999999").getName());
    }

    @Test
    public void appStartSetsUpPushStatsAndImOnlyWithAppkey()
    {
        // App start registers push and configures stats from the build settings.
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertEquals(BuildConfig.STAT_KEY, FWStatConfig.getAppKey());
        assertEquals(BuildConfig.APP_CHANNEL, FWStatConfig.getInstallChannel());
        assertEquals(BuildConfig.DEBUG, FWStatConfig.isDebugMode());
        assertTrue(FWStatConfig.isAutoExceptionCaught());
        ShadowLog.clear();
        MrApp.getApp().initIM();
        MrApp.getApp().initIM();
        // Each of the two calls with no appkey logs one IMINIT entry and does not initialise IM.
        assertEquals(2, ShadowLog.getLogsForTag("IMINIT").size());
        config("1.0", false);
        MrApp.getApp().initIM();
        assertNotNull(RongIM.getInstance().getRongIMClient());
        PreferenceUtils.setObject(app, new ConfigInfo());
        MrApp.getApp().initIM();
        // The count stays at 2: neither the call with an appkey nor the later call with an empty
        // config logs IMINIT.
        assertEquals(2, ShadowLog.getLogsForTag("IMINIT").size());
    }

    @Test
    public void newerVersionOffersDownloadForcedOneStays() throws Exception
    {
        // Both kinds of update share one check: both show the upgrade text, only the unforced
        // dialog can be cancelled, and only the forced one hides its negative button.
        for (boolean force : new boolean[]{false, true})
        {
            MainActivity main = main("1.1", force);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复已知问题", shadowOf(d).getMessage().toString());
            assertEquals(!force, shadowOf(d).isCancelable());
            assertEquals(force, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent i = started(main);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(sServer.baseUrl() + "oss/app.apk", i.getDataString());
            // After the positive button opens the apk URL with ACTION_VIEW, only a forced dialog
            // stays on screen.
            assertEquals(force, d.isShowing());
        }
    }

    @Test
    public void sameOrOlderVersionShowsNothing() throws Exception
    {
        main("1.0", false);
        main("0.9.5", true);
        // Neither an equal nor an older version leaves any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnceTipsTwiceWithin2sExits() throws Exception
    {
        MainActivity main = main("1.0", false);
        int[] exit = {-1};
        // The security manager turns System.exit into a recorded status and an exception; its
        // empty checkPermission lets every other action through.
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(java.security.Permission p)
            {
            }

            public void checkExit(int status)
            {
                exit[0] = status;
                throw new SecurityException();
            }
        });
        try
        {
            main.onBackPressed();
            assertEquals(app.getString(R.string.exit_app_tip), toast());
            // Waiting over 2 s lets the first press expire, so the second only shows the tip
            // again; resetting the toasts makes that assert see the new toast.
            Thread.sleep(2100);
            ShadowToast.reset();
            main.onBackPressed();
            assertEquals(app.getString(R.string.exit_app_tip), toast());
            try
            {
                // A third press within 2 s exits; the SecurityException thrown in place of the
                // exit is swallowed, and 0 is checked as the exit status.
                main.onBackPressed();
            }
            catch (SecurityException e)
            {
            }
        }
        finally
        {
            // Removed in finally so later tests run without the exit hook.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
    }
}
