/*
 * Pages through ratings of the type passed to newInstance and lets the user answer one of them
 * from an inline reply box. The base list fragment calls requestData for each page, and
 * deliveryResult posts the full RatePack on EventBus before handing back its rateList as rows. The
 * adapter calls onReply with a rating id to open the box, and the reply button then sends the
 * text. On success the adapter's row is updated in place and the box closes.
 */
package com.raltedex.mro2o.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwidget.view.JHDialog;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.utils.KeyboardUtils;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.adapter.EvaluateListAdapter;
import com.raltedex.seallibrary.api.impl.EvaluateActionImpl;
import com.raltedex.seallibrary.model.RatePack;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 评价列表
 */
public class HistoryEvaluateFragment extends BaseListFragment<RatePack> implements EvaluateListAdapter.IReplyListener, View.OnClickListener {
    /**
     * Rating type read from the "data" argument; it stays 0 when no arguments are set.
     */
    private int mType = 0;
    private EvaluateActionImpl mAction;
    private View mInputContainerView;
    private EditText mEtReply;

    /**
     * Rating currently being answered; it stays 0 until onReply is first called, and commitReply
     * treats 0 as no target.
     */
    private int mReplyRateId;

    public static HistoryEvaluateFragment newInstance(int type) {
        HistoryEvaluateFragment fragment = new HistoryEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("data", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTag("F历史评价");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mType and mAction are assigned ahead of initData(); requestData reads both.
        if (getArguments() != null) {
            mType = getArguments().getInt("data", 0);
        }

        mAction = new EvaluateActionImpl(getContext());

        initData();

        mInputContainerView = mViewFinder.find(R.id.rl_reply);
        mEtReply = (EditText) mViewFinder.find(R.id.et_reply);
        mViewFinder.onClick(R.id.btn_reply, this);

        ((EvaluateListAdapter) mAdapter).setIReplyListener(this);

        /**
         * 触摸列表时隐藏回复输入框
         */
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the reply box is open, a touch on the list only closes the box and the
                // keyboard; returning true consumes the touch so the list does not react to it.
                if (mInputContainerView.getVisibility() == View.VISIBLE) {
                    mInputContainerView.setVisibility(View.GONE);
                    KeyboardUtils.hideSoftInputView(getContext(), mEtReply);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_evaluate;
    }

    @Override
    protected CommonAdapter setAdapter() {
        return new EvaluateListAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    protected void requestData(int currentPage, Callback<RatePack> callback) {
        mAction.list(mType, currentPage, callback);
    }

    @Override
    protected List deliveryResult(RatePack result) {
        // Other subscribers receive the whole RatePack, while the list gets only its rateList.
        EventBus.getDefault().post(result);
        return result.rateList;
    }

    @Override
    public void onReply(int rateId) {
        mInputContainerView.setVisibility(View.VISIBLE);

        // Choosing a different rating clears the draft; reopening the same rating keeps the text
        // already typed.
        if (mReplyRateId != rateId) {
            mReplyRateId = rateId;
            mEtReply.setText("");
        }

        mEtReply.requestFocus();
        KeyboardUtils.showSoftInputView(getContext(), mEtReply);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                /**
                 * 提交回复
                 */
                commitReply();
                break;
            default:
                break;
        }
    }

    private void commitReply() {
        // Does nothing until a rating has been chosen through onReply.
        if (mReplyRateId > 0) {
            final String content = mEtReply.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.show(getContext(), R.string.reply_not_null);
            } else {
                // Opens a dialog that both callbacks close with dismissDialog.
                JHDialog.getInstance(getFragmentManager(), getClass().getName());
                mAction.reply(mReplyRateId, content, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // The row is updated locally with the sent text instead of reloading the
                        // page; mReplyRateId keeps its value, so the same rating can be answered
                        // again.
                        JHDialog.dismissDialog();
                        ((EvaluateListAdapter) mAdapter).setReply(mReplyRateId, content);
                        ToastUtils.show(getContext(), R.string.err_evaluate_succ);
                        KeyboardUtils.hideSoftInputView(getContext(), mEtReply);
                        mEtReply.clearFocus();
                        mInputContainerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        JHDialog.dismissDialog();
                        ToastUtils.show(getContext(), message);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the input view still exists, before the base class tears the
        // view down.
        KeyboardUtils.hideSoftInputView(getContext(), mEtReply);
        super.onDestroyView();
    }

}
