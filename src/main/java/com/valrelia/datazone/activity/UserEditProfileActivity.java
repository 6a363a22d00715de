/*
 * Lets the signed-in user edit their profile, pick a new profile image and an optional PDF resume,
 * then posts everything as one multipart form to the edit-profile URL. onCreate reads the current
 * values from intent extras, binds and styles the views, and fills the fields. The Apply button
 * copies the field text, plus role and UID from the app singleton, into activity fields and starts
 * async validation. On success, UploadData builds the request from those fields and from the
 * bitmap and pdfPath that onActivityResult sets when the user picks an image or file. A server
 * status of 1 opens MainActivity; any other status shows the server message.
 */
package com.valrelia.datazone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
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
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.valrelia.datazone.R;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.MoPubAdsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the validator callbacks for the Apply flow and the CompleteTaskListner callback for
 * the device-type request sent by ADMob.
 */
public class UserEditProfileActivity extends AppCompatActivity implements Validator.ValidationListener,CompleteTaskListner {

    /**
     * Content Uri of the picked image; it is only used to decode bitmap in onActivityResult.
     */
    private Uri filePath;
    private ImageView iv_back,iv_resumeupload;
    private Button btn_Apply;
    private Toolbar toolbar;
    private TextView txt_title, txt_Usernamelbl,
            txt_designationlbl,
            txt_job_phonelbl,
            txt_job_passwordlbl,
            txt_job_websitelbl,
            txt_job_addresslbl,
            txt_profile_pic,
            txt_ChooseResume,
            txt_ChooseFeatured,
            txt_resumelbl, txt_resumenote,txt_resume;
    /**
     * Saripaar runs the rules in ascending order values, so an empty name is reported before any
     * later field is checked.
     */
    @Required(order = 1)
    EditText edt_username;
    @Required(order = 2)
    EditText edt_designation;
    /**
     * Both lengths are 10, so the phone must be exactly ten characters: "98765" fails with the
     * given message, as does an eleven-character entry.
     */
    @Required(order = 3)
    @TextRule(order = 4, minLength = 10, maxLength = 10, message = "Enter valid Phone Number")
    EditText edt_phone;
    /**
     * Has no rule, so an empty password passes validation and is still sent.
     */
    EditText edt_password;
    @Required(order = 5)
    EditText edt_website;
    @Required(order = 6)
    EditText edt_address;
    private ShapedImageView imgChoose, imageUser;
    private LinearLayout mAdViewLayout;
    private Validator validator;
    /**
     * Process-wide singleton that supplies the stored password, user role and unique ID.
     */
    private MyApplication MyApp = MyApplication.getInstance();
    /**
     * Request codes that onActivityResult uses to tell the resume picker result (1) from the image
     * chooser result (2).
     */
    private int RESUME_REQUEST_CODE = 1, IMAGE_REQUEST_CODE = 2;
    ProgressDialog progressDialog;
    /**
     * Null until an image is picked; while null, imageToString yields an empty string and the
     * image part is sent empty.
     */
    private Bitmap bitmap;
    private String userRole,userUID,name,phone,address,website_url,designation,view_password,pdfPath,pdfFileName;

    private String profile_image;

    /**
     * Multipart form field names sent by UploadData.
     */
    private static final String TAG_userRole = "userRole", TAG_userUID = "userUID", TAG_name = "name", TAG_phone = "phone", TAG_address = "address",
            TAG_website_url = "website_url", TAG_designation = "designation", TAG_password = "view_password", TAG_fileName = "fileName",
            TAG_resumeFile = "resumeFile";
    /**
     * Resume value from the caller; InitView treats both null and the literal text "null" as no
     * resume on file.
     */
    private String  resumepdf;

    private String email;

    /**
     * Static, so it is shared by all instances and overwritten by whichever response is parsed
     * last.
     */
    private static int GET_STATUS;
    private String strMessage;

    /**
     * Only sent by ADMob.
     */
    private String device_type="android";
    private static final String TAG_device_type = "device_type";
    String strmessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usereditprofile);

        // Any missing extra gives null; setText(null) on the fields then shows an empty box.
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        phone=intent.getStringExtra("phone");
        email=intent.getStringExtra("email");
        designation = intent.getStringExtra("designation");
        address = intent.getStringExtra("address");
        website_url = intent.getStringExtra("website_url");
        profile_image=intent.getStringExtra("profile_image");
        resumepdf = intent.getStringExtra("resumeFile");
        Log.e("resumeFile==>","resumeFile==>  "+resumepdf);
        // Initial value only; Apply replaces it with whatever is in the password field.
        view_password=MyApp.getPassword();
        progressDialog=new ProgressDialog(UserEditProfileActivity.this);
        // BindView must run first, because AddListener and InitView use the views and the
        // validator it creates.
        BindView();
        AddListener();
        InitView();
        // When offline, only a toast is shown; the permission check and the banner ad are skipped
        // but the form stays usable.
        if(isOnline()){
            PermissionModelUtil.checkPermission(this);
            MoPubAdsManager.showBannerAd(UserEditProfileActivity.this);
        }else{
            Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.conne_msg1),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the banner ad shown in onCreate.
        MoPubAdsManager.bannerDismiss();
    }

    private void BindView() {

        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);
        txt_Usernamelbl = findViewById(R.id.txt_Usernamelbl);
        txt_designationlbl = findViewById(R.id.txt_designationlbl);
        txt_job_phonelbl = findViewById(R.id.txt_job_phonelbl);
        txt_job_passwordlbl = findViewById(R.id.txt_job_passwordllbl);
        txt_job_websitelbl = findViewById(R.id.txt_job_websitelbl);
        txt_job_addresslbl = findViewById(R.id.txt_job_addresslbl);
        txt_profile_pic = findViewById(R.id.txt_profile_pic);
        txt_ChooseFeatured = findViewById(R.id.txt_ChooseFeatured);
        txt_ChooseResume = findViewById(R.id.txt_ChooseResume);
        txt_resumelbl = findViewById(R.id.txt_resumelbl);
        txt_resumenote = findViewById(R.id.txt_resumenote);

        edt_username = findViewById(R.id.edt_username);
        edt_designation = findViewById(R.id.edt_designation);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        edt_website = findViewById(R.id.edt_website);
        edt_address = findViewById(R.id.edt_address);

        imgChoose = findViewById(R.id.imageFeatured);
        imageUser = findViewById(R.id.image_profile);
        iv_resumeupload = findViewById(R.id.iv_resumeupload);
        txt_resume=findViewById(R.id.txt_resume);

        // Each inner listener just opens its picker; the picked result comes back through
        // onActivityResult.
        txt_ChooseFeatured.setOnClickListener(new Profile());
        txt_ChooseResume.setOnClickListener(new Resume());
        btn_Apply = findViewById(R.id.btn_Apply);
        // The validator reads the annotated EditText fields of this activity and reports back to
        // the listener set on the next line.
        validator = new Validator(this);
        validator.setValidationListener(this);

        TypeFace();
    }

    private void TypeFace() {

        // createFromAsset throws a runtime exception if the font file is not in the assets folder,
        // so both files must ship with the app.
        Typeface demi = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

        txt_title.setTypeface(bold);
        txt_Usernamelbl.setTypeface(demi);
        txt_designationlbl.setTypeface(demi);
        txt_job_phonelbl.setTypeface(demi);
        txt_job_passwordlbl.setTypeface(demi);
        txt_job_websitelbl.setTypeface(demi);
        txt_job_addresslbl.setTypeface(demi);
        txt_profile_pic.setTypeface(demi);
        txt_ChooseFeatured.setTypeface(bold);
        txt_ChooseResume.setTypeface(bold);
        txt_resumelbl.setTypeface(demi);
        txt_resumenote.setTypeface(demi);

        edt_username.setTypeface(demi);
        edt_designation.setTypeface(demi);
        edt_phone.setTypeface(demi);
        edt_password.setTypeface(demi);
        edt_website.setTypeface(demi);
        edt_address.setTypeface(demi);

        btn_Apply.setTypeface(bold);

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

                // Takes a snapshot of the form at click time; UploadData reads these fields, not
                // the views, so edits made after the click are not sent.
                userRole=MyApp.getUserRole();
                userUID=MyApp.getUserUniqueID();
                name=edt_username.getText().toString();
                phone=edt_phone.getText().toString();
                address=edt_address.getText().toString();
                website_url=edt_website.getText().toString();
                designation=edt_designation.getText().toString();
                view_password=edt_password.getText().toString();
                imageToString(bitmap);

                // Runs the rules off the main thread, then calls onValidationSucceeded or
                // onValidationFailed.
                validator.validateAsync();
            }
        });
    }

    private void InitView() {
        edt_username.setText(name);
        edt_phone.setText(phone);
        edt_address.setText(address);
        edt_website.setText(website_url);
        edt_designation.setText(designation);
        // Three cases: null shows the "no resume" text, the string "null" does the same, and any
        // other value, such as "cv.pdf", shows the upload icon instead.
        if (resumepdf != null) {
            if(!"null".equals(resumepdf)){
                iv_resumeupload.setVisibility(View.VISIBLE);
                txt_resume.setVisibility(View.GONE);
            }else {
                iv_resumeupload.setVisibility(View.GONE);
                txt_resume.setVisibility(View.VISIBLE);
            }
        }else {
            iv_resumeupload.setVisibility(View.GONE);
            txt_resume.setVisibility(View.VISIBLE);
        }

        // Shows the placeholder drawable while the URL loads or when profile_image is null.
        Glide.with(UserEditProfileActivity.this).load(profile_image).placeholder(getResources().getDrawable(R.drawable.update_profile)).fitCenter().centerCrop().into(imageUser);

    }


    /**
     * Posts the device type with request code 1, so the reply is handled by case 1 of
     * completeTask.
     */
    private void ADMob() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>(TAG_device_type, device_type));
        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", UserEditProfileActivity.this, params, this, 1,
                false);

        asyncHttpsRequest.execute(Constant.ADSMOB_URL);
    }

    @Override
    public void completeTask(String result, int requestCode) {
        // Only request code 1 is handled; any other code is ignored.
        switch (requestCode) {
            case 1:
                try {
                    JSONObject jobj = new JSONObject(result);
                    // "message" is read before the status is checked, so a reply without it throws
                    // JSONException, which is caught below and only logged.
                    GET_STATUS = jobj.getInt("status");
                    strMessage = jobj.getString("message");
                    if (GET_STATUS == 1) {
                        JSONObject json = jobj.getJSONObject("data");
                        if (json != null) {
                            String bannerID = json.getString("bannerID");
                            String interstitalID = json.getString("interstitalID");
                        } else {
                            Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Opens a system chooser for any image type; the result arrives in onActivityResult with
     * IMAGE_REQUEST_CODE.
     */
    public void ChooseFeaturedImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose Image to Upload.."), IMAGE_REQUEST_CODE);
    }

    public void ChooseResumeFile() {

        // The picker returns the chosen path in the "result_file_path" extra. The regex is
        // case-sensitive, so a file named "CV.PDF" does not match it.
        new MaterialFilePicker()
                .withActivity(UserEditProfileActivity.this)
                .withRequestCode(RESUME_REQUEST_CODE)
                .withHiddenFiles(true) // Show hidden files and folders
                .withFilter(Pattern.compile(".*\\.pdf$")) // Filtering files and directories by file name using regexp
                .withTitle("Select pdf")
                .start();

    }

    @Override
    public void onValidationSucceeded() {
        // Connectivity is checked again at submit time, since it may have changed since onCreate.
        if(isOnline()){
            PermissionModelUtil.checkPermission(this);
            UploadData();
        }else{
            Toast.makeText(getApplicationContext(),""+getResources().getText(R.string.conne_msg1),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        String message = rule.getFailureMessage();
        // Only an EditText can show an inline error; any other failing view gets a generic toast.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(getApplicationContext(), "Record Not Saved", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resume branch: a cancelled pick returns a result other than RESULT_OK and changes
        // nothing.
        if (requestCode == RESUME_REQUEST_CODE && resultCode == RESULT_OK) {

            String FilePath = data.getStringExtra("result_file_path");
            File file = new File(FilePath);

            // length() returns bytes, and 1048576 is 1024 × 1024. A 1,048,577-byte file is
            // rejected; a file of exactly 1,048,576 bytes is accepted.
            long sizeKb = file.length();
            // Limit resume uploads to 1 MB
            if (sizeKb > 1048576) {
                Toast.makeText(getApplicationContext(), "You can upload maximum 1MB file.", Toast.LENGTH_LONG).show();
                return;
            } else {
                // Must run before setText below, because it sets pdfFileName, which that line
                // displays.
                DisplayFromFile(file);
                if (FilePath != null) {
                    pdfPath = FilePath;
                    txt_resume.setText(pdfFileName);
                }
            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                // Decodes the full-size image; on IOException the previous bitmap and preview stay
                // as they were.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                imgChoose.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void DisplayFromFile(File file) {
        // The Uri has the "file" scheme, so getFileName skips the content query and uses the last
        // path segment: /sdcard/docs/cv.pdf gives cv.pdf.
        Uri path = Uri.fromFile(new File(file.getAbsolutePath()));
        pdfFileName = getFileName(path);

    }

    public String getFileName(Uri uri) {
        String result = null;
        // Only content Uris are queried for DISPLAY_NAME; for any other scheme result stays null
        // and the fallback below applies.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Covers a non-content Uri, an empty cursor, or a null display name.
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Returns the image as Base64 JPEG text, or an empty string when there is no bitmap or memory
     * runs out.
     */
    public String imageToString(Bitmap bitmap) {

        try {
            //resize

            if (bitmap != null) {
                // Scales to exactly 300×300 regardless of aspect ratio, so a 1200×600 photo is
                // squashed to a square; false selects nearest-neighbour scaling.
                Bitmap resizedBmp = Bitmap.createScaledBitmap(bitmap, 300, 300, false);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Quality 50 trades detail for a smaller upload.
                resizedBmp.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                byte[] imageBytes = outputStream.toByteArray();
                // With DEFAULT flags, Base64 inserts a line break every 76 output characters.
                String encode_image = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                return encode_image;
            } else {
                return "";
            }

        } catch (OutOfMemoryError e) {

            Toast.makeText(getApplicationContext(), "minimum 50 KB Image size is required", Toast.LENGTH_LONG).show();

            return "";
        }


    }

    /**
     * Both branches send the same fields and handle the reply the same way; they differ only in
     * the extra resume file part.
     */
    public void UploadData() {

        // pdfPath is set only when a resume is picked in this session, so the resume already on
        // file is not sent again.
        if (pdfPath == null) {
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // A new client is created on each upload.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(TAG_userRole, userRole)
                    .addFormDataPart(TAG_userUID, userUID)
                    .addFormDataPart(TAG_name, name)
                    .addFormDataPart(TAG_phone, phone)
                    .addFormDataPart(TAG_address, address)
                    .addFormDataPart(TAG_website_url, website_url)
                    .addFormDataPart(TAG_designation, designation)
                    .addFormDataPart(TAG_password, view_password)
                    .addFormDataPart(TAG_fileName,imageToString(bitmap))
                    .build();
            final Request request = new Request.Builder()
                    .url(Constant.Edit_User_Profile_Url)
                    .post(formBody)
                    .build();
            final Call call = client.newCall(request);

            // The callbacks run on an OkHttp background thread, so the dialog and toasts are
            // reached through runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, final IOException e) {
                    // Error
                    call.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Reads the whole body on the background thread; the body can be read only
                    // once, so the string is kept for the UI runnable.
                    final String myResponse = response.body().string();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jobj = new JSONObject(myResponse);

                                GET_STATUS = jobj.getInt("status");
                                strmessage = jobj.getString("message");

                                // Status 1 means the update succeeded; the server message is shown
                                // in both cases.
                                if (GET_STATUS == 1) {

                                    Intent intent=new Intent(UserEditProfileActivity.this.getApplicationContext(),MainActivity.class);
                                    startActivity(intent);
                                    Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(UserEditProfileActivity.this.getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    progressDialog.dismiss();

                }

            });


        } else {
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            OkHttpClient client = new OkHttpClient();
            // The file is read when the request body is written, so it must still exist at that
            // point.
            File file = new File(pdfPath);
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(TAG_userRole, userRole)
                    .addFormDataPart(TAG_userUID, userUID)
                    .addFormDataPart(TAG_name, name)
                    .addFormDataPart(TAG_phone, phone)
                    .addFormDataPart(TAG_address, address)
                    .addFormDataPart(TAG_website_url, website_url)
                    .addFormDataPart(TAG_designation, designation)
                    .addFormDataPart(TAG_password, view_password)
                    .addFormDataPart(TAG_fileName,imageToString(bitmap))
                    .addFormDataPart("resumeFile", file.getName(),
                            RequestBody.create(MediaType.parse("application/pdf"), file))
                    .build();
            final Request request = new Request.Builder()
                    .url(Constant.Edit_User_Profile_Url)
                    .post(formBody)
                    .build();
            final Call call = client.newCall(request);

            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, final IOException e) {

                    call.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String myResponse = response.body().string();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jobj = new JSONObject(myResponse);

                                GET_STATUS = jobj.getInt("status");
                                strmessage = jobj.getString("message");

                                if (GET_STATUS == 1) {

                                    Intent intent=new Intent(UserEditProfileActivity.this.getApplicationContext(),MainActivity.class);
                                    startActivity(intent);
                                    Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    progressDialog.dismiss();


                }

            });

        }

    }

    /**
     * Click listener for the "choose resume" text.
     */
    class Resume implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ChooseResumeFile();
        }
    }

    /**
     * Click listener for the "choose image" text.
     */
    class Profile implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChooseFeaturedImage();
        }
    }

    /**
     * A network that is still connecting counts as online; getActiveNetworkInfo returns null when
     * no network is active, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
