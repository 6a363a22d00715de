// Stand-in for com.google.firebase.messaging.FirebaseMessagingService. The served builds need
// Google Play services, Google's servers and a google-services configuration this app does not
// have. The push service (here: a test) calls onMessageReceived on the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
