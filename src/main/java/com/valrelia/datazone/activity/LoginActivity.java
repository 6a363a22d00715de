/*
 * Signs a user in and sends them to one of two home screens. onCreate binds the views, reads the
 * Firebase token used as the device id, asks the server for ad settings when a network is up, and
 * requests runtime permissions. Tapping sign-in copies both fields, runs Saripaar validation
 * asynchronously and, on success, posts the credentials. Both server replies come back through
 * completeTask, which branches on the task type. A successful login is saved through MyApplication
 * and starts JobProviderActivity or MainActivity, depending on the role.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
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

/**
 * Serves as the validation listener, the HTTP completion callback and the click listener, so all
 * three flows run on this instance and share its fields.
 */
public class LoginActivity extends AppCompatActivity implements Validator.ValidationListener,CompleteTaskListner,View.OnClickListener {
    private Button btn_signIn, btn_signup;
    private CheckBox chkshowpassword;
    private TextView txt_signin, txt_username_or_email, txt_password, txt_forgotpassword, txtno_account;
    /**
     * Saripaar checks rules in ascending order and reports the first failure, so an empty email
     * gets the Required message before the format check runs.
     */
    @Email(order = 2,message = "Please Check and Enter a valid Email Address")
    @Required(order = 1)
    private EditText edt_email;


    /**
     * Orders 3 and 4 place the password rules after both email rules, so a bad email is reported
     * before any password problem.
     */
    @Password(order = 4,message = "Enter a Valid Password")
    @Required(order = 3)
    private EditText edt_password;

    private TextInputLayout input_layout_name;
    private TextInputLayout input_layout_password;
    private Validator validator;
    private LinearLayout mAdViewLayout;
    /**
     * email and password are first set from the fields when sign-in is tapped; the rest are filled
     * from a successful login response.
     */
    private String name, email, phone, password, userUID;
    String role;
    /**
     * Static, so it is shared by every instance; each response branch in completeTask overwrites
     * it.
     */
    public static int GET_STATUS_MSG = 0;
    String strMessage;
    /**
     * Sent under the "deviceType" key in the login request only; device_type goes to the ads
     * request instead.
     */
    private String deviceType = "1";
    /**
     * Replaced in onCreate by the Firebase token and sent as "deviceId" with the login.
     */
    private String deviceId = "";
    private String device_type = "android";
    MyApplication myApplication;

    /**
     * Request code for the single storage request; onRequestPermissionsResult inspects only this
     * code, not REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    public static final int STORAGE_PERMISSION_CODE = 123;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;


    /**
     * Parameter names for the request bodies built in CallLogin and ADMob.
     */
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_DEVICETYPE = "deviceType";
    private static final String TAG_DEVICEID = "deviceId";
    private static final String TAG_device_type = "device_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signin);
        myApplication = MyApplication.getInstance();
        // The deprecated getToken can return null before a token exists, and that null is then
        // sent as deviceId.
        deviceId = FirebaseInstanceId.getInstance().getToken();
        // BindView must run before AddListener, because the listener is attached to
        // chkshowpassword, which stays null until it is bound.
        BindView();
        AddListener();
        // Offline, the ad request is skipped and a toast is shown, but the permission requests
        // below still run.
        if(isOnline())
        {
            PermissionModelUtil.checkPermission(this);
            ADMob();
        } else {
            Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }


        checkAndRequestPermissions();


        // If READ_EXTERNAL_STORAGE is missing, it is requested both here under code 123 and above
        // under code 1.
        requestStoragePermission();
    }

    /**
     * Creates the validator here, so it exists before any click reaches onClick.
     */
    private void BindView() {
        input_layout_name = (TextInputLayout) findViewById(R.id.input_layout_name);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        chkshowpassword = (CheckBox) findViewById(R.id.chk_password);
        txt_signin = (TextView) findViewById(R.id.txt_signin);
        txt_username_or_email = (TextView) findViewById(R.id.txt_username_or_email);
        txt_password = (TextView) findViewById(R.id.txt_password);
        txt_forgotpassword = (TextView) findViewById(R.id.txt_forgotpassword);
        btn_signIn = (Button) findViewById(R.id.btn_signIn);
        txtno_account = (TextView) findViewById(R.id.txtno_account);
        btn_signup = (Button) findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(this);
        btn_signIn.setOnClickListener(this);
        txt_forgotpassword.setOnClickListener(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Runs last, because it styles views that are assigned only above.
        TypeFace();
    }

    private void TypeFace() {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        txt_username_or_email.setTypeface(tf);
        txt_signin.setTypeface(tf);
        txt_password.setTypeface(tf);
        txt_forgotpassword.setTypeface(tf);
        btn_signIn.setTypeface(tf);
        txtno_account.setTypeface(tf);
        btn_signup.setTypeface(tf);
    }

    private void AddListener() {
        chkshowpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state: checked shows the password as plain text, unchecked
                // masks it again.
                if (b) {
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_signIn:
                // The text is read before validation starts, because CallLogin later sends these
                // fields, not the views.
                email = edt_email.getText().toString();
                password = edt_password.getText().toString();
                // Returns at once; the result arrives on onValidationSucceeded or
                // onValidationFailed.
                validator.validateAsync();
                break;
            case R.id.txt_forgotpassword:
                Intent intent1 = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                // If the target screen is already in the task, the screens above it are cleared
                // instead of stacking a new copy.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            case R.id.btn_signup:
                Intent obj = new Intent(LoginActivity.this, SignUpActivity.class);
                obj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(obj);
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Connectivity is checked again at submit time, since the network may have dropped after
        // onCreate.
        if(isOnline())
        {
            PermissionModelUtil.checkPermission(this);
            CallLogin();
        } else {
            Toast.makeText(getApplicationContext(), ""+ getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        String message = rule.getFailureMessage();
        // Moves focus to the failing field and shows the rule's message as that field's error.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The 1 passed to AsyncHttpsRequest matches the taskType 1 login branch in completeTask.
     */
    public void CallLogin() {
        List<Pair> params = new ArrayList<>();
        params.add(new Pair(TAG_EMAIL, email));
        params.add(new Pair(TAG_PASSWORD, password));
        params.add(new Pair(TAG_DEVICETYPE, deviceType));
        params.add(new Pair(TAG_DEVICEID, deviceId));
        AsyncHttpsRequest asyncHttpRequest = new AsyncHttpsRequest("Please Wait..", this, params, this, 1, false);
        asyncHttpRequest.execute(Constant.login_user_url);
    }


    /**
     * Requests ad settings with task type 2; the reply is handled in the second branch of
     * completeTask.
     */
    private void ADMob() {
        List<Pair> params = new ArrayList<>();
        params.add(new Pair(TAG_device_type, device_type));
        AsyncHttpsRequest asyncHttpRequest = new AsyncHttpsRequest("Please Wait..", this, params, this, 2, false);
        asyncHttpRequest.execute(Constant.ADSMOB_URL);
    }


    @Override
    public void completeTask(String response, int taskType) {
            if (taskType == 1) {//Login
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    GET_STATUS_MSG = jsonObject.getInt("status");
                    strMessage = jsonObject.getString("message");
                    // Only status 1 counts as success; any other value keeps the user on this
                    // screen.
                    if (GET_STATUS_MSG == 1) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (jsonObject1 != null) {
                            userUID = jsonObject1.getString("user_uniqueID");
                            name = jsonObject1.getString("name");
                            // email is replaced by the server's value, but password is not, so
                            // saveLogin stores the password as typed.
                            email = jsonObject1.getString("email");
                            phone = jsonObject1.getString("phone");
                            role = jsonObject1.getString("role");
                        }
                        myApplication.saveIsLogin(true);
                        myApplication.saveIsJobProvider(role.equals("2"));
                        myApplication.saveLogin(userUID, name, email, role, phone, password);
                        if (myApplication.getIsJobProvider()) {
                            startActivity(new Intent(LoginActivity.this, JobProviderActivity.class));
                        } else {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        }
                        // Removes this screen from the back stack, so Back on the home screen does
                        // not return to sign-in.
                        finish();
                    } else {
                        // On failure the server's message is shown as the toast text.
                        showToast("" + strMessage);
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key ends here with only a stack trace; the
                    // user sees no message.
                    e.printStackTrace();
                }
            }
            else if (taskType == 2) {//MoPub
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    GET_STATUS_MSG = jsonObject1.getInt("status");
                    strMessage = jsonObject1.getString("message");
                    if (GET_STATUS_MSG == 1) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                        if (jsonObject2 != null) {
                            // Both values are discarded, but getString throws when a key is
                            // absent, which jumps to the catch and skips showBannerAd.
                            jsonObject2.getString("bannerID");
                            jsonObject2.getString("interstitalID");
                            MoPubAdsManager.showBannerAd(this);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * A network that is still connecting counts as online; with no active network,
     * getActiveNetworkInfo returns null and this returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public void showToast(String msg) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Each of the seven permissions not yet granted is added to one batch request. Example: if
     * only CAMERA and READ_PHONE_STATE are missing, a single dialog asks for those two under code
     * 1 and the method returns false; if all are granted, it returns true and shows no dialog.
     */
    private boolean checkAndRequestPermissions() {
        int permissionACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCALL_STORAGE_READ = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCALL_STORAGE_WRITE = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int permissionvibrator = ContextCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE);
        int permissionreadphonestate = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCALL_STORAGE_READ != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCALL_STORAGE_WRITE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (permissionvibrator != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.VIBRATE);
        }
        if (permissionreadphonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Returns early when read access is already granted; otherwise it asks for that one permission
     * under STORAGE_PERMISSION_CODE.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // You can directly ask for the permission.
        ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request is cancelled, hence the length check before
        // reading index 0, which holds the READ_EXTERNAL_STORAGE result.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0) {
            int storageResult = grantResults[0];
        }
    }

}
