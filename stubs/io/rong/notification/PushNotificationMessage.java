// Stand-in for the IM cloud SDK's io.rong.notification.PushNotificationMessage: a push notice of a
// message for targetId.
package io.rong.notification;

public class PushNotificationMessage
{
    private final String targetId;
    private final String pushContent;

    public PushNotificationMessage(String targetId, String pushContent)
    {
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public String getPushContent()
    {
        return pushContent;
    }
}
