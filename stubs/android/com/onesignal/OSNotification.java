// Stand-in for com.onesignal.OSNotification (OneSignal 3.x push service, not served here).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
