/*
 * Shows a list of jobs fetched for the signed-in user from Constant.get_user_job_list_like_url.
 * onCreateView reads the user's ID and role from MyApplication and, if a network is up, sends them
 * in one request. The reply reaches completeTask, which rebuilds mListItem from the "data" array
 * and calls DisplayData to put a FavouriteAdapter on the list. With no network a toast is shown
 * and nothing is requested.
 */
package com.valrelia.datazone.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.adapter.FavouriteAdapter;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveJobFragmentActivity extends Fragment implements CompleteTaskListner{
    /**
     * Static, so all instances of this fragment share it; it is read only inside completeTask just
     * after being set.
     */
    private static int GET_STATUS;
    /**
     * Cleared and refilled by each reply, then wrapped by a new FavouriteAdapter in DisplayData.
     */
    ArrayList<LatestJobListBean> mListItem;
    private RecyclerView recyclerView;
    private FavouriteAdapter favouriteAdapter;
    View rootView;
    MyApplication myApplication=MyApplication.getInstance();
    private String userUID,userRole;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_savejob, container, false);
        myApplication=MyApplication.getInstance();
        // Read per view and sent as the userRole and userUID parameters of CallSaveJoblist.
        userUID=myApplication.getUserUniqueID();
        userRole=myApplication.getUserRole();
        mListItem = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL , false));
        recyclerView.setNestedScrollingEnabled(false);
        // Offline starts get the connection toast and no request, so the list never gets an
        // adapter.
        if (isOnline()) {
            PermissionModelUtil.checkPermission(getActivity());
            CallSaveJoblist();
        } else {
            Toast.makeText(getActivity(), ""+getResources().getText(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }

        return  rootView;
    }




    /**
     * Request code 1 is the only one this fragment sends, so completeTask parses every reply the
     * same way without checking responseCode.
     */
    private void CallSaveJoblist() {
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair<String, String>("userRole",userRole));
        param.add(new Pair<String, String>("userUID", userUID));
        new AsyncHttpsRequest("Please Wait..", getActivity(), param, this, 1, false).execute(Constant.get_user_job_list_like_url);
    }

    @Override
    public void completeTask(String result, int responseCode) {
        try {
            // Clearing before parsing makes each reply replace the list. A missing key makes
            // getString or getInt throw; the catch only logs, so DisplayData is skipped.
            mListItem.clear();
            JSONObject jsonObject = new JSONObject(result);
            GET_STATUS = jsonObject.getInt("status");
            String msg = jsonObject.getString("message");
            // Status 1 is success; any other value shows the server's message as a toast and keeps
            // whatever adapter the list already had, which on the first reply means none.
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


                    mListItem.add(new LatestJobListBean(job_uniqueID,user_uniqueID,category_uniqueID,category_title,category_image,job_title,job_description,job_company_name,job_designation,job_skill,job_salary,job_date,job_website,job_phone,job_email,job_location,job_address,job_qualification,job_experience,job_featured,isLike,isApply,totalApply));
                }
                DisplayData();

            } else {
                Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a new adapter on every call rather than updating the old one; no empty-state layout
     * is toggled here, so zero jobs leave a blank list.
     */
    public void DisplayData(){
        favouriteAdapter= new FavouriteAdapter(getActivity(),mListItem);
        recyclerView.setAdapter(favouriteAdapter);
        favouriteAdapter.notifyDataSetChanged();

    }
    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network getActiveNetworkInfo returns null and this gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
