/*
 * Shows the signed-in user's profile as the server returns it, and lets the user open the edit
 * screen. onCreate binds the views and fonts. Only when a network is active does it post the
 * stored role and unique ID as request 1 and a device type as request 2. Both replies arrive in
 * completeTask, which parses the JSON by task id. Request 1 fills the text views and the shaped
 * image and keeps the values in fields that the edit button forwards as extras. Request 2 shows a
 * banner, which onDestroy dismisses.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class ProviderProfileActivity extends AppCompatActivity implements CompleteTaskListner {
    private String userUID,userRole;
    private static final String TAG_device_type = "device_type";
    /**
     * Fetched once when the activity is constructed; onCreate reads the user ID and role from it,
     * and the edit button reads the email from it.
     */
    private MyApplication myApplication = MyApplication.getInstance();
    private LinearLayout mAdViewLayout;
    private String device_type="android";
    private String strMessage;
    /**
     * Static and public, so every instance shares it. Both reply branches overwrite it, so it
     * holds the status of the last reply parsed. In both branches a value of 1 means success.
     */
    public static int GET_STATUS_MSG=0;
    /**
     * Only a successful profile reply sets these. Until then they are null, so tapping edit early
     * sends null extras.
     */
    private String website_url,address,phone,designation,profile_image,name;
    private Toolbar toolbar;
    private ImageView iv_back,iv_edit;
    private TextView txt_title,txt_username,txt_applyjob,txt_savejov,txt_personalinformationtitle,txt_phone,txt_email,txt_website,txt_address,txt_phonelbl,txt_emaillbl,txt_websitelbl,txt_addresslbl;
    ShapedImageView imageUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws. The fullscreen
        // flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_providerprofile);

        // Read before any request, because getProfile posts both values.
        userUID = myApplication.getUserUniqueID();
        userRole = myApplication.getUserRole();

        // BindView must come first: AddListener attaches to iv_back and iv_edit, and completeTask
        // writes to the text views.
        BindView();
        AddListener();

        // When offline, the only result is a toast. No profile or ad request is made, and onCreate
        // does not retry, so the views keep their layout defaults.
        if(isOnline()){
            PermissionModelUtil.checkPermission(ProviderProfileActivity.this);
            getProfile();
            ADMob();
        }else {
            Toast.makeText(getApplicationContext(), ""+ getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds every view and installs the toolbar as the action bar, with its default title hidden
     * so the custom txt_title shows instead.
     */
    private void BindView() {

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_title = (TextView) findViewById(R.id.txt_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);

        imageUser = (ShapedImageView) findViewById(R.id.image_userprofile);
        //SetToolBar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Profile
        txt_username =(TextView)findViewById(R.id.txt_username);

        txt_personalinformationtitle =(TextView)findViewById(R.id.txt_personalinformationtitle);
        txt_phone =(TextView)findViewById(R.id.txt_phone);
        txt_email =(TextView)findViewById(R.id.txt_email);
        txt_website =(TextView)findViewById(R.id.txt_website);
        txt_address =(TextView)findViewById(R.id.txt_address);

        txt_phonelbl =(TextView)findViewById(R.id.txt_phonelbl);
        txt_emaillbl =(TextView)findViewById(R.id.txt_emaillbl);
        txt_websitelbl =(TextView)findViewById(R.id.txt_websitelbl);
        txt_addresslbl =(TextView)findViewById(R.id.txt_addresslbl);

        // TypeFace sets fonts on the views found above, so it has to stay last.
        TypeFace();
    }

    private void AddListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens JobProviderActivity without flags and without finishing this screen,
                // unlike onBackPressed, so this screen stays on the stack underneath.
                Intent intent = new Intent(getApplicationContext(), JobProviderActivity.class);
                startActivity(intent);
            }
        });

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cached profile values. The email comes from myApplication, because
                // the reply's email is kept only in a local variable.
                Intent intent = new Intent(getApplicationContext(), ProviderUserEditProfileActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                intent.putExtra("email", myApplication.getUserEmail());
                intent.putExtra("designation", designation);
                intent.putExtra("website_url",website_url);
                intent.putExtra("address",address);
                intent.putExtra("profile_image",profile_image);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads both fonts from assets on each call; createFromAsset throws a RuntimeException if a
     * file is missing. Demi is applied to every profile value and label, and Bold only to the
     * toolbar title.
     */
    private void TypeFace() {
        Typeface txt_Demi = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface txt_Bold = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirNextLTPro-Bold.ttf");

        //Toolbar
        txt_title.setTypeface(txt_Bold);

        //Profile
        txt_username.setTypeface(txt_Demi);
        txt_personalinformationtitle.setTypeface(txt_Demi);
        txt_phone.setTypeface(txt_Demi);
        txt_email.setTypeface(txt_Demi);
        txt_website.setTypeface(txt_Demi);
        txt_address.setTypeface(txt_Demi);
        txt_phonelbl.setTypeface(txt_Demi);
        txt_emaillbl.setTypeface(txt_Demi);
        txt_websitelbl.setTypeface(txt_Demi);
        txt_addresslbl.setTypeface(txt_Demi);

    }

    /**
     * Posts two pairs, userRole and userUID, under task id 1. Passing this activity as the
     * listener is what sends the reply to completeTask's case 1.
     */
    private void getProfile(){
        List<Pair<String, String>> postData = new ArrayList<>();
        postData.add(new Pair<>("userRole", userRole));
        postData.add(new Pair<>("userUID", userUID));

        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", ProviderProfileActivity.this, postData,
                ProviderProfileActivity.this, 1,
                false);
        asyncHttpsRequest.execute(Constant.Get_User_Profile_Url);
    }

    /**
     * Posts a single pair, device_type set to "android", under task id 2, which completeTask
     * routes to its ad branch.
     */
    private void ADMob(){
        List<Pair<String, String>> postData = new ArrayList<>();
        postData.add(new Pair<>(TAG_device_type, device_type));

        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", ProviderProfileActivity.this, postData,
                ProviderProfileActivity.this, 2,
                false);
        asyncHttpsRequest.execute(Constant.ADSMOB_URL);
    }

    @Override
    public void completeTask(String response, int taskid) {

        // Any task id other than 1 or 2 is ignored.
        switch (taskid) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" or "message" key throws here. The catch below then leaves
                    // the screen unchanged and shows no toast.
                    GET_STATUS_MSG = jsonObject.getInt("status");
                    strMessage = jsonObject.getString("message");

                    // Any status other than 1 shows the server's message as a toast. For example,
                    // status 0 with message "No user" gives the toast "No user".
                    if (GET_STATUS_MSG == 1) {
                        // Each of the seven keys is read with getString, so if any one is missing
                        // the method throws before a single view is updated, and the catch leaves
                        // the screen unchanged.
                        JSONObject rec = jsonObject.getJSONObject("data");
                        name = rec.getString("name");
                        phone = rec.getString("phone");
                        String email = rec.getString("email");
                        designation = rec.getString("designation");
                        website_url = rec.getString("website_url");
                        address = rec.getString("address");
                        profile_image = rec.getString("profile_image");

                        if (rec != null) {
                            txt_username.setText(name);
                            txt_phone.setText(phone);
                            txt_email.setText(email);
                            if(website_url.isEmpty()){
                                txt_website.setText("");
                            }else{
                                txt_website.setText(website_url);
                            }
                            if(address.isEmpty()){
                                txt_address.setText("");
                            }else{
                                txt_address.setText(address);
                            }
                            if(website_url.isEmpty()){
                                txt_website.setText("");
                            }else{
                                txt_website.setText(website_url);
                            }
                            if(address.isEmpty()){
                                txt_address.setText("");
                            }else{
                                txt_address.setText(address);
                            }
                            // With an empty URL, Glide is not called and imageUser keeps its
                            // layout image. Otherwise the update_profile drawable shows until the
                            // download finishes.
                            if (!profile_image.isEmpty()){
                                Glide.with(ProviderProfileActivity.this)
                                        .load(profile_image)
                                        .placeholder(getResources().getDrawable(R.drawable.update_profile))
                                        .fitCenter()
                                        .centerCrop()
                                        .into(imageUser);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the user sees no message.
                    e.printStackTrace();
                }
                break;
            // Ad reply: a status of 1 and a data object that holds both bannerID and interstitalID
            // lead to showBannerAd. A missing key throws, so no banner is shown. Unlike case 1, a
            // status other than 1 shows nothing.
            case 2:
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    GET_STATUS_MSG = jsonObject.getInt("status");
                    strMessage = jsonObject.getString("message");
                    if(GET_STATUS_MSG ==1)
                    {
                        JSONObject rec = jsonObject.getJSONObject("data");
                        if (rec != null)
                        {
                            String BannerAd = rec.getString("bannerID");
                            String interstitalAd = rec.getString("interstitalID");

                            MoPubAdsManager.showBannerAd(ProviderProfileActivity.this);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), ""+ strMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the showBannerAd call in completeTask, so the banner is dismissed when this
        // screen goes away.
        MoPubAdsManager.bannerDismiss();
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null. A network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Back returns to JobProviderActivity: CLEAR_TOP drops the screens above it, and this
        // screen finishes.
        Intent intent = new Intent(getApplicationContext(), JobProviderActivity.class);
        // setFlags replaces any flags already set, so CLEAR_TOP is the only one used.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
