/*
 * Lists the job posts of one category for the signed-in user. The category comes from the title
 * and categoryUID intent extras, and the user's ID and role come from MyApplication. When online,
 * onCreate sends the job-list request with tag 1 and the ad request with tag 2. completeTask turns
 * tag 1 into LatestJobListBean rows for the inner CategoryItemAdapter, tag 2 into a banner, and
 * tag 3 into a share sheet. Tag 3 is sent only from a row's share icon, so the adapter calls back
 * into the activity's getShare and isOnline.
 */
package com.valrelia.datazone.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.bean.LatestJobListBean;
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

public class CategoryItemActivity extends AppCompatActivity implements CompleteTaskListner
{
    /**
     * title is shown in the toolbar, and userUID is sent with the job-list request.
     */
    String title, userUID;
    private Toolbar toolbar;
    private TextView txt_title;
    private ImageView iv_back;
    /**
     * strRateUrl holds the share link from the latest tag-3 reply.
     */
    private String categoryUID, strMessage,strRateUrl;
    /**
     * Static, so every instance of this activity shares it, and all three reply branches overwrite
     * it.
     */
    private static int GET_STATUS;
    /**
     * Backing list for the adapter; each successful tag-1 reply appends to it and nothing here
     * clears it.
     */
    ArrayList<LatestJobListBean> latestJobListBean;
    private MyApplication myApplication;
    private RecyclerView recyclerView;
    private CategoryItemAdapter categoryItemAdapter;
    private String userRole;
    private static final String TAG_device_type = "device_type";
    private String device_type="android";
    private LinearLayout mAdViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        categoryUID = intent.getStringExtra("categoryUID");
        latestJobListBean = new ArrayList<LatestJobListBean>();
        // The user's ID and role are read once at creation, so changes made while this screen is
        // open are not seen by its requests.
        myApplication = MyApplication.getInstance();
        userUID = myApplication.getUserUniqueID();
        userRole = myApplication.getUserRole();
        // The list is set up here, before BindView, with a vertical LinearLayoutManager and a
        // fixed size.
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        BindView();
        AddListener();
        // Must run after BindView, because it writes into txt_title, which BindView looks up.
        InitView();
        // When offline, no request is sent and the screen shows only a toast.
        if (isOnline())
        {
            PermissionModelUtil.checkPermission(this);
            CallCategoryItem();
            ADMob();
        }
        else
        {
            Toast.makeText(getApplicationContext(), ""+getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    private void BindView()
    {
        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        iv_back = findViewById(R.id.iv_back);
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

    private void InitView()
    {
        txt_title.setText(title);
    }

    private void TypeFace()
    {
        Typeface boldtypeface=Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Bold.ttf");
        txt_title.setTypeface(boldtypeface);
    }

    private void CallCategoryItem()
    {
        List<Pair<String, String>> listData = new ArrayList<>();
        // The user's ID, role and category key are the three parameters of the job-list request.
        listData.add(new Pair<String, String>("userUID", userUID));
        listData.add(new Pair<String, String>("userRole", userRole));
        listData.add(new Pair<String, String>("categoryUID", categoryUID));
        // Tag 1 selects the job-list branch of completeTask.
        new AsyncHttpsRequest("Please Wait..", this, listData, this, 1, false).execute(Constant.get_list_job_post_url);
    }

    private void ADMob()
    {
        List<Pair<String, String>> listData = new ArrayList<>();
        listData.add(new Pair<String, String>(TAG_device_type, device_type));
        // Tag 2 selects the ad branch of completeTask.
        new AsyncHttpsRequest("Please Wait..", this, listData, this, 2, false).execute(Constant.ADSMOB_URL);
    }

    private void getShare()
    {
        List<Pair<String, String>> listData = new ArrayList<>();
        // The parameter list is empty because the share link does not depend on the row; the reply
        // is handled as tag 3.
        new AsyncHttpsRequest("Please Wait..", this, listData, this, 3, false).execute(Constant.Get_Rate_Url);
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
                // Any status other than 1 shows a fixed "No records found" message instead of the
                // server's message.
                if (GET_STATUS==1)
                {
                    JSONArray jsonArray=JSON_OBJECT.getJSONArray("data");
                    // If an entry lacks a key, or isApply or totalApply cannot be read as a
                    // number, a JSONException is thrown. The catch below then drops the rest of
                    // the reply, so no adapter is set even for rows already added.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String job_uniqueID=jo.getString("job_uniqueID");
                        Log.i("job_uniqueID",job_uniqueID);
                        String user_uniqueID=jo.getString("user_uniqueID");
                        String category_uniqueID=jo.getString("category_uniqueID");
                        String category_title=jo.getString("category_title");
                        String category_image=jo.getString("category_image");

                        String job_title=jo.getString("job_title");
                        String job_description=jo.getString("job_description");
                        String job_company_name=jo.getString("job_company_name");
                        String job_designation=jo.getString("job_designation");
                        String job_skill=jo.getString("job_skill");
                        String job_salary=jo.getString("job_salary");
                        String job_date=jo.getString("job_date");
                        String job_website=jo.getString("job_website");
                        String job_phone=jo.getString("job_phone");
                        String job_email=jo.getString("job_email");
                        String job_location=jo.getString("job_location");
                        String job_address=jo.getString("job_address");
                        String qualification=jo.getString("job_qualification");
                        String experience=jo.getString("job_experience");
                        String featured=jo.getString("job_featured");
                        String isLike=jo.getString("isLike");
                        int isApply=jo.getInt("isApply");
                        int TotalApply=jo.getInt("totalApply");
                        // The 23 values are passed in the order of LatestJobListBean's
                        // constructor, so a reordering here would put fields into the wrong slots.
                        latestJobListBean.add(new LatestJobListBean(job_uniqueID,user_uniqueID,category_uniqueID,category_title,category_image,job_title,job_description,job_company_name,job_designation,job_skill,job_salary,job_date,job_website,job_phone,job_email,job_location,job_address,qualification,experience,featured,isLike,isApply,TotalApply)) ;
                    }
                    // The adapter receives the application context, which is why its click
                    // handlers add FLAG_ACTIVITY_NEW_TASK.
                    categoryItemAdapter = new CategoryItemAdapter(getApplicationContext(), latestJobListBean);
                    recyclerView.setAdapter(categoryItemAdapter);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No records found", Toast.LENGTH_LONG).show();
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
                // A status other than 1 is ignored without any toast.
                if (GET_STATUS == 1)
                {
                    JSONObject jsonObject=JSON_OBJECT.getJSONObject("data");
                    if (jsonObject != null)
                    {
                        String adsBanner = jsonObject.getString("bannerID");
                        String AdsInstital = jsonObject.getString("interstitalID");
                        // Shows the banner with this activity as host; onDestroy removes it.
                        MoPubAdsManager.showBannerAd(CategoryItemActivity.this);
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
        else if (MethodType==3)
        {
            try
            {

                JSONObject JSON_OBJECT = new JSONObject(strResponse);
                GET_STATUS = JSON_OBJECT.getInt("status");
                strMessage = JSON_OBJECT.getString("message");
                // The data field is read before the status check, so a reply without it throws
                // JSONException and no share sheet opens, even when the status is 1.
                strRateUrl=JSON_OBJECT.getString("data");
                if (GET_STATUS == 1)
                {
                    try
                    {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The shared text is share_msg1, a blank line, and then the link fetched
                        // from the server.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.share_msg1) + "\n \n" + strRateUrl);
                        startActivity(Intent.createChooser(sendIntent, "Share Via"));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.share_msg) + getApplicationContext().getPackageName());
                        startActivity(Intent.createChooser(sendIntent, "Share Via"));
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
     * Binds each LatestJobListBean to a row_lateslist_job row. Tapping the title or the apply text
     * opens JobDetailsActivity for that job, and the share icon asks the outer activity for the
     * share link.
     */
    public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.ItemRowHolder>
    {
        private ArrayList<LatestJobListBean> dataList;
        private Context mContext;
        /**
         * A single array shared by all rows and replaced on every bind, so it holds only the tag
         * views of the most recently bound row.
         */
        private TextView[] txt_job_skill;
        public CategoryItemAdapter(Context context, ArrayList<LatestJobListBean> dataList)
        {
            this.dataList = dataList;
            this.mContext = context;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_lateslist_job, parent, false);
            ItemRowHolder mh = new ItemRowHolder(v);
            return mh;
        }
        @Override
        public void onBindViewHolder(ItemRowHolder holder, int position)
        {
            final LatestJobListBean singleItem = dataList.get(position);
            holder.txt_job_title.setText(singleItem.getJob_title());
            holder.txt_job_company_name.setText(singleItem.getJob_company_name());
            holder.txt_job_experience.setText(singleItem.getJob_experience());
            holder.txt_job_date.setText(singleItem.getJob_date());
            holder.txt_job_location.setText(singleItem.getJob_location());

            // The Demi font is loaded from assets on every bind.
            Typeface regulartypeface=Typeface.createFromAsset(mContext.getAssets(),"fonts/AvenirNextLTPro-Demi.ttf");

            // At most 20 skill tags per row; the inner loop's bound on this array's length
            // enforces the cap.
            txt_job_skill = new TextView[20];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
            // Margins are in pixels: 10 left, 10 top, 20 right, 0 bottom.
            params.setMargins(10, 10, 20, 0);
            // Holders are recycled, so without clearing, a reused row would keep the previous
            // job's tags as well as this job's.
            holder.layoutjob_skill.removeAllViews();
            // Both loops share the index, so each skill tag is added once
            for (int i = 0; i < 20; i++)
            {
                // Example: "java,sql" yields 2 tags. An empty skill string still yields one empty
                // tag, because splitting "" gives a one-element array. A string with 25 skills
                // stops at 20 tags.
                String[] array = singleItem.getJob_skill().split(",");
                for (; i < array.length && i < txt_job_skill.length; i++)
                {
                    txt_job_skill[i] = new TextView(mContext);
                    txt_job_skill[i].setText(array[i]);
                    txt_job_skill[i].setTypeface(regulartypeface);
                    txt_job_skill[i].setTextColor(mContext.getResources().getColor(R.color.white));
                    // The size is in scaled pixels, which is the unit the one-argument setTextSize
                    // uses.
                    txt_job_skill[i].setTextSize(16);
                    txt_job_skill[i].setBackground(mContext.getDrawable(R.drawable.text_background));
                    txt_job_skill[i].setSingleLine(true);
                    txt_job_skill[i].setPadding(10, 2, 10, 2);
                    txt_job_skill[i].setGravity(Gravity.CENTER);
                    txt_job_skill[i].setLayoutParams(params);
                    holder.layoutjob_skill.addView(txt_job_skill[i]);
                }
            }

            // Opens the detail screen for this row's job, passing its key and its apply flag.
            holder.txt_job_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                        intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                        intent.putExtra("IsApply", singleItem.getIsApply());
                        // Required because mContext is the application context, and starting an
                        // activity from a context that is not an Activity needs a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The apply text opens the same detail screen as the title; any apply step happens
            // there.
            holder.txt_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                        intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                        intent.putExtra("IsApply", singleItem.getIsApply());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });


            holder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Checks connectivity before sending the share request, so offline taps only
                    // show a toast.
                    if (isOnline())
                    {
                        try
                        {
                            // Sends the tag-3 request; the share sheet opens later, when
                            // completeTask handles the reply.
                            getShare();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty and shows no rows.
            return (null != dataList ? dataList.size() : 0);
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {
            TextView txt_job_title, txt_job_company_name, txt_job_experience, txt_job_date, txt_job_location,txt_apply;
            LinearLayout layoutjob_skill;
            RelativeLayout lyt_main;
            ImageView iv_share;

            public ItemRowHolder(View itemView) {
                super(itemView);
                txt_job_title = itemView.findViewById(R.id.txt_job_title);
                txt_job_company_name = itemView.findViewById(R.id.txt_job_company_name);
                txt_job_experience = itemView.findViewById(R.id.txt_job_experience);
                txt_job_date = itemView.findViewById(R.id.txt_job_date);
                txt_job_location = itemView.findViewById(R.id.txt_job_location);
                txt_apply=itemView.findViewById(R.id.txt_applynow);
                iv_share=itemView.findViewById(R.id.iv_share);
                lyt_main = itemView.findViewById(R.id.relayoutLayout);
                layoutjob_skill=itemView.findViewById(R.id.layoutjob_skill);
                // The font is loaded again for each new holder and applied to every text field
                // except the skill tags, which get it at bind time.
                Typeface regulartypeface=Typeface.createFromAsset(mContext.getAssets(),"fonts/AvenirNextLTPro-Demi.ttf");
                txt_job_title.setTypeface(regulartypeface);
                txt_job_company_name.setTypeface(regulartypeface);
                txt_job_experience.setTypeface(regulartypeface);
                txt_job_date.setTypeface(regulartypeface);
                txt_job_location.setTypeface(regulartypeface);
                txt_apply.setTypeface(regulartypeface);
            }
        }
    }
    /**
     * Returns true only when an active network exists and is connected or connecting; the row
     * adapter also calls this before sharing.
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
