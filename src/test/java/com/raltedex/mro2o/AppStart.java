/*
 * Runs the app from first launch through the guide, SMS login and a relaunch, the way a user would
 * meet it. Every screen reached passes through show, which waits until its visible texts stop
 * changing, prints them and draws the window to a numbered PNG under target/screens. mScreens
 * numbers the screens in the order they were reached, so the printed list and the file names
 * match.
 */
package com.raltedex.mro2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.mro2o.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StaffServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric hosts the app as Android would (MrApp.onCreate, then the launcher
 * activity), the stub server answers it; each screen reached is printed and drawn to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest
{
    /**
     * Count of screens shown so far; it is raised before printing, so the first screen is 1.
     */
    private int mScreens;

    @Test
    public void start() throws Exception
    {
        Activity guide = launch();
        tap(guide, "立即体验");
        Activity login = next(guide);
        ((EditText) login.findViewById(R.id.ed_mobile_sms)).setText(StaffServer.STAFF_MOBILE);
        tap(login, login.getString(R.string.obtain_check_code));
        // The code exists only once the server has sent it; it is then typed in as received.
        waitFor(() -> sServer.lastSmsCode() != null);
        ((EditText) login.findViewById(R.id.ed_check_code_sms)).setText(sServer.lastSmsCode());
        login.findViewById(R.id.btn_login_sms).performClick();
        next(login);
        // The relaunch shows where a cached user lands after login.
        launch();
    }

    private Activity launch() throws Exception
    {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return next(show(Robolectric.buildActivity(LoadingActivity.class, main).setup().get()));
    }

    /** Opens the screen the activity started next, as Android would, and shows it. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception
    {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return show(Robolectric.buildActivity(cls, i).setup().get());
    }

    /** Lets the screen settle, prints its visible texts and saves its picture. */
    private Activity show(Activity a) throws Exception
    {
        View root = a.getWindow().getDecorView();
        String now = "", before;
        int same = 0;
        // Stops after three matching snapshots in a row; for example, texts reading A, A, A, A end
        // the loop on the fourth pass, since the first only changes the snapshot from empty to A.
        while (same < 3)
        {
            before = now;
            // A condition that is already true makes waitFor run exactly one 100 ms step of the
            // main looper.
            waitFor(() -> true);
            Thread.sleep(200);
            now = String.join(" | ", texts(root, new ArrayList<>()));
            same = now.equals(before) ? same + 1 : 0;
        }
        System.out.println("[" + ++mScreens + "] " + a.getClass().getSimpleName() + ": " + (now.isEmpty() ? "(no text)" : now));
        try
        {
            // createBitmap throws for a zero-sized window, and any drawing or writing failure is
            // only printed, so a missing picture never fails the run.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", mScreens + "-" + a.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    picture: " + file);
        } catch (Throwable e)
        {
            System.out.println("    no picture: " + e);
        }
        return a;
    }

    private static List<String> texts(View v, List<String> out)
    {
        if (v.isShown() && v instanceof TextView)
        {
            TextView t = (TextView) v;
            // An empty text field is listed as its hint in brackets; other empty texts are
            // skipped.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t instanceof EditText ? "[" + t.getHint() + "]" : "";
            if (s.length() > 0)
            {
                out.add(s.toString());
            }
        }
        // The type test sits in the loop condition, so views that are not groups have no children
        // to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void tap(Activity a, String text)
    {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches, and throws if none does.
        found.get(0).performClick();
    }
}
