/*
 * Full-screen image viewer. start() puts a URL list and a starting index into the Intent, and
 * onCreate reads them back, clamps the index and builds a black FrameLayout holding a ViewPager
 * and a bottom-centred "current/total" label. The pager adapter reads the shared mList and creates
 * one SimpleDraweeView per page. Each image's click finishes the activity, and page changes
 * refresh the label through onPageSelected.
 */
package com.raltedex.mro2o.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 查看图片: 左右滑动切换, 显示"当前/总数", 点击图片关闭
 */
public class ViewImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private static final String KEY_LIST = "list";
    private static final String KEY_INDEX = "index";

    private ArrayList<String> mList;
    private TextView mTvIndex;

    /**
     * Callers may pass any Context. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting an activity from outside an Activity.
     */
    public static void start(Context context, ArrayList<String> list, int index)
    {
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putStringArrayListExtra(KEY_LIST, list);
        intent.putExtra(KEY_INDEX, index);
        if (!(context instanceof android.app.Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing list becomes an empty one, so getCount and the label never touch null.
        mList = getIntent().getStringArrayListExtra(KEY_LIST);
        if (mList == null)
        {
            mList = new ArrayList<String>();
        }
        // Clamps the requested index into 0..size-1. For example, index 7 with 3 images becomes 2.
        // For an empty list, size-1 is -1 and max(0, -1) gives 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), mList.size() - 1));

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(this);
        layout.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTvIndex = new TextView(this);
        mTvIndex.setTextColor(Color.WHITE);
        mTvIndex.setPadding(0, 0, 0, 40);
        layout.addView(mTvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        viewPager.setCurrentItem(index);
        // Called directly so the label is filled for the first page too, including index 0, where
        // the pager's current item does not change.
        onPageSelected(index);
    }

    @Override
    public void onPageSelected(int position)
    {
        // Shows a one-based position over the total. For example, position 0 of 3 gives "1/3"; an
        // empty list shows nothing.
        mTvIndex.setText(mList.isEmpty() ? "" : (position + 1) + "/" + mList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onClick(View v)
    {
        finish();
    }

    /**
     * Reads mList from the enclosing activity, so changing that list requires notifying this
     * adapter.
     */
    private class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are the views themselves, because instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            SimpleDraweeView imageView = new SimpleDraweeView(ViewImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each string is parsed as-is into a Uri and loaded by the drawee view.
            imageView.setImageURI(Uri.parse(mList.get(position)));
            imageView.setOnClickListener(ViewImageActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the page view when the pager drops it, pairing with the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
