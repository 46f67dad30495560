// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout (not in support-v4 r7):
// a FrameLayout around one scrolling child; pulling down while the child is at its top asks for a refresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout
{
    public interface OnRefreshListener
    {
        void onRefresh();
    }

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final ProgressBar mProgress;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY;

    public SwipeRefreshLayout(Context context)
    {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        mListener = listener;
    }

    public boolean isRefreshing()
    {
        return mRefreshing;
    }

    /**
     * The indicator just turns visible or gone here, at once and with no animation, unlike the
     * support library, which animates its indicator in and out.
     */
    public void setRefreshing(boolean refreshing)
    {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        mProgress.bringToFront();
    }

    private boolean canChildScrollUp()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child != mProgress && child.canScrollVertically(-1))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!isEnabled() || mRefreshing || canChildScrollUp())
        {
            return false;
        }
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop)
                {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    /**
     * Nothing on screen follows the finger during the pull here, unlike the support library, which
     * shows the pull as it happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!isEnabled() || mRefreshing)
        {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            mDownY = ev.getY();
        }
        else if (action == MotionEvent.ACTION_MOVE && !canChildScrollUp() && ev.getY() - mDownY > mTouchSlop)
        {
            mBeingDragged = true;
        }
        else if (action == MotionEvent.ACTION_UP && mBeingDragged)
        {
            mBeingDragged = false;
            if (ev.getY() - mDownY > mTriggerDistance)
            {
                setRefreshing(true);
                if (mListener != null)
                {
                    mListener.onRefresh();
                }
            }
        }
        else if (action == MotionEvent.ACTION_CANCEL)
        {
            mBeingDragged = false;
        }
        return true;
    }
}
