/*
 * Static helpers that hide or show the soft keyboard through the system input method service,
 * either for a whole activity window or for one EditText.
 */
package com.raltedex.fwlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils
{
    /** 隐藏键盘 */
    public static void hideSoftInput(Activity activity)
    {
        // A null activity is ignored; otherwise the decor view's window token picks which window's
        // keyboard to hide.
        if (activity != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getWindow().getDecorView();
            if (view != null)
            {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }
        }
    }

    /** 隐藏软键盘 */
    public static void hideSoftInputView(Context context, EditText et)
    {
        // Any exception thrown here is caught and only printed, so callers never see a failure.
        try
        {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 显示软键盘 */
    public static void showSoftInputView(Context context, EditText et)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks that the keyboard stay open until it is explicitly dismissed.
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
