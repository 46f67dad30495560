/*
 * Screen for editing the user's name and avatar. It loads the cached UserInfo from preferences
 * into the views and lets the user pick a photo by camera or gallery through a popup. CropHelper
 * crops the photo to 200x200, and OSSUtils uploads the crop, storing the returned URL in the photo
 * view's tag. Saving from the toolbar's right text sends the name plus either that tag or the
 * original avatar. On success it replaces the cached UserInfo and closes.
 */
package com.raltedex.mro2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.KeyboardUtils;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.utils.OSSUtils;
import com.raltedex.mro2o.utils.zxing.crop.CropHandler;
import com.raltedex.mro2o.utils.zxing.crop.CropHelper;
import com.raltedex.mro2o.utils.zxing.crop.CropParams;
import com.raltedex.mro2o.widget.ImageSwitcherPopupWindow;
import com.raltedex.seallibrary.api.impl.UserCenterActionImpl;
import com.raltedex.seallibrary.model.UserInfo;

public class EditPersonalActivity extends BaseToolBarActivity implements CropHandler {

    private SimpleDraweeView mSDVPhoto;
    private EditText mEdName;
    private UserCenterActionImpl mUserCenterAction;
    private UserInfo mUserInfo;
    /**
     * Shared with CropHelper through getCropParams; its uri is the camera output target, and
     * cropResult is the cached crop file removed in onDestroy.
     */
    private CropParams mCropParams;

    private ImageSwitcherPopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal);
        initView();
        setPageTag("A更改个人信息");
        // The uploader is initialised with the application context each time this screen is
        // created, before any photo can be cropped.
        OSSUtils.init(getApplicationContext());
    }

    private void initView() {

        mSDVPhoto = (SimpleDraweeView) mViewFinder.find(R.id.SDV_select_photo);
        mSDVPhoto.setOnClickListener(this);
        mViewFinder.onClick(R.id.ib_clean, this);

        mEdName = (EditText) mViewFinder.find(R.id.ed_name_edit);
        mUserCenterAction = new UserCenterActionImpl(this);

        setTitle(getString(R.string.edit_personal));
        mIvLeft.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(getString(R.string.seve));
        mCropParams = new CropParams();
        initViewData();
        // The output size is set after initViewData; it only needs to be in place before a crop
        // starts, which happens on a later click.
        mCropParams.outputX = 200;
        mCropParams.outputY = 200;
    }

    private void initViewData() {
        mUserInfo = PreferenceUtils.getObject(this, UserInfo.class);

        // Requires a cached UserInfo with avatar and name set, since both are dereferenced here to
        // fill the photo, mobile and name views.
        mSDVPhoto.setImageURI(Uri.parse(mUserInfo.avatar));
        TextView tvMobile = (TextView) mViewFinder.find(R.id.tv_mobile_edit);
        tvMobile.setText(mUserInfo.mobile);

        mEdName.setText(mUserInfo.name);
        // Places the cursor after the existing name.
        mEdName.setSelection(mUserInfo.name.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.SDV_select_photo:
                // The popup's photograph, photo_album and cancel buttons are handled by the cases
                // below, and each case dismisses the popup first.
                mPopupWindow = new ImageSwitcherPopupWindow(this, this, getClass().getName());
                mPopupWindow.show(v);
                break;

            case R.id.ib_clean:
                mEdName.setText("");
                break;

            case R.id.photograph:
                mPopupWindow.dismiss();
                // CropHelper.handleResult receives these request codes in onActivityResult.
                startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri),
                        CropHelper.REQUEST_CAMERA);
                break;
            case R.id.photo_album:
                mPopupWindow.dismiss();
                startActivityForResult(CropHelper.buildGalleryIntent(),
                        CropHelper.REQUEST_PICK);
                break;
            case R.id.cancel:
                mPopupWindow.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickIvRight() {
        super.onClickIvRight();
        KeyboardUtils.hideSoftInput(this);

        String userName = mEdName.getText().toString().trim();
        // Names of fewer than two characters after trimming are rejected; for example "A" fails
        // and "Al" passes.
        if (userName.length() < 2) {
            showToast(getString(R.string.name_error));
            mEdName.setSelection(userName.length());
            mEdName.requestFocus();
            return;
        }

        // The tag holds a URL only after an upload succeeds. Until then the cached avatar is sent,
        // so a cropped photo whose upload has not finished is not used.
        String avatarUrl = mSDVPhoto.getTag() == null ? mUserInfo.avatar : mSDVPhoto.getTag().toString();
        if (TextUtils.isEmpty(avatarUrl)) {
            showToast(getString(R.string.not_found_photo));
            return;
        }

        JHDialog.getInstance(getSupportFragmentManager(), this.getClass().getName());
        mUserCenterAction.updateUserInfo(userName, avatarUrl, new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                JHDialog.dismissDialog();
                // The cache and screen are updated only when the server returns a user; a null
                // result just dismisses the dialog.
                if (data != null) {
                    PreferenceUtils.setObject(EditPersonalActivity.this, data);
                    showToast(getString(R.string.seve_succeed));
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JHDialog.dismissDialog();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes every result to CropHelper, which reports back through the CropHandler methods
        // below.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mCropParams != null && mCropParams.cropResult != null) {
            CropHelper.clearCachedCropFile(mCropParams.cropResult);
        }
        super.onDestroy();
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void onPhotoCropped(final Uri uri) {
        // The cropped image shows at once while the upload runs; the URL is tagged only when the
        // upload succeeds, and a failure shows the message.
        mSDVPhoto.setImageURI(uri);
        OSSUtils.save(uri.getPath(), new SaveCallback() {
            @Override
            public void onSuccess(String url) {
                mSDVPhoto.setTag(url);
            }

            @Override
            public void onProgress(String s, int i, int i1) {

            }

            @Override
            public void onFailure(String message, OSSException e) {
                showToast(message);
            }
        });

    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
