// Stand-in for the IM cloud SDK's io.rong.notification.PushNotificationMessage: the push notice that the
// push listener is handed; the app reads nothing from it.
package io.rong.notification;

public class PushNotificationMessage
{
}
