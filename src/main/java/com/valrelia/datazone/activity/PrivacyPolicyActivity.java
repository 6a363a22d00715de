/*
 * Shows the privacy-policy text fetched from the server together with a banner ad. onCreate binds
 * the views and fonts, then, only when a network is reported, fires two asynchronous requests: id
 * 1 for the policy and id 2 for the ad settings. Both replies come back through completeTask,
 * which tells them apart only by request_id, so the ids passed to AsyncHttpsRequest and the switch
 * cases must stay in step. When offline, only a toast is shown and neither request nor the ad is
 * started, while onDestroy always tears the banner down.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valrelia.datazone.R;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.MoPubAdsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends AppCompatActivity implements CompleteTaskListner {

    private Toolbar toolbar;
    private ImageView iv_back;
    private TextView txt_title,txt_privacyDescription;

    /**
     * Static, so the value is shared by every instance of this screen and holds the status of
     * whichever reply, policy or ad, was parsed last.
     */
    private static int GET_STATUS;
    private String strMessage,strprivacyDec;
    private static final String TAG_device_type = "device_type";
    private String device_type = "android";
    private LinearLayout mAdViewLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        // BindView must run before Addlistener and before any reply arrives, since both use the
        // views it looks up.
        BindView();
        Addlistener();

        if (isOnline()) {

            PermissionModelUtil.checkPermission(PrivacyPolicyActivity.this);
            CallPrivacyPolicy();
            ADMob();

        } else {
            Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.conne_msg1),Toast.LENGTH_LONG).show();
        }

    }

    private void BindView() {

        toolbar =  findViewById(R.id.toolbar);
        iv_back =  findViewById(R.id.iv_back);
        txt_title =  findViewById(R.id.txt_title);
        txt_privacyDescription =  findViewById(R.id.txt_privacyDescription);

        // Runs after the lookups because it sets fonts on txt_title and txt_privacyDescription,
        // which would still be null if this were called earlier.
        TypeFace();
    }

    private void Addlistener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the default back behaviour, so this screen simply closes and returns to
                // whatever started it.
                onBackPressed();
            }
        });

    }

    private void TypeFace() {

        // Both fonts are loaded from the app's assets each time BindView runs; a missing asset
        // file makes createFromAsset throw and onCreate fail.
        Typeface typeface_Bold =  Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Bold.ttf");
        Typeface typeface_Regular =  Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Regular.ttf");

        txt_title.setTypeface(typeface_Bold);
        txt_privacyDescription.setTypeface(typeface_Regular);

    }


    private void CallPrivacyPolicy() {

        // The policy request carries no parameters, but an empty list is still handed to the
        // request.
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        new AsyncHttpsRequest("Please Wait..", PrivacyPolicyActivity.this, nameValuePairs, PrivacyPolicyActivity.this, 1, false).execute(Constant.Privacy_Policy_Url);

    }

    private void ADMob() {

        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        // The ad request carries a single device_type=android pair.
        nameValuePairs.add(new Pair(TAG_device_type, device_type));
        new AsyncHttpsRequest("Please Wait..", PrivacyPolicyActivity.this, nameValuePairs, PrivacyPolicyActivity.this, 2, false).execute(Constant.ADSMOB_URL);

    }


    @Override
    public void completeTask(String response, int request_id) {

        switch (request_id) {

            case 1:

                try {

                    // Malformed text, or a missing status or message key, throws a JSONException
                    // that is caught below and only printed, so the screen stays blank with no
                    // toast.
                    JSONObject parent = new JSONObject(response);

                    GET_STATUS = parent.getInt("status");
                    strMessage = parent.getString("message");
                    // optString, unlike getString, yields an empty string when data is absent, so
                    // a success reply without data shows empty text instead of failing.
                    strprivacyDec = parent.optString("data");

                    if (GET_STATUS == 1)
                    {
                        Spanned spanned;
                        // API 24 and above take the flags overload. The legacy mode matches the
                        // one-argument form used below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            spanned = Html.fromHtml(strprivacyDec, Html.FROM_HTML_MODE_LEGACY);

                        } else {


                            spanned = Html.fromHtml(strprivacyDec);
                        }

                        txt_privacyDescription.setText(spanned);

                    } else {

                        // A status other than 1 shows the server's message as a long toast and
                        // leaves the text view unchanged.
                        Toast.makeText(getApplicationContext(),""+strMessage,Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

                break;

            case 2:


                try {

                    JSONObject parent = new JSONObject(response);

                    GET_STATUS = parent.getInt("status");
                    strMessage = parent.getString("message");


                    if (GET_STATUS == 1) {

                        // getJSONObject throws when data is missing or is not an object, which
                        // skips the ad entirely.
                        JSONObject jsonObject=parent.getJSONObject("data");

                        if (jsonObject!=null)
                        {


                            // Both ids are read and logged; getString throws when either key is
                            // missing, which skips showBannerAd, and showBannerAd itself receives
                            // only the activity.
                            String  BannerAd=jsonObject.getString("bannerID");
                            String  interstitalAd=jsonObject.getString("interstitalID");

                            Log.i("ADMobanner==>","BannerAd==>"+BannerAd);
                            Log.i("ADMobfull==>","interstitalAd==>"+interstitalAd);

                            MoPubAdsManager.showBannerAd(PrivacyPolicyActivity.this);

                        } else {

                            Toast.makeText(getApplicationContext(),""+strMessage,Toast.LENGTH_LONG).show();

                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

                break;

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
                // Runs on every destroy, including after the offline path where no banner was
                // requested.
                MoPubAdsManager.bannerDismiss();
    }

    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network; a network that is
        // still connecting counts as online, so requests may start before the link carries
        // traffic.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
