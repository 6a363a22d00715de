/*
 * Lists job posts that match a search term passed in the "search" extra, and lets the user search
 * again from the toolbar. onCreate shows the term as the title, prepares a vertical RecyclerView
 * and, only when online, posts the term, role and unique ID as request 1 and a device type as
 * request 2. completeTask turns request 1's data array into LatestJobListBean items shown by a new
 * LatestJobAdapter; for request 2 it logs the ad IDs and shows a banner, which onDestroy
 * dismisses. Submitting a query in the menu's SearchView starts a fresh instance of this activity
 * with the new term.
 */
package com.valrelia.datazone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.adapter.LatestJobAdapter;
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

public class ProviderSearchActivity extends AppCompatActivity implements CompleteTaskListner {

    /**
     * Name holds the search term from the intent extra. If the extra is absent it is null, and the
     * title then shows empty.
     */
    private String userUID,userRole,Name;
    /**
     * Static, so every instance of this screen shares it; both reply branches overwrite it.
     */
    private static int GET_STATUS = 0;
    private static final String TAG_device_type = "device_type";
    private MyApplication myApplication = MyApplication.getInstance();
    /**
     * Created once per onCreate and never cleared. A successful search reply appends to it.
     */
    private ArrayList<Object> mListItem;
    private String device_type="android";

    //Layout
    private LinearLayout mAdViewLayout;
    private String strMessage;
    private Toolbar toolbar;
    private ImageView iv_back;
    private TextView txt_title;
    private LatestJobAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        Intent intent = getIntent();
        Name = intent.getStringExtra("search");
        userUID = myApplication.getUserUniqueID();
        userRole = myApplication.getUserRole();

        mListItem = new ArrayList<>();

        //Layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_title = (TextView) findViewById(R.id.txt_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        //SetToolBar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Title
        Typeface txt_Bold = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirNextLTPro-Bold.ttf");
        txt_title.setTypeface(txt_Bold);

        txt_title.setText(Name);

        /*** Go Back ***/
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow opens JobProviderActivity, while the back key ends up on
                // MainActivity.
                Intent intent = new Intent(getApplicationContext(), JobProviderActivity.class);
                startActivity(intent);

            }
        });

        //Recycleview
        recyclerView = findViewById(R.id.recycleView);
        // Tells RecyclerView that changes to the adapter's content do not change its own size.
        // Nested scrolling is turned off as well.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setNestedScrollingEnabled(false);

        // When offline, the only result is a toast. Neither the search nor the ad request is sent.
        if(isOnline()){
            PermissionModelUtil.checkPermission(ProviderSearchActivity.this);
            CallSearchItem();
            ADMob();

        }else {
            Toast.makeText(getApplicationContext(), ""+ getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts three pairs, jobSearch, userRole and userUID, under task id 1 to the job-post list
     * URL.
     */
    private void CallSearchItem(){
        List<Pair<String, String>> postData = new ArrayList<>();
        postData.add(new Pair<>("jobSearch", Name));
        postData.add(new Pair<>("userRole", userRole));
        postData.add(new Pair<>("userUID", userUID));

        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", ProviderSearchActivity.this, postData,
                ProviderSearchActivity.this, 1,
                false);
        asyncHttpsRequest.execute(Constant.get_list_job_post_url);
    }

    /**
     * Posts device_type set to "android" under task id 2, which completeTask routes to its ad
     * branch.
     */
    private void ADMob(){
        List<Pair<String, String>> postData = new ArrayList<>();
        postData.add(new Pair<>(TAG_device_type, device_type));

        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", ProviderSearchActivity.this, postData,
                ProviderSearchActivity.this, 2,
                false);
        asyncHttpsRequest.execute(Constant.ADSMOB_URL);
    }

    @Override
    public void completeTask(String response, int taskid) {

        switch (taskid) {
            case 1: {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    GET_STATUS = jsonObject.getInt("status");
                    strMessage = jsonObject.getString("message");
                    // Each element of data must hold all 21 string keys plus the ints isApply and
                    // totalApply. If any key is missing, the loop throws part way through: items
                    // added so far stay in mListItem, but no adapter is set, so nothing is shown.
                    if (GET_STATUS == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String job_uniqueID = obj.getString("job_uniqueID");
                            String user_uniqueID = obj.getString("user_uniqueID");
                            String category_uniqueID = obj.getString("category_uniqueID");
                            String category_title = obj.getString("category_title");
                            String category_image = obj.getString("category_image");
                            String job_title = obj.getString("job_title");
                            String job_description = obj.getString("job_description");
                            String job_company_name = obj.getString("job_company_name");
                            String job_designation = obj.getString("job_designation");
                            String job_skill = obj.getString("job_skill");
                            String job_salary = obj.getString("job_salary");
                            String job_date = obj.getString("job_date");
                            String job_website = obj.getString("job_website");
                            String job_phone = obj.getString("job_phone");
                            String job_email = obj.getString("job_email");
                            String job_location = obj.getString("job_location");
                            String job_address = obj.getString("job_address");
                            String job_qualification = obj.getString("job_qualification");
                            String job_experience = obj.getString("job_experience");
                            String job_featured = obj.getString("job_featured");
                            String isLike = obj.getString("isLike");
                            // org.json's getInt also accepts numeric strings, so "3" gives 3, but
                            // a value such as "yes" throws.
                            int isApply = obj.getInt("isApply");
                            int totalApply = obj.getInt("totalApply");
                            // The arguments are positional and mostly Strings, so they must follow
                            // LatestJobListBean's parameter order; swapping two of them still
                            // compiles.
                            mListItem.add(new LatestJobListBean(job_uniqueID,user_uniqueID,category_uniqueID,category_title,category_image,job_title,job_description,job_company_name,job_designation,job_skill,job_salary,job_date,job_website,job_phone,job_email,job_location,job_address,job_qualification,job_experience,job_featured,isLike,isApply,totalApply));
                        }
                        // The adapter is built after the loop. A status of 1 with an empty array
                        // gives an empty list and no toast.
                        adapter = new LatestJobAdapter(getApplicationContext(), mListItem);
                        recyclerView.setAdapter(adapter);

                    }
                    else {
                        // Any status other than 1 shows this fixed text and ignores the server's
                        // message.
                        Toast.makeText(getApplicationContext(), "No search data found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Ad reply: a status of 1 with both ID keys present logs the IDs, then shows a banner.
            // A missing key throws and no banner is shown.
            case 2:
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    GET_STATUS = jsonObject.getInt("status");
                    strMessage = jsonObject.getString("message");
                    if(GET_STATUS ==1)
                    {
                        JSONObject rec = jsonObject.getJSONObject("data");
                        if (rec != null)
                        {
                            String BannerAd = rec.getString("bannerID");
                            String interstitalAd = rec.getString("interstitalID");

                            Log.i("ADMobanner==>", "BannerAd==>"+BannerAd);
                            Log.i("ADMobfull==>", "interstitalAd==>"+interstitalAd);

                            MoPubAdsManager.showBannerAd(ProviderSearchActivity.this);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), ""+ strMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the showBannerAd call in completeTask, so the banner is dismissed when this
        // screen goes away.
        MoPubAdsManager.bannerDismiss();
    }

    /**
     * Walks the view tree depth-first and turns every TextView found black, including the
     * SearchView's query field. It stops at a TextView and recurses into the children of each
     * ViewGroup; null is skipped.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.BLACK);
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_main must contain an item with id search whose action view is a SearchView;
        // otherwise searchView is null and the calls below throw.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // Applied once, when the menu is created.
        changeSearchViewTextColor(searchView);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search item and clears the text without submitting
                // it, because setQuery is passed false.
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Starts a new instance of this screen for the query without finishing the current
                // one. clearFocus then triggers the focus listener above, which collapses the item
                // and clears the text.
                Intent i = new Intent(ProviderSearchActivity.this, ProviderSearchActivity.class);
                i.putExtra("search", query);
                startActivity(i);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; a search runs only on submit.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network. A network that is still connecting counts
        // as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and MainActivity is then started without flags.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
}
