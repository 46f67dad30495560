/*
 * Centered loading dialog with an optional message. Touching outside does not cancel it, and it
 * does not dim the screen behind. show(int) resolves a string resource and hands it to
 * show(String).
 */
package com.raltedex.mro2o.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltedex.mro2o.R;

public class LoadDialog extends Dialog {
    private Context mContext;
    private TextView mMessageTv;

    public LoadDialog(Context context) {
        super(context, R.style.LoadingDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.view_progress_dialog);
        mMessageTv = (TextView) findViewById(R.id.tv_message);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A dimAmount of 0 leaves the screen behind undimmed; an alpha of 1 keeps the dialog fully
        // opaque.
        lp.dimAmount = 0;
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    public void show(int strId) {
        String message = mContext.getResources().getString(strId);
        show(message);
    }

    public void show(String message) {
        // A null or empty message leaves the text view's visibility and text as they were,
        // including any earlier message.
        if (!TextUtils.isEmpty(message)) {
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText(message);
        }
        show();
    }
}
