/*
 * Binds Rate reviews to rows showing the reviewer, content, time, service name, any reply and
 * attached images. A tap on the reply icon passes the review id to the host's IReplyListener. Once
 * the host has a reply, setReply stores it in the matching Rate, turns off replying and refreshes
 * the list. The chat icon opens a chat with the reviewer, and a tap on an image opens a viewer
 * over all of that review's images.
 */
package com.raltedex.mro2o.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.helper.ViewHolder;
import com.raltedex.fwlibrary.utils.ArraysUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.activity.ViewImageActivity;
import com.raltedex.mro2o.im.ImHelper;
import com.raltedex.mro2o.utils.ImgUrl;
import com.raltedex.seallibrary.model.Rate;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends CommonAdapter<Rate> {
    /**
     * Optional: reply taps do nothing while it is null.
     */
    private IReplyListener mIReplyListener;

    public EvaluateListAdapter(Context context, List<Rate> datas) {
        super(context, datas, R.layout.item_list_evaluate);
    }

    public void setIReplyListener(IReplyListener listener) {
        this.mIReplyListener = listener;
    }

    /**
     * Rows are recycled, so every item-dependent visibility is set in both branches, and the click
     * listeners are attached again on each bind to capture the current item.
     */
    public void convert(ViewHolder helper, final Rate item, int position) {
        ((SimpleDraweeView) helper.getView(R.id.iv_user_head)).setImageURI(ImgUrl.squareUrl(R.dimen.evaluate_item_head, item.getAvatar()));
        helper.setText(R.id.tv_user_name, item.getUserName());
        helper.setText(R.id.tv_evaluate_content, item.getContent());
        helper.setText(R.id.tv_evaluate_time, item.getCreateTime());
        helper.setText(R.id.tv_evaluate_service_name, item.getGoodsName());
        if (TextUtils.isEmpty(item.getReply())) {
            // The reply text takes no space when empty.
            helper.getView(R.id.tv_reply_content).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_reply_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_reply_content, item.getReply());
        }
        // The icon is hidden, not disabled, when the review cannot be replied to.
        helper.setViewVisible(R.id.iv_reply, item.isCanReply() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_reply).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mIReplyListener != null) {
                    mIReplyListener.onReply(item.getId());
                }
            }
        });
        helper.getView(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImHelper.startChat(mContext, item.getTargetId(), item.getUserName(), item.getAvatar());
            }
        });
        if (ArraysUtils.isEmpty(item.getImages())) {
            helper.setViewVisible(R.id.gv_evaluate_image, View.GONE);
        } else {
            SquareImageListAdapter adapter = new SquareImageListAdapter(this.mContext, item.getImages());
            GridView gv = helper.getView(R.id.gv_evaluate_image);
            gv.setVisibility(View.VISIBLE);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Here position is the tapped grid cell, not the row position, which this
                    // parameter shadows.
                    ArrayList<String> list = new ArrayList<String>(item.getImages());
                    ViewImageActivity.start(mContext, list, position);
                }
            });
        }
    }

    /**
     * Linear search by id; returns null when the list is empty or nothing matches, and the first
     * match when ids repeat.
     */
    public Rate getItemById(int rateId) {
        if (getCount() <= 0) {
            return null;
        }
        for (Rate rate : this.mDatas) {
            if (rate.getId() == rateId) {
                return rate;
            }
        }
        return null;
    }

    public void setReply(int rateId, String content) {
        Rate rate = getItemById(rateId);
        if (rate != null) {
            rate.setReply(content);
            // Clearing the flag hides the reply icon on the next bind, so a review is answered
            // once.
            rate.setIsCanReply(false);
            notifyDataSetChanged();
        }
    }

    public interface IReplyListener {
        void onReply(int rateId);
    }
}
