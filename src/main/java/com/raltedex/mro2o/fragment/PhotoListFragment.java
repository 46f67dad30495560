/*
 * Shows a photo album in a grid whose first cell adds a photo, and lets the user view, delete and
 * upload photos. initView wires the grid and starts the first load, and the popup opened from the
 * add cell starts the camera or the gallery. onActivityResult hands the result to PhotoUtils
 * together with this fragment as the PhotoHandler. A new photo is uploaded to OSS first and then
 * registered with the server in uploadPhoto, and a blocking JHDialog covers each network step
 * until its callback dismisses it.
 */
package com.raltedex.mro2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.raltedex.fwidget.base.BaseFragment;
import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.ArraysUtils;
import com.raltedex.fwlibrary.utils.PhotoUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.activity.ViewImageActivity;
import com.raltedex.mro2o.adapter.PhotoListAdapter;
import com.raltedex.mro2o.utils.OSSUtils;
import com.raltedex.mro2o.widget.ImageSwitcherPopupWindow;
import com.raltedex.seallibrary.api.impl.UserPhotoActionImpl;
import com.raltedex.seallibrary.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends BaseFragment implements PhotoListAdapter.IPhotoMgr, View.OnClickListener, PhotoUtils.PhotoHandler {
    private GridView mGridView;

    private UserPhotoActionImpl mAction;
    private PhotoListAdapter mAdapter;

    /**
     * Recreated on every tap of the add cell. onClick dismisses it without a null check; that
     * works because the buttons handled there belong to this popup.
     */
    private ImageSwitcherPopupWindow mPopupWindow;

    /**
     * Shared with PhotoUtils through getPhotoParams; its uri is where the camera writes its
     * picture.
     */
    private PhotoUtils.PhotoParams mPhotoParams;

    public PhotoListFragment() {
    }

    public static PhotoListFragment newInstance() {
        return new PhotoListFragment();
    }

    private void initData()
    {
        // Shows the blocking dialog before the request; both callbacks dismiss it.
        JHDialog.getInstance(getFragmentManager(), getClass().getName());
        // Requests page 1 only.
        mAction.list(1, new Callback<List<Photo>>()
        {
            @Override
            public void onSuccess(List<Photo> data)
            {
                JHDialog.dismissDialog();
                if (!ArraysUtils.isEmpty(data))
                {
                    mAdapter.setList(data);
                }
                else
                {
                    // Null or empty data still replaces the list, so old items do not linger.
                    mAdapter.setList(new ArrayList<Photo>());
                }
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                ToastUtils.show(getActivity(), message);
                JHDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTag("F技师相册");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_list;
    }

    @Override
    protected void initView() {
        // Sets up OSS before any upload can run.
        OSSUtils.init(getActivity());
        mAction = new UserPhotoActionImpl(getContext());
        mPhotoParams = new PhotoUtils.PhotoParams();
        // Output width 600 and height 800, handed to PhotoUtils through getPhotoParams.
        mPhotoParams.outputX = 600;
        mPhotoParams.outputY = 800;
        mAdapter = new PhotoListAdapter(getContext(), new ArrayList<Photo>());
        // The adapter reports deletions back to onPhotoDel through this interface.
        mAdapter.setIPhotoMgr(this);
        mGridView = (GridView)mViewFinder.find(R.id.gv_list);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // the first cell is the "add photo" entry
                if (position == 0)
                {
                    // When the adapter's count is 5 or more, the add cell only shows the limit
                    // toast.
                    if (mAdapter.getCount() >= 5)
                    {
                        ToastUtils.show(getContext(), R.string.photo_upload_limit);
                    }
                    else
                    {
                        // Passes this fragment as the click listener, so the popup's buttons land
                        // in onClick below.
                        mPopupWindow = new ImageSwitcherPopupWindow(getActivity(), PhotoListFragment.this, PhotoListFragment.this.getClass().getName());
                        mPopupWindow.show(getView());
                    }
                }
                else
                {
                    // Only photos with id > 0 go to the viewer, so the add-entry item is left out
                    // and grid position maps to viewer index position - 1.
                    ArrayList<String> list = new ArrayList<String>();
                    List<Photo> photos = mAdapter.getDatas();
                    for (Photo item: photos)
                    {
                        if (item.id > 0)
                        {
                            list.add(item.image);
                        }
                    }
                    // For example, tapping grid position 3 opens the viewer at index 2.
                    ViewImageActivity.start(getContext(), list, position - 1);
                }
            }
        });

        // Defers the first load by 50 ms through a Handler on the calling thread, so it runs after
        // initView has returned.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                initData();
            }
        }, 50);
    }
    @Override
    public void onPhotoDel(final int photoId)
    {
        // Ids of 0 or below send no request and change nothing.
        if (photoId > 0)
        {
            JHDialog.getInstance(getFragmentManager(), getClass().getName());
            mAction.del(photoId, new Callback<Void>()
            {
                @Override
                public void onSuccess(Void data)
                {
                    JHDialog.dismissDialog();
                    ToastUtils.show(getContext(), R.string.err_del_photo_succ);
                    // Removes the item locally instead of reloading the whole list.
                    mAdapter.removePhotoById(photoId);
                }

                @Override
                public void onFailure(int errorCode, String message)
                {
                    JHDialog.dismissDialog();
                    ToastUtils.show(getContext(), message);
                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.photograph:
                mPopupWindow.dismiss();
                // The camera writes to mPhotoParams.uri, the same params object PhotoUtils gets
                // from getPhotoParams.
                startActivityForResult(PhotoUtils.buildCaptureIntent(this.mPhotoParams.uri), PhotoUtils.REQUEST_CAPTURE);
                break;
            case R.id.photo_album:
                mPopupWindow.dismiss();
                startActivityForResult(PhotoUtils.buildGalleryIntent(), PhotoUtils.REQUEST_GALLERY);
                break;
            case R.id.cancel:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this fragment as the PhotoHandler; its onPhotoTaked starts the upload.
        PhotoUtils.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPhotoTaked(Uri uri) {
        // Uploads from the file path of the returned uri.
        uploadPhoto(uri.getPath());
    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onPhotoFailed(String path) {

    }

    @Override
    public PhotoUtils.PhotoParams getPhotoParams() {
        return mPhotoParams;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void uploadPhoto(String path) {
        // One dialog spans both the OSS upload and the server call, and each final callback
        // dismisses it.
        JHDialog.getInstance(getFragmentManager(), getClass().getName());
        OSSUtils.save(path, new SaveCallback()
        {
            @Override
            public void onProgress(String objectKey, int currentSize, int totalSize)
            {

            }

            @Override
            public void onSuccess(String url)
            {
                // Second step: registers the OSS url with the server, which returns the stored
                // Photo.
                mAction.upload(url, new Callback<Photo>() {
                    @Override
                    public void onSuccess(Photo data)
                    {
                        JHDialog.dismissDialog();
                        // A null Photo still closes the dialog, but adds nothing and shows no
                        // toast.
                        if (data != null)
                        {
                            mAdapter.addItem(data);
                            ToastUtils.show(getContext(), R.string.err_upload_photo_succ);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message)
                    {
                        JHDialog.dismissDialog();
                        ToastUtils.show(getActivity(), message);
                    }
                });
            }

            @Override
            public void onFailure(String objectKey, OSSException e)
            {
                // An OSS failure ends the chain before the server is called.
                ToastUtils.show(getContext(), R.string.err_upload_photo_failed);
                JHDialog.dismissDialog();
            }
        });
    }

}
