/*
 * Robolectric tests of the schedule features, run against the server and helpers inherited from
 * AppTest (login, waitFor, str, text, sServer). Each test opens a screen, then drives it only
 * through clicks, item clicks, dialogs and toasts. Because results arrive later, checks on row
 * states, reloads and loaded URLs poll with waitFor instead of asserting once. The later tests
 * depend on the schedule data the earlier ones leave behind: day 1 with row 9 idle and rows 10 and
 * 11 stopped.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.activity.ScheduleEditActivity;
import com.raltedex.mro2o.activity.WebViewActivity;
import com.raltedex.mro2o.adapter.ScheduleListAdapter;
import com.raltedex.mro2o.fragment.WebViewFragment;
import com.raltedex.seallibrary.api.impl.ScheduleActionImpl;
import com.raltedex.seallibrary.comm.URLConstans;
import com.raltedex.seallibrary.model.ScheduleDay;
import com.raltedex.seallibrary.model.ScheduleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTest
{
    /**
     * String resource ids of the state labels an hour row shows in tv_state; row states are
     * checked by comparing text, not status codes.
     */
    private static final int IDLE = R.string.schedule_state_no_plan, STOP = R.string.schedule_state_stop_order;

    /**
     * Logs in first, then builds MainActivity through setup and clicks the tab with index tab; the
     * tests use 1 for the schedule tab and 2 for the report tab.
     */
    private static MainActivity main(int tab) throws Exception
    {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(tab).performClick();
        return main;
    }

    /**
     * Puts an async result into one-element arrays so a waitFor lambda can poll it: onSuccess
     * fills data[0], onFailure fills msg[0] and ignores the code.
     */
    private static <T> Callback<T> callback(final Object[] data, final String[] msg)
    {
        return new Callback<T>()
        {
            public void onSuccess(T d)
            {
                data[0] = d;
            }

            public void onFailure(int code, String m)
            {
                msg[0] = m;
            }
        };
    }

    private static GridView days(Activity a)
    {
        return (GridView) a.findViewById(R.id.gv_list);
    }

    private static ListView hours(Activity a)
    {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    private static void loaded(Activity a) throws Exception
    {
        // The null check comes first because gv_list may not be there yet; loading counts as done
        // once it holds the seven days of the week.
        waitFor(() -> days(a) != null && days(a).getCount() == 7);
    }

    private static void day(Activity a, int i)
    {
        days(a).performItemClick(null, i, i);
    }

    private static void tap(Activity a, int... rows)
    {
        for (int i : rows)
        {
            hours(a).performItemClick(null, i, i);
        }
    }

    private static View row(Activity a, int i)
    {
        // Asks the adapter for a new view with nothing recycled, so the row shows the adapter's
        // current data whatever the ListView has laid out.
        return hours(a).getAdapter().getView(i, null, hours(a));
    }

    private static boolean checked(Activity a, int i)
    {
        return ((CheckBox) row(a, i).findViewById(R.id.cb_check)).isChecked();
    }

    private static void assertState(Activity a, int res, int... rows) throws Exception
    {
        for (int i : rows)
        {
            // Polls each listed row in turn until its state text equals the resource string.
            waitFor(() -> str(res).equals(text(row(a, i), R.id.tv_state)));
        }
    }

    private static void click(Activity a, int id)
    {
        a.findViewById(id).performClick();
    }

    private static void confirm()
    {
        // ShadowAlertDialog tracks android.app.AlertDialog, which is why the later test checks
        // that the dialog is not the support one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void assertToast(int res)
    {
        // String.valueOf turns a missing toast into "null", so the assertion fails instead of
        // throwing.
        assertEquals(str(res), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scheduleTabShowsDaysAndHoursAndOpensOrders() throws Exception
    {
        MainActivity main = main(1);
        loaded(main);
        assertEquals(7, days(main).getNumColumns());
        ScheduleDay first = (ScheduleDay) days(main).getAdapter().getItem(0);
        assertTrue(first.isSelected);
        assertEquals(new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()), first.day);
        // The first item's isSelected is read from the same object after the click, so selection
        // is changed on the adapter's items in place.
        day(main, 1);
        assertFalse(first.isSelected);
        assertEquals(12, hours(main).getCount());
        assertEquals("18:00", text(row(main, 9), R.id.tv_hour));
        assertState(main, IDLE, 9);
        assertState(main, STOP, 10, 11);
        // In view mode a stopped row hides its checkbox.
        assertEquals(View.GONE, row(main, 10).findViewById(R.id.cb_check).getVisibility());
        // Scans every day and hour for the first ORDERED slot, checks its binding and its tap,
        // then returns; the test fails only if the whole week has no order.
        for (int d = 0; d < 7; d++)
        {
            day(main, d);
            for (int h = 0; h < 12; h++)
            {
                ScheduleInfo info = (ScheduleInfo) hours(main).getAdapter().getItem(h);
                if (info.status == ScheduleInfo.IState.ORDERED)
                {
                    View v = row(main, h);
                    assertEquals(View.VISIBLE, v.findViewById(R.id.ll_ordered).getVisibility());
                    assertTrue(text(v, R.id.tv_service).length() > 0);
                    assertEquals(info.userName + " " + info.mobile, text(v, R.id.tv_name));
                    assertEquals(info.address, text(v, R.id.tv_addr));
                    tap(main, h);
                    Intent detail = shadowOf(main).getNextStartedActivity();
                    assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
                    // A default of -1 makes a missing extra fail unless orderId is itself -1.
                    assertEquals(info.orderId, detail.getIntExtra(OrderDetailActivity.KEY_ORDER_ID, -1));
                    return;
                }
            }
        }
        throw new AssertionError("no ordered hour");
    }

    @Test
    public void hourRowsBindByStatus()
    {
        List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
        // Statuses -1 to 2 become items 0 to 3, so item i holds status i - 1.
        for (int status = -1; status <= 2; status++)
        {
            ScheduleInfo info = new ScheduleInfo();
            info.status = status;
            info.goodsName = "足疗";
            info.userName = "李女士";
            info.mobile = "139";
            info.address = "深圳";
            list.add(info);
        }
        // The third argument is edit mode: true shows checkboxes, false hides them on every row.
        ScheduleListAdapter edit = new ScheduleListAdapter(RuntimeEnvironment.getApplication(), list, true);
        ScheduleListAdapter view = new ScheduleListAdapter(RuntimeEnvironment.getApplication(), list, false);
        // Indexed by item: status -1 and status 2 show the stop label, 0 the idle label, and 1,
        // the ordered row, an empty label.
        String[] state = {str(STOP), str(IDLE), "", str(STOP)};
        for (int i = 0; i < 4; i++)
        {
            View v = edit.getView(i, null, null);
            // In edit mode only status 2 hides the checkbox; status -1 keeps it even though it
            // shows the same stop label.
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, v.findViewById(R.id.cb_check).getVisibility());
            // Only the ordered status swaps the two blocks, and it uses INVISIBLE, not GONE.
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, v.findViewById(R.id.ll_no_order).getVisibility());
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, v.findViewById(R.id.ll_ordered).getVisibility());
            assertEquals(state[i], text(v, R.id.tv_state));
            assertEquals(View.GONE, view.getView(i, null, null).findViewById(R.id.cb_check).getVisibility());
        }
        View ordered = edit.getView(2, null, null);
        assertEquals("足疗", text(ordered, R.id.tv_service));
        // The name line is userName, a space, then mobile.
        assertEquals("李女士 139", text(ordered, R.id.tv_name));
        assertEquals("深圳", text(ordered, R.id.tv_addr));
    }

    @Test
    public void editStopsAndOpensADayAndMainReloads() throws Exception
    {
        MainActivity main = main(1);
        loaded(main);
        // The toolbar's right button opens the editor for a result with request code 257.
        click(main, R.id.tv_toolbar_right);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(257, started.requestCode);
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, started.intent).setup().get();
        loaded(edit);
        day(edit, 6);
        assertEquals(View.VISIBLE, row(edit, 0).findViewById(R.id.cb_check).getVisibility());
        // Select all changes the button label to clear_select and checks the first and last rows.
        click(edit, R.id.btn_selecte_all);
        assertEquals(str(R.string.clear_select), ((TextView) edit.findViewById(R.id.btn_selecte_all)).getText().toString());
        assertTrue(checked(edit, 0) && checked(edit, 11));
        click(edit, R.id.btn_stop);
        confirm();
        // Stop needs the dialog confirmed; on success every row shows the stop label, a toast
        // appears and the selection is cleared, which puts the label back to all_select.
        assertState(edit, STOP, 11, 0);
        assertToast(R.string.err_update_ok);
        assertEquals(str(R.string.all_select), ((TextView) edit.findViewById(R.id.btn_selecte_all)).getText().toString());

        // Main moves to day 6 first, so a selection back on day 0 shows that the result, even
        // RESULT_CANCELED, made main reload its days.
        day(main, 6);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> ((ScheduleDay) days(main).getAdapter().getItem(0)).isSelected);
        // Row 5 lies between the two rows checked in the editor, so it shows that stop covered all
        // 12 hours.
        day(main, 6);
        assertState(main, STOP, 5);

        // Opens all of day 6 again.
        click(edit, R.id.btn_selecte_all);
        click(edit, R.id.btn_open);
        assertState(edit, IDLE, 11, 0);
    }

    @Test
    public void editSendsOnlyQualifyingHours() throws Exception
    {
        login();
        // Runs a full pause, stop, restart and resume cycle; the container must still hold exactly
        // one child afterwards.
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class).setup().pause().stop().restart().resume().get();
        loaded(edit);
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.fl_container)).getChildCount());
        day(edit, 1);
        // With nothing checked, open asks for stopped hours and stop asks for idle ones, and no
        // support-library dialog is shown.
        click(edit, R.id.btn_open);
        assertToast(R.string.hint_selecte_stop_schedule);
        click(edit, R.id.btn_stop);
        assertToast(R.string.hint_selecte_idle_schedule);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof android.support.v7.app.AlertDialog);
        tap(edit, 9);
        assertTrue(checked(edit, 9));
        // Open still refuses while the only checked hour is idle.
        click(edit, R.id.btn_open);
        assertToast(R.string.hint_selecte_stop_schedule);
        tap(edit, 10);
        click(edit, R.id.btn_open);
        // Once stopped row 10 is added, open succeeds; row 9 stays idle and row 11, which was not
        // checked, stays stopped.
        assertState(edit, IDLE, 10, 9);
        assertState(edit, STOP, 11);

        // These results need the open to have cleared the checks: otherwise row 9 would still be
        // checked and would be stopped as well. Day 1 ends as it began, with 9 idle and 10 and 11
        // stopped.
        tap(edit, 10, 11);
        click(edit, R.id.btn_stop);
        confirm();
        assertState(edit, STOP, 10, 11);
        assertState(edit, IDLE, 9);

        String[] msg = new String[1];
        // The key is the day's MM-dd text followed by "1800", which is row 9, now idle. The
        // server's reply, that only stopped slots can be opened, shows that 1 asks to open.
        String key = ((ScheduleDay) days(edit).getAdapter().getItem(1)).day + "1800";
        new ScheduleActionImpl(edit).update(Arrays.asList(key), 1, callback(new Object[1], msg));
        waitFor(() -> msg[0] != null);
        assertEquals("只能开启已停止的时段", msg[0]);
    }

    @Test
    public void reportTabGoesByMonthNeverPastTheCurrent() throws Exception
    {
        MainActivity main = main(2);
        Calendar month = Calendar.getInstance();
        assertReport(main, month);
        // From the current month the right arrow only shows report_not_more and leaves the title
        // and URL unchanged.
        click(main, R.id.iv_title_right);
        assertToast(R.string.report_not_more);
        assertReport(main, month);
        click(main, R.id.iv_title_left);
        month.add(Calendar.MONTH, -1);
        assertReport(main, month);
        click(main, R.id.iv_title_right);
        month.add(Calendar.MONTH, 1);
        assertReport(main, month);
    }

    private static void assertReport(MainActivity main, Calendar month) throws Exception
    {
        // title_report_table and params_report_table are date patterns for SimpleDateFormat. The
        // page counts as loaded once the WebViewFragment, found by its class name as tag, has
        // loaded REPORT_URL followed by the formatted month.
        assertEquals(new SimpleDateFormat(str(R.string.title_report_table)).format(month.getTime()), ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        String url = URLConstans.REPORT_URL + new SimpleDateFormat(str(R.string.params_report_table)).format(month.getTime());
        waitFor(() -> url.equals(shadowOf(web(main.getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName()))).getLastLoadedUrl()));
    }

    private static WebView web(android.support.v4.app.Fragment f)
    {
        // Takes the WebView to be the first child of the fragment's root view.
        return (WebView) ((ViewGroup) f.getView()).getChildAt(0);
    }

    @Test
    public void webViewTakesPageTitleAndGoesBackThroughHistory() throws Exception
    {
        String url = sServer.baseUrl() + "oss/protocol.html";
        // A plain Activity only calls WebViewActivity.start, so the intent it starts can be taken
        // and used to build the real screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, url);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The title is app_name until a page finishes.
        assertEquals(str(R.string.app_name), a.getTitle().toString());
        WebView web = web(a.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Two history entries give the WebView one step back, and onPageFinished then copies the
        // page title into the activity title.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "#next");
        shadow.getWebViewClient().onPageFinished(web, url + "#next");
        assertEquals(web.getTitle(), a.getTitle().toString());
        // The first back press goes back in the web history without finishing. ShadowWebView's
        // goBack removes that entry, so the second press finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
