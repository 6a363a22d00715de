/*
 * Shows a full-screen splash for two seconds, then routes the user by saved login state: a delayed
 * Runnable posted in onCreate opens JobProviderActivity or MainActivity for a logged-in user,
 * depending on the job-provider flag, and LoginActivity otherwise. Alongside, it asks the ad
 * endpoint for ad unit IDs, and completeTask copies them into BuildConfig fields when the reply's
 * status is 1. An extra AnotherActivity set to "True" sends the user to LoginActivity straight
 * away. The app subscribes to the news push topic on each onCreate, and onDestroy removes the
 * pending Runnable so it does not fire once the splash is destroyed.
 */
package com.valrelia.datazone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrelia.datazone.R;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements CompleteTaskListner {
    MyApplication myApplication;
    private String strMessage;
    /**
     * Static, so it outlives this activity and holds the status of the last ad reply; completeTask
     * sets it before reading the data block.
     */
    public static int GET_STATUS_MSG;

    private boolean mIsBackButtonPressed;
    private static final String TAG_device_type = "device_type";

    private String device_type = "android";
    private final Handler handler = new Handler();
    private final Runnable handlerclass = new Handlerclass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, because requestWindowFeature throws
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splashscreen);

        myApplication = MyApplication.getInstance();
        // Runs Handlerclass 2000 ms later on the main thread, unless the splash is destroyed first
        // (onDestroy cancels it), as when the extras check below or the back key finishes it.
        handler.postDelayed(handlerclass, 2000);

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>(TAG_device_type, device_type));
        // Request code 4 tags this call, but completeTask here treats every reply as the ad reply
        // and never reads its status argument.
        new AsyncHttpsRequest("Please Wait..", this, params, this, 4, false).execute(Constant.ADSMOB_URL);

        if (getIntent().getExtras() != null) {
            // Only an extra keyed AnotherActivity whose string value is exactly "True" jumps to
            // login; any other extras are ignored.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.equals("AnotherActivity") && value.equals("True")) {

                    Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    intent.putExtra("value", value);
                    startActivity(intent);
                    finish();
                }
            }
        }

        subscribeToPushService();
    }

    private void subscribeToPushService () {
        // Runs on each onCreate, including the path that jumps straight to login.
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void onBackPressed() {
        // Read by Handlerclass. Back finishes the splash, and onDestroy cancels the delayed run.
        mIsBackButtonPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(handlerclass);
        super.onDestroy();
    }

    /**
     * An inner class rather than a static one, so it can read mIsBackButtonPressed and call
     * startActivity and finish on this activity.
     */
    class Handlerclass implements Runnable {
        @Override
        public void run() {

            if (!mIsBackButtonPressed) {
                myApplication = MyApplication.getInstance();
                if (myApplication.getIsLogin()) {
                    Intent intent = null;
                    if (myApplication.getIsJobProvider()) {
                        intent = new Intent(getApplicationContext(), JobProviderActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                    }
                    // With CLEAR_TOP, if the target is already in the task, the activities above
                    // it are closed instead of a second copy stacking on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }
        }
    }

    @Override
    public void completeTask(String result, int status) {
        JSONObject response = null;
        try {
            response = new JSONObject(result);
            GET_STATUS_MSG = response.getInt("status");
            strMessage = response.getString("message");

            // Only status 1 carries a data block; any other status just leaves the status and
            // strMessage set.
            if (GET_STATUS_MSG == 1) {
                JSONObject data = response.getJSONObject("data");
                if (data != null) {
                    // The three assignments run in order, so if interstitalID is missing, bannerID
                    // has already been replaced when the throw reaches the catch, and that partial
                    // update stays.
                    BuildConfig.AD_BANNER = data.getString("bannerID");
                    BuildConfig.AD_INTERSTITIAL = data.getString("interstitalID");
                    BuildConfig.AD_NATIVE = data.getString("nativeID");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
