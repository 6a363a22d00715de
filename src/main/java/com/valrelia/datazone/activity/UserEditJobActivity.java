/*
 * Lets a job provider edit an existing job: onCreate reads the job's fields from intent extras,
 * binds and styles the views, fills the form and, when online, loads the category list into the
 * spinner. The Apply button copies the form into instance strings, then Saripaar checks the
 * annotated inputs by their order values and, on success, posts every field with the job's jobUID
 * to the edit endpoint. Replies return through completeTask, keyed by request code: 1 fills the
 * category spinner, 2 reports the edit and on success goes back to JobProviderActivity, 3 reads ad
 * IDs. The click handler and CallEditJob share the form values through these fields.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.valrelia.datazone.R;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.MoPubAdsManager;

import io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so validation results and HTTP replies are delivered to
 * this activity.
 */
public class UserEditJobActivity extends AppCompatActivity implements Validator.ValidationListener, CompleteTaskListner {


    private ImageView iv_back;
    private Toolbar toolbar;
    private TextView txt_title, txt_category_title;
    private LinearLayout mAdViewLayout;
    private Spinner spCategory_title;
    private Button btn_Apply;
    private Validator validator;
    /**
     * Set when the activity object is built, before onCreate runs; the Apply click reads the user
     * ID from it.
     */
    private MyApplication myApplication = MyApplication.getInstance();

    /**
     * The order values set the sequence in which Saripaar checks the rules; each Required field
     * fails on empty text, starting with the title.
     */
    @Required(order = 1)
    EditText edt_job_title;
    @Required(order = 2)
    EditText edt_job_description;
    @Required(order = 3)
    EditText edt_job_company_name;
    @Required(order = 4)
    private EditText edt_job_designation;
    @Required(order = 5)
    private EditText edt_job_skill;
    @Required(order = 6)
    private EditText edt_job_salary;
    @Required(order = 7)
    private DatePickerEditText edt_job_date;
    @Required(order = 8)
    private EditText edt_job_website;
    /**
     * Min and max length are both 10, so the phone must be exactly ten characters long; this rule
     * has order 10, after the Required check at 9.
     */
    @Required(order = 9)
    @TextRule(order = 10, minLength = 10, maxLength = 10, message = "Enter valid Phone Number")
    private EditText edt_job_phone;
    /**
     * Required has order 11, so an empty email is reported as missing before the format rule at
     * order 12 applies.
     */
    @Required(order = 11)
    @Email(order = 12, message = "Please Check and Enter a valid Email Address")
    private EditText edt_job_email;
    @Required(order = 13)
    private EditText edt_job_location;
    @Required(order = 14)
    private EditText edt_job_address;
    @Required(order = 15)
    private EditText edt_job_qualification;
    @Required(order = 16)
    private EditText edt_job_experience;

    private TextView txt_job_titlelbl, txt_job_descriptionlbl, txt_job_skilllbl, txt_job_salarylbl,
            txt_job_company_namelbl, txt_job_designationlbl, txt_job_emaillbl;
    private TextView txt_job_phonelbl, txt_job_datelbl, txt_job_websitelbl, txt_job_locationlbl;
    private TextView txt_job_addresslbl, txt_job_qualificationlbl, txt_job_experiencelbl;

    /**
     * Hold the form values: first the extras passed in, then, after each Apply click, the current
     * text that CallEditJob sends.
     */
    private String user_uniqueID, category_uniqueID, jobUID, job_title, job_description, job_company_name,
            job_designation, job_skill, job_salary, job_date, job_website, job_phone, job_email, job_location,
            job_address, job_qualification, job_experience;
    /**
     * Request keys for the edit call; TAG_category_uniqueID also names the intent extra that
     * carries the job's current category.
     */
    private static final String TAG_category_uniqueID = "category_uniqueID", TAG_job_title = "job_title",
            TAG_job_description = "job_description", TAG_job_company_name = "job_company_name",
            TAG_job_designation = "job_designation", TAG_job_skill = "job_skill",
            TAG_job_salary = "job_salary", TAG_job_date = "job_date", TAG_job_website = "job_website",
            TAG_job_phone = "job_phone", TAG_job_email = "job_email", TAG_job_location = "job_location",
            TAG_job_address = "job_address", TAG_job_qualification = "job_qualification",
            TAG_EXPERIENCE = "job_experience", TAG_JOB_FEATURED = "job_featured";
    /**
     * Static, so all instances share it, and it holds the status of the latest reply whatever its
     * request code.
     */
    private static int GET_STATUS;
    private String strmessage;

    /**
     * Kept index-aligned with categoryKeyList: name i, shown in the spinner, belongs to category
     * ID i.
     */
    private ArrayList<String> categoryNameList;
    private ArrayList<String> categoryKeyList;
    /**
     * Starts as "0", is overwritten by the job_featured extra (null when that extra is absent),
     * and is set back to "0" on each Apply click.
     */
    String job_featured = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_editjob);

        categoryNameList = new ArrayList<String>();
        categoryKeyList = new ArrayList<String>();
        Intent intent = getIntent();
        jobUID = intent.getStringExtra("jobUID");
        job_title = intent.getStringExtra("job_title");
        job_description = intent.getStringExtra("job_description");
        job_company_name = intent.getStringExtra("job_company_name");
        job_designation = intent.getStringExtra("job_designation");
        job_skill = intent.getStringExtra("job_skill");
        job_salary = intent.getStringExtra("job_salary");
        job_date = intent.getStringExtra("job_date");
        job_website = intent.getStringExtra("job_website");
        job_phone = intent.getStringExtra("job_phone");
        job_email = intent.getStringExtra("job_email");
        job_location = intent.getStringExtra("job_location");
        job_address = intent.getStringExtra("job_address");
        job_qualification = intent.getStringExtra("job_qualification");
        job_experience = intent.getStringExtra("job_experience");
        job_featured = intent.getStringExtra("job_featured");

        // The order matters: BindView finds the views and creates the validator, and AddListener
        // and InitView then use them.
        BindView();
        AddListener();
        InitView();
        // When offline at start, the category request and the banner are skipped, but the form
        // still opens filled with the passed-in values.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(UserEditJobActivity.this);
            CallCategory();
            MoPubAdsManager.showBannerAd(this);
        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the banner even when onCreate skipped showing it because the device was
        // offline.
        MoPubAdsManager.bannerDismiss();
    }

    // widget bind
    private void BindView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);

        spCategory_title = (Spinner) findViewById(R.id.spCategory_title);
        txt_category_title = (TextView) findViewById(R.id.txt_category_title);
        txt_job_titlelbl = (TextView) findViewById(R.id.txt_job_titlelbl);
        txt_job_company_namelbl = (TextView) findViewById(R.id.txt_job_company_namelbl);
        txt_job_descriptionlbl = (TextView) findViewById(R.id.txt_job_descriptionlbl);
        txt_job_designationlbl = (TextView) findViewById(R.id.txt_job_designationlbl);
        txt_job_salarylbl = (TextView) findViewById(R.id.txt_job_salarylbl);
        txt_job_skilllbl = (TextView) findViewById(R.id.txt_job_skilllbl);
        txt_job_datelbl = (TextView) findViewById(R.id.txt_job_datelbl);
        txt_job_websitelbl = (TextView) findViewById(R.id.txt_job_websitelbl);
        txt_job_phonelbl = (TextView) findViewById(R.id.txt_job_phonelbl);
        txt_job_emaillbl = (TextView) findViewById(R.id.txt_job_emaillbl);
        txt_job_locationlbl = (TextView) findViewById(R.id.txt_job_locationlbl);
        txt_job_addresslbl = (TextView) findViewById(R.id.txt_job_addresslbl);
        txt_job_qualificationlbl = (TextView) findViewById(R.id.txt_job_qualificationlbl);
        txt_job_experiencelbl = (TextView) findViewById(R.id.txt_job_experiencelbl);

        edt_job_title = (EditText) findViewById(R.id.edt_job_title);
        edt_job_description = (EditText) findViewById(R.id.edt_job_description);
        edt_job_company_name = (EditText) findViewById(R.id.edt_job_company_name);
        edt_job_designation = (EditText) findViewById(R.id.edt_job_designation);
        edt_job_skill = (EditText) findViewById(R.id.edt_job_skill);
        edt_job_salary = (EditText) findViewById(R.id.edt_job_salary);

        edt_job_date = findViewById(R.id.edt_job_date);
        // The picker gets the support fragment manager right after the lookup, before the user can
        // tap the field.
        edt_job_date.setManager(getSupportFragmentManager());
        edt_job_website = (EditText) findViewById(R.id.edt_job_website);
        edt_job_phone = (EditText) findViewById(R.id.edt_job_phone);
        edt_job_email = (EditText) findViewById(R.id.edt_job_email);
        edt_job_location = (EditText) findViewById(R.id.edt_job_location);
        edt_job_address = (EditText) findViewById(R.id.edt_job_address);
        edt_job_qualification = (EditText) findViewById(R.id.edt_job_qualification);
        edt_job_experience = (EditText) findViewById(R.id.edt_job_experience);

        btn_Apply = (Button) findViewById(R.id.btn_Apply);

        // The validator reads this activity's annotated fields; it must exist before the Apply
        // listener calls validateAsync.
        validator = new Validator(this);
        validator.setValidationListener(this);

        // Runs last because it styles views found above; calling it earlier would dereference
        // unbound fields.
        TypeFace();
    }

    /**
     * Copies the extras into the form once the views are bound. A missing extra is null, which
     * setText shows as empty, so Required blocks saving until that field is filled in.
     */
    private void InitView() {
        edt_job_title.setText(job_title);
        edt_job_description.setText(job_description);
        edt_job_company_name.setText(job_company_name);
        edt_job_designation.setText(job_designation);
        edt_job_skill.setText(job_skill);
        edt_job_salary.setText(job_salary);
        edt_job_date.setText(job_date);
        edt_job_website.setText(job_website);
        edt_job_phone.setText(job_phone);
        edt_job_email.setText(job_email);
        edt_job_location.setText(job_location);
        edt_job_address.setText(job_address);
        edt_job_qualification.setText(job_qualification);
        edt_job_experience.setText(job_experience);
    }

    // add listeners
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

                // Read at click time, so the ID of the current login is the one sent.
                user_uniqueID = myApplication.getUserUniqueID();
                int selected_position = spCategory_title.getSelectedItemPosition();
                // categoryKeyList is filled in step with the spinner's names, so the same position
                // gives the matching category ID. Without the list (offline at start, or its reply
                // failed or is still on its way) the job keeps the category that the row sent.
                category_uniqueID = selected_position < 0 ? getIntent().getStringExtra(TAG_category_uniqueID)
                        : categoryKeyList.get(selected_position);

                // Takes a snapshot of the form before validation; CallEditJob sends these strings,
                // not the live text.
                job_title = edt_job_title.getText().toString();
                job_description = edt_job_description.getText().toString();
                job_company_name = edt_job_company_name.getText().toString();
                job_designation = edt_job_designation.getText().toString();
                job_skill = edt_job_skill.getText().toString();
                job_salary = edt_job_salary.getText().toString();
                job_date = edt_job_date.getText().toString();
                job_website = edt_job_website.getText().toString();
                job_phone = edt_job_phone.getText().toString();
                job_email = edt_job_email.getText().toString();
                job_location = edt_job_location.getText().toString();
                job_address = edt_job_address.getText().toString();
                job_qualification = edt_job_qualification.getText().toString();
                job_experience = edt_job_experience.getText().toString();
                // Each edit sends job_featured as "0", whatever the extra carried.
                job_featured = "0";

                // Asynchronous: the click returns at once, and the result arrives later in
                // onValidationSucceeded or onValidationFailed.
                validator.validateAsync();
            }
        });

        spCategory_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // type face
    private void TypeFace() {

        // Both fonts are loaded from assets on each onCreate; createFromAsset throws if a file is
        // missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

        txt_title.setTypeface(typeface1);
        txt_category_title.setTypeface(typeface);
        txt_job_titlelbl.setTypeface(typeface);
        txt_job_company_namelbl.setTypeface(typeface);
        txt_job_descriptionlbl.setTypeface(typeface);
        txt_job_skilllbl.setTypeface(typeface);
        txt_job_datelbl.setTypeface(typeface);
        txt_job_salarylbl.setTypeface(typeface);
        txt_job_designationlbl.setTypeface(typeface);
        txt_job_websitelbl.setTypeface(typeface);
        txt_job_phonelbl.setTypeface(typeface);
        txt_job_emaillbl.setTypeface(typeface);
        txt_job_locationlbl.setTypeface(typeface);
        txt_job_addresslbl.setTypeface(typeface);
        txt_job_qualificationlbl.setTypeface(typeface);
        txt_job_experiencelbl.setTypeface(typeface);

        edt_job_title.setTypeface(typeface);
        edt_job_description.setTypeface(typeface);
        edt_job_designation.setTypeface(typeface);
        edt_job_company_name.setTypeface(typeface);
        edt_job_skill.setTypeface(typeface);
        edt_job_salary.setTypeface(typeface);
        edt_job_date.setTypeface(typeface);
        edt_job_website.setTypeface(typeface);
        edt_job_phone.setTypeface(typeface);
        edt_job_email.setTypeface(typeface);
        edt_job_location.setTypeface(typeface);
        edt_job_address.setTypeface(typeface);
        edt_job_qualification.setTypeface(typeface);
        edt_job_experience.setTypeface(typeface);
        btn_Apply.setTypeface(typeface1);

    }

    @Override
    public void onValidationSucceeded() {
        // Connectivity is checked again at submit time, since it may have changed after onCreate.
        if (isOnline()) {
            CallEditJob();
        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getText(R.string.conne_msg1),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Each call carries one view and one rule: an EditText gets focus and an inline error, and
        // any other view gets a generic toast.
        String message = failedRule.getFailureMessage();

        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(UserEditJobActivity.this, "Record Not Saved", Toast.LENGTH_LONG).show();
        }
    }

    // api calling
    private void CallCategory() {
        // Sent with an empty parameter list; request code 1 routes the reply to the spinner branch
        // of completeTask.
        List<Pair<String, String>> params = new ArrayList<>();
        new AsyncHttpsRequest("Please Wait..", this, params, this, 1, false)
                .execute(Constant.get_list_category_url);
    }

    private void CallEditJob() {

        // Relies on the Apply click having set user_uniqueID, category_uniqueID and the job
        // strings; this method is reached only through onValidationSucceeded after that click.
        // jobUID, taken from the extras, identifies which job the server changes.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("user_uniqueID", user_uniqueID));
        params.add(new Pair<String, String>("jobUID", jobUID));
        params.add(new Pair<String, String>(TAG_category_uniqueID, category_uniqueID));
        params.add(new Pair<String, String>(TAG_job_title, job_title));
        params.add(new Pair<String, String>(TAG_job_description, job_description));
        params.add(new Pair<String, String>(TAG_job_company_name, job_company_name));
        params.add(new Pair<String, String>(TAG_job_designation, job_designation));
        params.add(new Pair<String, String>(TAG_job_skill, job_skill));
        params.add(new Pair<String, String>(TAG_job_salary, job_salary));
        params.add(new Pair<String, String>(TAG_job_date, job_date));
        params.add(new Pair<String, String>(TAG_job_website, job_website));
        params.add(new Pair<String, String>(TAG_job_phone, job_phone));
        params.add(new Pair<String, String>(TAG_job_email, job_email));
        params.add(new Pair<String, String>(TAG_job_location, job_location));
        params.add(new Pair<String, String>(TAG_job_address, job_address));
        params.add(new Pair<String, String>(TAG_job_qualification, job_qualification));
        params.add(new Pair<String, String>(TAG_EXPERIENCE, job_experience));
        params.add(new Pair<String, String>(TAG_JOB_FEATURED, job_featured));

        // Request code 2 marks this as the edit reply in completeTask.
        new AsyncHttpsRequest("Please Wait..", this, params, this, 2, false)
                .execute(Constant.edit_user_job_url);
    }

    private static final String TAG_device_type = "device_type";

    private String device_type = "android";

    /**
     * Asks the ad endpoint for this device type; request code 3 routes the reply to the ad branch.
     */
    private void ADMob() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>(TAG_device_type, device_type));
        new AsyncHttpsRequest("Please Wait..", UserEditJobActivity.this, params, UserEditJobActivity.this, 3, false).execute(Constant.ADSMOB_URL);
    }

    @Override
    public void completeTask(String result, int status) {
        JSONObject response = null;
        // Branches on the request code given when each AsyncHttpsRequest was created; a code that
        // matches no case does nothing.
        switch (status) {

            case 1:
                try {
                    response = new JSONObject(result);
                    GET_STATUS = response.getInt("status");
                    // The message replaces result, so the failure toast below can show it.
                    result = response.getString("message");
                    if (GET_STATUS == 1) {
                        // A missing key in any item throws into the catch, and the spinner then
                        // gets no adapter, even though earlier items are already in the lists.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // Overwrites the category_uniqueID field on each item, so after the
                            // loop it holds the last category's ID; the Apply click reassigns it
                            // before anything is sent.
                            category_uniqueID = jObject.getString("category_uniqueID");
                            String title = jObject.getString("title");
                            String category_image = jObject.getString("category_image");

                            categoryNameList.add(title);
                            categoryKeyList.add(category_uniqueID);
                        }
                        // The adapter shows categoryNameList itself, so spinner positions line up
                        // with categoryKeyList.
                        ArrayAdapter<String> aa = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, categoryNameList);
                        // For the selection that follows: keys [a, b, c] with extra b give index
                        // 1, while an ID not in the list gives -1, which Math.max raises to 0, the
                        // first category.
                        spCategory_title.setAdapter(aa);
                        // Start on the job's own category, which the row sends with the other fields.
                        spCategory_title.setSelection(Math.max(0, categoryKeyList.indexOf(getIntent().getStringExtra(TAG_category_uniqueID))));
                    } else {
                        Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;

            case 2:
                try {
                    response = new JSONObject(result);
                    GET_STATUS = response.getInt("status");
                    strmessage = response.getString("message");
                    // On success, CLEAR_TOP returns to an existing JobProviderActivity in the task
                    // and closes the screens above it; setFlags replaces any flags the intent had.
                    if (GET_STATUS == 1) {
                        Intent intent = new Intent(getApplicationContext(), JobProviderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        Toast.makeText(UserEditJobActivity.this, "" + strmessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UserEditJobActivity.this, "" + strmessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    response = new JSONObject(result);
                    GET_STATUS = response.getInt("status");
                    strmessage = response.getString("message");

                    if (GET_STATUS == 1) {
                        // Reads both ad keys from data; a missing key throws a JSONException,
                        // which the catch prints.
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            data.getString("bannerID");
                            data.getString("interstitalID");

                        } else {
                            Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Counts a network that is still connecting as online; with no active network,
     * getActiveNetworkInfo gives null and the method returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
