/*
 * ButterKnife binder for CallPopwind. bind looks up each of the popup's five views by id in the
 * given source and assigns it to the matching package-visible field. unbind clears those fields
 * again.
 */
package com.raltedex.mro2o.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltedex.mro2o.R;

public class CallPopwind$$ViewBinder<T extends CallPopwind> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted field description when an id is absent from the
     * source, so every id here must exist in the popup layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_message_btn, "field 'mIvMessageBtn'");
        target.mIvMessageBtn = finder.castView(view, R.id.iv_message_btn, "field 'mIvMessageBtn'");
        view = finder.findRequiredView(source, R.id.tv_send_message, "field 'mTvSendMessage'");
        target.mTvSendMessage = finder.castView(view, R.id.tv_send_message, "field 'mTvSendMessage'");
        view = finder.findRequiredView(source, R.id.iv_call_number_btn, "field 'mIvCallNumberBtn'");
        target.mIvCallNumberBtn = finder.castView(view, R.id.iv_call_number_btn, "field 'mIvCallNumberBtn'");
        view = finder.findRequiredView(source, R.id.tv_call_number, "field 'mTvCallNumber'");
        target.mTvCallNumber = finder.castView(view, R.id.tv_call_number, "field 'mTvCallNumber'");
        // mBlankView is declared as a plain View, so it is assigned without a cast.
        view = finder.findRequiredView(source, R.id.blank_view, "field 'mBlankView'");
        target.mBlankView = view;
    }

    /**
     * Reached through ButterKnife.unbind, which CallPopwind.dismiss calls before closing the
     * window.
     */
    @Override public void unbind(T target) {
        target.mIvMessageBtn = null;
        target.mTvSendMessage = null;
        target.mIvCallNumberBtn = null;
        target.mTvCallNumber = null;
        target.mBlankView = null;
    }
}
