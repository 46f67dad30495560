/*
 * Robolectric tests that drive the order screens through clicks and then poll with waitFor until
 * asynchronous loads land. The screens covered are the main list with paging, pull-to-refresh and
 * header filters, keyword search, the detail screen and refusal dialog, reservation-code scanning,
 * the contact and map actions, and evaluation replies. Each test logs in, either directly or
 * through main(). Screens are started through open(), which records each controller in mOpened so
 * that closeScreens() destroys them after the test. Rows are read from the grid adapter's data
 * list rather than from laid-out children, so the assertions do not depend on how far the grid has
 * scrolled.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.mro2o.activity.CaptureActivity;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.activity.OrderSeekActivity;
import com.raltedex.mro2o.fragment.OrderListFragment;
import com.raltedex.mro2o.widget.RefusedOrderDialogActivity;
import com.raltedex.seallibrary.model.Order;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest
{
    /**
     * Controllers started by open(), in start order; closeScreens calls destroy() on each one.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    /** Closes this test's screens, so their event subscribers don't outlive it. */
    @After
    public void closeScreens()
    {
        for (ActivityController<?> c : mOpened)
        {
            c.destroy();
        }
    }

    private static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Four rounds, each advancing the main looper's clock by 200 ms and then sleeping 30 ms of
     * real time. This lets work that completes off the main thread post its callback before the
     * next round runs it. In all, the looper advances about 800 ms and the wall clock about 120
     * ms.
     */
    private static void idle() throws Exception
    {
        for (int i = 0; i < 4; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    /**
     * Logs in, opens the main screen and returns only once its grid holds at least one row, so
     * callers can read rows(main) straight away.
     */
    private MainActivity main() throws Exception
    {
        login();
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        waitFor(() -> rows(main).size() > 0);
        return main;
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is kept
     * for closeScreens, and the looper is idled so the screen's first posted work has run before
     * the activity is returned.
     */
    private <T extends Activity> T open(Class<T> c, Intent i) throws Exception
    {
        ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
        mOpened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Opens the detail screen for this id and waits until it either shows an order number or is
     * finishing. The finishing branch covers unknown ids, such as 999 in
     * detailShowsFieldsAndButtonsByFlags, where the screen closes instead of filling in.
     */
    private OrderDetailActivity detail(int id) throws Exception
    {
        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent(app(), OrderDetailActivity.class).putExtra(OrderDetailActivity.KEY_ORDER_ID, id));
        waitFor(() -> d.isFinishing() || text(d, R.id.tv_order_sn).length() > 0);
        return d;
    }

    /**
     * Returns the first GridView in a depth-first walk of the window's decor view; every helper
     * below relies on the order grid being that first match.
     */
    private static GridView grid(Activity a)
    {
        return find(a.getWindow().getDecorView(), GridView.class);
    }

    /**
     * The loop runs only while v is not itself a match and is a ViewGroup, and it returns the
     * first hit among v's children in order. Otherwise v is returned when it is an instance of c,
     * and null when it is not. A match on v stops the descent, so a view of the same class nested
     * inside it is never reached.
     */
    private static <V extends View> V find(View v, Class<V> c)
    {
        for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            V r = find(((ViewGroup) v).getChildAt(i), c);
            if (r != null)
            {
                return r;
            }
        }
        return c.isInstance(v) ? c.cast(v) : null;
    }

    /**
     * The cast is unchecked; a grid whose adapter is not a CommonAdapter would throw
     * ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    private static List<Order> rows(Activity a)
    {
        return ((CommonAdapter<Order>) grid(a).getAdapter()).getDatas();
    }

    /** The row view the list's adapter builds for the order with this id. */
    private static View row(Activity a, int id)
    {
        // Builds a fresh row through getView with no view to recycle, so the result reflects the
        // adapter's data at call time and is not attached to the grid. It returns null when no row
        // has the id, which the tests use to detect a deleted order.
        List<Order> rows = rows(a);
        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i).getId() == id)
            {
                return grid(a).getAdapter().getView(i, null, grid(a));
            }
        }
        return null;
    }

    /** A click; the looper then runs what it posted (so ButterKnife takes the next click). */
    private static void tap(Activity a, int id)
    {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity a, int id)
    {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Content of the latest popup window recorded by the application shadow; an older popup that
     * is still open is not returned.
     */
    private static View popup()
    {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Picks a popup list's item, then waits for the screen's list to load (its spinner to stop). */
    private static void pick(Activity a, int position) throws Exception
    {
        ((ListView) popup()).performItemClick(null, position, position);
        // The reload triggered by the pick has to finish before callers read rows, or they would
        // still see the previous filter's data.
        loaded(a);
    }

    /**
     * Waits for the SwipeRefreshLayout to stop refreshing; this relies on that layout being the
     * grid's direct parent.
     */
    private static void loaded(Activity a) throws Exception
    {
        waitFor(() -> !((SwipeRefreshLayout) grid(a).getParent()).isRefreshing());
    }

    /**
     * Takes the next intent the activity started, so each call consumes one intent and returns
     * null once none remain.
     */
    private static Intent next(Activity a)
    {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void orderListPagesRefreshesAndOpensDetail() throws Exception
    {
        MainActivity main = main();
        GridView grid = grid(main);
        assertEquals(10, rows(main).size());
        Order first = rows(main).get(0);
        assertTrue(first.getCreateTime().compareTo(rows(main).get(9).getCreateTime()) >= 0);
        View row = row(main, first.getId());
        assertEquals(first.getGoodsName(), text(row, R.id.tv_service_name));
        assertEquals(first.getOrderStatusStr(), text(row, R.id.tv_order_status));
        assertEquals(first.getUserName() + "\t" + first.getUserMobile(), text(row, R.id.tv_contact_way));
        assertEquals("订单编号：" + first.getSn(), text(row, R.id.tv_order_number));
        assertEquals("佣金：¥" + first.getCommissionFee(), text(row, R.id.tv_commission));
        assertEquals(first.is2Door() ? first.getAddress() : first.getSellerName(), text(row, R.id.tv_service_address));
        OrderListFragment list = (OrderListFragment) main.getSupportFragmentManager().findFragmentByTag(OrderListFragment.class.getName());
        // Each pass scrolls to the last loaded row and waits until the list grows or the
        // fragment's private mHasMore turns false; the loop ends on the first pass that adds no
        // rows. before copies last because the lambda needs an effectively final variable.
        int last;
        do
        {
            last = rows(main).size();
            grid.setSelection(last - 1);
            int before = last;
            waitFor(() -> rows(main).size() > before || !(Boolean) ReflectionHelpers.getField(list, "mHasMore"));
        } while (rows(main).size() > last);
        // After paging ends, one more scroll to the bottom must load nothing. The distinct-id
        // count equal to the size shows that no page repeated rows from another.
        grid.setSelection(last - 1);
        idle();
        assertEquals(last, rows(main).size());
        assertTrue(last > 10);
        assertEquals(last, rows(main).stream().map(Order::getId).distinct().count());

        grid.setSelection(0);
        idle();
        View swipe = (View) grid.getParent();
        // A synthetic drag from y 20 to y 400 at x 100 on the refresh layout, with every event
        // sharing one timestamp. The 380-pixel pull must count as a refresh, after which the list
        // drops back to the first page of ten.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
        {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        waitFor(() -> rows(main).size() == 10);

        // Position 0 is clicked with a null view; the started intent must carry the id of the
        // first order.
        grid.performItemClick(null, 0, 0);
        Intent open = next(main);
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getId(), open.getIntExtra(OrderDetailActivity.KEY_ORDER_ID, -1));
        // row was built earlier by getView and is detached, yet its info area still starts the
        // detail screen for the same id.
        row.findViewById(R.id.rlyt_order_info).performClick();
        assertEquals(first.getId(), next(main).getIntExtra(OrderDetailActivity.KEY_ORDER_ID, -1));
    }

    @Test
    public void headerFiltersAndPriceChecks() throws Exception
    {
        MainActivity main = main();
        main.findViewById(R.id.rlyt_method).performClick();
        pick(main, 1);
        for (Order o : rows(main))
        {
            assertEquals(Order.DOOR_2_DOOR, o.getServiceType());
        }
        main.findViewById(R.id.rlyt_order_type).performClick();
        // The order-type popup has six items. Position 5 is expected to keep only rows whose
        // status text is the completed one, and position 0 to clear that filter again.
        assertEquals(6, ((ListView) popup()).getAdapter().getCount());
        pick(main, 5);
        assertFalse(rows(main).isEmpty());
        for (Order o : rows(main))
        {
            assertEquals("已完成", o.getOrderStatusStr());
        }
        main.findViewById(R.id.rlyt_order_type).performClick();
        pick(main, 0);
        assertEquals(10, rows(main).size());
        // After position 0, at least one of the ten rows must have a status other than 3, which
        // shows the earlier filter no longer applies.
        assertTrue(rows(main).stream().anyMatch(o -> o.getStatus() != 3));

        main.findViewById(R.id.rlyt_price).performClick();
        View pop = popup();
        EditText min = (EditText) pop.findViewById(R.id.et_price_start), max = (EditText) pop.findViewById(R.id.et_price_end);
        // Invalid pairs match the toasts by index: empty min, empty max, non-numeric min, negative
        // min, and equal values, which fail the rule that max must be greater than min.
        String[][] cases = {{"", "9"}, {"1", ""}, {"a", "9"}, {"-1", "9"}, {"90", "90"}};
        int[] toasts = {R.string.please_enter_min_price, R.string.please_enter_max_price, R.string.please_enter_correct_price,
                R.string.please_enter_correct_price, R.string.max_price_must_greater_min_price};
        for (int i = 0; i < toasts.length; i++)
        {
            min.setText(cases[i][0]);
            max.setText(cases[i][1]);
            pop.findViewById(R.id.btn_submit).performClick();
            assertEquals(str(toasts[i]), toast());
        }
        min.setText("50");
        max.setText("100");
        pop.findViewById(R.id.btn_submit).performClick();
        loaded(main);
        // Rows under the 50–100 filter must all lie in range and rise in total fee. prev starts at
        // 0, so Math.max(prev, 50) checks the first row against the lower bound. For example, fees
        // 50, 72.5, 100 pass, while 49, or a drop from 72.5 to 60, fails.
        double prev = 0;
        for (Order o : rows(main))
        {
            assertTrue(o.getTotalFee() >= Math.max(prev, 50) && o.getTotalFee() <= 100);
            prev = o.getTotalFee();
        }
        main.findViewById(R.id.rlyt_synthesize).performClick();
        loaded(main);
        assertEquals(10, rows(main).size());
    }

    @Test
    public void searchByTypeAndKeyword() throws Exception
    {
        MainActivity main = main();
        main.findViewById(R.id.iv_tool_bar_left).performClick();
        OrderSeekActivity seek = open(OrderSeekActivity.class, next(main));
        EditText key = (EditText) seek.findViewById(R.id.ed_seek_key);
        // The field is made the current focus before the search action; empty text must then
        // produce the enter-key toast.
        shadowOf(seek).setCurrentFocus(key);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(str(R.string.enter_seek_key), toast());

        seek.findViewById(R.id.tv_seek_type).performClick();
        // Position 1 switches the search to mobile numbers, which changes both the hint and the
        // type label. Position 2, picked later, searches by order number.
        pick(seek, 1);
        assertEquals("搜索手机号", key.getHint().toString());
        assertEquals("手机号", text(seek, R.id.tv_seek_type));
        key.setText("13900000002");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(seek).size() > 0);
        for (Order o : rows(seek))
        {
            assertEquals("13900000002", o.getUserMobile());
        }
        // Searching on its own screen must not disturb the main list, which still holds ten rows
        // after the looper runs.
        idle();
        assertEquals(10, rows(main).size());
        seek.findViewById(R.id.tv_seek_type).performClick();
        pick(seek, 2);
        key.setText("201600005");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Order number 201600005 must resolve to exactly one row, the order with id 5.
        waitFor(() -> rows(seek).size() == 1 && rows(seek).get(0).getId() == 5);
        seek.findViewById(R.id.tv_cancel).performClick();
        assertTrue(seek.isFinishing());
    }

    @Test
    public void detailShowsFieldsAndButtonsByFlags() throws Exception
    {
        // Only a login is needed, because the detail screens are opened directly without the main
        // list.
        login();
        OrderDetailActivity d = detail(10);
        assertEquals("订单编号：201600010", text(d, R.id.tv_order_sn));
        assertEquals("推拿理疗", text(d, R.id.tv_service_name));
        assertEquals("耗时：2小时", text(d, R.id.tv_elapsed_time));
        assertEquals("订单状态：已拒绝", text(d, R.id.tv_order_status));
        assertEquals("服务方式：到店", text(d, R.id.tv_order_type));
        assertEquals("门店：南山旗舰店", text(d, R.id.tv_store_name));
        assertEquals(str(R.string.store_address_str), text(d, R.id.tv_address_str));
        assertEquals("联系方式：赵女士 13900000003", text(d, R.id.tv_contact_way));
        assertEquals("佣金：¥60.00", text(d, R.id.tv_commission));
        // Order 10 hides the accept/refuse bar and the address marker, and its bottom button
        // offers deletion.
        assertFalse(shown(d, R.id.rlyt_refused_order));
        assertEquals(str(R.string.delete_order), text(d, R.id.btn_bottom));
        assertFalse(shown(d, R.id.iv_address_flag));

        // d is reassigned for each order; the earlier detail screens stay open until closeScreens.
        d = detail(6);
        assertEquals(str(R.string.stop_service), text(d, R.id.btn_bottom));
        assertFalse(shown(d, R.id.rlyt_evaluate_content));
        d = detail(9);
        assertTrue(shown(d, R.id.iv_address_flag));
        assertFalse(shown(d, R.id.tv_store_name));

        d = detail(999);
        assertTrue(d.isFinishing());
        assertEquals(str(R.string.order_not_found), toast());
    }

    @Test
    public void detailActionsMoveOrderOnAndRefreshList() throws Exception
    {
        MainActivity main = main();
        OrderDetailActivity d = detail(1);
        assertTrue(shown(d, R.id.rlyt_refused_order));
        assertFalse(shown(d, R.id.btn_bottom));
        tap(d, R.id.btn_refuse_order);
        // Refusing only starts the dialog activity with the order id and leaves the status
        // unchanged, so accepting still applies next.
        assertEquals(1, next(d).getIntExtra(RefusedOrderDialogActivity.KEY_ORDER_ID, -1));

        tap(d, R.id.btn_accept_order);
        waitFor(() -> "订单状态：待服务".equals(text(d, R.id.tv_order_status)));
        assertFalse(shown(d, R.id.rlyt_refused_order));
        assertEquals(str(R.string.start_service), text(d, R.id.btn_bottom));
        // The main list's row for order 1 follows the detail action without a manual refresh.
        waitFor(() -> "待服务".equals(text(row(main, 1), R.id.tv_order_status)));
        tap(d, R.id.btn_bottom);
        waitFor(() -> "订单状态：服务中".equals(text(d, R.id.tv_order_status)));
        assertEquals(str(R.string.stop_service), text(d, R.id.btn_bottom));
        tap(d, R.id.btn_bottom);
        waitFor(() -> "订单状态：已完成".equals(text(d, R.id.tv_order_status)));
        assertEquals(str(R.string.delete_order), text(d, R.id.btn_bottom));
        tap(d, R.id.btn_bottom);
        // Deleting finishes the detail screen and removes order 1 from the list.
        waitFor(() -> d.isFinishing() && row(main, 1) == null);
    }

    @Test
    public void refusalAndRowActionsRefreshListAndDetail() throws Exception
    {
        MainActivity main = main();
        // stale is built once and never rebuilt, so its buttons keep the state from before the
        // refusal. That lets the test later send an accept that the server must reject.
        View stale = row(main, 2);
        assertEquals(str(R.string.accept_order), text(stale, R.id.btn_right));
        assertEquals(View.VISIBLE, stale.findViewById(R.id.btn_right_refused).getVisibility());
        stale.findViewById(R.id.btn_right_refused).performClick();
        Intent refuse = next(main);
        assertEquals(2, refuse.getIntExtra(RefusedOrderDialogActivity.KEY_ORDER_ID, -1));
        // The detail screen for order 2 is opened before the dialog, so its refresh after the
        // refusal can be observed.
        OrderDetailActivity d = detail(2);
        RefusedOrderDialogActivity dialog = open(RefusedOrderDialogActivity.class, refuse);
        ((EditText) dialog.findViewById(R.id.et_refused_reason)).setText("  ");
        // A reason made only of spaces counts as empty.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(str(R.string.enter_refused_reason), toast());
        ((EditText) dialog.findViewById(R.id.et_refused_reason)).setText("时间冲突");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialog.isFinishing() && "订单状态：已拒绝".equals(text(d, R.id.tv_order_status)));
        waitFor(() -> "已拒绝".equals(text(row(main, 2), R.id.tv_order_status)));
        assertEquals(str(R.string.delete), text(row(main, 2), R.id.btn_right));

        // The stale accept button now targets a refused order and must toast that it cannot be
        // accepted. A second refusal dialog must toast that it cannot be refused and stay open.
        stale.findViewById(R.id.btn_right).performClick();
        waitFor(() -> "订单已拒绝，不能接受".equals(toast()));
        RefusedOrderDialogActivity again = open(RefusedOrderDialogActivity.class, refuse);
        ((EditText) again.findViewById(R.id.et_refused_reason)).setText("重复");
        again.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "订单已拒绝，不能拒绝".equals(toast()));
        assertFalse(again.isFinishing());

        // For a refused order, btn_right deletes and the row disappears. Order 3's button then
        // starts service, and order 5's finishes it.
        row(main, 2).findViewById(R.id.btn_right).performClick();
        waitFor(() -> row(main, 2) == null);
        assertEquals(str(R.string.start_service), text(row(main, 3), R.id.btn_right));
        row(main, 3).findViewById(R.id.btn_right).performClick();
        waitFor(() -> "服务中".equals(text(row(main, 3), R.id.tv_order_status)));
        assertEquals(str(R.string.stop_service), text(row(main, 3), R.id.btn_right));
        row(main, 5).findViewById(R.id.btn_right).performClick();
        waitFor(() -> "已完成".equals(text(row(main, 5), R.id.tv_order_status)));

        // The setters chain on the Order held in the adapter's list, changing it in place so that
        // both accept and delete are allowed. The rebuilt row shows accept, and the server's
        // rejection must come back as a toast ending in the cannot-accept text. ShadowToast.reset
        // drops earlier toasts so the wait sees a new one.
        Order both = rows(main).get(0).setIsCanAccept(true).setIsCanStart(false).setIsCanFinish(false).setIsCanDel(true);
        View row = row(main, both.getId());
        assertEquals(str(R.string.accept_order), text(row, R.id.btn_right));
        ShadowToast.reset();
        row.findViewById(R.id.btn_right).performClick();
        waitFor(() -> toast().endsWith("不能接受"));
    }

    /**
     * Answers the camera intent the capture screen started with a 160×160 bitmap of code drawn as
     * a QR symbol, passed back as the "data" extra, then waits for the screen to finish. Pixel i
     * maps to column i % 160 and row i / 160, so i = 321 is (1, 2). Set modules are opaque black
     * and the rest opaque white.
     */
    private static void scan(CaptureActivity capture, String code) throws Exception
    {
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160);
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 160 * 160; i++)
        {
            picture.setPixel(i % 160, i / 160, m.get(i % 160, i / 160) ? 0xff000000 : 0xffffffff);
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(capture::isFinishing);
    }

    @Test
    public void reservationCodeStartsStoreOrder() throws Exception
    {
        MainActivity main = main();
        main.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(CaptureActivity.class.getName(), next(main).getComponent().getClassName());
        View row = row(main, 4);
        assertEquals(str(R.string.verify_code), text(row, R.id.btn_right));
        row.findViewById(R.id.btn_right).performClick();
        assertEquals(CaptureActivity.class.getName(), next(main).getComponent().getClassName());

        OrderDetailActivity d = detail(4);
        assertEquals(str(R.string.verify_code), text(d, R.id.btn_bottom));
        tap(d, R.id.btn_bottom);
        Intent fromDetail = next(d);
        // fromDetail is reused for a second capture screen. Each capture screen starts its own
        // camera request, which scan consumes.
        CaptureActivity wrong = open(CaptureActivity.class, fromDetail);
        scan(wrong, "12345678");
        assertEquals("消费码无效", toast());
        assertFalse(d.isFinishing());

        CaptureActivity right = open(CaptureActivity.class, fromDetail);
        scan(right, "34444444");
        // The right code closes the old detail screen, reopens detail for order 4 from the capture
        // screen, and turns the list row to in-service.
        assertTrue(d.isFinishing());
        assertEquals(4, next(right).getIntExtra(OrderDetailActivity.KEY_ORDER_ID, -1));
        waitFor(() -> "服务中".equals(text(row(main, 4), R.id.tv_order_status)));
    }

    @Test
    public void contactChatsOrDialsCustomer() throws Exception
    {
        MainActivity main = main();
        Order order = rows(main).get(0);
        row(main, order.getId()).findViewById(R.id.iv_message_btn).performClick();
        popup().findViewById(R.id.tv_send_message).performClick();
        Uri chat = next(main).getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals(order.getTargetId(), chat.getQueryParameter("targetId"));

        // Registers an activity for the dial intent with this exact number, so a resolve query for
        // it succeeds. The popup must then start ACTION_DIAL with the tel: URI.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getUserMobile())), dialer);
        popup().findViewById(R.id.iv_call_number_btn).performClick();
        Intent call = next(main);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + order.getUserMobile(), call.getDataString());

        // Order 9's detail screen has its own message popup, whose chat target is expected to be
        // 800102.
        OrderDetailActivity d = detail(9);
        tap(d, R.id.iv_message_flag);
        popup().findViewById(R.id.iv_message_btn).performClick();
        assertEquals("800102", next(d).getData().getQueryParameter("targetId"));
    }

    @Test
    public void navigationOpensMapOrToastsWithoutAddress() throws Exception
    {
        MainActivity main = main();
        // get() throws if the first page holds no door-to-door order, which fails the test.
        Order door = rows(main).stream().filter(Order::is2Door).findFirst().get();
        row(main, door.getId()).findViewById(R.id.iv_address_flag).performClick();
        Intent pin = next(main);
        assertEquals(Intent.ACTION_VIEW, pin.getAction());
        // The row's pin carries no coordinates, so the geo URI uses 0,0 with the encoded address
        // as the query.
        assertEquals("geo:0,0?q=" + Uri.encode(door.getAddress()), pin.getDataString());
        OrderDetailActivity d = detail(9);
        tap(d, R.id.rlyt_address);
        Intent map = next(d);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:22.5431,114.0579?q="));
        assertTrue(Uri.decode(map.getDataString()).contains("深南大道1009号"));
        // Clears the map point and address on the screen's private mOrderInfo in place, so the
        // next tap must toast and start no activity.
        Order order = ReflectionHelpers.getField(d, "mOrderInfo");
        order.setMapPoint("").setAddress("");
        tap(d, R.id.rlyt_address);
        assertEquals(str(R.string.address_not_found), toast());
        assertNull(next(d));
    }

    @Test
    public void replyToEvaluationFromDetail() throws Exception
    {
        login();
        // Order 22 has an evaluation open to reply. An empty reply toasts; a sent reply shows as
        // text and hides the reply form.
        OrderDetailActivity d = detail(22);
        assertTrue(shown(d, R.id.rlyt_evaluate_content));
        assertTrue(shown(d, R.id.rylt_evaluate_reply));
        tap(d, R.id.btn_reply_submit);
        assertEquals(str(R.string.reply_not_null), toast());
        ((EditText) d.findViewById(R.id.et_reply_count)).setText("谢谢支持");
        tap(d, R.id.btn_reply_submit);
        waitFor(() -> "我的回复：谢谢支持".equals(text(d, R.id.tv_reply_content)));
        assertFalse(shown(d, R.id.rylt_evaluate_reply));
    }
}
