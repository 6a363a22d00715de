// Stand-in for com.onesignal.OSNotificationPayload (OneSignal 3.x push service, not served here).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
