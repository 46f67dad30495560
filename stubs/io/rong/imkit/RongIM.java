// Stand-in for the IM cloud SDK's kit io.rong.imkit.RongIM: init, connect, listeners, the user-info
// provider and its cache, and the conversation screens started by VIEW intents on rong://<package>/...
// as the kit's own activities are. Connection and messages live in the RongIMClient stand-in.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM
{
    public interface UserInfoProvider
    {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM sInstance = new RongIM();
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;

    private volatile String mAppKey;
    private final Map<String, UserInfo> mUserCache = new ConcurrentHashMap<String, UserInfo>();
    private final Set<String> mPending = Collections.synchronizedSet(new HashSet<String>());

    public static void init(Context context, String appKey)
    {
        sInstance.mAppKey = appKey;
    }

    public static RongIM getInstance()
    {
        return sInstance;
    }

    /** The client once init has run, else null. */
    public RongIMClient getRongIMClient()
    {
        return mAppKey == null ? null : RongIMClient.getInstance();
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback)
    {
        return RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener)
    {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener)
    {
        RongIMClient.setOnReceivePushMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo)
    {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo)
    {
        if (userInfo != null && userInfo.getUserId() != null)
        {
            mUserCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /**
     * What the kit shows for userId: the cached info, else null while the provider is asked on a worker
     * thread (as the kit does); its answer is cached when caching is on.
     */
    public UserInfo getUserInfo(final String userId)
    {
        UserInfo cached = mUserCache.get(userId);
        final UserInfoProvider provider = sUserInfoProvider;
        if (cached != null || provider == null || !mPending.add(userId))
        {
            return cached;
        }
        Thread worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    UserInfo info = provider.getUserInfo(userId);
                    if (sCacheUserInfo)
                    {
                        refreshUserInfoCache(info);
                    }
                }
                finally
                {
                    mPending.remove(userId);
                }
            }
        });
        worker.setDaemon(true);
        worker.start();
        return null;
    }

    public void startConversationList(Context context)
    {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startPrivateChat(Context context, String targetId, String title)
    {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        RongIMClient.getInstance().clearMessagesUnreadStatus(targetId);
    }
}
