/*
 * Bottom popup built in code with three full-width text rows whose ids are R.id.photograph,
 * R.id.photo_album and R.id.cancel. All three share the caller's click listener, which tells them
 * apart by view id. The tag is set on the container layout, not on the rows.
 */
package com.raltedex.mro2o.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltedex.mro2o.R;

/**
 * 选择图片来源的底部弹出层: 拍照 / 相册 / 取消, 点击交给调用方的 OnClickListener
 */
public class ImageSwitcherPopupWindow extends PopupWindow
{
    public ImageSwitcherPopupWindow(Context context, View.OnClickListener listener, String tag)
    {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setTag(tag);
        addItem(layout, R.id.photograph, "拍照", listener);
        addItem(layout, R.id.photo_album, "相册", listener);
        addItem(layout, R.id.cancel, "取消", listener);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets an outside tap or Back dismiss the popup. The
        // background drawable is what makes outside-touch dismissal work on older platform
        // versions.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void addItem(LinearLayout layout, int id, String text, View.OnClickListener listener)
    {
        TextView item = new TextView(layout.getContext());
        item.setId(id);
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // Converts 14dp to pixels. For example, density 3 gives 42px above and below each label.
        int padding = (int) (14 * layout.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(listener);
        layout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View parent)
    {
        // Anchored to the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
