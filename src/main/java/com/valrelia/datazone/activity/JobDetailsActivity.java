/*
 * Shows the details of one job, identified by the jobUID extra, and lets the user like or unlike
 * it and apply for it, with a banner ad on the screen. onCreate reads the intent extras and the
 * user's ID and role from MyApplication, binds and styles the views, and registers listeners. It
 * then draws an empty first pass and, when online, requests the job (task 3) and the ad
 * configuration (task 4). Like and apply send tasks 1 and 2. Every request reports to
 * completeTask, which dispatches on the task id; the job fields it fills are the shared state that
 * InitView copies into the views.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.valrelia.datazone.R;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.MoPubAdsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the replies of all four AsyncHttpsRequest calls through completeTask.
 */
public class JobDetailsActivity extends AppCompatActivity implements CompleteTaskListner {

    /**
     * Set in onCreate from the application singleton; it supplies the login state and the user's
     * identity.
     */
    MyApplication myApplication;
    private static final String TAG_device_type = "device_type";
    private String device_type = "android";
    private LinearLayout mAdViewLayout;

    private Button btn_apply;
    private Toolbar toolbar;
    private TextView txt_title;
    private ImageView iv_back;
    private TextView txt_job_title;
    private TextView txt_job_company_name;
    private TextView txt_desctiptiontitle;
    private TextView txt_job_description;
    private TextView txt_jobdetailtitle;
    private TextView txt_job_skill;
    private TextView txt_job_designation;
    private TextView txt_job_location;
    private TextView txt_jobexperiencerequired;
    private TextView txt_job_date;
    private TextView txt_job_salary;
    private TextView txt_jobinformationtitle;
    private TextView txt_job_phone;
    private TextView txt_job_email;
    private TextView txt_job_website;
    private TextView txt_job_address;
    private TextView txt_jobskillslbl;
    private TextView txt_jobdesignationlbl;
    private TextView txt_joblocationlbl;
    private TextView txt_jobexperiencerequiredlbl;
    private TextView txt_jobdatelbl;
    private TextView txt_jobsalarylbl;
    private TextView txt_phonelbl;
    private TextView txt_emaillbl;
    private TextView txt_websitelbl;
    private TextView txt_addresslbl;

    /**
     * Used both as the request parameter name for like and apply and as the key read from every
     * JSON reply.
     */
    public static final String TAG_STATUS = "status";
    /**
     * Static, so it is shared across instances and holds whichever task's status was parsed last.
     */
    private static int GET_STATUS;
    private String strMessage;

    /**
     * Read once in onCreate and sent with the requests; getStringExtra gives null if the launching
     * intent lacked the jobUID extra.
     */
    private String jobUID;
    private String userUID;
    private String userRole;


    /**
     * These job fields are filled from the task 3 reply and copied into the views by InitView.
     */
    private String category_title;
    private String job_title;
    private String job_description;
    private String job_company_name;
    private String job_designation;
    private String job_skill;
    private String job_salary;
    private String job_date;
    private String job_website;
    private String job_phone;
    private String job_email;
    private String job_location;
    private String job_address;
    private String job_qualification;
    private String job_experience;
    private String job_featured;
    /**
     * Kept as a string and treated as liked only when it equals "1".
     */
    private String isLike;
    /**
     * Starts from the IsApply extra, which defaults to 0, and is replaced by the server's isApply
     * when task 3 parses.
     */
    int isApply;

    LikeButton heart_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        Intent i = getIntent();
        jobUID = i.getStringExtra("jobUID");
        isApply = i.getIntExtra("IsApply", 0);
        myApplication = MyApplication.getInstance();
        userUID = myApplication.getUserUniqueID();
        userRole = myApplication.getUserRole();

        // BindView must run before AddListener and InitView, because both dereference the views it
        // looks up.
        BindView();
        AddListener();
        // The job fields are still null at this point, so this pass leaves the texts blank and the
        // heart unliked; completeTask calls InitView again after task 3.
        InitView();

        // When offline, neither the job nor the ad is requested, so the screen stays in its empty
        // first state.
        if (isOnline()) {

            CallLatestJob();
            ADMob();
        } else {

            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Looks up every view and ends by applying fonts, which needs all the lookups done first.
     */
    private void BindView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_title = (TextView) findViewById(R.id.txt_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        txt_job_title = (TextView) findViewById(R.id.txt_job_title);
        txt_job_company_name = (TextView) findViewById(R.id.txt_job_company_name);
        txt_desctiptiontitle = (TextView) findViewById(R.id.txt_desctiptiontitle);
        txt_job_description = (TextView) findViewById(R.id.txt_job_description);
        txt_jobdetailtitle = (TextView) findViewById(R.id.txt_jobdetailtitle);
        txt_job_skill = (TextView) findViewById(R.id.txt_job_skill);
        txt_job_designation = (TextView) findViewById(R.id.txt_job_designation);
        txt_job_location = (TextView) findViewById(R.id.txt_job_location);
        txt_jobexperiencerequired = (TextView) findViewById(R.id.txt_jobexperiencerequired);
        txt_job_date = (TextView) findViewById(R.id.txt_job_date);
        txt_job_salary = (TextView) findViewById(R.id.txt_job_salary);
        txt_jobinformationtitle = (TextView) findViewById(R.id.txt_jobinformationtitle);
        txt_job_phone = (TextView) findViewById(R.id.txt_job_phone);
        txt_job_email = (TextView) findViewById(R.id.txt_job_email);
        txt_job_website = (TextView) findViewById(R.id.txt_job_website);
        txt_job_address = (TextView) findViewById(R.id.txt_job_address);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        heart_button = (LikeButton) findViewById(R.id.heart_button);
        txt_jobskillslbl = (TextView) findViewById(R.id.txt_jobskillslbl);
        txt_jobdesignationlbl = (TextView) findViewById(R.id.txt_jobdesignationlbl);
        txt_joblocationlbl = (TextView) findViewById(R.id.txt_joblocationlbl);
        txt_jobexperiencerequiredlbl = (TextView) findViewById(R.id.txt_jobexperiencerequiredlbl);
        txt_jobdatelbl = (TextView) findViewById(R.id.txt_jobdatelbl);
        txt_jobsalarylbl = (TextView) findViewById(R.id.txt_jobsalarylbl);
        txt_phonelbl = (TextView) findViewById(R.id.txt_phonelbl);
        txt_emaillbl = (TextView) findViewById(R.id.txt_emaillbl);
        txt_websitelbl = (TextView) findViewById(R.id.txt_websitelbl);
        txt_addresslbl = (TextView) findViewById(R.id.txt_addresslbl);

        // Called last so that every view it styles has already been found.
        TypeFace();

    }

    /**
     * Loads three weights from assets: bold for the toolbar title, regular for the description
     * body and demi for the remaining labels and values it lists.
     */
    private void TypeFace() {

        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface typeface2 = Typeface.createFromAsset(this.getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
        Typeface typeface3 = Typeface.createFromAsset(this.getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

        txt_title.setTypeface(typeface3);
        txt_job_title.setTypeface(typeface);
        txt_job_company_name.setTypeface(typeface);
        txt_desctiptiontitle.setTypeface(typeface);
        txt_job_description.setTypeface(typeface2);
        txt_jobdetailtitle.setTypeface(typeface);
        txt_job_skill.setTypeface(typeface);
        txt_job_designation.setTypeface(typeface);
        txt_job_location.setTypeface(typeface);
        txt_jobexperiencerequired.setTypeface(typeface);
        txt_job_date.setTypeface(typeface);
        txt_job_salary.setTypeface(typeface);
        txt_job_phone.setTypeface(typeface);
        txt_job_email.setTypeface(typeface);
        txt_job_website.setTypeface(typeface);
        txt_jobinformationtitle.setTypeface(typeface);
        txt_jobskillslbl.setTypeface(typeface);
        txt_jobdesignationlbl.setTypeface(typeface);
        txt_joblocationlbl.setTypeface(typeface);
        txt_jobexperiencerequiredlbl.setTypeface(typeface);
        txt_jobdatelbl.setTypeface(typeface);
        txt_jobsalarylbl.setTypeface(typeface);
        txt_phonelbl.setTypeface(typeface);
        txt_emaillbl.setTypeface(typeface);
        txt_websitelbl.setTypeface(typeface);
        txt_addresslbl.setTypeface(typeface);
        btn_apply.setTypeface(typeface);
    }

    private void AddListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts MainActivity without finishing this activity and without setting intent
                // flags.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        // Each toggle sends a request at once; the button changes state locally before the reply,
        // and the reply only produces a toast.
        heart_button.setOnLikeListener(new OnLikeListener() {

            @Override
            public void liked(LikeButton likeButton) {
                CallLike("like");
                // Applies the liked drawable again after toggling, matching what InitView sets.
                heart_button.setLikeDrawableRes(R.drawable.favourite_icon);

            }

            @Override
            public void unLiked(LikeButton likeButton) {
                CallLike("unlike");
                heart_button.setUnlikeDrawableRes(R.drawable.unfavourite);
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked before connectivity, so a logged-out user gets the login
                // message even when offline.
                if (!myApplication.getIsLogin()) {
                    Toast.makeText(JobDetailsActivity.this, getString(R.string.need_login), Toast.LENGTH_LONG).show();
                } else {
                    if (isOnline()) {
                        PermissionModelUtil.checkPermission(JobDetailsActivity.this);
                        if (isApply == 1) {
                            CallApply("apply");
                        } else {
                            CallApply("apply");
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), "" + getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /**
     * Copies the stored job fields into their views and sets the heart from isLike; it can run
     * more than once because it only overwrites view state.
     */
    private void InitView() {
        txt_job_title.setText(job_title);
        txt_job_company_name.setText(job_company_name);
        txt_job_description.setText(job_description);
        txt_job_skill.setText(job_skill);
        txt_job_designation.setText(job_designation);
        txt_job_location.setText(job_location);
        txt_job_date.setText(job_date);
        txt_job_salary.setText(job_salary);
        txt_job_phone.setText(job_phone);
        txt_job_email.setText(job_email);
        txt_job_website.setText(job_website);
        txt_job_address.setText(job_address);
        txt_jobexperiencerequired.setText(job_experience);

        // The null check covers the first pass, before task 3 has set isLike; any value other than
        // "1" counts as not liked.
        if (isLike != null && isLike.equals("1")) {
            heart_button.setLiked(true);
            heart_button.setLikeDrawableRes(R.drawable.favourite_icon);
        } else {
            heart_button.setLiked(false);
            heart_button.setUnlikeDrawableRes(R.drawable.unfavourite);
        }
    }


    /**
     * Sends the user, the job and like_status ("like" or "unlike") under the status key as task 1.
     */
    private void CallLike(String like_status) {

        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair("userUID", userUID));
        nameValuePairs.add(new Pair("jobUID", jobUID));
        nameValuePairs.add(new Pair(TAG_STATUS, like_status));
        new AsyncHttpsRequest("Please Wait..", JobDetailsActivity.this, nameValuePairs, JobDetailsActivity.this, 1, false).execute(Constant.add_like_job);

    }

    /**
     * Builds the same parameters as CallLike but posts them to the apply endpoint as task 2.
     */
    private void CallApply(String apply_status) {

        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair("userUID", userUID));
        nameValuePairs.add(new Pair("jobUID", jobUID));
        nameValuePairs.add(new Pair(TAG_STATUS, apply_status));
        new AsyncHttpsRequest("Please Wait..", JobDetailsActivity.this, nameValuePairs, JobDetailsActivity.this, 2, false).execute(Constant.add_apply_job);

    }

    /**
     * Asks for the job by jobUID together with the user's ID and role as task 3; the reply decides
     * what InitView shows.
     */
    private void CallLatestJob() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair("userUID", userUID));
        nameValuePairs.add(new Pair("userRole", userRole));
        nameValuePairs.add(new Pair("jobUID", jobUID));
        new AsyncHttpsRequest("Please Wait..", JobDetailsActivity.this, nameValuePairs, JobDetailsActivity.this, 3, false).execute(Constant.get_list_job_post_url);
    }

    /**
     * Requests the ad configuration for device type android as task 4.
     */
    private void ADMob() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair(TAG_device_type, device_type));
        new AsyncHttpsRequest("Please Wait..", JobDetailsActivity.this, nameValuePairs, JobDetailsActivity.this, 4, false).execute(Constant.ADSMOB_URL);
    }

    @Override
    public void completeTask(String response, int taskId) {

        // The like and apply replies (tasks 1 and 2) only show the server message as a toast,
        // whatever the status.
        if (taskId == 1) {
            try {
                JSONObject obj = new JSONObject(response);
                // A reply that lacks status or message throws JSONException and ends in the catch
                // with no toast.
                GET_STATUS = obj.getInt(TAG_STATUS);
                strMessage = obj.getString("message");

                if (GET_STATUS == 1) {

                    Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskId == 2) {
            try {
                JSONObject obj = new JSONObject(response);
                GET_STATUS = obj.getInt(TAG_STATUS);
                strMessage = obj.getString("message");

                if (GET_STATUS == 1) {

                    Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (taskId == 3) {
            try {
                JSONObject obj = new JSONObject(response);
                GET_STATUS = obj.getInt(TAG_STATUS);
                String message = obj.getString("message");

                if (GET_STATUS == 1) {
                    // data must be an array; if it is absent, getJSONArray throws and the fields
                    // keep their previous values.
                    JSONArray parentArray = obj.getJSONArray("data");

                    // Each element overwrites the same fields, so with several elements the last
                    // one wins: for two entries, the second entry's title and company are shown.
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject jsonObject = parentArray.getJSONObject(i);


                        category_title = jsonObject.getString("category_title");
                        job_title = jsonObject.getString("job_title");
                        job_description = jsonObject.getString("job_description");
                        job_company_name = jsonObject.getString("job_company_name");
                        job_designation = jsonObject.getString("job_designation");
                        job_skill = jsonObject.getString("job_skill");
                        job_salary = jsonObject.getString("job_salary");
                        job_date = jsonObject.getString("job_date");
                        job_website = jsonObject.getString("job_website");
                        job_phone = jsonObject.getString("job_phone");
                        job_email = jsonObject.getString("job_email");
                        job_location = jsonObject.getString("job_location");
                        job_address = jsonObject.getString("job_address");
                        job_qualification = jsonObject.getString("job_qualification");
                        job_experience = jsonObject.getString("job_experience");
                        job_featured = jsonObject.getString("job_featured");
                        // isApply is read as an int, so a non-numeric value throws after the
                        // earlier fields were already set, which leaves a partly updated job.
                        isLike = jsonObject.getString("isLike");
                        isApply = jsonObject.getInt("isApply");


                    }

                } else {

                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after the try whether parsing succeeded, failed or returned a status other than
            // 1, and redraws the views from whatever the fields now hold.
            InitView();

        } else if (taskId == 4) {
            try {
                JSONObject obj = new JSONObject(response);
                GET_STATUS = obj.getInt(TAG_STATUS);
                strMessage = obj.getString("message");
                if (GET_STATUS == 1) {
                    // getJSONObject throws rather than returning null when data is absent or is
                    // not an object, which lands in the catch below.
                    JSONObject c = obj.getJSONObject("data");
                    if (c != null) {
                        String bannerID = c.getString("bannerID");
                        String interstitalID = c.getString("interstitalID");
                        // The banner is shown only for status 1 with a data object present.
                        MoPubAdsManager.showBannerAd(JobDetailsActivity.this);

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
        // With no active network the result is null, which counts as offline; a network that is
        // still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the banner started from the task 4 reply when this activity is destroyed.
        MoPubAdsManager.bannerDismiss();
    }
}
