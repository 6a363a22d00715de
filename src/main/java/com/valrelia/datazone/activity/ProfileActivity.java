/*
 * Shows the signed-in user's profile and a banner ad, and links to editing the profile and opening
 * the resume. onCreate reads the user id and role from the application object, binds views, then,
 * only when a network is reported, sends request 1 for the profile and request 2 for ad settings.
 * Both replies arrive in completeTask, keyed by request_id. The profile reply fills the text views
 * and stores the raw fields that the edit and download listeners read later, so those listeners
 * see null until a successful reply has been parsed. Leaving by either the toolbar back icon or
 * system back opens MainActivity.
 */
package com.valrelia.datazone.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class ProfileActivity extends AppCompatActivity implements CompleteTaskListner {


    /**
     * Public and static, so it is shared across instances and overwritten by whichever reply,
     * profile or ad, is parsed last.
     */
    public static int GET_STATUS_MSG;
    /**
     * Application-wide object that supplies the user's id, role and email.
     */
    private MyApplication myApplication = MyApplication.getInstance();
    private Toolbar toolbar;

    private TextView txt_title, txt_username, txt_designation, txt_personalinformationtitle,
            txt_phone, txt_email, txt_website, txt_address, txt_phonelbl, txt_emaillbl, txt_websitelbl,
            txt_addresslbl, txt_resume;

    private ImageView iv_back, iv_edit, iv_download, iv_des;

    private String userRole, userUID;

    private String strMessage;

    /**
     * Set only by a successful profile reply; until then they stay null and are handed to the edit
     * screen as null extras.
     */
    private String name, phone, designation, website_url, address, profile_image, resumeFile;

    private String device_type = "android";
    private static final String TAG_device_type = "device_type";
    private LinearLayout mAdViewLayout;

    ShapedImageView imageUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_profile);

        // Read before getProfile because both are sent as request parameters.
        userUID = myApplication.getUserUniqueID();
        userRole = myApplication.getUserRole();

        BindView();
        AddListener();

        if (isOnline()) {

            PermissionModelUtil.checkPermission(ProfileActivity.this);
            getProfile();
            ADMob();

        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

    }

    private void BindView() {

        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);
        iv_edit = findViewById(R.id.iv_edit);
        imageUser = findViewById(R.id.image_userprofile);
        // The toolbar becomes the action bar with its built-in title hidden, so only txt_title
        // shows the heading.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txt_username = findViewById(R.id.txt_username);
        txt_designation = findViewById(R.id.txt_designation);
        txt_personalinformationtitle = findViewById(R.id.txt_personalinformationtitle);
        txt_phone = findViewById(R.id.txt_phone);
        txt_email = findViewById(R.id.txt_email);
        txt_website = findViewById(R.id.txt_website);
        txt_address = findViewById(R.id.txt_address);
        txt_resume = findViewById(R.id.txt_resume);
        txt_phonelbl = findViewById(R.id.txt_phonelbl);
        txt_emaillbl = findViewById(R.id.txt_emaillbl);
        txt_websitelbl = findViewById(R.id.txt_websitelbl);
        txt_addresslbl = findViewById(R.id.txt_addresslbl);

        iv_download = findViewById(R.id.iv_download);
        iv_des = findViewById(R.id.iv_des);

        // Called last, after every text view it styles has been looked up.
        TypeFace();

    }

    private void AddListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rather than returning to the previous screen, the back icon opens MainActivity
                // and closes this one, matching onBackPressed.
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
                finish();
            }
        });

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(getApplicationContext(), UserEditProfileActivity.class);

                in.putExtra("name",name);
                in.putExtra("phone",phone);
                // The email comes from the application object, not from the profile reply.
                in.putExtra("email",myApplication.getUserEmail());
                in.putExtra("designation",designation);
                in.putExtra("website_url",website_url);
                in.putExtra("address",address);
                in.putExtra("profile_image",profile_image);
                in.putExtra("resumeFile",resumeFile);
                // CLEAR_TOP closes any activities stacked above an existing edit screen in the
                // task rather than piling a second one on top.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

            }
        });

        try {
            iv_download.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    // resumeFile is parsed when tapped, not when the listener is set; the icon is
                    // only made visible once a reply carried a resume other than "null".
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resumeFile));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void TypeFace(){

        Typeface typeface_demi =  Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Demi.ttf");
        Typeface typeface_bold =  Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Bold.ttf");

        txt_title.setTypeface(typeface_bold);
        txt_username.setTypeface(typeface_demi);
        txt_designation.setTypeface(typeface_demi);
        txt_personalinformationtitle.setTypeface(typeface_demi);
        txt_phone.setTypeface(typeface_demi);
        txt_email.setTypeface(typeface_demi);
        txt_website.setTypeface(typeface_demi);
        txt_address.setTypeface(typeface_demi);
        txt_resume.setTypeface(typeface_demi);
        txt_phonelbl.setTypeface(typeface_demi);
        txt_emaillbl.setTypeface(typeface_demi);
        txt_websitelbl.setTypeface(typeface_demi);
        txt_addresslbl.setTypeface(typeface_demi);

    }

    private void getProfile() {

        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        // Sends userRole and userUID, both read in onCreate.
        nameValuePairs.add(new Pair("userRole", userRole));
        nameValuePairs.add(new Pair("userUID", userUID));
        // Request id 1 routes the reply to the profile case of completeTask.
        new AsyncHttpsRequest("Please Wait..", ProfileActivity.this, nameValuePairs, ProfileActivity.this, 1, false).execute(Constant.Get_User_Profile_Url);

    }

    private void ADMob() {

        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair(TAG_device_type, device_type));
        // Id 2 routes the reply to the ad case of completeTask.
        new AsyncHttpsRequest("Please Wait..", ProfileActivity.this, nameValuePairs, ProfileActivity.this, 2, false).execute(Constant.ADSMOB_URL);

    }

    @Override

    public void completeTask(String response, int request_id) {


        switch (request_id) {

            case 1:

                try {

                    JSONObject parent = new JSONObject(response);

                    GET_STATUS_MSG = parent.getInt("status");
                    strMessage = parent.getString("message");

                    if (GET_STATUS_MSG == 1) {

                        // getJSONObject and each getString below throw JSONException when a key is
                        // absent, so a success reply missing any field fills no views and shows no
                        // toast, while the fields read before the missing one keep their new
                        // values.
                        JSONObject jsonObject = parent.getJSONObject("data");

                        name = jsonObject.getString("name");
                        phone = jsonObject.getString("phone");
                        String email = jsonObject.getString("email");
                        designation = jsonObject.getString("designation");
                        website_url = jsonObject.getString("website_url");
                        address = jsonObject.getString("address");
                        profile_image = jsonObject.getString("profile_image");
                        resumeFile = jsonObject.getString("resume");


                        Log.i("resumeFile==>", "resumeFile==>  " + resumeFile);

                        if (jsonObject != null) {

                            // The email shown comes from this reply, whereas the edit screen
                            // receives the email held by the application object.
                            txt_username.setText(name);
                            txt_phone.setText(phone);
                            txt_email.setText(email);


                            if (designation.isEmpty()) {
                                txt_designation.setText("");
                            } else {
                                txt_designation.setText(designation);
                            }

                            if (website_url.isEmpty()) {
                                txt_website.setText("");
                            } else {
                                txt_website.setText(website_url);
                            }

                            if (address.isEmpty()) {
                                txt_address.setText("");
                            } else {
                                txt_address.setText(address);
                            }

                            Log.i("test123==>",resumeFile);

                            // A missing resume comes back as the text "null"
                            if (resumeFile != null && !"null".equals(resumeFile)) {

                                // Exactly one of the download icon and iv_des is visible at a
                                // time.
                                iv_download.setVisibility(View.VISIBLE);
                                iv_des.setVisibility(View.GONE);

                            } else {

                                iv_download.setVisibility(View.GONE);
                                iv_des.setVisibility(View.VISIBLE);

                            }

                            // An empty image URL skips Glide, leaving imageUser with whatever its
                            // layout sets.
                            if (!profile_image.isEmpty()) {

                                // Glide ties the load to this activity's lifecycle and shows the
                                // update_profile drawable until the image arrives.
                                Glide.with(this).load(profile_image)
                                        .placeholder(this.getResources().getDrawable(R.drawable.update_profile))
                                        .fitCenter()
                                        .centerCrop()

                                        .into(imageUser);
                            }

                        } else {

                            Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();

                        }


                    } else {

                        // A status other than 1 shows the server message and leaves all fields and
                        // views as they were.
                        Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {

                    e.printStackTrace();

                }

                break;
            case 2:

                try {

                    JSONObject parent = new JSONObject(response);

                    GET_STATUS_MSG = parent.getInt("status");
                    strMessage = parent.getString("message");


                    if (GET_STATUS_MSG == 1) {

                        JSONObject jsonObject=parent.getJSONObject("data");

                        if (jsonObject!=null)
                        {


                            // getString throws when either key is missing, so both keys must be
                            // present before showBannerAd runs.
                            jsonObject.getString("bannerID");
                            jsonObject.getString("interstitalID");

                            MoPubAdsManager.showBannerAd(ProfileActivity.this);

                        } else {

                            Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();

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
                        // Runs on every destroy, including after the offline path where no banner
                        // was requested.
                        MoPubAdsManager.bannerDismiss();
    }

    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network; a network still connecting counts as
        // online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // super finishes the activity, then MainActivity is started so system back also lands
        // there rather than on the previous screen.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();

    }

}
