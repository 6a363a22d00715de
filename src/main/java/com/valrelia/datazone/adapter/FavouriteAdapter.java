/*
 * Lists favourite jobs from a LatestJobListBean list. Each bind fills the text fields, rebuilds a
 * row of skill chips from a comma-separated skill string and wires the row's taps. The row, the
 * title and the apply label each open JobDetailsActivity. The share and delete icons first check
 * connectivity and then send an AsyncHttpsRequest with this adapter as the CompleteTaskListner.
 * completeTask tells replies apart by request code: 1 for the unlike call sent by CallDeleteJob
 * from DeleteDialog, and 2 for the rate URL that getShare fetches before a share chooser opens. A
 * confirmed delete removes the row locally right after sending the request, without waiting for
 * the reply.
 */
package com.valrelia.datazone.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.JobDetailsActivity;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ItemRowHolder> implements CompleteTaskListner {
    private ArrayList<LatestJobListBean> dataList;
    private Context mContext;
    /**
     * Overwritten on every bind from MyApplication and read later by CallDeleteJob when it builds
     * the request.
     */
    private String userUID;
    MyApplication myApplication = MyApplication.getInstance();
    /**
     * Holds the ID of the most recently bound row. CallDeleteJob's parameter of the same name
     * shadows it.
     */
    private String jobUID;
    /**
     * One array shared by all rows and replaced on each bind, so it only ever refers to the last
     * bound row's chips.
     */
    private TextView[] txt_job_skill;
    /**
     * Job IDs added on every bind, so not indexed by row position; DeleteDialog takes the ID to
     * remove from dataList.
     */
    private ArrayList<String> jobUID_ar = new ArrayList<String>();
    /**
     * Static, so its value is shared by every FavouriteAdapter instance and holds the status of
     * the latest reply from either request.
     */
    private static int GET_STATUS;


    private String strMessage;
    /**
     * Used as the parameter name that carries "unlike" in the delete request.
     */
    public static final String TAG_STATUS = "status";
    /**
     * Filled from the "data" field of the share reply and appended to the share text.
     */
    private String strRateUrl;

    public FavouriteAdapter(Context context, ArrayList<LatestJobListBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_favouritelist, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {

        final LatestJobListBean singleItem = dataList.get(position);
        holder.txt_job_title.setText(singleItem.getJob_title());
        holder.txt_job_company_name.setText(singleItem.getJob_company_name());
        holder.txt_job_experience.setText(singleItem.getJob_experience());
        holder.txt_job_date.setText(singleItem.getJob_date());
        holder.txt_job_location.setText(singleItem.getJob_location());

        // A row that is bound twice adds its ID twice, so this list can grow longer than dataList.
        jobUID_ar.add(singleItem.getJob_uniqueID());
        jobUID = singleItem.getJob_uniqueID();
        // Read on every bind, so the delete request uses whatever user ID MyApplication holds at
        // the last bind.
        userUID = myApplication.getUserUniqueID();

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
        // A fresh array on every bind, with room for every skill view.
        txt_job_skill = new TextView[singleItem.getJob_skill().split(",").length];
        // This one params object, with its margins set below, is shared by every chip created in
        // this bind.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        int i = 0;
        layoutParam.setMargins(10, 10, 20, 0);
        // The holder may be recycled, so without clearing it the previous row's chips would stay
        // alongside the new ones.
        holder.layoutjob_skill.removeAllViews();
        // both loops share one counter, so each skill is added once
        for (; i < 20; i++) {
            // Example: "Java,SQL" splits into 2 parts, so the inner loop adds chips 0 and 1 and
            // leaves i at 2. The outer increment then makes i 3, and later passes add nothing up
            // to 20. An empty string splits into one empty part, giving one blank chip. A null
            // skill string throws at the array allocation above.
            String strarr[] = singleItem.getJob_skill().split(",");
            for (; i < strarr.length; i++) {
                txt_job_skill[i] = new TextView(mContext);
                txt_job_skill[i].setText(strarr[i]);
                txt_job_skill[i].setTypeface(typeface);
                txt_job_skill[i].setTextColor(mContext.getResources().getColor(R.color.white));
                txt_job_skill[i].setTextSize(16);
                txt_job_skill[i].setBackground(mContext.getDrawable(R.drawable.text_background));
                txt_job_skill[i].setSingleLine(true);
                txt_job_skill[i].setPadding(10, 2, 10, 2);
                txt_job_skill[i].setGravity(Gravity.CENTER);
                txt_job_skill[i].setLayoutParams(layoutParam);
                holder.layoutjob_skill.addView(txt_job_skill[i]);
            }
        }

        // The row, title and apply listeners build the same intent with jobUID and categoryUID
        // extras, using NEW_TASK so a non-Activity context can start it.
        holder.lyt_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.putExtra("categoryUID", singleItem.getCategory_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.txt_job_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.putExtra("categoryUID", singleItem.getCategory_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The apply label opens the details screen; it does not send any request from here.
        holder.txt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.putExtra("categoryUID", singleItem.getCategory_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The rate URL is fetched only when a network is active or connecting. Otherwise a
        // conne_msg1 toast is shown and no request is sent.
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    try {
                        getShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    try {
                        // Passes the position captured when this row was bound, not one read at
                        // click time.
                        DeleteDialog(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        TextView txt_job_title;
        TextView txt_job_company_name;
        TextView txt_job_experience;
        TextView txt_job_date;
        TextView txt_job_location;
        TextView txt_apply;
        ImageView iv_share;
        ImageView iv_delete;
        RelativeLayout lyt_main;
        LinearLayout layoutjob_skill;

        public ItemRowHolder(View view) {

            super(view);
            txt_job_title = (TextView) view.findViewById(R.id.txt_job_title);
            txt_job_company_name = (TextView) view.findViewById(R.id.txt_job_company_name);
            txt_job_experience = (TextView) view.findViewById(R.id.txt_job_experience);
            txt_job_date = (TextView) view.findViewById(R.id.txt_job_date);
            txt_job_location = (TextView) view.findViewById(R.id.txt_job_location);
            txt_apply = (TextView) view.findViewById(R.id.txt_applynow);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            lyt_main = (RelativeLayout) view.findViewById(R.id.relayoutLayout);
            layoutjob_skill = (LinearLayout) view.findViewById(R.id.layoutjob_skill);

            // The Demi face is loaded once per holder and applied to all six text labels. Skill
            // chips load their own copy in each bind.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");


            txt_job_title.setTypeface(typeface);
            txt_job_company_name.setTypeface(typeface);
            txt_job_experience.setTypeface(typeface);
            txt_job_date.setTypeface(typeface);
            txt_job_location.setTypeface(typeface);
            txt_apply.setTypeface(typeface);
        }
    }

    /**
     * Removal is sent to the add_like_job endpoint with status "unlike", using the userUID field
     * stored at the last bind. Request code 1 routes the reply to the first branch of
     * completeTask.
     */
    private void CallDeleteJob(String jobUID) {
        List<Pair> nameValuePairs = new ArrayList<Pair>();
        nameValuePairs.add(new Pair("userUID", userUID));
        nameValuePairs.add(new Pair("jobUID", jobUID));
        nameValuePairs.add(new Pair(TAG_STATUS, "unlike"));

        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", mContext, nameValuePairs, this, 1, false);
        asyncHttpsRequest.execute(Constant.add_like_job);
    }

    /**
     * Sends no parameters. Request code 2 routes the reply to the share branch of completeTask.
     */
    private void getShare() {
        ArrayList nameValuePairs = new ArrayList();
        AsyncHttpsRequest asyncHttpsRequest = new AsyncHttpsRequest("Please Wait..", mContext, nameValuePairs, this, 2, false);
        asyncHttpsRequest.execute(new String[]{Constant.Get_Rate_Url});
    }

    @Override
    public void completeTask(String result, int whichWebservice) {
        // Both status outcomes show the server's message, so the status only updates GET_STATUS. A
        // reply that is missing either key throws JSONException, which is logged, and no toast
        // appears.
        if (whichWebservice == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                GET_STATUS = jsonObject.getInt("status");
                strMessage = jsonObject.getString("message");

                if (GET_STATUS == 1) {
                    Toast.makeText(mContext, "" + strMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "" + strMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (whichWebservice == 2) {
            Intent intent;
            try {
                JSONObject jsonObject = new JSONObject(result);
                GET_STATUS = jsonObject.getInt("status");
                strMessage = jsonObject.getString("message");
                strRateUrl = jsonObject.getString("data");
                // The share text is share_msg1, a blank line, then the URL from "data". A status
                // other than 1 opens nothing and shows nothing.
                if (GET_STATUS == 1) {
                    try {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_msg1) + "\n \n" + strRateUrl);
                        mContext.startActivity(Intent.createChooser(intent, "Share Via"));
                    } catch (ActivityNotFoundException e) {
                        // If the first chooser cannot start, a second attempt uses share_msg
                        // followed by the app's package name instead of the server URL.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_msg) + mContext.getPackageName());
                        mContext.startActivity(Intent.createChooser(intent, "Share Via"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation before deleting. Only the OK button sends the request and changes the
     * lists; an exception anywhere in that block is logged and stops the remaining steps.
     */
    private void DeleteDialog(final int position) {
        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.delete_this_job)).setMessage(mContext.getString(R.string.favourite_remove))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            // The ID is read before either list shrinks, so the request carries
                            // the job that is being removed.
                            String jobUID = dataList.get(position).getJob_uniqueID();
                            CallDeleteJob(jobUID);
                            jobUID_ar.remove(position);
                            notifyItemRangeChanged(position, jobUID_ar.size());
                            // The second argument reaches notifyItemChanged as a payload object,
                            // not as a count.
                            notifyItemChanged(position, jobUID_ar.size());
                            // Example: with three rows, deleting position 1 leaves dataList with
                            // size 2, then notifyItemRemoved(1) and a range change from 1 over 2
                            // items.
                            dataList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, dataList.size());
                            notifyItemChanged(position, dataList.size());
                            // Rebinds every row, so the finer-grained notifications above end in a
                            // full refresh.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).
                setNegativeButton("Cancel", new CancelClickListener())
                .show();
    }

    /**
     * Does nothing itself, so Cancel only closes the dialog and both lists stay unchanged.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
