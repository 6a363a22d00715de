/*
 * Lists the jobs for the user whose role and unique ID MyApplication holds, in a vertical
 * RecyclerView. When a network is available, onCreateView posts both values to
 * Constant.Get_User_Job_list_Apply_Url through AsyncHttpsRequest, with this fragment as listener.
 * completeTask parses the JSON reply into LatestJobListBean objects and installs a new
 * UserApplyJobAdapter over them. If status is not 1, it shows the server's message instead.
 * Without a network, only a toast appears and no request is made.
 */
package com.valrelia.datazone.fragment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.adapter.UserApplyJobAdapter;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;
import com.valrelia.datazone.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJobFragmentActivity extends Fragment implements CompleteTaskListner {
    private RecyclerView recyclerView;
    ArrayList<LatestJobListBean> latestJobListBean;
    View rootView;
    /**
     * Because this is static, every instance of the fragment shares it, and it holds the status of
     * the most recent reply.
     */
    private static int GET_STATUS;
    private String userRole, userUID;
    private UserApplyJobAdapter UserApply;
    private MyApplication myApplication = MyApplication.getInstance();
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_apply_job_fragment, container, false);
        // The list is created empty on each onCreateView, before any request is sent, so
        // completeTask always has a list to fill.
        latestJobListBean = new ArrayList<>();
        userRole = myApplication.getUserRole();
        userUID = myApplication.getUserUniqueID();
        recyclerView = rootView.findViewById(R.id.recycleView);
        viewPager = rootView.findViewById(R.id.viewpage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.size_3));
        recyclerView.setNestedScrollingEnabled(false);

        // The request is sent as soon as PermissionModelUtil.checkPermission returns. This code
        // neither waits for nor reads any permission result.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(getActivity());
            CallAllgetJob();
        } else {
            Toast.makeText(getActivity(), "" + getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private void CallAllgetJob() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("userRole", userRole));
        nameValuePairs.add(new Pair<>("userUID", userUID));

        // completeTask ignores its flag argument, so the 1 passed here does not change how the
        // reply is handled.
        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", getActivity(), nameValuePairs, this, 1,
                false);
        asyncHttpsRequest.execute(Constant.Get_User_Job_list_Apply_Url);
    }

    @Override
    public void completeTask(String result, int flag) {
        try {
            // Clearing first makes the list reflect this reply alone, so a repeated reply replaces
            // the items rather than appending to them.
            latestJobListBean.clear();
            JSONObject jsonObj = new JSONObject(result);
            // A missing key or a non-numeric status throws JSONException. The catch below only
            // prints the stack trace, so the user sees nothing.
            GET_STATUS = jsonObj.getInt("status");
            String message = jsonObj.getString("message");
            if (GET_STATUS == 1) {


                // Every listed key is read with getString or getInt, so one item missing any key
                // aborts the loop. Items added before it stay in the list, but no adapter is set.
                // For example, a data array of three complete items yields three beans in server
                // order.
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String job_uniqueID = jsonObject.getString("job_uniqueID");
                    String user_uniqueID = jsonObject.getString("user_uniqueID");
                    String category_uniqueID = jsonObject.getString("category_uniqueID");
                    String category_title = jsonObject.getString("category_title");
                    String category_image = jsonObject.getString("category_image");
                    String job_title = jsonObject.getString("job_title");
                    String job_description = jsonObject.getString("job_description");
                    String job_company_name = jsonObject.getString("job_company_name");
                    String job_designation = jsonObject.getString("job_designation");
                    String job_skill = jsonObject.getString("job_skill");
                    String job_salary = jsonObject.getString("job_salary");
                    String job_date = jsonObject.getString("job_date");
                    String job_website = jsonObject.getString("job_website");
                    String job_phone = jsonObject.getString("job_phone");
                    String job_email = jsonObject.getString("job_email");
                    String job_location = jsonObject.getString("job_location");
                    String job_address = jsonObject.getString("job_address");
                    String job_qualification = jsonObject.getString("job_qualification");
                    String job_experience = jsonObject.getString("job_experience");
                    String job_featured = jsonObject.getString("job_featured");
                    String isLike = jsonObject.getString("isLike");
                    // getInt also accepts numeric strings such as "2", while non-numeric text
                    // throws JSONException.
                    int isApply = jsonObject.getInt("isApply");
                    int totalApply = jsonObject.getInt("totalApply");
                    latestJobListBean.add(new LatestJobListBean(job_uniqueID, user_uniqueID, category_uniqueID, category_title,
                            category_image, job_title, job_description,job_company_name, job_designation, job_skill, job_salary,
                            job_date, job_website, job_phone, job_email, job_location, job_address, job_qualification,
                            job_experience, job_featured, isLike, isApply, totalApply));
                }
                // A new adapter is built for each successful reply instead of updating an earlier
                // one. It wraps the same list object the fragment keeps.
                UserApply = new UserApplyJobAdapter(getActivity(), latestJobListBean);
                recyclerView.setAdapter(UserApply);
                UserApply.notifyDataSetChanged();
            } else {
                // Any status other than 1 leaves the list empty after the clear, and only the
                // server's message is shown.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * network, getActiveNetworkInfo returns null, which gives false. The method calls
     * getActivity(), so the fragment must be attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
