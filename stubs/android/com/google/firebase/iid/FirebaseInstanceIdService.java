// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService. The served builds need Google
// Play services, Google's servers and a google-services configuration this app does not have.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
