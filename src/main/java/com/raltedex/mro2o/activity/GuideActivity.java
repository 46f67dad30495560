/*
 * Shows a full-screen background with one button anchored at the bottom centre, built in code
 * rather than from a layout. Tapping the button sets the first-launch preference to false, opens
 * LoginActivity and finishes this screen.
 */
package com.raltedex.mro2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.R;

/**
 * 引导页: 只在第一次启动时显示, 之后进入登录页
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundResource(R.drawable.bg_fullscreen);
        Button button = new Button(this);
        button.setText("立即体验");
        button.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The gap is three vertical activity margins. For example, a 16px margin puts the button
        // 48px above the bottom edge.
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin) * 3;
        layout.addView(button, params);
        setContentView(layout);
    }

    @Override
    public void onClick(View v)
    {
        // The flag is written before navigating, so it is saved even though the activity finishes
        // right after.
        PreferenceUtils.setValue(this, "fw_app_first", false);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the guide from the back stack, so Back from the login page does not
        // return here.
        finish();
    }
}
