/*
 * Shows categories fetched from the server in a three-column grid. When a network is available,
 * onCreateView requests Constant.get_list_category_url through AsyncHttpsRequest with an empty
 * parameter list and this fragment as listener. completeTask turns each element of the reply's
 * data array into an ItemCategoryBean and attaches a new CategoryAdapter. If status is not 1, it
 * shows the server's message as a toast instead.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.adapter.CategoryAdapter;
import com.valrelia.datazone.bean.ItemCategoryBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.httpHandler.PermissionModelUtil;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragmentActivity extends Fragment implements CompleteTaskListner {
    private RecyclerView recyclerView;
    View rootView;
    ArrayList<ItemCategoryBean> itemCategoryBean;
    private CategoryAdapter categoryAdapter;
    /**
     * Because this is static, it is shared by every instance and holds the status of the latest
     * reply.
     */
    private static int GET_STATUS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_category_fragment, container, false);
        itemCategoryBean = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setNestedScrollingEnabled(false);

        if (isOnline()) {
            PermissionModelUtil.checkPermission(getActivity());
            // Any exception thrown while starting the request is caught and printed, so the view
            // is still returned.
            try {
                CallCategory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private void CallCategory() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", getActivity(), nameValuePairs, this, 1, false);
        asyncHttpsRequest.execute(Constant.get_list_category_url);
    }

    @Override
    public void completeTask(String result, int flag) {
        try {
            // The list is not cleared first, so each successful reply appends its items after any
            // already held.
            JSONObject jsonObj = new JSONObject(result);
            GET_STATUS = jsonObj.getInt("status");
            String message = jsonObj.getString("message");
            if (GET_STATUS == 1) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                // Each item must carry category_uniqueID, title and category_image. If one is
                // missing, JSONException is thrown, leaving the earlier items added but no adapter
                // set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String category_uniqueID = jsonObject.getString("category_uniqueID");
                    String title = jsonObject.getString("title");
                    String category_image = jsonObject.getString("category_image");
                    itemCategoryBean.add(new ItemCategoryBean(category_uniqueID, title, category_image));
                }
                categoryAdapter = new CategoryAdapter(getActivity(), itemCategoryBean);
                recyclerView.setAdapter(categoryAdapter);
            } else {
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. A null from
     * getActiveNetworkInfo means no network and gives false. The method needs an attached fragment
     * for getActivity().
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
