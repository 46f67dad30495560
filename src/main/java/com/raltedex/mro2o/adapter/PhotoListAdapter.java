/*
 * Shows a photo grid whose first item is a placeholder Photo with id -1, drawn as a take-photo
 * tile, and both clear and setList put it back first. Real photos show their image and a delete
 * button. A tap on that button passes the photo id to an IPhotoMgr, and the photo can then be
 * removed with removePhotoById.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.helper.ViewHolder;
import com.raltedex.fwlibrary.utils.ArraysUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.utils.ImgUrl;
import com.raltedex.seallibrary.model.Photo;

import java.util.List;

public class PhotoListAdapter extends CommonAdapter<Photo> {
    private IPhotoMgr mIPhotoMgr;

    public PhotoListAdapter(Context context, List<Photo> datas) {
        super(context, datas, R.layout.item_photo);
    }

    public void setIPhotoMgr(IPhotoMgr listener) {
        this.mIPhotoMgr = listener;
    }

    /**
     * Removes the first photo with this id and returns at once, so the for-each loop does not go
     * on over the changed list. An id of -1 would remove the placeholder.
     */
    public void removePhotoById(int photoId) {
        if (getCount() > 0) {
            for (Photo item : this.mDatas) {
                if (item.id == photoId) {
                    this.mDatas.remove(item);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void clear() {
        // The placeholder is added again after the base clear, so a cleared list still holds it.
        super.clear();
        Photo photo = new Photo();
        photo.id = -1;
        addItem(photo);
    }

    public void setList(List<Photo> list) {
        this.mDatas.clear();
        Photo photo = new Photo();
        photo.id = -1;
        // The placeholder goes first, then the given photos; an empty list leaves only the
        // placeholder.
        this.mDatas.add(photo);
        if (!ArraysUtils.isEmpty(list)) {
            this.mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void convert(ViewHolder helper, final Photo item, int position) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_image);
        if (item.id == -1) {
            simpleDraweeView.setImageResource(R.mipmap.bg_take_photo);
            // The placeholder keeps its layout but has no delete button.
            helper.setViewVisible(R.id.rl_del, View.INVISIBLE);
        } else {
            simpleDraweeView.setImageURI(ImgUrl.square4Url(item.image));
            helper.setViewVisible(R.id.rl_del, View.VISIBLE);
        }
        // Also attached for the placeholder, whose delete view is invisible.
        helper.getView(R.id.rl_del).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mIPhotoMgr != null) {
                    mIPhotoMgr.onPhotoDel(item.id);
                }
            }
        });
    }

    public interface IPhotoMgr {
        void onPhotoDel(int photoId);
    }
}
