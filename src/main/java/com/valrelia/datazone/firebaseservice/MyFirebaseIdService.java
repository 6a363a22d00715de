/*
 * Handles Firebase Instance ID token refreshes: onTokenRefresh fetches the current token from
 * FirebaseInstanceId, writes it to the debug log, then hands it to sendRegistrationToServer.
 */
package com.valrelia.datazone.firebaseservice;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseIdService extends FirebaseInstanceIdService {
    public MyFirebaseIdService() {
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("DeviceToken ==> ", refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
    }
}
