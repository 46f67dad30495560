/*
 * Base class for paged lists. Subclasses supply an adapter, a request for a given page number, and
 * a way to pull the list out of the response; this class owns the swipe-refresh layout and the
 * grid. initData or a pull-down resets to page 1, and scrolling to the last item loads
 * mCurrentPageIndex + 1. Results for page 1 replace the adapter's list and later pages are
 * appended. mIsLoading and mHasMore gate further loads, and a request serial drops results from
 * any request superseded by a later one.
 */
package com.raltedex.mro2o.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.raltedex.fwidget.base.BaseFragment;
import com.raltedex.fwidget.base.CommonAdapter;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.R;

import java.util.List;

/**
 * 分页列表: 下拉刷新重新加载第1页, 滑到底部加载下一页, 直到服务器没有更多数据.
 * 默认界面在代码中生成; 子类的布局(getLayoutId)需含 R.id.swipe_layout 和其中的 R.id.gv_list.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener
{
    protected CommonAdapter mAdapter;
    protected GridView mGridView;
    protected SwipeRefreshLayout mSwipeLayout;
    /**
     * Holds the page of the last successful load. It starts at 1 and only changes when a result
     * arrives.
     */
    protected int mCurrentPageIndex = 1;

    private boolean mIsLoading = false;
    /**
     * Cleared when a page comes back null or empty, which stops scroll-triggered loading until
     * initData resets it.
     */
    private boolean mHasMore = true;
    /**
     * 每次请求的序号, 只处理最后一次请求的结果
     */
    private int mRequestSerial = 0;

    /**
     * Called once in onCreateView. The returned adapter receives setList for page 1 and addAll for
     * later pages.
     */
    protected abstract CommonAdapter setAdapter();

    protected abstract void requestData(int currentPage, Callback<T> callback);

    /**
     * 从请求结果中取出列表数据
     */
    protected abstract List deliveryResult(T result);

    @Override
    protected int getLayoutId()
    {
        // Zero selects the code-built layout in onCreateView.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        if (getLayoutId() != 0)
        {
            // Subclass layout path: the base class inflates getLayoutId and the two views are
            // looked up by id. Both ids must exist, or the later setAdapter and listener calls hit
            // null.
            view = super.onCreateView(inflater, container, savedInstanceState);
            mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
            mGridView = (GridView) view.findViewById(R.id.gv_list);
        }
        else
        {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            mSwipeLayout = new SwipeRefreshLayout(getActivity());
            mGridView = new GridView(getActivity());
            // One column, so the grid behaves as a plain list.
            mGridView.setNumColumns(1);
            mSwipeLayout.addView(mGridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Zero height with weight 1 lets the refresh layout fill whatever space remains below
            // views added by addTopView.
            layout.addView(mSwipeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            view = layout;
        }
        mAdapter = setAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        return view;
    }

    /**
     * 在列表上方加一个固定高度的视图
     */
    protected void addTopView(View view, int height)
    {
        // Inserts the view at the swipe layout's current index, which puts it directly above the
        // list. The LinearLayout params assume the parent is the vertical LinearLayout built here.
        ViewGroup parent = (ViewGroup) mSwipeLayout.getParent();
        parent.addView(view, parent.indexOfChild(mSwipeLayout),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * 从第1页重新加载
     */
    protected void initData()
    {
        mCurrentPageIndex = 1;
        // Resetting mHasMore re-enables paging after an earlier empty page had stopped it.
        mHasMore = true;
        mSwipeLayout.setRefreshing(true);
        loadPage(1);
    }

    @Override
    public void onRefresh()
    {
        initData();
    }

    private void loadPage(final int page)
    {
        mIsLoading = true;
        // Each call takes a new serial, and the callbacks compare it with the latest one. So a
        // refresh started while page 3 is still loading causes page 3's result to be ignored.
        final int serial = ++mRequestSerial;
        requestData(page, new Callback<T>()
        {
            @Override
            public void onSuccess(T data)
            {
                if (serial != mRequestSerial)
                {
                    return;
                }
                mIsLoading = false;
                mSwipeLayout.setRefreshing(false);
                // A null response is treated the same as an empty page.
                List list = data == null ? null : deliveryResult(data);
                if (page == 1)
                {
                    mAdapter.setList(list);
                }
                else
                {
                    mAdapter.addAll(list);
                }
                mCurrentPageIndex = page;
                // Only a non-empty page keeps paging on. For example, if page 4 returns no items,
                // page 5 is never requested.
                mHasMore = list != null && !list.isEmpty();
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                if (serial != mRequestSerial)
                {
                    return;
                }
                mIsLoading = false;
                mSwipeLayout.setRefreshing(false);
                // A failure leaves mCurrentPageIndex and mHasMore unchanged, so the next scroll to
                // the bottom retries the same page.
                showToast(message);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // 最后一项可见时加载下一页
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mHasMore && !mIsLoading)
        {
            // For example, firstVisibleItem 10 plus visibleItemCount 5 reaches totalItemCount 15
            // and triggers the load. The totalItemCount > 0 check keeps an empty list from
            // triggering.
            loadPage(mCurrentPageIndex + 1);
        }
    }
}
