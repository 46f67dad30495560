/*
 * Tab view for an evaluation list that shows a name and a bracketed count. Selection toggles an
 * indicator and switches the text colors. Both constructors inflate the same child layout, except
 * in the layout editor preview.
 */
package com.raltedex.mro2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.mro2o.R;

public class EvaluateTabLayout extends LinearLayout {

    private TextView mTvName;

    private TextView mTvNum;

    private View mVSelected;

    public EvaluateTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public EvaluateTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // In the editor preview nothing is inflated, so the three view fields stay null there.
        if (!isInEditMode()) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_tab_evaluete, null);
            addView(v);
            mTvName = (TextView) v.findViewById(R.id.tv_evalute_name);
            mTvNum = (TextView) v.findViewById(R.id.tv_evalute_num);
            mVSelected = v.findViewById(R.id.v_selected);
        }
    }

    /**
     * Does not call super, so the View's own selected state is left unchanged; only the indicator
     * and the colors switch.
     */
    @Override
    public void setSelected(boolean bSelected) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height is the same
        // in both states.
        mVSelected.setVisibility(bSelected ? VISIBLE : INVISIBLE);
        if (bSelected) {
            mTvNum.setTextColor(getResources().getColor(R.color.colorTabSelectedText));
            mTvName.setTextColor(getResources().getColor(R.color.colorTabSelectedText));
        } else {
            mTvNum.setTextColor(getResources().getColor(R.color.colorTabText));
            mTvName.setTextColor(getResources().getColor(R.color.colorTabText));
        }
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public void setCount(int count) {
        // For example, a count of 12 displays as (12).
        mTvNum.setText("(" + count + ")");
    }
}
