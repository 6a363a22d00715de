/*
 * Lets a user ask for a password reset by entering an email address, and returns to the login
 * screen when the server accepts it. Tapping submit copies the field into email and starts
 * asynchronous validation. On success, and only when a network is present, CallForgotPassword
 * posts the email as task 1. A second request, task 2, fetches ad configuration at start-up and
 * shows a banner. Both requests report back through completeTask, which tells them apart by task
 * id and parses a JSON body with status and message fields.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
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
 * Acts as its own validation listener and as the callback for each AsyncHttpsRequest it starts, so
 * the results of both arrive in methods of this instance.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements Validator.ValidationListener, CompleteTaskListner {


    /**
     * Taken from the application singleton when the activity object is constructed; here it is
     * used only to prefill email.
     */
    private MyApplication MyApp = MyApplication.getInstance();

    private Validator validator;

    private TextView txt_forgottitle;
    /**
     * Saripaar checks these rules by their order values, so an empty field fails Required before
     * the Email format check is tried.
     */
    @Required(order = 1)
    @Email(order = 2, message = "Please Check and Enter a valid Email")
    EditText edtEmail;
    Button btnSubmit;
    String email;
    private LinearLayout mAdViewLayout;
    String strMessage;
    /**
     * Static, so the last status parsed by either task is shared by every instance of this class.
     */
    public static int GET_SUCCESS_MSG;

    private static final String TAG_device_type = "device_type";
    private String device_type = "android";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_forgotpassword);

        email = MyApp.getUserEmail();

        txt_forgottitle = (TextView) findViewById(R.id.txt_forgottitle);

        edtEmail = (EditText) findViewById(R.id.edt_email);
        btnSubmit = (Button) findViewById(R.id.btn_submit);


        // The listener reads validator only when clicked, which can only happen after it is
        // assigned further down in onCreate.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the prefilled email with what the user typed; validation then reports
                // back to onValidationSucceeded or onValidationFailed.
                email = edtEmail.getText().toString();
                validator.validateAsync();
            }
        });


        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        txt_forgottitle.setTypeface(typeface);
        btnSubmit.setTypeface(typeface);


        validator = new Validator(this);
        validator.setValidationListener(this);


        // When offline at start-up, the permission check and the ad request are skipped and only a
        // toast is shown.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(ForgotPasswordActivity.this);
            //Call Banner Api
            ADMob();

        } else {

            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

    }


    private void CallForgotPassword() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair("email", email));
        // Task id 1 routes the reply to the forgot-password branch of completeTask.
        new AsyncHttpsRequest("Please Wait..", ForgotPasswordActivity.this, nameValuePairs, ForgotPasswordActivity.this, 1, false).execute(Constant.forgot_password_Url);
    }

    private void ADMob() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair(TAG_device_type, device_type));
        // Task id 2 routes the reply to the ad branch; the posted device type is always android.
        new AsyncHttpsRequest("Please Wait..", ForgotPasswordActivity.this, nameValuePairs, ForgotPasswordActivity.this, 2, false).execute(Constant.ADSMOB_URL);
    }


    @Override
    public void onValidationSucceeded() {

        // Reads the field again in case it changed between the click and the asynchronous
        // validation result.
        email = edtEmail.getText().toString();
        if (isOnline()) {
            PermissionModelUtil.checkPermission(this);
            CallForgotPassword();
        } else {

            Toast.makeText(getApplicationContext(), "" + getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // Only an EditText can show an inline error; any other failing view falls back to a toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();


            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }

    }


    public void showToast(String msg) {
        Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void completeTask(String response, int taskId) {

        if (taskId == 1) {
            try {
                JSONObject obj = new JSONObject(response);
                // getInt and getString throw JSONException when a key is missing, which jumps to
                // the catch with no feedback to the user.
                GET_SUCCESS_MSG = obj.getInt("status");
                strMessage = obj.getString("message");

                if (GET_SUCCESS_MSG == 1) {
                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes the activities above an existing LoginActivity in the task
                    // instead of stacking a new one on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                    // Finishing removes this screen, so back navigation from the login screen does
                    // not return here.
                    finish();
                } else {
                    showToast("" + strMessage);
                    // A rejected email is cleared and refocused so the user can type it again.
                    edtEmail.setText("");
                    edtEmail.requestFocus();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskId == 2) {
            try {
                JSONObject obj = new JSONObject(response);
                GET_SUCCESS_MSG = obj.getInt("status");
                strMessage = obj.getString("message");

                if (GET_SUCCESS_MSG == 1) {
                    // getJSONObject throws rather than returning null when data is absent or is
                    // not an object, which ends in the catch below.
                    JSONObject c = obj.getJSONObject("data");
                    if (c != null) {

                        String bannerID = c.getString("bannerID");
                        String interstitalID = c.getString("interstitalID");

                        // The banner is shown only after the server reported status 1 and returned
                        // a data object.
                        MoPubAdsManager.showBannerAd(ForgotPasswordActivity.this);

                    } else {

                        Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the banner started from the task 2 reply when this activity is destroyed.
        MoPubAdsManager.bannerDismiss();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which counts as offline; a
        // network that is still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
