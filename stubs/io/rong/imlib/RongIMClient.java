// Stand-in for the IM cloud SDK's io.rong.imlib.RongIMClient: the connection, its status and listeners,
// and the unread count kept from the messages handed to it. There is no IM server: any non-empty token
// connects (the token is then the connected id), and deliver / reportConnectionStatus are
// where the IM server's messages and status changes come in. Callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient
{
    public enum ErrorCode
    {
        UNKNOWN
    }

    public static abstract class ResultCallback<T>
    {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String>
    {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener
    {
        enum ConnectionStatus
        {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener
    {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener
    {
        boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage);
    }

    private static final RongIMClient sInstance = new RongIMClient();
    private static OnReceiveMessageListener sReceiveListener;
    
    private ConnectionStatusListener mStatusListener;
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final Map<String, Integer> mUnread = new HashMap<String, Integer>();

    public static RongIMClient getInstance()
    {
        return sInstance;
    }

    private static void runOnMain(Runnable r)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            r.run();
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback)
    {
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                if (TextUtils.isEmpty(token))
                {
                    callback.onTokenIncorrect();
                }
                else
                {
                    sInstance.reportConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    callback.onSuccess(token);
                }
            }
        });
        return sInstance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener)
    {
        sReceiveListener = listener;
    }

    /** No push notices come here, so the listener is not kept. */
    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener)
    {
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener)
    {
        mStatusListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus()
    {
        return mStatus;
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback)
    {
        int total = 0;
        synchronized (mUnread)
        {
            for (int n : mUnread.values())
            {
                total += n;
            }
        }
        final int result = total;
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onSuccess(result);
            }
        });
    }

    /** Marks the conversation with targetId read (a kit does so when the conversation opens). */
    public void clearMessagesUnreadStatus(String targetId)
    {
        synchronized (mUnread)
        {
            mUnread.remove(targetId);
        }
    }

    /** The IM server's side: a message arrives; it counts as unread, then the receive listener hears of it. */
    public void deliver(Message message)
    {
        synchronized (mUnread)
        {
            Integer n = mUnread.get(message.getTargetId());
            mUnread.put(message.getTargetId(), n == null ? 1 : n + 1);
        }
        if (sReceiveListener != null)
        {
            sReceiveListener.onReceived(message, 0);
        }
    }

    /** The IM server's side: the connection's status changes (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT). */
    public void reportConnectionStatus(final ConnectionStatusListener.ConnectionStatus status)
    {
        mStatus = status;
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                if (mStatusListener != null)
                {
                    mStatusListener.onChanged(status);
                }
            }
        });
    }
}
