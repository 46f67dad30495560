/*
 * Base activity that inflates a custom toolbar with a left icon, title and right text, routes
 * their clicks to overridable hooks, and manages a lazily created loading dialog. The toolbar
 * views are bound in onCreateCustomToolBar, so setTitle and the m fields work only after that
 * callback has run.
 */
package com.raltedex.mro2o.activity;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.fwidget.base.BaseActivity;
import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.widget.LoadDialog;

public abstract class BaseToolBarActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView mIvLeft;
    protected TextView mTvTitle;
    protected TextView mTvRight;
    protected LoadDialog mLoadDialog;

    @Override
    public void onClick(View v) {

        // Subclasses that override onClick call super first so toolbar clicks still reach these
        // hooks; by default the left icon finishes the activity and the right text does nothing.
        switch (v.getId()) {
            case R.id.iv_tool_bar_left:
                onClickIvLeft();
                break;
            case R.id.tv_toolbar_right:
                onClickIvRight();
                break;

            default:
                break;
        }
    }


    protected void onClickIvLeft() {
        finish();
    }

    protected void onClickIvRight() {

    }

    protected void loadingDialogShow(@StringRes int resId) {
        loadingDialogShow(getString(resId));
    }

    public void loadingDialogShow(String msg) {
        // The dialog is created on first use and reused afterwards.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadDialog(this);
        }
        mLoadDialog.show(msg);
    }

    public void loadingDialogDismiss() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void setTitle(@NonNull CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        mTvTitle.setText(titleId);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any JHDialog still showing so it is not left attached to this activity.
        JHDialog.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // Removing the default navigation icon leaves the inflated layout as the only toolbar
        // content.
        toolbar.setNavigationIcon(null);

        View v = getLayoutInflater().inflate(R.layout.layout_toolbar_rich, toolbar);
        mIvLeft = (ImageView) v.findViewById(R.id.iv_tool_bar_left);
        mTvTitle = (TextView) v.findViewById(R.id.tv_toolbar_title);
        mTvRight = (TextView) v.findViewById(R.id.tv_toolbar_right);

        mTvRight.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
    }
}
