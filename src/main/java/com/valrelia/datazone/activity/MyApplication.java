/*
 * Sets up the app process: on creation it starts the Audience Network and MoPub ad SDKs and
 * OneSignal push notifications, and keeps a static reference so other code can reach this instance
 * through getInstance. It also serves as a small store over one private SharedPreferences file
 * named by PrefName, holding the login flag, the job-provider flag and the user's profile fields.
 * Opened notifications go either to an external link or to the splash screen.
 */
package com.valrelia.datazone.activity;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.valrelia.datazone.R;

import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Every getter and setter reassigns this to the same preferences file before use, so it
     * carries no state of its own between calls.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Set in both the constructor and onCreate, so it is non-null once the platform has built the
     * Application object.
     */
    private static MyApplication mInstance;
    /**
     * Changing this file name makes all previously saved values unreachable.
     */
    public String PrefName = "JobApplication";

    public MyApplication() {
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);

        // The SDK configuration is keyed by the banner ad unit id from resources; initialization
        // runs asynchronously and its completion callback does nothing.
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(getResources().getString(R.string.mopub_banner));
        // Enable logs for debugging.
        configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);

        // Initialize the MoPub SDK with the banner ad unit id.
        MoPub.initializeSdk(this, configBuilder.build() , new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                /* MoPub SDK initialized. */
            }
        });

// OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        mInstance = this;

    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * apply updates the in-memory values at once, so getIsLogin sees the change immediately, while
     * the disk write happens later.
     */
    public void saveIsLogin(boolean IsLoggedIn) {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsLoggedIn", IsLoggedIn);
        editor.apply();
    }

    public boolean getIsLogin() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as logged out.
        return sharedPreferences.getBoolean("IsLoggedIn", false);
    }

    public void saveIsJobProvider(boolean isJobProvider) {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsJobProvider", isJobProvider);
        editor.apply();
    }

    public boolean getIsJobProvider() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsJobProvider", false);
    }

    /**
     * All profile fields go into one edit so they are saved together; pswregister is never
     * written, and a null argument removes that key.
     */
    public void saveLogin(String loginUser_uniqueID,String name,String email,String role,String phone,String pswregister) {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginUser_uniqueID", loginUser_uniqueID);
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("role", role);
        editor.putString("phone", phone);
        // the raw password is not kept on the device: the edit screens send what their password field holds
        editor.remove("password");
        editor.apply();
    }

    public String getUserUniqueID() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        // Each profile getter returns an empty string, not null, when its key is absent.
        return sharedPreferences.getString("loginUser_uniqueID", "");
    }

    public String getUserName() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("name", "");
    }

    public String getUserEmail() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("email", "");
    }

    public String getUserRole() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("role", "");
    }

    public String getphone() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("phone", "");
    }

    public String getPassword() {
        sharedPreferences = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        // saveLogin removes this key, so after any saveLogin this returns the empty default unless
        // other code writes it.
        return sharedPreferences.getString("password", "");
    }

    /**
     * Non-static so it can call startActivity on the enclosing Application.
     */
    public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;

            Log.e("data",""+data);
            if (data != null) {
                String notification_title = data.optString("notification_title", null);
                String notification_msg = data.optString("notification_msg", null);
                String tpath2 = data.optString("tpath2", null);
                // A missing external_link falls back to the sentinel "false". For example, a
                // payload holding only notification_title, or an external_link of literally
                // "false", leads to the splash screen.
                String notification_id = data.optString("external_link", "false");
                String txtDate = data.optString("txtDate", null);

                if (!"false".equals(notification_id)) {
                    try {
                        Intent browserSession = new Intent(Intent.ACTION_VIEW, Uri.parse(notification_id));
                        // Starting an activity from the Application context, which is not an
                        // activity, requires FLAG_ACTIVITY_NEW_TASK.
                        browserSession.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserSession);
                    } catch (NullPointerException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent browserSession = new Intent(MyApplication.this, SplashScreenActivity.class);
                    browserSession.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserSession);
                }

            }
        }
    }
}
