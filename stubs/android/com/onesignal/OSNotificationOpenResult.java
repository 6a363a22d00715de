// Stand-in for com.onesignal.OSNotificationOpenResult (OneSignal 3.x push service, not served here):
// what the opened handler receives; the app reads notification.payload.additionalData.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
