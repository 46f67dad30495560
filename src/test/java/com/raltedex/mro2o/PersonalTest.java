/*
 * Robolectric tests of the personal tab and the screens it opens: profile editing with avatar crop
 * and upload, the photo album, history evaluations, the level web page and system messages. Direct
 * API calls report through Res, a callback that records data, code and message. await() polls
 * until a code arrives and fails unless that code is 0. Each test starts with initAndLogin(),
 * which fetches the app config and stores it in preferences for the uploads before logging in.
 * Uploaded images are downloaded again from the test server's oss/ path to check the sizes they
 * were scaled to.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.activity.EditPersonalActivity;
import com.raltedex.mro2o.activity.HistoryEvaluateActivity;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.activity.PhotoListActivity;
import com.raltedex.mro2o.activity.SysMessageActivity;
import com.raltedex.mro2o.activity.ViewImageActivity;
import com.raltedex.mro2o.activity.WebViewActivity;
import com.raltedex.mro2o.fragment.UserFragment;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.impl.AppActionImpl;
import com.raltedex.seallibrary.api.impl.UserCenterActionImpl;
import com.raltedex.seallibrary.comm.URLConstans;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.Photo;
import com.raltedex.seallibrary.model.Rate;
import com.raltedex.seallibrary.model.UserInfo;
import com.raltedex.seallibrary.model.UserStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AppTest
{
    /**
     * code stays null until one of the two methods runs, and a success records 0, so await treats
     * any non-zero failure code as an error and shows msg.
     */
    static class Res<T> implements Callback<T>
    {
        T data;
        Integer code;
        String msg;

        public void onSuccess(T d) { data = d; code = 0; }

        public void onFailure(int c, String m) { code = c; msg = m; }
    }

    /**
     * Polls until either callback has run, then asserts a zero code, with the failure message as
     * the assertion text; after that it returns the stored data.
     */
    static <T> T await(Res<T> r) throws Exception
    {
        waitFor(() -> r.code != null);
        assertEquals(r.msg, 0, (int) r.code);
        return r.data;
    }

    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Main-screen controller built by personalTab, kept so the edit test can pause and resume it.
     */
    ActivityController<MainActivity> mMain;

    /** The app's config (upload settings) as LoadingActivity keeps it, then the login. */
    UserInfo initAndLogin() throws Exception
    {
        Res<ConfigInfo> c = new Res<>();
        new AppActionImpl(ctx).init(c);
        PreferenceUtils.setObject(ctx, await(c));
        return login();
    }

    /**
     * Builds the main screen, clicks the fourth tab (index 3), runs the looper, and waits until
     * the level text contains a slash, the sign that the user status has been shown.
     */
    View personalTab() throws Exception
    {
        MainActivity main = (mMain = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag(UserFragment.class.getName()).getView();
        waitFor(() -> text(tab, R.id.tv_level).contains("/"));
        return tab;
    }

    static String uri(View v, int id)
    {
        return ((SimpleDraweeView) v.findViewById(id)).getUri().toString();
    }

    /**
     * The click must start an activity of the given class; its intent is taken from the
     * application shadow and returned.
     */
    static Intent clickOpens(View v, int id, Class<?> screen)
    {
        v.findViewById(id).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Writes a blank w×h PNG at quality 100 to f, creating parent directories first; it stands for
     * picked or captured images.
     */
    File picture(File f, int w, int h) throws Exception
    {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /**
     * The URL must lie under the test server's oss/ path before it is downloaded and decoded.
     */
    static Bitmap fetch(String url) throws Exception
    {
        assertTrue(url.startsWith(sServer.baseUrl() + "oss/"));
        return BitmapFactory.decodeStream(new URL(url).openStream());
    }

    /**
     * Clicks the item with this id in the latest popup window.
     */
    static void choose(int item)
    {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void personalTabShowsCachedUserAndStatus() throws Exception
    {
        UserInfo u = initAndLogin();
        View main = personalTab();
        Res<UserStatus> r = new Res<>();
        new UserCenterActionImpl(ctx).userStatus(r);
        UserStatus s = await(r);
        assertEquals(u.name, text(main, R.id.tv_user_name));
        assertEquals(u.avatar, uri(main, R.id.iv_head_picture));
        assertEquals(s.levelTitle, text(main, R.id.tv_level_name));
        assertEquals(sServer.baseUrl() + "oss/level.png", uri(main, R.id.iv_level));
        assertEquals(s.levelProgress + "/" + s.levelCount, text(main, R.id.tv_level));
        assertEquals(String.valueOf(s.levelNext), text(main, R.id.tv_level_next));
        RoundCornerProgressBar bar = (RoundCornerProgressBar) main.findViewById(R.id.pb_level);
        assertEquals(s.levelCount, bar.getMax(), 0);
        assertEquals(s.levelProgress, bar.getProgress(), 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_is_message).getVisibility());
        // The message icon is always expected visible, while the new-message dot depends on
        // newMsgCount being above zero.
        assertEquals(s.newMsgCount > 0 ? View.VISIBLE : View.INVISIBLE, main.findViewById(R.id.v_new_msg).getVisibility());
    }

    @Test
    public void smallLevelProgressIsDrawnAtFivePercent() throws Exception
    {
        initAndLogin();
        sServer.setLevelSize(1000);
        try
        {
            View main = personalTab();
            // With a level size of 1000, the text must show 0–49 over 1000; the regex [1-4]?\d
            // matches exactly 0 to 49. Such a small value must still be drawn as 50, five percent
            // of the bar. The finally block restores size 10 for the other tests.
            assertTrue(text(main, R.id.tv_level).matches("[1-4]?\\d/1000"));
            assertEquals(50, ((RoundCornerProgressBar) main.findViewById(R.id.pb_level)).getProgress(), 0);
        } finally
        {
            sServer.setLevelSize(10);
        }
    }

    @Test
    public void editProfileUploadsCroppedAvatarAndSavesName() throws Exception
    {
        UserInfo u = initAndLogin();
        View main = personalTab();
        Intent i = clickOpens(main, R.id.lay_to_edit_personal, EditPersonalActivity.class);
        // The main screen is paused here, so its resume later has to pick up the saved profile.
        mMain.pause();
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class, i).setup().get();
        try
        {
            SimpleDraweeView photo = (SimpleDraweeView) edit.findViewById(R.id.SDV_select_photo);
            photo.performClick();
            choose(R.id.photo_album);
            ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
            // Album picks use request code 126 and ACTION_GET_CONTENT.
            assertEquals(126, pick.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            File f = picture(new File(edit.getCacheDir(), "pick.png"), 400, 300);
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            waitFor(() -> photo.getTag() != null);
            String url = photo.getTag().toString();
            Bitmap stored = fetch(url);
            // A 400×300 pick must be stored as a 200×200 crop.
            assertEquals(200, stored.getWidth());
            assertEquals(200, stored.getHeight());

            ((EditText) edit.findViewById(R.id.ed_name_edit)).setText("李师傅");
            edit.findViewById(R.id.tv_toolbar_right).performClick();
            waitFor(edit::isFinishing);
            assertEquals(edit.getString(R.string.seve_succeed), toast());
            UserInfo cached = PreferenceUtils.getObject(ctx, UserInfo.class);
            assertEquals("李师傅", cached.name);
            assertEquals(url, cached.avatar);
            mMain.resume();
            assertEquals("李师傅", text(main, R.id.tv_user_name));
            assertEquals(url, uri(main, R.id.iv_head_picture));
        } finally
        {
            // Restores the original name and avatar on the server, even when the test fails.
            Res<UserInfo> r = new Res<>();
            new UserCenterActionImpl(ctx).updateUserInfo(u.name, u.avatar, r);
            await(r);
        }
    }

    @Test
    public void avatarCaptureCropsTheCameraPictureAndCancelCloses() throws Exception
    {
        initAndLogin();
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        View photo = edit.findViewById(R.id.SDV_select_photo);
        photo.performClick();
        // Cancel must close the popup without starting any activity.
        choose(R.id.cancel);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        photo.performClick();
        choose(R.id.photograph);
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        // Photographing uses request code 128 and passes EXTRA_OUTPUT. The test writes a 300×600
        // picture to that path and returns RESULT_OK with no data, because the camera result is
        // the file itself.
        assertEquals(128, shot.requestCode);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()), 300, 600);
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor(() -> photo.getTag() != null);
        Bitmap stored = fetch(photo.getTag().toString());
        // The stored crop must be 200 wide, the same as for the album path.
        assertEquals(200, stored.getWidth());
    }

    @Test
    public void saveRefusesShortNameAndMissingAvatar() throws Exception
    {
        UserInfo u = initAndLogin();
        // An empty cached avatar makes the save fail on the photo check once the name is valid.
        u.avatar = "";
        O2OUtils.cacheUserData(ctx, u);
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.ed_name_edit);
        // A one-character name padded with spaces must be rejected with the name error.
        name.setText(" 张 ");
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(edit.getString(R.string.name_error), toast());
        name.setText("王师傅");
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(edit.getString(R.string.not_found_photo), toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void photoAlbumUploadsDeletesAndViews() throws Exception
    {
        initAndLogin();
        Intent i = clickOpens(personalTab(), R.id.lay_myphoto, PhotoListActivity.class);
        PhotoListActivity album = Robolectric.buildActivity(PhotoListActivity.class, i).setup().visible().get();
        GridView grid = (GridView) album.findViewById(R.id.gv_list);
        // Cell 0 is the add cell. Two adds bring the count to 5, after which tapping cell 0 again
        // must toast the upload limit.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        add(album, grid, R.id.photo_album, 28929);
        add(album, grid, R.id.photograph, 28930);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(album.getString(R.string.photo_upload_limit), toast());
        // Deletes the cell at position 4 and then at position 3, waiting after each until the
        // count equals that position, 4 and then 3.
        for (int n = 4; n >= 3; n--)
        {
            grid.getChildAt(n).findViewById(R.id.rl_del).performClick();
            int left = n;
            waitFor(() -> grid.getAdapter().getCount() == left);
        }
        // Position 2 opens the viewer at index 1: the add cell takes position 0, so a photo's
        // index is its position minus 1.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("index", -1));
        assertEquals(sServer.baseUrl() + "oss/photo2.png", view.getStringArrayListExtra("list").get(1));
    }

    /**
     * Taps the add cell, chooses an item in the popup and answers the request. Only the low 16
     * bits of the request code are compared, because the support library puts a fragment index in
     * the high bits of requests started from a fragment. Code 28929 returns a gallery URI;
     * otherwise the picture is written to EXTRA_OUTPUT. Either way, a 1200×1600 source must be
     * stored at 600×800, half on each side, and the new photo must appear at index before, after
     * the existing ones.
     */
    void add(PhotoListActivity album, GridView grid, int item, int code) throws Exception
    {
        int before = grid.getAdapter().getCount();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        choose(item);
        ShadowActivity.IntentForResult r = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode & 0xffff);
        Intent data = new Intent();
        if (code == 28929)
        {
            data.setData(Uri.fromFile(picture(new File(album.getCacheDir(), "g.png"), 1200, 1600)));
        } else
        {
            picture(new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1200, 1600);
        }
        shadowOf(album).receiveResult(r.intent, Activity.RESULT_OK, data);
        waitFor(() -> grid.getAdapter().getCount() == before + 1);
        assertEquals(album.getString(R.string.err_upload_photo_succ), toast());
        Bitmap stored = fetch(((Photo) grid.getAdapter().getItem(before)).image);
        assertEquals(600, stored.getWidth());
        assertEquals(800, stored.getHeight());
    }

    @Test
    public void historyEvaluationsShowSummaryTabsAndReply() throws Exception
    {
        initAndLogin();
        Intent i = clickOpens(personalTab(), R.id.lay_history_evaluate, HistoryEvaluateActivity.class);
        HistoryEvaluateActivity eva = Robolectric.buildActivity(HistoryEvaluateActivity.class, i).setup().visible().get();
        GridView grid = (GridView) eva.findViewById(R.id.gv_list);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // Joins the overall score, the three sub-scores with their counts, and the five tab counts
        // into one string, so one assert checks the whole summary.
        assertEquals("3.7 3.9(13) 3.8(13) 3.5(13) (13)(5)(4)(2)(2)", text(eva, R.id.tv_score_value) + " " + text(eva, R.id.tv_professional_score)
                + text(eva, R.id.tv_professional_count) + " " + text(eva, R.id.tv_communicate_score) + text(eva, R.id.tv_communicate_count) + " "
                + text(eva, R.id.tv_ontime_score) + text(eva, R.id.tv_ontime_count) + " " + text(eva.findViewById(R.id.tab_0), R.id.tv_evalute_num)
                + text(eva.findViewById(R.id.tab_1), R.id.tv_evalute_num) + text(eva.findViewById(R.id.tab_2), R.id.tv_evalute_num)
                + text(eva.findViewById(R.id.tab_3), R.id.tv_evalute_num) + text(eva.findViewById(R.id.tab_4), R.id.tv_evalute_num));
        assertEquals(3.9f, ((RatingBar) eva.findViewById(R.id.rb_professional)).getRating(), 0.01f);
        assertEquals(3.5f, ((RatingBar) eva.findViewById(R.id.rb_ontime)).getRating(), 0.01f);

        int n = 0;
        // Finds the first rate that can be replied to, skipping order 201600007.
        while (!((Rate) grid.getAdapter().getItem(n)).isCanReply() || "201600007".equals(((Rate) grid.getAdapter().getItem(n)).getOrderId()))
        {
            n++;
        }
        // The row is fetched again after the reply, because the grid rebinds its children when the
        // data changes.
        View row = row(grid, n);
        row.findViewById(R.id.iv_reply).performClick();
        assertEquals(View.VISIBLE, eva.findViewById(R.id.rl_reply).getVisibility());
        eva.findViewById(R.id.btn_reply).performClick();
        assertEquals(eva.getString(R.string.reply_not_null), toast());
        ((EditText) eva.findViewById(R.id.et_reply)).setText("谢谢光临");
        eva.findViewById(R.id.btn_reply).performClick();
        waitFor(() -> eva.findViewById(R.id.rl_reply).getVisibility() == View.GONE);
        row = row(grid, n);
        assertEquals("谢谢光临", text(row, R.id.tv_reply_content));
        assertEquals(View.GONE, row.findViewById(R.id.iv_reply).getVisibility());

        // Scrolling to the tenth row loads the next page, 13 rows in all. Tab 1 then replaces the
        // grid with a new one holding 5 rows and marks that tab selected.
        grid.setSelection(9);
        waitFor(() -> grid.getAdapter().getCount() == 13);
        eva.findViewById(R.id.tab_1).performClick();
        waitFor(() -> eva.findViewById(R.id.gv_list) != grid && ((GridView) eva.findViewById(R.id.gv_list)).getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, eva.findViewById(R.id.tab_1).findViewById(R.id.v_selected).getVisibility());
    }

    /**
     * Scrolls so row n is laid out, runs the looper for 100 ms, and maps n to a child index
     * relative to the first visible position; for example, first visible 4 and n 6 give child 2.
     */
    static View row(GridView grid, int n)
    {
        grid.setSelection(n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.getChildAt(n - grid.getFirstVisiblePosition());
    }

    @Test
    public void levelPageAndSystemMessages() throws Exception
    {
        initAndLogin();
        View main = personalTab();
        // The level entry opens the web view screen with LEVEL_URL in its "url" extra.
        assertEquals(URLConstans.LEVEL_URL, clickOpens(main, R.id.lay_to_level_state, WebViewActivity.class).getStringExtra("url"));
        Intent i = clickOpens(main, R.id.lay_sys_message, SysMessageActivity.class);
        SysMessageActivity msg = Robolectric.buildActivity(SysMessageActivity.class, i).setup().get();
        // The message fragment's root holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) msg.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView()).getChildAt(0);
        assertEquals(URLConstans.SYS_MESSAGE, shadowOf(web).getLastLoadedUrl());
        // The page's "stub" JavaScript object is called by reflection. setAccessible allows the
        // call even if its class is not public. Id 0 starts nothing, while id 9 opens the detail
        // screen for order 9.
        Object js = shadowOf(web).getJavascriptInterface("stub");
        Method call = js.getClass().getMethod("callmsgnative", int.class);
        call.setAccessible(true);
        call.invoke(js, 0);
        assertNull(shadowOf(msg).getNextStartedActivity());
        call.invoke(js, 9);
        Intent detail = shadowOf(msg).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra(OrderDetailActivity.KEY_ORDER_ID, 0));
    }
}

