package com.raltedex.mro2o.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.fwidget.base.BaseActivity;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.adapter.OrderTypeListAdapter;
import com.raltedex.mro2o.event.OrderListSeekEvent;
import com.raltedex.mro2o.fragment.OrderListFragment;
import com.raltedex.mro2o.model.OrderType;
import com.raltedex.mro2o.utils.OrderListOrderTypeHelper;
import com.raltedex.mro2o.widget.ListPopWind;
import com.ypy.eventbus.EventBus;

/**
 * 订单搜索
 */
public class OrderSeekActivity extends BaseActivity implements View.OnClickListener
{

    private int mSeekType = 3;

    private OrderListFragment mOrderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_seek);
        setPageTag("A订单搜索");
        mOrderListFragment = OrderListFragment.getInstance(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.llyt_replace, mOrderListFragment).commit();
    }


    private TextView mTvSeekType;

    private EditText mEdSeekKey;

    private ImageView mImDelete;

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar)
    {
        super.onCreateCustomToolBar(toolbar);
        toolbar.setNavigationIcon(null);
        View v = getLayoutInflater().inflate(R.layout.layout_order_seek_toolbar, toolbar);
        mTvSeekType = (TextView) v.findViewById(R.id.tv_seek_type);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mEdSeekKey = (EditText) v.findViewById(R.id.ed_seek_key);
        mImDelete = (ImageView) v.findViewById(R.id.iv_delete);
        mImDelete.setOnClickListener(this);
        mTvSeekType.setOnClickListener(this);
        mEdSeekKey.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                mImDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mEdSeekKey.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (TextUtils.isEmpty(mEdSeekKey.getText().toString()) || TextUtils.isEmpty(mEdSeekKey.getText().toString().trim()))
                    {
                        showToast(R.string.enter_seek_key);
                    }
                    else
                    {
                        InputMethodManager manager = ((InputMethodManager) mEdSeekKey.getContext().getSystemService(
                                INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        seek();
                        flag = true;
                    }
                }
                return flag;
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_seek_type:
            {
                showPopWind();
                break;
            }
            case R.id.tv_cancel:
            {
                finish();
                break;
            }
            case R.id.iv_delete:
            {
                mEdSeekKey.setText("");
                break;
            }

            default:
                break;
        }
    }

    private ListPopWind mPopWind;

    private OrderTypeListAdapter mSeekTypeAdapter;

    private void showPopWind()
    {
        if (mPopWind == null)
        {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_order_filtrate_list, null);
            mPopWind = new ListPopWind(contentView);
            mSeekTypeAdapter = new OrderTypeListAdapter(getActivity(), new OrderListOrderTypeHelper().getSeekTypeData());
            mPopWind.setListAdapter(mSeekTypeAdapter);
            mPopWind.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String hint = "";
                    switch (position)
                    {
                        case 0:
                        {
                            hint = "搜索会员号";
                            break;
                        }

                        case 1:
                        {
                            hint = "搜索手机号";
                            break;
                        }

                        case 2:
                        {
                            hint = "搜索订单编号";
                            break;
                        }

                        default:
                            break;
                    }
                    mEdSeekKey.setHint(hint);
                    OrderType type = mSeekTypeAdapter.getItem(position);
                    mSeekType = type.getOrderWayValue();
                    mTvSeekType.setText(type.getOrderWay());
                    mPopWind.dismiss();
                }
            });
        }
        mSeekTypeAdapter.setSelectedId(mSeekType);
        mPopWind.showAsDropDown(mTvSeekType);
    }

    private void seek()
    {
        Log.e("mSeekType",mSeekType+ "\t string:" + mEdSeekKey.getText().toString().trim());
        EventBus.getDefault().post(new OrderListSeekEvent(mSeekType, mEdSeekKey.getText().toString().trim()));
    }
}
