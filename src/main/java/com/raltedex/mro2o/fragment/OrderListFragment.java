/*
 * Shows a paged list of orders in one of two modes, chosen by the KEY_FROM_SEEK argument. In
 * normal mode a header with four tabs (default order, service type, order status, price) edits the
 * sort and filter fields. Each change then calls initData, and requestData reads those fields when
 * it calls orderList. In search mode there is no header, and nothing loads until an
 * OrderListSeekEvent supplies a search type and keyword, after which requestData calls
 * orderListByKey. Both modes receive EventBus events between onCreate and onDestroy, and tapping a
 * row opens that order's detail screen.
 */
package com.raltedex.mro2o.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.activity.OrderDetailActivity;
import com.raltedex.mro2o.adapter.OrderListAdapter;
import com.raltedex.mro2o.adapter.OrderTypeListAdapter;
import com.raltedex.mro2o.event.OrderListOperationEvent;
import com.raltedex.mro2o.event.OrderListSeekEvent;
import com.raltedex.mro2o.model.OrderType;
import com.raltedex.mro2o.utils.OrderListOrderTypeHelper;
import com.raltedex.mro2o.widget.ListPopWind;
import com.raltedex.seallibrary.api.impl.OrderActionImpl;
import com.raltedex.seallibrary.model.Order;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseListFragment<List<Order>> implements
        View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Argument key for the boolean that puts the fragment in search mode; it is read once, in
     * onViewCreated.
     */
    public static final String KEY_FROM_SEEK = "from_seek";

    /**
     * 从搜索进入
     */
    private boolean mIsFromSeek = false;

    /**
     * 排序方式
     */
    private int mSort = 0;
    /**
     * 排序服务方式(-1全部)
     */
    private int mServiceType = -1;
    /**
     * 排序订单状态(-1全部)
     */
    private int mOrderStatus = -1;

    /**
     * 搜索的关键词
     */
    private String mKeyword;

    /**
     * 搜索的类型
     */
    private int mSearchType = 0;

    /**
     * Lower price bound, sent with every non-search request; it starts at 0.0 and changes only
     * when the price popup accepts a submission.
     */
    private double mMinPrice;
    /**
     * Upper price bound, paired with mMinPrice; a submission is accepted only when it is strictly
     * greater than the lower bound.
     */
    private double mMaxPrice;
    /**
     * Inflated only in normal mode; it stays null in search mode.
     */
    private View mTopHeadView;
    /**
     * Holds the tabs, their titles and their underlines, filled by initHead and null in search
     * mode. Only header clicks and popup dismissals reach changeViewStyle, and both need the
     * header to exist.
     */
    private ArrayList<View> mHeadViewList;

    /**
     * 下拉筛选列表
     */
    private ListPopWind mListPopupWind;
    /**
     * Backs the dropdown list and is created together with mListPopupWind, so it is non-null
     * whenever that popup is.
     */
    private OrderTypeListAdapter mTypeListAdapter;

    /**
     * 价格筛选
     */
    private PopupWindow mPricePopWindow;

    /**
     * Created anew each time the view is created, and used by requestData for both kinds of query.
     */
    private OrderActionImpl mOrderAction;

    /**
     * Stores the flag in the arguments rather than in a field, so the framework still has it when
     * it recreates the fragment.
     */
    public static OrderListFragment getInstance(boolean isFromSeek)
    {
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_SEEK, isFromSeek);
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so both onEventMainThread handlers below can run in
        // either mode.
        EventBus.getDefault().register(this);
        setPageTag("F订单列表");
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Resets the filters every time the view is built, so a recreated view starts on the
        // default order with no service type or status filter; the price bounds are not reset
        // here.
        mSort = 0;
        mServiceType = -1;
        mOrderStatus = -1;
        mSearchType = 0;
        if (getArguments() != null)
        {
            // If the arguments or the key are missing, the fragment stays in normal mode.
            mIsFromSeek = getArguments().getBoolean(KEY_FROM_SEEK, false);
        }
        mOrderAction = new OrderActionImpl();
        if (!mIsFromSeek)
        {
            mTopHeadView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.head_order_list, null, false);
            // The header height comes from a dimension resource and is handed to the base class
            // together with the view.
            addTopView(mTopHeadView, getResources().getDimensionPixelOffset(
                    R.dimen.order_list_head_height));
            initHead();
            // Only normal mode loads at once, starting with sort 0 and both filters at -1.
            initData();
        }
        else
        {
            // Pull-to-refresh stays off in search mode until a search event supplies a keyword, so
            // no request goes out while mKeyword is still null.
            mSwipeLayout.setEnabled(false);
        }
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected CommonAdapter setAdapter()
    {
        return new OrderListAdapter(getActivity(), new ArrayList<Order>());
    }

    public void onEventMainThread(OrderListSeekEvent event)
    {
        // The normal-mode instance ignores searches, so only the search-mode list reloads.
        if (!mIsFromSeek)
        {
            return;
        }
        // A search sets sort 4, which matches no header tab, so changeHeadViewColor leaves the
        // highlight as it was; type and keyword come from the event.
        mSort = 4;
        mServiceType = -1;
        mOrderStatus = -1;
        mSearchType = event.getmSeekType();
        mKeyword = event.getmSeekKey();

        // Switched on here because onViewCreated switched it off in search mode.
        mSwipeLayout.setEnabled(true);
        if (mAdapter != null)
        {
            // Removes the previous search's rows before the new query loads.
            mAdapter.clear();
        }
        initData();
    }

    public void onEventMainThread(OrderListOperationEvent event)
    {
        // Both modes react to this event: success reloads with the current filters, and failure
        // shows the reason carried by the event.
        if (event.isSuccess())
        {
            initData();
        }
        else
        {
            showToast(event.getFailedReason());
        }
    }

    private void initHead()
    {
        // Clicks on these four containers go to onClick, which dispatches on the view id.
        RelativeLayout rlytDefOrder = (RelativeLayout) mTopHeadView
                .findViewById(R.id.rlyt_synthesize);
        RelativeLayout rlytServiceType = (RelativeLayout) mTopHeadView
                .findViewById(R.id.rlyt_method);
        RelativeLayout rlytOrderStatus = (RelativeLayout) mTopHeadView
                .findViewById(R.id.rlyt_order_type);
        RelativeLayout rlytOrderTotal = (RelativeLayout) mTopHeadView
                .findViewById(R.id.rlyt_price);

        // The order matters to no one, but changeViewStyle tells the entries apart by type:
        // TextViews get the color, RelativeLayouts are skipped, the rest are underline views shown
        // or hidden.
        mHeadViewList = new ArrayList<View>();
        mHeadViewList.add(rlytDefOrder);
        mHeadViewList.add(rlytServiceType);
        mHeadViewList.add(rlytOrderStatus);
        mHeadViewList.add(rlytOrderTotal);
        mHeadViewList.add(mTopHeadView.findViewById(R.id.tv_synthesize));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.tv_method));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.tv_order_type));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.tv_price));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.line_synthesize));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.line_method));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.line_order));
        mHeadViewList.add(mTopHeadView.findViewById(R.id.line_price));

        rlytDefOrder.setOnClickListener(this);
        rlytServiceType.setOnClickListener(this);
        rlytOrderStatus.setOnClickListener(this);
        rlytOrderTotal.setOnClickListener(this);
    }

    @Override
    protected void requestData(int currentPage,
            Callback<List<Order>> callback)
    {
        if (!mIsFromSeek)
        {
            // Normal mode sends every filter at once. For example, after picking a status entry
            // whose value is 5, this call carries sort 2, service type -1 and status 5.
            mOrderAction.orderList(currentPage, mSort, mServiceType,
                    mOrderStatus, mMinPrice, mMaxPrice, callback);
        }
        else
        {
            // Search mode ignores the sort, the filters and the price bounds.
            mOrderAction
                    .orderListByKey(currentPage, mSearchType, mKeyword,
                            callback);
        }
    }

    @Override
    protected List<Order> deliveryResult(List<Order> result)
    {
        // Passes each page through unchanged.
        return result;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlyt_synthesize:
                // The default tab applies at once, without a popup.
                defOrder();
                changeHeadViewColor(0);
                break;

            case R.id.rlyt_method:
                // Tabs 1 and 2 share one popup whose entries depend on the number passed. The
                // highlight moves right away, and the popup's dismiss listener moves it back to
                // mSort if nothing is picked.
                showListPopupWindow(v, 1);
                changeHeadViewColor(1);
                break;

            case R.id.rlyt_order_type:
                showListPopupWindow(v, 2);
                changeHeadViewColor(2);
                break;

            case R.id.rlyt_price:
                // The price highlight is set first; closing the price popup without a valid submit
                // moves it back to the tab for mSort.
                changeHeadViewColor(3);
                showPriceFiltratePopWindow(v);
                break;

            default:
                break;
        }
    }

    /**
     * 综合排序
     */
    private void defOrder()
    {
        mSort = 0;
        // Unlike the popup choices, this also sends paging back to the first page index, 0.
        mCurrentPageIndex = 0;
        mServiceType = -1;
        mOrderStatus = -1;
        initData();
    }

    /**
     * 弹出筛选列表，根据type确定列表内容
     * 
     * @param view
     * @param type
     */
    private void showListPopupWindow(View view, int type)
    {
        if (mListPopupWind == null)
        {
            // Built on first use and reused afterwards.
            initListPopWindow();
        }
        // Refilled on every opening, because service types and statuses share this one adapter.
        mTypeListAdapter.clear();
        mTypeListAdapter.addAll(new OrderListOrderTypeHelper()
                .getTypeData(type));
        // Marks the current choice: mServiceType for type 1, otherwise mOrderStatus, where -1 is
        // the "all" value.
        mTypeListAdapter
                .setSelectedId(type == 1 ? mServiceType
                        : mOrderStatus);
        mListPopupWind.showAsDropDown(view);
    }

    /**
     * 显示价格筛选弹出层
     * 
     * @param view
     */
    private void showPriceFiltratePopWindow(View view)
    {
        if (mPricePopWindow == null)
        {
            initPricePopWindow();
        }
        mPricePopWindow.showAsDropDown(view);
    }

    /**
     * 初始化下拉筛选弹出层
     */
    @SuppressLint("InflateParams")
    private void initListPopWindow()
    {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_order_filtrate_list, null);
        mListPopupWind = new ListPopWind(contentView);

        mTypeListAdapter = new OrderTypeListAdapter(getActivity(),
                new ArrayList<OrderType>());
        mListPopupWind.setListAdapter(mTypeListAdapter);

        mListPopupWind.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                OrderType item = mTypeListAdapter.getItem(position);
                // The chosen entry's own order type becomes mSort, which also decides the
                // highlight restored on dismiss.
                mSort = item.getOrderType();
                switch (mSort)
                {
                    // Only one filter is active at a time. A service type clears the status and a
                    // status clears the service type; sort 0 clears both, and any other sort value
                    // leaves both unchanged.
                    case 0:
                        mServiceType = -1;
                        mOrderStatus = -1;
                        break;
                    case 1:
                        mServiceType = item.getOrderWayValue();
                        mOrderStatus = -1;
                        break;
                    case 2:
                        mOrderStatus = item.getOrderWayValue();
                        mServiceType = -1;
                        break;
                    default:
                        break;
                }
                // The reload starts before the dismiss, so the dismiss listener already sees the
                // new mSort.
                initData();
                mListPopupWind.dismiss();
            }
        });

        mListPopupWind.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // For example, opening the status tab (highlight 2) while mSort is 1, then closing
                // it without a pick, moves the highlight back to the service type tab.
                changeHeadViewColor(mSort);
            }
        });
    }

    /**
     * 初始化价格筛选弹出层
     */
    @SuppressLint("InflateParams")
    private void initPricePopWindow()
    {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_order_price_filtrate, null);
        // The final true makes the window focusable, so the two price fields can take keyboard
        // input.
        mPricePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final EditText edMinPrice = (EditText) view
                .findViewById(R.id.et_price_start);
        final EditText edMaxPrice = (EditText) view
                .findViewById(R.id.et_price_end);
        View btnSubmit = view.findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String strMinPrice = edMinPrice.getText().toString();
                String strMaxPrice = edMaxPrice.getText().toString();
                // Checks run in order: both fields filled, both parse as doubles, neither
                // negative, then min strictly below max.
                if (TextUtils.isEmpty(strMinPrice))
                {
                    showToast(R.string.please_enter_min_price);
                }
                else if (TextUtils.isEmpty(strMaxPrice))
                {
                    showToast(R.string.please_enter_max_price);
                }
                else
                {
                    double minPrice = 0d;
                    double maxPrice = 0d;
                    try
                    {
                        minPrice = Double.valueOf(strMinPrice);
                        maxPrice = Double.valueOf(strMaxPrice);
                    }
                    catch (NumberFormatException e)
                    {
                        // Text that Double.valueOf cannot parse, such as "abc", shows the same
                        // message as a negative price and stops here.
                        showToast(R.string.please_enter_correct_price);
                        return;
                    }
                    if (minPrice < 0 || maxPrice < 0)
                    {
                        showToast(R.string.please_enter_correct_price);
                    }
                    else if (minPrice >= maxPrice)
                    {
                        // Equal bounds are refused too: min 10 with max 10 shows this message.
                        showToast(R.string.max_price_must_greater_min_price);
                    }
                    else
                    {
                        // Sort 3 is what changeHeadViewColor maps to the price tab, so the dismiss
                        // just below keeps the price highlight.
                        mSort = 3;
                        mMaxPrice = maxPrice;
                        mMinPrice = minPrice;
                        initData();
                        mPricePopWindow.dismiss();
                    }
                }
            }
        });

        mPricePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                changeHeadViewColor(mSort);
            }
        });
        mPricePopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.white));
    }

    private void changeHeadViewColor(int sort)
    {
        // Sort 4, set by a search, and any other unlisted value fall to the default branch and
        // change nothing.
        switch (sort)
        {
            case 0:
                changeViewStyle(R.id.tv_synthesize, R.id.line_synthesize);
                break;
            case 1:
                changeViewStyle(R.id.tv_method, R.id.line_method);
                break;
            case 2:
                changeViewStyle(R.id.tv_order_type, R.id.line_order);
                break;
            case 3:
                changeViewStyle(R.id.tv_price, R.id.line_price);
                break;
            default:
                break;
        }
    }

    /**
     * 高亮选中的标题文字并只显示其下划线
     * 
     * @param tvId
     * @param lineViewId
     */
    private void changeViewStyle(int tvId, int lineViewId)
    {
        for (View view : mHeadViewList)
        {
            // TextViews get the theme color when their id matches tvId, and the normal text color
            // otherwise.
            if (view instanceof TextView)
            {
                ((TextView) view).setTextColor(getResources().getColor(
                        view.getId() == tvId ? R.color.theme
                                : R.color.colorText));
            }
            else if (!(view instanceof RelativeLayout))
            {
                // The remaining views are the underlines. Only the one whose id matches lineViewId
                // stays visible; the rest are GONE, so they take no layout space.
                view.setVisibility(view.getId() == lineViewId ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The tapped position indexes the adapter directly, and only the order id is passed to the
        // detail screen.
        intent.putExtra(OrderDetailActivity.KEY_ORDER_ID, ((Order) mAdapter.getItem(
                position)).getId());
        startActivity(intent);
    }

}
