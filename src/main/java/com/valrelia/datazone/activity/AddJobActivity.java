/*
 * Lets a signed-in user post a job: it fills a category spinner from the server, collects fourteen
 * form fields, checks them with annotation rules, then sends them as a form post. Three requests
 * go through AsyncHttpsRequest, each tagged with a service code (1 categories, 2 job post, 3 ad
 * settings), and every reply comes back to completeTask, which branches on that code. onCreate
 * binds views and wires listeners, and starts the category and ad requests only when a network is
 * up. Apply copies the field text and the selected category key into fields, then runs validation.
 * Only a passing validation sends the post, and a successful reply returns to the job provider
 * screen.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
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
 * Acts as its own validation listener and as the callback for every HTTP reply, so both the form
 * checks and the server replies land in methods of this class.
 */
public class AddJobActivity extends AppCompatActivity implements Validator.ValidationListener, CompleteTaskListner {

    private Toolbar toolbar;
    private TextView txt_title;
    private ImageView iv_back;
    private TextView txt_category_title, txt_job_titlelbl, txt_job_descriptionlbl, txt_job_company_namelbl, txt_job_designationlbl, txt_job_skilllbl, txt_job_salarylbl, txt_job_datelbl, txt_job_websitelbl, txt_job_phonelbl, txt_job_emaillbl, txt_job_locationlbl, txt_job_addresslbl, txt_job_qualificationlbl, txt_job_experiencelbl;
    /**
     * Each order value sets the rule's place in the check sequence, so the failure reported is the
     * first one by order, which follows the form from top to bottom.
     */
    @Required(order = 1)
    private EditText edt_job_title;
    @Required(order = 2)
    private EditText edt_job_description;
    @Required(order = 3)
    private EditText edt_job_company_name;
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
     * Phone must be non-empty and exactly ten characters long, since min and max are both 10:
     * "9876543210" passes, while "987654321" fails with the message above.
     */
    @Required(order = 9)
    @TextRule(order = 10, minLength = 10, maxLength = 10, message = "Enter valid Phone Number")
    private EditText edt_job_phone;
    /**
     * Required at order 11 runs before the email format rule at 12, so an empty box shows the
     * Required message rather than the email one.
     */
    @Email(order = 12, message = "Please Check and Enter a valid Email Address")
    @Required(order = 11)
    private EditText edt_job_email;
    @Required(order = 13)
    private EditText edt_job_location;
    @Required(order = 14)
    private EditText edt_job_address;
    @Required(order = 15)
    private EditText edt_job_qualification;
    @Required(order = 16)
    private EditText edt_job_experience;
    private Button btn_Apply;
    private Spinner spCategory_title;

    private Validator validator;
    private LinearLayout mAdViewLayout;
    /**
     * Snapshot of the form taken when Apply is pressed; CallAddjob sends these values, not the
     * live text of the views.
     */
    private String user_uniqueID, category_uniqueID, job_title, job_description, job_company_name, job_designation, job_skill,
            job_salary, job_date, job_website, job_phone, job_email, job_location, job_address, job_qualification, job_experience;
    /**
     * Form keys the server reads for each posted value; CallAddjob pairs each key with its
     * matching field.
     */
    private static final String TAG_job_title = "job_title";
    private static final String TAG_user_uniqueID = "user_uniqueID";
    private static final String TAG_category_uniqueID = "category_uniqueID";
    private static final String TAG_job_description = "job_description";
    private static final String TAG_job_company_name = "job_company_name";
    private static final String TAG_job_designation = "job_designation";
    private static final String TAG_job_skill = "job_skill";
    private static final String TAG_job_salary = "job_salary";
    private static final String TAG_job_date = "job_date";
    private static final String TAG_job_website = "job_website";
    private static final String TAG_job_phone = "job_phone";
    private static final String TAG_job_email = "job_email";
    private static final String TAG_job_location = "job_location";
    private static final String TAG_job_address = "job_address";
    private static final String TAG_job_qualification = "job_qualification";
    private static final String TAG_EXPERIENCE = "job_experience";
    private static final String TAG_JOB_FEATURED = "job_featured";
    private static final String TAG_device_type = "device_type";
    /**
     * Static, so the last reply status is shared by every instance of this activity; each branch
     * of completeTask sets it before reading it.
     */
    private static int GET_STATUS;
    private String strmessage;
    /**
     * Sent as the featured flag; the Apply handler sets it to "0" again before every post.
     */
    String job_featured = "0";
    private String device_type = "android";

    MyApplication myApplication;

    /**
     * Both lists are filled side by side from the category reply, so spinner position i names the
     * category whose key is at index i of categoryKeyList.
     */
    private ArrayList<String> categoryNameList;
    private ArrayList<String> categoryKeyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addjob);
        // Created before any request is sent, so the category reply always has lists to append to.
        categoryNameList = new ArrayList<>();
        categoryKeyList = new ArrayList<>();
        myApplication = MyApplication.getInstance();

        // BindView fills the view fields and builds the validator, which TypeFace and AddListener
        // use, so it must run first.
        BindView();
        AddListener();
        // When offline at start, neither the category list nor the ad settings are requested, and
        // nothing here asks again, so the spinner stays empty for the life of this screen.
        if (isOnline()) {
            CallCategory();
            ADMob();
        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Sends no parameters; the reply arrives in completeTask with service code 1.
     */
    private void CallCategory() {
        List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
        new AsyncHttpsRequest("Please Wait..", this, param, AddJobActivity.this, 1, false).execute(Constant.get_list_category_url);
    }

    /**
     * Posts the snapshot taken by the Apply handler, plus the user and category keys, as service
     * code 2; it must run only after the handler has set those fields.
     */
    private void CallAddjob() {
        List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
        param.add(new Pair<String, String>(TAG_user_uniqueID, user_uniqueID));
        param.add(new Pair<String, String>(TAG_category_uniqueID, category_uniqueID));
        param.add(new Pair<String, String>(TAG_job_title, job_title));
        param.add(new Pair<String, String>(TAG_job_description, job_description));
        param.add(new Pair<String, String>(TAG_job_company_name, job_company_name));
        param.add(new Pair<String, String>(TAG_job_designation, job_designation));
        param.add(new Pair<String, String>(TAG_job_skill, job_skill));
        param.add(new Pair<String, String>(TAG_job_salary, job_salary));
        param.add(new Pair<String, String>(TAG_job_date, job_date));
        param.add(new Pair<String, String>(TAG_job_website, job_website));
        param.add(new Pair<String, String>(TAG_job_phone, job_phone));
        param.add(new Pair<String, String>(TAG_job_email, job_email));
        param.add(new Pair<String, String>(TAG_job_location, job_location));
        param.add(new Pair<String, String>(TAG_job_address, job_address));
        param.add(new Pair<String, String>(TAG_job_qualification, job_qualification));
        param.add(new Pair<String, String>(TAG_EXPERIENCE, job_experience));
        param.add(new Pair<String, String>(TAG_JOB_FEATURED, job_featured));
        new AsyncHttpsRequest("Please Wait..", this, param, AddJobActivity.this, 2, false).execute(Constant.add_job_post_url);

    }


    /**
     * Asks for ad settings for this platform; the reply, service code 3, decides whether a banner
     * is shown.
     */
    private void ADMob() {
        List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
        param.add(new Pair<String, String>(TAG_device_type, device_type));
        new AsyncHttpsRequest("Please Wait..", this, param, AddJobActivity.this, 3, false).execute(Constant.ADSMOB_URL);
    }

    private void BindView() {
        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);
        txt_category_title = findViewById(R.id.txt_category_title);
        txt_job_titlelbl = findViewById(R.id.txt_job_titlelbl);
        txt_job_descriptionlbl = findViewById(R.id.txt_job_descriptionlbl);
        txt_job_company_namelbl = findViewById(R.id.txt_job_company_namelbl);
        txt_job_designationlbl = findViewById(R.id.txt_job_designationlbl);
        txt_job_skilllbl = findViewById(R.id.txt_job_skilllbl);
        txt_job_salarylbl = findViewById(R.id.txt_job_salarylbl);
        txt_job_datelbl = findViewById(R.id.txt_job_datelbl);
        txt_job_websitelbl = findViewById(R.id.txt_job_websitelbl);
        txt_job_phonelbl = findViewById(R.id.txt_job_phonelbl);
        txt_job_emaillbl = findViewById(R.id.txt_job_emaillbl);
        txt_job_locationlbl = findViewById(R.id.txt_job_locationlbl);
        txt_job_addresslbl = findViewById(R.id.txt_job_addresslbl);
        txt_job_qualificationlbl = findViewById(R.id.txt_job_qualificationlbl);
        txt_job_experiencelbl = findViewById(R.id.txt_job_experiencelbl);
        edt_job_title = findViewById(R.id.edt_job_title);
        edt_job_description = findViewById(R.id.edt_job_description);
        edt_job_company_name = findViewById(R.id.edt_job_company_name);
        edt_job_designation = findViewById(R.id.edt_job_designation);
        edt_job_skill = findViewById(R.id.edt_job_skill);
        edt_job_salary = findViewById(R.id.edt_job_salary);
        edt_job_date = (DatePickerEditText) findViewById(R.id.edt_job_date);
        edt_job_date.setManager(getSupportFragmentManager());
        edt_job_website = findViewById(R.id.edt_job_website);
        edt_job_phone = findViewById(R.id.edt_job_phone);
        edt_job_email = findViewById(R.id.edt_job_email);
        edt_job_location = findViewById(R.id.edt_job_location);
        edt_job_address = findViewById(R.id.edt_job_address);
        edt_job_qualification = findViewById(R.id.edt_job_qualification);
        edt_job_experience = findViewById(R.id.edt_job_experience);
        btn_Apply = findViewById(R.id.btn_Apply);
        spCategory_title = findViewById(R.id.spCategory_title);
        // The validator reads the rule annotations on this activity's fields, so the annotated
        // EditText fields must be bound before validation runs.
        validator = new Validator(this);
        validator.setValidationListener(this);
        TypeFace();
    }

    private void TypeFace() {
        // Demi is used for labels and inputs, Bold for the title and the Apply button;
        // createFromAsset fails at runtime if either file is absent from the assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        Typeface font5 = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        txt_title.setTypeface(font5);
        txt_category_title.setTypeface(font);
        txt_job_titlelbl.setTypeface(font);
        txt_job_descriptionlbl.setTypeface(font);
        txt_job_company_namelbl.setTypeface(font);
        txt_job_designationlbl.setTypeface(font);
        txt_job_skilllbl.setTypeface(font);
        txt_job_salarylbl.setTypeface(font);
        txt_job_datelbl.setTypeface(font);
        txt_job_websitelbl.setTypeface(font);
        txt_job_phonelbl.setTypeface(font);
        txt_job_emaillbl.setTypeface(font);
        txt_job_locationlbl.setTypeface(font);
        txt_job_addresslbl.setTypeface(font);
        txt_job_qualificationlbl.setTypeface(font);
        txt_job_experiencelbl.setTypeface(font);
        edt_job_title.setTypeface(font);
        edt_job_description.setTypeface(font);
        edt_job_designation.setTypeface(font);
        edt_job_company_name.setTypeface(font);
        edt_job_skill.setTypeface(font);
        edt_job_salary.setTypeface(font);
        edt_job_date.setTypeface(font);
        edt_job_website.setTypeface(font);
        edt_job_phone.setTypeface(font);
        edt_job_email.setTypeface(font);
        edt_job_location.setTypeface(font);
        edt_job_address.setTypeface(font);
        edt_job_qualification.setTypeface(font);
        edt_job_experience.setTypeface(font);
        btn_Apply.setTypeface(font5);
    }

    private void AddListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow in the toolbar behaves exactly like the system back action.
                onBackPressed();
            }
        });
        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user key is read from the application object at each click rather than once,
                // so it always reflects the current session.
                user_uniqueID = myApplication.getUserUniqueID();
                // Without the category list (offline at start, or its reply failed or is still
                // on its way) no category can be chosen, and a job is not posted without one.
                if (spCategory_title.getSelectedItemPosition() < 0) {
                    Toast.makeText(getApplicationContext(), "Record Not Saved", Toast.LENGTH_LONG).show();
                    return;
                }
                // The spinner position indexes categoryKeyList directly, which holds only while
                // both lists stay aligned with the adapter built in completeTask.
                category_uniqueID = categoryKeyList.get(spCategory_title.getSelectedItemPosition());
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
                job_featured = "0";
                // Validation runs after the values are copied, so the copies are what gets sent
                // when it passes; the result comes back through onValidationSucceeded or
                // onValidationFailed.
                validator.validateAsync();
            }
        });
        // Selection changes are not tracked; the chosen category is read from the spinner only
        // when Apply is pressed.
        spCategory_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Connectivity is checked again at submit time because the network may have dropped after
        // onCreate.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(this);
            CallAddjob();
        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        // Only the failing rule is handled. On an EditText its message is shown inline and focus
        // moves there; any other view gets a toast saying nothing was saved.
        String message = rule.getFailureMessage();
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void completeTask(String result, int ServiceCode) {
        // Branches on the service code given when the request was built: 1 for the category list,
        // 2 for the job post, 3 for ad settings. A reply with any other code is ignored.
        switch (ServiceCode) {
            case 1:

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing or the reply
                    // is not JSON, and the catch below only logs it, so the spinner is then left
                    // without an adapter.
                    GET_STATUS = jsonObject.getInt("status");
                    String strmessage = jsonObject.getString("message");
                    if (GET_STATUS == 1) {
                        JSONArray list_array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < list_array.length(); i++) {
                            JSONObject object = list_array.getJSONObject(i);
                            // Every entry must have category_uniqueID, title and category_image,
                            // or the loop throws at that entry; entries already added stay in both
                            // lists, but no adapter is set.
                            String category_uniqueID = object.getString("category_uniqueID");
                            String title = object.getString("title");
                            object.getString("category_image");
                            // Leaves the field holding the last key in the list; the Apply handler
                            // replaces it with the selected key before any post.
                            this.category_uniqueID = category_uniqueID;
                            categoryNameList.add(title);
                            categoryKeyList.add(category_uniqueID);
                            Log.i("category_id==>", "ID==>" + category_uniqueID);
                        }
                        // Once an adapter with at least one entry is set, the spinner selects
                        // position 0, so Apply then has a valid index.
                        ArrayAdapter aa = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, categoryNameList);
                        spCategory_title.setAdapter(aa);
                    } else {
                        // A status other than 1 shows the server's message and leaves the spinner
                        // empty, which makes Apply refuse to save.
                        Toast.makeText(getApplicationContext(), "" + strmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    GET_STATUS = jsonObject.getInt("status");
                    strmessage = jsonObject.getString("message");
                    // On success, FLAG_ACTIVITY_CLEAR_TOP brings an existing JobProviderActivity
                    // forward by closing the screens above it, and finish removes this form so
                    // back does not return to it.
                    if (GET_STATUS == 1) {
                        Intent mainIntent = new Intent(getApplicationContext(), JobProviderActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    } else {
                        // On failure the server's message is shown and the form keeps its text, so
                        // the user can correct it and press Apply again.
                        Toast.makeText(this, "" + strmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 3:

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    GET_STATUS = jsonObject.getInt("status");
                    strmessage = jsonObject.getString("message");
                    if (GET_STATUS == 1) {
                        JSONObject jsonObjectupdate = jsonObject.getJSONObject("data");
                        if (jsonObjectupdate != null) {
                            // The two IDs are read only so that both keys must be present;
                            // getString throws if either is missing, and then the banner is not
                            // shown.
                            jsonObjectupdate.getString("bannerID");
                            jsonObjectupdate.getString("interstitalID");

                            MoPubAdsManager.showBannerAd(this);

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with showBannerAd from the ad reply; it runs on every destroy, including when no
        // banner was shown.
        MoPubAdsManager.bannerDismiss();
    }


    /**
     * A network that is still connecting counts as online; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
