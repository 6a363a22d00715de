/*
 * Runs the latest-jobs screen: a vertical list of job posts and, above it, a ViewPager slideshow
 * of featured jobs that turns its own pages. onCreateView starts the slideshow timer, then, only
 * for a logged-in user with a network, sends two requests to the same job-post URL, code 1 with no
 * parameters and code 2 with isFeatured set to 1. completeTask tells the replies apart by that
 * code, filling latestJobListBean for the list or sliderJobListBean for the pager. The timer posts
 * page turns to the main thread, reads sliderJobListBean to know when to wrap, and is cancelled in
 * onDestroyView.
 */
package com.valrelia.datazone.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.adapter.LatestJobAdapter;
import com.valrelia.datazone.adapter.SliderAdapter;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragmentActivity extends Fragment implements CompleteTaskListner {
    /**
     * Static and shared by both reply branches, so it holds whichever status was parsed last; it
     * is only read right after being set.
     */
    private static int GET_STATUS;
    /**
     * Typed as Object but filled only with LatestJobListBean by case 1, and handed as is to
     * LatestJobAdapter.
     */
    ArrayList<Object> latestJobListBean;
    /**
     * Read by the slideshow Runnable as the page count for wrapping, and refilled by case 2.
     */
    ArrayList<LatestJobListBean> sliderJobListBean;
    private RecyclerView recyclerView;
    ViewPager viewPager;
    private CircleIndicator circleIndicator;
    View rootView;
    /**
     * Next page the slideshow moves to; only the Runnable in createslidershow reads or changes it.
     */
    private int current_position = 0;
    private SliderAdapter sliderAdapter;
    /**
     * Created in createslidershow and cancelled in onDestroyView, so it lives as long as the view.
     */
    private Timer timer;
    String isFeatured="";
    private LatestJobAdapter latestJobAdapter;
    private MyApplication myApplication = MyApplication.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_latest_job, container, false);
        latestJobListBean = new ArrayList<>();
        sliderJobListBean = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpage);
        circleIndicator = (CircleIndicator) rootView.findViewById(R.id.circleindicator);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.size_3));
        recyclerView.setNestedScrollingEnabled(false);

        // Starts the timer before the login check, so it ticks even for a logged-out user, whose
        // slider list stays empty.
        createslidershow();
      // Logged-out users and offline starts send no request and get no toast, leaving both the
      // list and the slideshow empty.
      if (myApplication.getIsLogin()){
            if (isOnline()) {
                PermissionModelUtil.checkPermission(getActivity());
                CallLatestJob();
                if (isFeatured.equals("1")) {
                    CallSlider();
                } else {
                    CallSlider();
                }
            }
        }
        return rootView;
    }
    /**
     * Sends an empty parameter list, so unlike CallSlider no isFeatured value goes with it; the
     * reply is handled as case 1.
     */
    private void CallLatestJob() {
         ArrayList<Pair<String, String>> param = new ArrayList<>();
        new AsyncHttpsRequest("Please Wait..", getActivity(), param, this, 1, false).execute(Constant.get_list_job_post_url);
    }
    /**
     * Same URL as CallLatestJob but adds isFeatured=1 and uses code 2, which completeTask routes
     * to the slider branch.
     */
    private void CallSlider() {
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair<String, String>("isFeatured", "1"));
        new AsyncHttpsRequest("Please Wait..", getActivity(), param, this, 2, false).execute(Constant.get_list_job_post_url);
    }
    @Override
    public void completeTask(String result, int responseCode) {
        // Each branch touches only its own list and view, so the order in which the two replies
        // arrive does not matter.
        switch (responseCode) {
            case 1:
                // Case 1 appends to latestJobListBean, which onCreateView creates empty for each
                // view and which receives one reply per view.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    GET_STATUS = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    // On status 1 the list gets a new LatestJobAdapter; any other status shows the
                    // server's message as a toast and leaves the list without an adapter.
                    if (GET_STATUS == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String job_uniqueID = json.getString("job_uniqueID");
                            String user_uniqueID = json.getString("user_uniqueID");
                            String category_uniqueID = json.getString("category_uniqueID");
                            String category_title = json.getString("category_title");
                            String category_image = json.getString("category_image");

                            String job_title = json.getString("job_title");
                            String job_description = json.getString("job_description");

                            String job_company_name = json.getString("job_company_name");
                            String job_designation = json.getString("job_designation");
                            String job_skill = json.getString("job_skill");
                            String job_salary = json.getString("job_salary");
                            String job_date = json.getString("job_date");
                            String job_website = json.getString("job_website");
                            String job_phone = json.getString("job_phone");
                            String job_email = json.getString("job_email");
                            String job_location = json.getString("job_location");
                            String job_address = json.getString("job_address");
                            String job_qualification = json.getString("job_qualification");
                            String job_experience = json.getString("job_experience");
                            String job_featured = json.getString("job_featured");
                            String isLike = json.getString("isLike");
                            int isApply = json.getInt("isApply");
                            int totalApply = json.getInt("totalApply");


                            latestJobListBean.add(new LatestJobListBean(job_uniqueID, user_uniqueID, category_uniqueID, category_title, category_image, job_title, job_description, job_company_name, job_designation, job_skill, job_salary, job_date, job_website, job_phone, job_email, job_location, job_address, job_qualification, job_experience, job_featured, isLike, isApply, totalApply));
                        }
                        latestJobAdapter = new LatestJobAdapter(getActivity(), latestJobListBean);
                        recyclerView.setAdapter(latestJobAdapter);

                    } else {
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Clearing first means the slider shows exactly the featured jobs in this
                    // reply.
                    sliderJobListBean.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    GET_STATUS = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    // A non-1 status shows no toast and sets no adapter, so the slideshow stays
                    // blank.
                    if (GET_STATUS == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String job_uniqueID=json.getString("job_uniqueID");
                            String user_uniqueID=json.getString("user_uniqueID");
                            String category_uniqueID=json.getString("category_uniqueID");
                            String category_title=json.getString("category_title");
                            String category_image=json.getString("category_image");

                            String job_title=json.getString("job_title");
                            String job_description=json.getString("job_description");

                            String job_company_name=json.getString("job_company_name");
                            String job_designation=json.getString("job_designation");
                            String job_skill=json.getString("job_skill");
                            String job_salary=json.getString("job_salary");
                            String job_date=json.getString("job_date");
                            String job_website=json.getString("job_website");
                            String job_phone=json.getString("job_phone");
                            String job_email=json.getString("job_email");
                            String job_location=json.getString("job_location");
                            String job_address=json.getString("job_address");
                            String job_qualification=json.getString("job_qualification");
                            String job_experience=json.getString("job_experience");
                            String job_featured=json.getString("job_featured");
                            String isLike=json.getString("isLike");
                            int isApply=json.getInt("isApply");
                            int totalApply=json.getInt("totalApply");
                            sliderJobListBean.add(new LatestJobListBean(job_uniqueID, user_uniqueID, category_uniqueID, category_title, category_image, job_title, job_description, job_company_name, job_designation, job_skill, job_salary, job_date, job_website, job_phone, job_email, job_location, job_address, job_qualification, job_experience, job_featured,isLike,isApply,totalApply));
                        }
                        // The adapter is set before the indicator is bound, so the dots match the
                        // featured job count.
                        sliderAdapter = new SliderAdapter(getActivity(), sliderJobListBean);
                        viewPager.setAdapter(sliderAdapter);
                        circleIndicator.setViewPager(viewPager);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void createslidershow() {
        // Created on the thread running onCreateView, the main thread, so Update runs there, where
        // views may be changed; the Timer's own thread must not touch the ViewPager.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps to the first page once the last featured page has been shown, so the
                // slideshow loops; this also keeps the post-increment from overflowing.
                if (current_position >= sliderJobListBean.size()) {
                    current_position = 0;
                }
                // Passes the current value, then increments it. ViewPager ignores the call while no
                // adapter is set.
                viewPager.setCurrentItem(current_position++, true);
            }
        };
        timer = new Timer();
        // First tick after 3000 ms, then every 6000 ms. With three featured jobs, ticks show pages
        // 0, 1 and 2, then current_position reaches 3, wraps to 0, and page 0 follows.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 6000);
    }
    /**
     * The timer belongs to this view, and onCreateView starts a new one with the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After cancel no further TimerTask runs, so no more Update calls are posted for a view
        // that is gone.
        timer.cancel();
    }
    /**
     * Returns true only when an active network exists and is connected or connecting; a null from
     * getActiveNetworkInfo, meaning no active network, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
