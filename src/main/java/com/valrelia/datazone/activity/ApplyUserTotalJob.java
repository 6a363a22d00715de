/*
 * Shows, as a vertical list, the users who applied to one job; the job is named by the jobUID
 * intent extra. onCreate binds the views and wires the back arrow. Only when a network is active
 * does it check permissions and send two requests: the applicant list with tag 1 and the ad
 * settings with tag 2. Both replies land in completeTask, which branches on the tag. Tag 1 turns
 * each applicant into an AppliedUsersBean and installs a new adapter, and tag 2 shows a banner
 * through MoPubAdsManager, which onDestroy dismisses again.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.adapter.AppliedUsersTotalJobAdapter;
import com.valrelia.datazone.bean.AppliedUsersBean;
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

public class ApplyUserTotalJob extends AppCompatActivity implements CompleteTaskListner
{
    private Toolbar toolbar;
    private TextView txt_title;
    private ImageView iv_back;
    /**
     * Read from the launching intent and sent unchanged as the request's only parameter; it is
     * null when the extra is absent.
     */
    private String jobUID;
    private RecyclerView recyclerView;
    private AppliedUsersTotalJobAdapter ApplyUserTotal;
    /**
     * Backing list for the adapter; it is created once in onCreate, and each successful tag-1
     * reply appends to it without clearing it first.
     */
    private ArrayList<AppliedUsersBean> ApplyTotal;
    /**
     * Static, so every instance of this activity shares the last parsed status, and both reply
     * branches overwrite it.
     */
    private static int GET_STATUS;
    private String strMessage;
    private static final String TAG_device_type = "device_type";
    private String device_type="android";
    private LinearLayout mAdViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_user_total_job);
        // Created before any request goes out, because the tag-1 branch of completeTask appends to
        // this list.
        ApplyTotal = new ArrayList<>();
        jobUID = getIntent().getStringExtra("jobUID");
        BindView();
        AddListener();
        // When offline, no request is sent, the list stays empty and the only feedback is a toast.
        if (isOnline())
        {
            PermissionModelUtil.checkPermission(this);
            CallTotalJob();
            ADMob();
        }
        else
        {
            Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    private void BindView()
    {
        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycleView);
        // Declares that item changes do not alter the RecyclerView's own size, so it can skip a
        // relayout of itself when the adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Keeps the list out of nested scrolling, so a scrolling parent in the layout does not
        // coordinate with it.
        recyclerView.setNestedScrollingEnabled(false);
        TypeFace();
    }

    private void AddListener()
    {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void TypeFace()
    {
        Typeface boldtypeface=Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Bold.ttf");
        txt_title.setTypeface(boldtypeface);
    }

    private void CallTotalJob()
    {
        List<Pair<String, String>> listData = new ArrayList<>();
        listData.add(new Pair<String, String>("jobUID", jobUID));
        // Tag 1 selects the applicant branch of completeTask.
        new AsyncHttpsRequest("Please Wait..", this, listData, this, 1, false).execute(Constant.Get_totaljob_Url);
    }

    private void ADMob()
    {
        List<Pair<String, String>> listData = new ArrayList<>();
        listData.add(new Pair<String, String>(TAG_device_type, device_type));
        // Tag 2 selects the ad branch of completeTask; the device type "android" is the only
        // parameter.
        new AsyncHttpsRequest("Please Wait..", this, listData, this, 2, false).execute(Constant.ADSMOB_URL);
    }

    @Override
    public void completeTask(String strResponse, int MethodType)
    {
        if (MethodType==1)
        {
            try
            {
                JSONObject JSON_OBJECT = new JSONObject(strResponse);
                GET_STATUS = JSON_OBJECT.getInt("status");
                strMessage=JSON_OBJECT.getString("message");
                // Any status other than 1 shows the server's message in a toast, and no adapter is
                // set.
                if (GET_STATUS==1)
                {
                    JSONArray jsonArray=JSON_OBJECT.getJSONArray("data");
                    // Example: a data array of 3 objects adds 3 beans. If any entry lacks one of
                    // these keys, getString throws JSONException and the catch below drops the
                    // rest of the reply, so no adapter is set even for the entries already added.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        GET_STATUS = JSON_OBJECT.getInt("status");
                        strMessage=JSON_OBJECT.getString("message");
                        String user_uniqueID=jo.getString("user_uniqueID");
                        String userName=jo.getString("name");
                        String email=jo.getString("email");
                        String mobile=jo.getString("phone");
                        String role=jo.getString("role");
                        String address=jo.getString("address");
                        String website=jo.getString("website_url");
                        String designation=jo.getString("designation");
                        String applyDate=jo.getString("applyDate");
                        String profile_image=jo.getString("profile_image");
                        String resume=jo.getString("resume");
                        Log.i("file123==>",resume);
                        ApplyTotal.add(new AppliedUsersBean(user_uniqueID,userName,email,mobile,role,address,website,designation,applyDate,profile_image,resume));
                    }
                    // Each successful reply builds a fresh adapter over the same shared list.
                    ApplyUserTotal = new AppliedUsersTotalJobAdapter(getApplicationContext(), ApplyTotal);
                    recyclerView.setAdapter(ApplyUserTotal);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), ""+strMessage, Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if (MethodType==2)
        {
            try
            {
                JSONObject JSON_OBJECT = new JSONObject(strResponse);
                GET_STATUS = JSON_OBJECT.getInt("status");
                strMessage = JSON_OBJECT.getString("message");
                // A status other than 1 is ignored without a toast, unlike the applicant branch.
                if (GET_STATUS == 1)
                {
                    JSONObject jsonObject=JSON_OBJECT.getJSONObject("data");
                    if (jsonObject != null)
                    {
                        String adsBanner = jsonObject.getString("bannerID");
                        String AdsInstital = jsonObject.getString("interstitalID");
                        // Shows the banner with this activity as host; onDestroy removes it.
                        MoPubAdsManager.showBannerAd(ApplyUserTotalJob.this);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "" + strMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs whether or not a banner was shown, for example after an offline start.
        MoPubAdsManager.bannerDismiss();
    }
    /**
     * Returns true only when an active network exists and is connected or connecting.
     * getActiveNetworkInfo returns null when there is no active network, and that case counts as
     * offline.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
}
