/*
 * Drives the account flows of the app under Robolectric against the shared stub staff server:
 * first launch and guide, SMS and password login, password reset, the disclaimer page, logout and
 * expired sessions. Activities are opened through open, which records each controller so close can
 * tear them down after every test. next follows the intent an activity started, so a test walks
 * from screen to screen as the launcher would. call turns an asynchronous action request into a
 * two-slot array by running the main looper until a callback fills it, and login and userStatus
 * build on it. The server is started once for all test classes, so the test that changes the staff
 * password sets it back to 123456 in a finally block, where later logins expect it.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.KeyConstants;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.activity.ChangePasswordActivity;
import com.raltedex.mro2o.activity.GuideActivity;
import com.raltedex.mro2o.activity.LoadingActivity;
import com.raltedex.mro2o.activity.LoginActivity;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.activity.WebViewActivity;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.api.impl.UserCenterActionImpl;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.UserInfo;
import com.raltedex.seallibrary.model.UserStatus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import static io.rong.imlib.RongIMClient.getInstance;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StaffServer.STAFF_MOBILE;

public class AccountTest extends AppTest
{
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final LoginActionImpl mLogin = new LoginActionImpl(app);
    /**
     * Controllers of every activity opened through open, kept so each one is closed after its test
     * and no screen outlives it.
     */
    private final List<ActivityController<?>> mOpen = new ArrayList<>();

    @After
    public void close()
    {
        mOpen.forEach(ActivityController::close);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent)
    {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        mOpen.add(c);
        // setup drives the activity through create, start and resume, so its views exist and its
        // start-up requests are already on their way.
        return c.setup().get();
    }

    /** Opens the screen the activity started next, as Android would. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception
    {
        // The next screen is often started only after a network answer arrives, so the looper runs
        // until a started intent appears; peek leaves it in place and getNextStartedActivity then
        // consumes it, so a later next on the same activity sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the name in the intent's component, so only explicit intents can
        // be followed; the intent itself is passed on so its extras reach the new screen.
        return open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    private Activity launch() throws Exception
    {
        // Returns the screen the loading activity forwards to: the guide on a first run, otherwise
        // login or main, depending on the cached user.
        return next(open(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
    }

    private static void type(Activity a, int id, String text)
    {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id)
    {
        // performClick returns false when no click listener ran, so a view that ignores clicks
        // fails the test here rather than later.
        assertTrue(a.findViewById(id).performClick());
    }

    /** Runs a request of an action class: {0, data} or {code, msg}. */
    private static <T> Object[] call(Consumer<Callback<T>> request) throws Exception
    {
        // Slot 0 stays null until a callback runs, which is what the wait below polls; success
        // stores 0 there, so callers compare it with 0 or with a server error code.
        Object[] r = new Object[2];
        request.accept(new Callback<T>()
        {
            public void onSuccess(T data)
            {
                r[0] = 0;
                r[1] = data;
            }

            public void onFailure(int code, String msg)
            {
                r[0] = code;
                r[1] = msg;
            }
        });
        waitFor(() -> r[0] != null);
        return r;
    }

    private int login(String pwd, String code) throws Exception
    {
        // An empty password with a code makes an SMS login, and an empty code makes a password
        // login, as the tests below use them; the type witness fixes T, which the lambda alone
        // does not.
        Object[] r = AccountTest.<UserInfo>call(cb -> mLogin.login(STAFF_MOBILE, pwd, code, cb));
        if (r[1] instanceof UserInfo)
        {
            // Only a successful login is cached, as the login screen does, so screens opened
            // afterwards start logged in.
            O2OUtils.cacheUserData(app, (UserInfo) r[1]);
        }
        return (int) r[0];
    }

    private int userStatus() throws Exception
    {
        // Returns only the code: 0 while the server accepts the current token, otherwise its error
        // code, for example 99996 after logout.
        return (int) AccountTest.<UserStatus>call(cb -> new UserCenterActionImpl(app).userStatus(cb))[0];
    }

    @Test
    public void firstRunShowsGuideThenLoginAndNotAgain() throws Exception
    {
        // Each test starts with empty preferences, so no first-run flag is set and the loading
        // screen forwards to the guide.
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        // Reaching the guide also means start-up init ran: the init flag is saved and the server
        // config, with the stub server's protocol URL, is cached.
        assertTrue(PreferenceUtils.getValue(app, "fw_app_init", false));
        assertEquals(sServer.baseUrl() + "oss/protocol.html", PreferenceUtils.getObject(app, ConfigInfo.class).protocolUrl);
        ArrayList<View> button = new ArrayList<>();
        guide.getWindow().getDecorView().findViewsWithText(button, "立即体验", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertTrue(next(guide) instanceof LoginActivity);
        // A second launch skips the guide and goes straight to login.
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void startWithCachedUserConnectsImAndOpensMain() throws Exception
    {
        // Clearing the first-run flag skips the guide.
        PreferenceUtils.setValue(app, "fw_app_first", false);
        assertEquals(0, login("123456", ""));
        // Marking IM as disconnected first means the CONNECTED status checked after launch must
        // come from the app reconnecting with the cached user.
        getInstance().reportConnectionStatus(ConnectionStatus.DISCONNECTED);
        assertTrue(launch() instanceof MainActivity);
        assertEquals(ConnectionStatus.CONNECTED, getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void smsLogin() throws Exception
    {
        Activity login = open(LoginActivity.class, null);
        // A seven-digit number is refused on the device with a toast, before any code is
        // requested.
        type(login, R.id.ed_mobile_sms, "1510000");
        click(login, R.id.tv_obtain_sms);
        assertEquals(login.getString(R.string.input_right_mobile), toast());
        type(login, R.id.ed_mobile_sms, STAFF_MOBILE);
        click(login, R.id.tv_obtain_sms);
        TextView obtain = login.findViewById(R.id.tv_obtain_sms);
        // While the resend countdown runs, the button is disabled and reads the resend text
        // followed by "(" and the seconds left.
        waitFor(() -> !obtain.isEnabled());
        assertTrue(obtain.getText().toString().startsWith(login.getString(R.string.afresh_check_code) + "("));
        String code = sServer.lastSmsCode();
        // A five-digit code is refused locally; the real code is read from the server, as the
        // phone would receive it.
        type(login, R.id.ed_check_code_sms, "12345");
        click(login, R.id.btn_login_sms);
        assertEquals(login.getString(R.string.input_right_captcha), toast());
        // Chooses a six-digit code that is sure to differ from the one sent, so it passes the
        // local check and the server refuses it.
        type(login, R.id.ed_check_code_sms, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login_sms);
        waitFor(() -> "验证码错误".equals(toast()));
        type(login, R.id.ed_check_code_sms, code);
        click(login, R.id.btn_login_sms);
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(login.getString(R.string.login_ok), toast());
        // A successful login stores user 1001, a login token and the user id used by Api.
        assertEquals(1001, PreferenceUtils.getObject(app, UserInfo.class).id);
        assertFalse(PreferenceUtils.getValue(app, KeyConstants.PRE_LOGIN_TOKEN, "").isEmpty());
        assertEquals(1001, Api.getUserId());
    }

    @Test
    public void passwordLogin() throws Exception
    {
        Activity login = open(LoginActivity.class, null);
        // The toolbar's right button switches from the SMS form to the password form.
        click(login, R.id.tv_toolbar_right);
        assertTrue(login.findViewById(R.id.lay_normal).isShown());
        assertFalse(login.findViewById(R.id.lay_sms).isShown());
        type(login, R.id.ed_mobile_normal, STAFF_MOBILE);
        click(login, R.id.btn_login_normal);
        // An empty password is refused locally; a wrong one goes to the server, whose refusal
        // arrives later as a toast.
        assertEquals(login.getString(R.string.input_right_password), toast());
        type(login, R.id.ed_password_normal, "1234567");
        click(login, R.id.btn_login_normal);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        type(login, R.id.ed_password_normal, "123456");
        click(login, R.id.btn_login_normal);
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception
    {
        Activity login = open(LoginActivity.class, null);
        click(login, R.id.tv_toolbar_right);
        type(login, R.id.ed_mobile_normal, STAFF_MOBILE);
        click(login, R.id.tv_changePW);
        Activity change = next(login);
        assertTrue(change instanceof ChangePasswordActivity);
        // The change-password screen receives the number typed on the login screen.
        assertEquals(STAFF_MOBILE, ((TextView) change.findViewById(R.id.ed_change_mobile)).getText().toString());
        click(change, R.id.tv_obtain_code_change_pwd);
        // A disabled button shows that a code was sent, so lastSmsCode reads this one.
        waitFor(() -> !change.findViewById(R.id.tv_obtain_code_change_pwd).isEnabled());
        type(change, R.id.ed_check_code, "12345");
        click(change, R.id.btn_submit_new_pwd);
        assertEquals(change.getString(R.string.input_right_captcha), toast());
        type(change, R.id.ed_check_code, sServer.lastSmsCode());
        type(change, R.id.ed_new_password, "abc12");
        click(change, R.id.btn_submit_new_pwd);
        // A five-character password is refused locally for its length.
        assertEquals(change.getString(R.string.password_length_error), toast());
        try
        {
            type(change, R.id.ed_new_password, "abc123");
            click(change, R.id.btn_submit_new_pwd);
            waitFor(change::isFinishing);
            assertEquals(change.getString(R.string.change_password_succeed), toast());
            assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
            // The finished screen's RESULT_OK is delivered to the login screen by hand, which then
            // opens main.
            shadowOf(login).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
            assertTrue(next(login) instanceof MainActivity);
            // The old password is now refused with 1003 and the new one is accepted.
            assertEquals(1003, login("123456", ""));
            assertEquals(0, login("abc123", ""));
        } finally
        {
            // Fetches a fresh code and sets the password back to 123456, asserting success so that
            // a failed restore is reported.
            AccountTest.<Void>call(cb -> mLogin.sendSmsCode(STAFF_MOBILE, true, cb));
            assertEquals(0, AccountTest.<UserInfo>call(cb -> mLogin.changePwd(STAFF_MOBILE, "123456", sServer.lastSmsCode(), cb))[0]);
        }
    }

    @Test
    public void disclaimerOpensProtocolPage() throws Exception
    {
        PreferenceUtils.setValue(app, "fw_app_first", false);
        Activity login = launch();
        click(login, R.id.tv_Disclaimer);
        Activity web = next(login);
        assertTrue(web instanceof WebViewActivity);
        // The page is looked up as the first child of a frame inside fl_container, and its loaded
        // URL must be the protocol URL from the cached config.
        ViewGroup frame = (ViewGroup) ((ViewGroup) web.findViewById(R.id.fl_container)).getChildAt(0);
        WebView page = (WebView) frame.getChildAt(0);
        assertEquals(sServer.baseUrl() + "oss/protocol.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logoutFromPersonalTab() throws Exception
    {
        Activity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        // Idling lets the personal tab's content attach before its logout button is clicked.
        ShadowLooper.idleMainLooper();
        click(main, R.id.btn_logout);
        // Logging out with no user only shows the not-logged-in toast.
        assertEquals(main.getString(R.string.not_login), toast());
        assertEquals(0, login("123456", ""));
        String token = Api.getParamsToken();
        click(main, R.id.btn_logout);
        assertTrue(next(main) instanceof LoginActivity);
        assertFalse(O2OUtils.isLogin(app));
        assertEquals(0, Api.getUserId());
        // Logout opens login, clears the cached user, resets the user id to 0 and replaces the
        // token.
        assertNotEquals(token, Api.getParamsToken());
        Api.setLoginToken(token);
        // With the discarded token put back, userStatus is polled until the server reports 99996,
        // so the test does not depend on when the server handles the logout.
        waitFor(() -> userStatus() == 99996);
    }

    @Test
    public void expiredTokenSendsUserToLogin() throws Exception
    {
        assertEquals(0, login("123456", ""));
        String token = Api.getParamsToken();
        // A second login replaces the token, so the first one restored below is refused, and main
        // sends the user back to login.
        assertEquals(0, login("123456", ""));
        Api.setLoginToken(token);
        Activity main = open(MainActivity.class, null);
        assertTrue(next(main) instanceof LoginActivity);
        assertFalse(O2OUtils.isLogin(app));
    }

    @Test
    public void serverRefusesWrongCodesAndPasswords() throws Exception
    {
        AccountTest.<Void>call(cb -> mLogin.sendSmsCode(STAFF_MOBILE, false, cb));
        String code = sServer.lastSmsCode();
        // A code sent with the flag set to false is refused by changePwd with 1002.
        assertEquals(1002, AccountTest.<UserInfo>call(cb -> mLogin.changePwd(STAFF_MOBILE, "654321", code, cb))[0]);
        // An SMS code logs in once and is refused with 1002 when reused; a wrong password gives
        // 1003 and an unknown number gives 1001.
        assertEquals(0, login("", code));
        assertEquals(1002, login("", code));
        assertEquals(1003, login("12345678", ""));
        assertEquals(1001, AccountTest.<UserInfo>call(cb -> mLogin.login("15199999999", "123456", "", cb))[0]);
    }
}
