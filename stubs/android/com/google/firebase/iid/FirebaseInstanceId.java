// Stand-in for com.google.firebase.iid.FirebaseInstanceId. The served builds need Google Play
// services, Google's servers and a google-services configuration this app does not have.
// The token is made once per process; the app logs it and posts it at login.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
