/*
 * Shows a list of image address strings as square thumbnails, one SimpleDraweeView per row;
 * setList replaces the held items with the given list.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.helper.ViewHolder;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.utils.ImgUrl;

import java.util.List;

public class SquareImageListAdapter extends CommonAdapter<String>
{
    public SquareImageListAdapter(Context context, List<String> datas)
    {
        super(context, datas, R.layout.item_square_image);
    }

    @Override
    public void setList(List<String> list)
    {
        mDatas.clear();
        addAll(list);
    }

    @Override
    public void convert(ViewHolder helper, String item, int position)
    {
        SimpleDraweeView iv = helper.getView(R.id.iv_image);
        // The dimension resource id itself is handed to ImgUrl.squareUrl together with the item
        // string to build the URI that is loaded.
        iv.setImageURI(ImgUrl.squareUrl(R.dimen.evaluate_item_head, item));
    }
}
