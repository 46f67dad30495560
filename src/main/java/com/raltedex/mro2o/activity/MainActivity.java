package com.raltedex.mro2o.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltedex.fwidget.base.BaseActivity;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.mro2o.MrApp;
import com.raltedex.mro2o.R;
import com.raltedex.mro2o.fragment.OrderListFragment;
import com.raltedex.mro2o.fragment.ScheduleFragment;
import com.raltedex.mro2o.fragment.UserFragment;
import com.raltedex.mro2o.fragment.WebViewFragment;
import com.raltedex.mro2o.im.ImHelper;
import com.raltedex.mro2o.utils.AppUpdate;
import com.raltedex.mro2o.utils.ImgUrl;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.api.action.UserCenterAction;
import com.raltedex.seallibrary.api.impl.UserCenterActionImpl;
import com.raltedex.seallibrary.event.ReloginEvent;
import com.raltedex.seallibrary.comm.URLConstans;
import com.ypy.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    int[] mImageViewArray = new int[]{R.drawable.tab_order_selector, R.drawable.tab_schedule_selector, R.drawable.tab_statement_selector,
            R.drawable.tab_user_selector};// Tab选项图片
    private FragmentTabHost mTabHost;

    private LayoutInflater mLayoutInflater;

    private int[] mTabTextIds;

    private TextView mNewMsgView;// 讯息图标

    private View mTitleNewMsgView;

    private Calendar reportDate;

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
        {
            RongIM.getInstance().getRongIMClient().setConnectionStatusListener(null);
            RongIM.setOnReceiveMessageListener(null);
            RongIM.setOnReceivePushMessageListener(null);
        }
        super.onDestroy();
        MrApp.getApp().setMainActivity(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImgUrl.init(getActivity());
        mTabTextIds = new int[]{R.string.order_text, R.string.schedule_text, R.string.statement_text, R.string.user_text};
        setTitle(R.string.order_text);
        reportDate = Calendar.getInstance();
        setPageTag("A首页");
        initTabSpec();
        initOrderToolbar();
        EventBus.getDefault().register(this);
        // 版本更新
        versionUpgrade();
        MrApp.getApp().setMainActivity(this);
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
        {
            RongIM.getInstance().getRongIMClient().setConnectionStatusListener(new MyConnectionStatusListener());
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
            RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());
        }
        mUserCenterAction = new UserCenterActionImpl(this);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider()
        {

            @Override
            public UserInfo getUserInfo(final String userId)
            {
                if (TextUtils.isEmpty(userId))
                {
                    return null;
                }
                else
                {
                    final UserInfo info = new UserInfo(userId, "", null);
                    final boolean[] answered = {false};
                    mUserCenterAction.chatUserInfo(userId, new com.raltedex.fwlibrary.api.base.Callback<com.raltedex.seallibrary.model.UserInfo>()
                    {
                        @Override
                        public void onSuccess(com.raltedex.seallibrary.model.UserInfo userInfo)
                        {
                            if (userInfo != null)
                            {
                                ImHelper.cacheUser(userId, userInfo.name, userInfo.avatar);
                                synchronized (info)
                                {
                                    info.setName(userInfo.name);
                                    info.setPortraitUri(Uri.parse(userInfo.avatar));
                                    info.notify();
                                }
                            }
                            else
                            {
                                onFailure(0, null);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message)
                        {
                            // 请求失败或无此用户: 结束等待, 返回未填的信息
                            synchronized (info)
                            {
                                answered[0] = true;
                                info.notify();
                            }
                        }
                    });

                    // 阻塞等待用户信息返回
                    synchronized (info)
                    {
                        try
                        {
                            // 应答可能先于等待到达: 已设置头像或已失败即不再等待
                            while (info.getPortraitUri() == null && !answered[0])
                            {
                                info.wait();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    return info;
                }
            }
        }, true);
    }

    private String formatReportTitle()
    {
        if (reportDate == null)
        {
            reportDate = Calendar.getInstance();
        }
        SimpleDateFormat time = new SimpleDateFormat(getString(R.string.title_report_table));
        return time.format(reportDate.getTime());
    }

    private String formatReportParams()
    {
        if (reportDate == null)
        {
            reportDate = Calendar.getInstance();
        }
        SimpleDateFormat time = new SimpleDateFormat(getString(R.string.params_report_table));
        return time.format(reportDate.getTime());
    }

    private void initTabSpec()
    {
        mLayoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_container);
        mTabHost.getTabWidget().setDividerDrawable(null);
        addTabFragment(0, OrderListFragment.class);
        addTabFragment(1, ScheduleFragment.class);
        addTabFragment(2, WebViewFragment.class);
        addTabFragment(3, UserFragment.class);
        mTabHost.setCurrentTab(0);
        for (int i = 0, size = mTabTextIds.length; i < size; i++)
        {
            final int position = i;
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    setTitle(mTabTextIds[position]);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mTabHost.setCurrentTab(position);
                    switch (position)
                    {
                        case 0:
                        {
                            initOrderToolbar();
                            break;
                        }

                        case 1:
                        {
                            mIvLeft.setVisibility(View.GONE);
                            mTvRight.setVisibility(View.VISIBLE);
                            mTvRight.setText(R.string.edit);
                            mIvTitleLeft.setVisibility(View.GONE);
                            mIvTitleRight.setVisibility(View.GONE);
                            mTitleNewMsgView.setVisibility(View.INVISIBLE);
                            setTitle(R.string.schedule_text);
                            break;
                        }

                        case 2:
                        {
                            mIvLeft.setVisibility(View.GONE);
                            mTvRight.setVisibility(View.GONE);
                            mIvTitleLeft.setVisibility(View.VISIBLE);
                            mIvTitleRight.setVisibility(View.VISIBLE);
                            mTitleNewMsgView.setVisibility(View.INVISIBLE);
                            refreshReport(0);
                            break;
                        }

                        case 3:
                        {
                            mIvLeft.setVisibility(View.GONE);
                            mTvRight.setVisibility(View.VISIBLE);
                            mTvRight.setText(R.string.message);
                            mIvTitleLeft.setVisibility(View.GONE);
                            mIvTitleRight.setVisibility(View.GONE);
                            break;
                        }

                        default:
                            break;
                    }
                    initNewMsgFlag();
                }
            });
        }
    }

    private void initOrderToolbar()
    {
        mIvLeft.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mIvTitleLeft.setVisibility(View.GONE);
        mIvTitleRight.setVisibility(View.GONE);
        mTitleNewMsgView.setVisibility(View.INVISIBLE);
        mIvLeft.setImageResource(R.mipmap.bt_seek);
        mTvRight.setText(R.string.scan_text);
    }

    /**
     * 添加tab选项到主页面中
     *
     * @param index
     * @param clazz
     */
    protected void addTabFragment(int index, Class<?> clazz)
    {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(clazz.getName()).setIndicator(getTabItemView(index));
        mTabHost.addTab(tabSpec, clazz, null);
    }

    /**
     * 更改tab选项的UI
     *
     * @param index
     * @return
     */
    @SuppressLint("InflateParams")
    private View getTabItemView(int index)
    {
        View view = mLayoutInflater.inflate(R.layout.tab_item_main, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setBackgroundResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTabTextIds[index]);
        if (index == 3)
        {
            mNewMsgView = (TextView) view.findViewById(R.id.tv_msg_count);
        }
        return view;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_tool_bar_left:
            {
                startActivity(new Intent(MainActivity.this, OrderSeekActivity.class));
                break;
            }
            case R.id.iv_title_left:
            {
                refreshReport(-1);
                break;
            }
            case R.id.iv_title_right:
            {
                refreshReport(1);
                break;
            }

            case R.id.tv_toolbar_right:
            {
                onTitleRightClick();
                break;
            }

            default:
                break;
        }
    }

    protected void refreshReport(int value)
    {
        if (value != 0)
        {
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) == reportDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) < (reportDate.get(Calendar.MONTH) + value))
            {
                ToastUtils.show(getActivity(), R.string.report_not_more);
                return;
            }
            reportDate.add(Calendar.MONTH, value);
        }
        setTitle(formatReportTitle());
        try
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
                    if (fragment != null && fragment instanceof WebViewFragment)
                    {
                        ((WebViewFragment) fragment).loadUrl(URLConstans.REPORT_URL + formatReportParams());
                    }
                }
            }, 100);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onTitleRightClick()
    {
        switch (mTabHost.getCurrentTab())
        {
            case 0:
            {
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            }
            case 1:
            {
                startActivityForResult(new Intent(this, ScheduleEditActivity.class), ScheduleEditActivity.REQUEST_CODE);
                break;
            }
            case 3:
            {
                // 启动会话列表
                if (RongIM.getInstance() != null)
                {
                    RongIM.getInstance().startConversationList(this);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case ScheduleEditActivity.REQUEST_CODE:
            {
                try
                {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ScheduleFragment.class.getName());
                    if (fragment != null && fragment instanceof ScheduleFragment)
                    {
                        ((ScheduleFragment) fragment).reloadData();
                    }
                }
                catch (Exception e)
                {

                }
                break;
            }
            default:
                break;
        }

    }

    protected ImageView mIvLeft;
    protected TextView mTvTitle;
    protected TextView mTvRight;
    protected View mIvTitleLeft;
    protected View mIvTitleRight;

    public void onEventMainThread(ReloginEvent event)
    {
        O2OUtils.redirectLogin(getActivity());
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar)
    {
        super.onCreateCustomToolBar(toolbar);
        toolbar.setNavigationIcon(null);
        View v = getLayoutInflater().inflate(R.layout.layout_toolbar_main, toolbar);
        mIvLeft = (ImageView) v.findViewById(R.id.iv_tool_bar_left);
        mTvTitle = (TextView) v.findViewById(R.id.tv_toolbar_title);
        mTvRight = (TextView) v.findViewById(R.id.tv_toolbar_right);
        mIvTitleLeft = v.findViewById(R.id.iv_title_left);
        mIvTitleRight = v.findViewById(R.id.iv_title_right);
        mTvRight.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);
        mIvTitleLeft.setOnClickListener(this);
        mTitleNewMsgView = v.findViewById(R.id.v_new_msg);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleId)
    {
        mTvTitle.setText(titleId);
    }

    private void versionUpgrade()
    {
        AppUpdate.checkUpdate(getActivity(), true);
    }

    private long mTouchTime = 0;
    private static final int WAIT_TIME = 2000;

    @Override
    public void onBackPressed()
    {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mTouchTime) > WAIT_TIME)
        {
            showToast(R.string.exit_app_tip);
            mTouchTime = currentTime;
        }
        else
        {
            System.exit(0);
        }
    }

    private void initNewMsgFlag()
    {
        try
        {
            final int tabIndex = mTabHost.getCurrentTab();
            RongIM.getInstance().getRongIMClient().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>()
            {
                @Override
                public void onSuccess(Integer integer)
                {

                    if (integer > 0)
                    {
                        mNewMsgView.setVisibility(View.VISIBLE);
                        if (integer > 99)
                        {
                            mNewMsgView.setText(String.valueOf(99));
                        }
                        else
                        {
                            mNewMsgView.setText(String.valueOf(integer));
                        }
                        if (tabIndex == 3)
                        {
                            mTitleNewMsgView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mTitleNewMsgView.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        mNewMsgView.setVisibility(View.INVISIBLE);
                        mTitleNewMsgView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode)
                {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        initNewMsgFlag();
    }

    /**
     * 连接状态监听
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener
    {
        @Override
        public void onChanged(ConnectionStatus connectionStatus)
        {
            switch (connectionStatus)
            {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    new AlertDialog.Builder(MainActivity.this).setTitle("").setMessage("用户账户在其他设备登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    O2OUtils.redirectLogin(getActivity());
                                }
                            }).show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 收到消息的处理。
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener
    {
        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         * @return 收到消息是否处理完成。
         */
        @Override
        public boolean onReceived(Message message, int left)
        {
            initNewMsgFlag();
            return false;
        }
    }

    private class MyReceivePushMessageListener implements RongIMClient.OnReceivePushMessageListener
    {

        @Override
        public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage)
        {
            initNewMsgFlag();
            return false;
        }
    }

    private UserCenterAction mUserCenterAction;

}
