/*
 * Shows an about screen whose text is fetched from a server. onCreate finds the views, applies
 * fonts and wires the back button. If a network is reported, it then checks permissions, requests
 * the about content and shows a banner ad; otherwise it only shows a toast. Replies arrive in
 * completeTask, keyed by the code given to each request: code 1 renders the HTML "data" field into
 * the description, code 2 reads ad unit ids. The banner is dismissed when the activity is
 * destroyed.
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

public class AboutActivity extends AppCompatActivity implements CompleteTaskListner {

    private Toolbar toolbar;
    private TextView txt_title, txt_aboutDescription;
    private ImageView iv_back;
    private LinearLayout mAdViewLayout;

    /**
     * Static, so the last parsed status is shared by every instance of this activity, not kept per
     * screen.
     */
    private static int GET_STATUS;
    private String strMessage;
    private String straboutDec;
    private static final String TAG_device_type = "device_type";
    private String device_type = "android";

    /**
     * BindView must run first, because Addlistener, CallAbout's reply handler and TypeFace all use
     * the views it assigns; calling Addlistener earlier would throw a NullPointerException on
     * iv_back.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        BindView();
        Addlistener();
        // When offline no request is sent, so the description keeps whatever text the layout gives
        // it.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(AboutActivity.this);
            CallAbout();
            MoPubAdsManager.showBannerAd(AboutActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even when onCreate skipped showBannerAd because the device was offline.
        MoPubAdsManager.bannerDismiss();
    }

    private void BindView() {
        toolbar = findViewById(R.id.toolbar);
        iv_back = findViewById(R.id.iv_back);
        txt_title = findViewById(R.id.txt_title);
        txt_aboutDescription = findViewById(R.id.txt_aboutDescription);
        // Needs txt_title and txt_aboutDescription already assigned, so it runs after the
        // findViewById calls.
        TypeFace();
    }

    private void Addlistener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void TypeFace() {
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");

        txt_title.setTypeface(typefaceBold);
        txt_aboutDescription.setTypeface(typefaceRegular);
    }

    /**
     * Sends no parameters; request code 1 makes completeTask treat the reply as about content.
     */
    private void CallAbout() {
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        new AsyncHttpsRequest("Please Wait..", AboutActivity.this, params,
                AboutActivity.this, 1, false).execute(Constant.About_Url);
    }

    /**
     * Posts device_type=android with request code 2, so the reply goes to the ad-id branch of
     * completeTask.
     */
    private void ADMob() {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>(TAG_device_type, device_type));
        new AsyncHttpsRequest("Please Wait..", AboutActivity.this, params, AboutActivity.this, 2, false)
                .execute(Constant.ADSMOB_URL);
    }

    /**
     * Branches on the codes 1 and 2 passed to AsyncHttpsRequest; any other code is ignored.
     * Malformed JSON, or a missing status or message, is caught and only logged.
     */
    public void completeTask(String result, int responseCode) {
        if (responseCode == 1) {
            try {
                JSONObject response = new JSONObject(result);

                // All three keys are read before status is checked; a failure reply may lack "data".
                GET_STATUS = response.getInt("status");
                strMessage = response.getString("message");
                // optString returns an empty string when "data" is absent, so a success reply
                // without it shows blank text instead of throwing.
                straboutDec = response.optString("data");

                if (GET_STATUS == 1) {

                    Spanned spanned;

                    // API 24 and above use the overload that takes flags; older versions only have
                    // the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(straboutDec, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(straboutDec);
                    }

                    txt_aboutDescription.setText(spanned);

                } else {
                    Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (responseCode == 2) {
            try {
                JSONObject response = new JSONObject(result);

                GET_STATUS = response.getInt("status");
                strMessage = response.getString("message");

                if (GET_STATUS == 1) {

                    // getJSONObject throws JSONException when "data" is missing or not an object,
                    // so that case ends in the catch below.
                    JSONObject mDataObject = response.getJSONObject("data");

                    if (mDataObject != null) {

                        // getString throws if either id is missing, which also ends in the catch.
                        String bannerID = mDataObject.getString("bannerID");
                        String interstitalID = mDataObject.getString("interstitalID");

                    } else {
                        Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so a request may still fail after
        // this returns true.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
