/*
 * Registers a new account. Register copies name, email, password, phone and a role code into
 * fields, then runs Saripaar validation asynchronously. On success, if a network is reachable,
 * CallSignUp posts them under request code 1. completeTask opens LoginActivity on status 1 and
 * otherwise toasts the server message. The sign-in button opens LoginActivity directly. A banner
 * is shown in onCreate when online and dismissed in onDestroy.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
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

public class SignUpActivity extends AppCompatActivity implements Validator.ValidationListener, CompleteTaskListner {


    private TextView txt_title, txt_fullname, txt_email_address, txt_phonenumber, txt_password, txt_aldredy_account;

    /**
     * The order values run across fields regardless of where they are declared: name 1–2, email
     * 3–4, phone 5–6, password 7–8. The name's 30-character limit applies after trimming, so "
     * Ann  " counts as 3.
     */
    @Required(order = 1)
    @TextRule(order = 2, maxLength = 30, trim = true, message = "Enter Valid Full Name")
    private EditText edt_fullname;

    /**
     * The phone must be exactly 10 characters: 9 or 11 fails with the message.
     */
    @Required(order = 5)
    @TextRule(order = 6, maxLength = 10, minLength = 10, message = "Enter valid Phone Number")
    private EditText edt_phonenumber;

    @Required(order = 7)
    @Password(order = 8, message = "Enter a Valid Password")
    private EditText edt_password;

    @Required(order = 3)
    @Email(message = "Please Check and Enter a valid Email Address", order = 4)
    private EditText edt_email_address;

    private Button btn_register, btn_signin;
    /**
     * Only rbProvider is read; rbSeeker is bound and styled only.
     */
    private RadioButton rbSeeker, rbProvider;
    private Validator validator;

    private LinearLayout mAdViewLayout;

    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_ROLE = "role";
    private static final String TAG_device_type = "device_type";
    private String device_type = "android";
    /**
     * Filled by the Register handler and read later by CallSignUp, so the handler must run first.
     */
    private String name, email, phone, password, strType;
    /**
     * Static, so it is shared by every instance and assigned before each read in completeTask.
     */
    private static int GET_STATUS;
    private String strmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        BindView();
        AddListener();
        // When offline, only a toast is shown; Register checks the network again before posting.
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
        MoPubAdsManager.bannerDismiss();
    }

    private void BindView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_fullname = (TextView) findViewById(R.id.txt_fullname);
        txt_email_address = (TextView) findViewById(R.id.txt_email_address);
        txt_phonenumber = (TextView) findViewById(R.id.txt_phonenumber);
        txt_password = (TextView) findViewById(R.id.txt_password);
        txt_aldredy_account = (TextView) findViewById(R.id.txt_aldredy_account);

        edt_fullname = findViewById(R.id.edt_fullname);
        edt_email_address = findViewById(R.id.edt_email_address);
        edt_phonenumber = findViewById(R.id.edt_phonenumber);
        edt_password = findViewById(R.id.edt_password);

        rbSeeker=findViewById(R.id.rdb_jobseeker);
        rbProvider=findViewById(R.id.rdb_jobprovider);

        btn_register = findViewById(R.id.btn_register);
        btn_signin = findViewById(R.id.btn_signin);

        validator = new Validator(this);
        validator.setValidationListener(this);

        TypeFace();
    }

    /**
     * Every styled view gets the Demi face; edit texts keep their default font.
     */
    private void TypeFace() {

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

        txt_title.setTypeface(tf);
        txt_fullname.setTypeface(tf);
        txt_email_address.setTypeface(tf);
        txt_phonenumber.setTypeface(tf);
        txt_phonenumber.setTypeface(tf);
        txt_password.setTypeface(tf);
        txt_aldredy_account.setTypeface(tf);
        rbProvider.setTypeface(tf);
        rbSeeker.setTypeface(tf);
        btn_register.setTypeface(tf);
        btn_signin.setTypeface(tf);

    }

    private void AddListener() {

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name = edt_fullname.getText().toString();
                email = edt_email_address.getText().toString();
                password = edt_password.getText().toString();
                phone = edt_phonenumber.getText().toString();

                // A checked provider button gives "2"; anything else gives "1", including neither
                // button being checked.
                if (rbProvider.isChecked())
                    strType = "2";
                else
                    strType = "1";

                // Every value is captured before validation, so CallSignUp sends the values as
                // they were at the tap.
                validator.validateAsync();
            }
        });

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(getApplicationContext(), LoginActivity.class);
                // If LoginActivity is already in the task, CLEAR_TOP removes the activities above
                // it, this one included.
                mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mintent);
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Connectivity is rechecked because it can change between onCreate and the tap.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(this);
            CallSignUp();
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
            Toast.makeText(getApplicationContext(), "Record Not Saved", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The 1 is passed back as the code argument of completeTask, selecting the registration
     * branch.
     */
    public void CallSignUp() {
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair<>(TAG_NAME, name));
        param.add(new Pair<>(TAG_EMAIL, email));
        param.add(new Pair<>(TAG_PASSWORD, password));
        param.add(new Pair<>(TAG_PHONE, phone));
        param.add(new Pair<>(TAG_ROLE, strType));
        AsyncHttpsRequest asyncHttpPost = new AsyncHttpsRequest("Please Wait..", this, param, SignUpActivity.this, 1, false);
        asyncHttpPost.execute(Constant.registration_user_url);
    }

    /**
     * Posts device_type under request code 2, which completeTask handles in its second branch.
     */
    private void ADMob() {
        List<Pair<String, String>> parms = new ArrayList<>();
        parms.add(new Pair<>(TAG_device_type, device_type));
        AsyncHttpsRequest asyncHttpPost = new AsyncHttpsRequest("Please Wait..", SignUpActivity.this, parms, this, 2, false);
        asyncHttpPost.execute(Constant.ADSMOB_URL);
    }

    /**
     * Counts a network that is still connecting as online, so the request can still fail to reach
     * the server.
     */
    public boolean isOnline() {
        NetworkInfo isnetworkInfo = ((ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return isnetworkInfo != null && isnetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void completeTask(String response, int code) {
        if (code == 1) {
            try {
                JSONObject mainJObject = new JSONObject(response);
                GET_STATUS = mainJObject.getInt("status");
                strmessage = mainJObject.getString("message");
                // Status 1 opens LoginActivity, shows the server message and finishes this screen;
                // any other status only shows the message.
                if (GET_STATUS == 1) {
                    Intent mintent = new Intent(getApplicationContext(), LoginActivity.class);
                    mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mintent);
                    Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    showToast("" + strmessage);
                }

            } catch (JSONException e) {
                // A missing status or message key throws here, and the catch only prints it, so
                // the user sees nothing.
                e.printStackTrace();
            }
        }if (code == 2) {
            // Reply to the request posted by ADMob with device_type.
            try {
                JSONObject mainJObject = new JSONObject(response);
                GET_STATUS = mainJObject.getInt("status");
                strmessage = mainJObject.getString("message");

                if (GET_STATUS == 1) {

                    // getJSONObject throws JSONException when data is missing or is not an object,
                    // which lands in the catch below.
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
     * Uses the activity context, unlike the application-context toasts elsewhere in this class.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
