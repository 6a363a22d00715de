/*
 * Lets a signed-in provider edit their profile. The fields are prefilled from the launching
 * intent, and the image URL is loaded into imageUser with Glide. Tapping Apply copies the edit
 * texts, plus the role and UID from MyApp, into fields and starts Saripaar validation
 * asynchronously. On success, if a network is reachable, CallUpdateProfile posts those fields with
 * a Base64 JPEG of any image picked through the system chooser. completeTask receives the reply
 * under request code 1, returns to JobProviderActivity on status 1 and otherwise shows the server
 * message.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.valrelia.datazone.R;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.MoPubAdsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderUserEditProfileActivity extends AppCompatActivity implements Validator.ValidationListener, CompleteTaskListner {


    private Toolbar toolbar;
    private TextView txt_title;
    private Button btn_Apply;
    private ImageView iv_back;
    private TextView txt_Usernamelbl, txt_job_phonelbl, txt_job_passwordlbl, txt_job_websitelbl, txt_job_addresslbl, txt_profile_pic, txt_ChooseFeatured;
    /**
     * The order values set the sequence in which Saripaar checks the annotated fields, and
     * onValidationFailed receives one view and one rule. edt_password has no annotation, so it is
     * never checked.
     */
    @Required(order = 1)
    EditText edt_username;
    EditText edt_password;

    /**
     * The phone must be exactly 10 characters: "987654321" (9 characters) fails with the message,
     * and "98765 4321" (10 characters including the space) passes.
     */
    @Required(order = 2)
    @TextRule(order = 3,maxLength = 10,minLength = 10,message = "Enter valid Phone Number")
    EditText edt_phone;
    @Required(order = 4)
    EditText edt_website;
    @Required(order = 5)
    EditText edt_address;
    /**
     * Set only in onActivityResult and null until an image is picked; imageToString then yields an
     * empty string, and that is what gets sent.
     */
    private Bitmap bitmap;
    private ShapedImageView  imgChoose;
    private ShapedImageView imageUser;
    private Uri filePath;
    /**
     * onActivityResult tests the literal 1, so this value and that check go together.
     */
    private static final int IMAGE_REQUEST_CODE = 1;

    private static final int STORAGE_PERMISSION_CODE = 123;

    private LinearLayout mAdViewLayout;
    private MyApplication MyApp = MyApplication.getInstance();
    private String name, phone,address,email,profile_image;
    private String device_type = "android";
    /**
     * Static, so it is shared by every instance; completeTask assigns it before each read.
     */
    private static int GET_STATUS;
    private static final String TAG_name = "name";
    private static final String TAG_phone = "phone";
    private static final String TAG_address = "address";
    private static final String TAG_website_url = "website_url";
    private static final String TAG_userRole = "userRole";
    private static final String TAG_userUID = "userUID";
    private static final String TAG_password = "view_password";
    private String view_password;
    private String userRole, userUID;
    private static final String TAG_device_type = "device_type";

    String strmessage;
    private String website_url;
    private static final String TAG_fileName = "fileName";
    /**
     * Never reassigned here, so the update always sends an empty designation.
     */
    private String designation = "";
    private static final String TAG_designation = "designation";
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofileprovider);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        email = intent.getStringExtra("email");
        address = intent.getStringExtra("address");
        website_url = intent.getStringExtra("website_url");
        profile_image = intent.getStringExtra("profile_image");
        // A starting value only; the Apply handler replaces it with the password field's text
        // before any request.
        view_password = MyApp.getPassword();

        // BindView must run first, because AddListener and InitView dereference the views and the
        // validator that it assigns.
        BindView();
        AddListener();
        InitView();
        // When offline, only a toast is shown; the screen stays usable and Apply checks the
        // network again.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(this);
            MoPubAdsManager.showBannerAd(this);
        }
        else{
            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate skipped showBannerAd because the device was offline.
        MoPubAdsManager.bannerDismiss();
    }

    private void BindView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);
        txt_Usernamelbl = findViewById(R.id.txt_Usernamelbl);
        txt_job_phonelbl = findViewById(R.id.txt_job_phonelbl);
        txt_job_passwordlbl = findViewById(R.id.txt_job_passwordlbl);
        txt_job_websitelbl = findViewById(R.id.txt_job_websitelbl);
        txt_job_addresslbl = findViewById(R.id.txt_job_addresslbl);
        txt_profile_pic = findViewById(R.id.txt_profile_pic);
        txt_ChooseFeatured = findViewById(R.id.txt_ChooseFeatured);

        edt_username = findViewById(R.id.edt_username);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        edt_website = findViewById(R.id.edt_website);
        edt_address = findViewById(R.id.edt_address);

        imgChoose = (ShapedImageView) findViewById(R.id.imageFeatured);
        imageUser = (ShapedImageView) findViewById(R.id.image_profile);
        txt_ChooseFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFeaturedImage();
            }
        });

        btn_Apply = findViewById(R.id.btn_Apply);

        // The validator reads the Saripaar annotations on this object's fields and reports back
        // through the two listener methods below.
        validator = new Validator(this);
        validator.setValidationListener(this);

        TypeFace();

    }

    /**
     * The Demi face goes on the labels and inputs, and the Bold face goes on the title, the
     * chooser label and the button; edt_password keeps its default font.
     */
    private void TypeFace() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

        txt_title.setTypeface(tf1);
        txt_Usernamelbl.setTypeface(tf);
        txt_job_phonelbl.setTypeface(tf);
        txt_job_passwordlbl.setTypeface(tf);
        txt_job_websitelbl.setTypeface(tf);
        txt_job_addresslbl.setTypeface(tf);
        txt_profile_pic.setTypeface(tf);
        txt_ChooseFeatured.setTypeface(tf1);
        edt_username.setTypeface(tf);
        edt_phone.setTypeface(tf);
        edt_website.setTypeface(tf);
        edt_address.setTypeface(tf);
        btn_Apply.setTypeface(tf1);
    }

    private void AddListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at tap time, so the request carries the session values current at that
                // moment.
                userRole = MyApp.getUserRole();
                userUID = MyApp.getUserUniqueID();

                name = edt_username.getText().toString();
                phone = edt_phone.getText().toString();
                address = edt_address.getText().toString();
                website_url = edt_website.getText().toString();
                view_password = edt_password.getText().toString();
                // profile_image stops holding the URL from the intent and now holds the Base64
                // text, or "" when no image was picked.
                profile_image = imageToString(bitmap);

                // Every value is captured before validation runs, so CallUpdateProfile sends the
                // values as they were at the tap.
                validator.validateAsync();
            }
        });

    }

    private void InitView() {
        edt_username.setText(name);
        edt_phone.setText(phone);
        edt_address.setText(address);
        edt_website.setText(website_url);


        Glide.with(this).load(profile_image).placeholder(getResources().getDrawable(R.drawable.update_profile)).fitCenter().centerCrop().into(imageUser);
    }


    public void chooseFeaturedImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose Image to Upload.."), IMAGE_REQUEST_CODE);

    }

    /**
     * Encodes the bitmap again instead of reusing profile_image, so fileName carries "" when no
     * image was chosen.
     */
    private void CallUpdateProfile() {

        List<Pair<String, String>> paramList = new ArrayList<>();

        paramList.add(new Pair(TAG_userRole, userRole));
        paramList.add(new Pair(TAG_userUID, userUID));
        paramList.add(new Pair(TAG_name, name));
        paramList.add(new Pair(TAG_phone, phone));
        paramList.add(new Pair(TAG_address, address));
        paramList.add(new Pair(TAG_website_url, website_url));
        paramList.add(new Pair(TAG_designation, designation));
        paramList.add(new Pair(TAG_password, view_password));

        String img = imageToString(bitmap);
        paramList.add(new Pair(TAG_fileName, img));

        // The 1 comes back as the code argument of completeTask, which routes the reply to the
        // update branch.
        AsyncHttpsRequest asyncHttpPost = new AsyncHttpsRequest("Please Wait..", this, paramList, this, 1, false);
        asyncHttpPost.execute(Constant.Edit_User_Profile_Url);
    }

    /**
     * Posts device_type under request code 2, which completeTask handles in its second branch.
     */
    private void ADMob() {
        List<Pair<String, String>> parms = new ArrayList<>();
        parms.add(new Pair<>(TAG_device_type, device_type));
        AsyncHttpsRequest asyncHttpPost = new AsyncHttpsRequest("Please Wait..", ProviderUserEditProfileActivity.this, parms, this, 2, false);
        asyncHttpPost.execute(Constant.ADSMOB_URL);
    }

    @Override
    public void onValidationSucceeded() {
        // The network is checked again because connectivity can change between onCreate and the
        // tap.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(this);
            CallUpdateProfile();

        }
        else{
            Toast.makeText(getApplicationContext(), "" + getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves the earlier bitmap and preview in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            filePath = data.getData();
            try {
                // getBitmap decodes the full-size image; on IOException the trace is printed and
                // bitmap keeps its earlier value.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imgChoose.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns "" when the bitmap is null or an OutOfMemoryError occurs. Otherwise it scales to
     * 300x300 without keeping the aspect ratio, compresses to JPEG at quality 50, and
     * Base64-encodes with DEFAULT flags, which wrap lines. For example, a 1200x800 image is scaled
     * by 0.25 horizontally and 0.375 vertically.
     */
    private String imageToString(Bitmap bitmap) {
        String encodedImage = "";
        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Only the local parameter is reassigned, so the activity's bitmap field keeps the
                // full-size image.
                bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
        } catch (OutOfMemoryError err) {
            Toast.makeText(getApplicationContext(), "minimum 50 KB Image size is required", Toast.LENGTH_LONG).show();
        }
        return encodedImage;

    }

    @Override
    public void completeTask(String response, int code) {
        if (code == 1) {
            try {
                JSONObject mainJObject = new JSONObject(response);
                // getInt and getString throw JSONException on a missing key; the catch only prints
                // it, so the user sees no message.
                GET_STATUS = mainJObject.getInt("status");
                strmessage = mainJObject.getString("message");
                if (GET_STATUS == 1)
                {
                    Intent intent = new Intent(getApplicationContext(), JobProviderActivity.class);
                    // If JobProviderActivity is already in the task, CLEAR_TOP removes the
                    // activities above it, and finish removes this one as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    Toast.makeText(ProviderUserEditProfileActivity.this, "" + strmessage, Toast.LENGTH_LONG).show();
                }

                else {
                    Toast.makeText(ProviderUserEditProfileActivity.this, "" + strmessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (code == 2) {
            try {
                JSONObject mainJObject = new JSONObject(response);
                GET_STATUS = mainJObject.getInt("status");
                strmessage = mainJObject.getString("message");

                if (GET_STATUS == 1) {

                    // getJSONObject throws JSONException when data is missing or is not an object,
                    // and that lands in the catch below.
                    JSONObject mJobject = mainJObject.getJSONObject("data");

                    if (mJobject != null) {

                        String bannerID = mJobject.getString("bannerID");
                        String interstitalID = mJobject.getString("interstitalID");


                    } else {
                        Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the active network is connected or still connecting, so a request can be started
     * before the link is fully up.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
