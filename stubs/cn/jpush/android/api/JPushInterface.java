// Stand-in for the push SDK's cn.jpush.android.api.JPushInterface: init registers this install with the
// (absent) push service and keeps the registration id it would hand out.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface
{
    private static String sRegistrationId;

    public static synchronized void init(Context context)
    {
        if (sRegistrationId == null)
        {
            // The id exists at once here and is new in each process; the real SDK gets it from its
            // server later.
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
    }

    /** The id given at registration; empty until init has run. */
    public static synchronized String getRegistrationID(Context context)
    {
        return sRegistrationId == null ? "" : sRegistrationId;
    }
}
