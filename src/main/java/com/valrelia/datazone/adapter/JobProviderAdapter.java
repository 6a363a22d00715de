/*
 * Shows a user's own job posts in a RecyclerView, one row per LatestJobListBean in dataList. Each
 * row has title, company, date, experience, location, an applied-users count and one chip per
 * comma-separated skill. Edit and applied-users open other screens, passing the job's data as
 * Intent extras. Delete first checks connectivity and asks for confirmation in DeleteDialog, then
 * sends the request through CallDeletejob and removes the row locally at once. The server's JSON
 * reply arrives in completeTask, which only shows its message as a toast.
 */
package com.valrelia.datazone.adapter;

import android.annotation.SuppressLint;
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
import com.valrelia.datazone.activity.ApplyUserTotalJob;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.activity.UserEditJobActivity;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobProviderAdapter extends RecyclerView.Adapter<JobProviderAdapter.ItemRowHolder>  implements CompleteTaskListner {
    /**
     * Same list object the caller passed in, since the constructor stores the reference;
     * DeleteDialog removes entries from it, so the caller's list shrinks too.
     */
    private ArrayList<LatestJobListBean> dataList;
    private Context mContext;
    /**
     * Reassigned on every bind and sized to that row's skill count; only the bind that created it
     * uses it.
     */
    private TextView[] txt_job_skill;
    /**
     * Both are overwritten on every bind; CallDeletejob sends userUID, but the job it deletes
     * comes from its own argument.
     */
    private String jobUID,userUID;
    /**
     * Static, so the status of the latest reply is shared by every instance of this adapter.
     */
    private static int GET_STATUS;
    /**
     * Supplies the user ID that CallDeletejob sends with delete requests.
     */
    MyApplication myApplication = MyApplication.getInstance();
    private ArrayList<String> jobUID_ar= new ArrayList<String>();
    public JobProviderAdapter(Context context, ArrayList<LatestJobListBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot false lets RecyclerView attach the row itself while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_job_provider, viewGroup, false);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int position) {

        // The click handlers below capture singleItem and position as final, so each handler acts
        // on the item and position this row had when it was bound.
        final LatestJobListBean singleItem = dataList.get(position);

        itemRowHolder.jobTitle.setText(singleItem.getJob_title());
        itemRowHolder.companyTitle.setText(singleItem.getJob_company_name());
        itemRowHolder.jobDate.setText(singleItem.getJob_date());
        itemRowHolder.txt_job_experience.setText(singleItem.getJob_experience());
        itemRowHolder.jobLocation.setText(singleItem.getJob_location());
        itemRowHolder.txt_totalapply.setText("Applied Users (" + singleItem.getTotalApply()+")");
        // jobUID_ar grows with every bind, so it is not indexed by adapter position; DeleteDialog
        // reads the ID from dataList.
        jobUID_ar.add(singleItem.getJob_uniqueID());
        jobUID=singleItem.getJob_uniqueID();
        // Read again on every bind, so CallDeletejob sends whichever user ID MyApplication held at
        // the most recent bind.
        userUID=myApplication.getUserUniqueID();

        // Loaded from assets on every bind and applied to each skill chip of this row.
        final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf"); // font name;

        // One slot per skill; split(",") on an empty string still yields one element, so an empty
        // skill string produces one chip with empty text.
        txt_job_skill=new TextView[singleItem.getJob_skill().split(",").length];

        // Weight 0 leaves each chip at its wrap-content size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        params.setMargins(10, 10, 20, 0);

        // A recycled holder still carries the previous row's chips, so they are cleared before
        // this row's chips are added.
        itemRowHolder.layoutjob_skill.removeAllViews();

        // the inner loop shares the index, so each skill is added once
        int i=0;
        // With skills "Java,Kotlin" the inner loop adds chips 0 and 1 and leaves i at 2; the outer
        // loop then runs i from 3 to 20 without adding anything. With 20 or more skills the outer
        // loop ends after its first pass.
        for (;i<=20;i++) {
            // Split again on each outer pass; after the first pass i is already at or past the
            // length, so these passes add nothing.
            String[] splitStr = singleItem.getJob_skill().split(",");
            for (; i < splitStr.length; i++) {
                txt_job_skill[i] = new TextView(mContext);
                txt_job_skill[i].setText(splitStr[i]);
                txt_job_skill[i].setTypeface(typeface);
                txt_job_skill[i].setTextColor(mContext.getResources().getColor(R.color.white));
                txt_job_skill[i].setTextSize(16);
                txt_job_skill[i].setBackground(mContext.getDrawable(R.drawable.text_background));
                txt_job_skill[i].setSingleLine(true);
                txt_job_skill[i].setPadding(10, 2, 10, 2);
                txt_job_skill[i].setGravity(Gravity.CENTER);
                txt_job_skill[i].setLayoutParams(params);
                itemRowHolder.layoutjob_skill.addView(txt_job_skill[i]);
            }
        }

        itemRowHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Every job field goes in as an extra, so the edit screen receives the job's
                    // current values.
                    Intent intent=new Intent(mContext, UserEditJobActivity.class);
                    intent.putExtra("jobUID",singleItem.getJob_uniqueID());
                    intent.putExtra("user_uniqueID",singleItem.getUser_uniqueID());
                    intent.putExtra("category_uniqueID",singleItem.getCategory_uniqueID());
                    intent.putExtra("job_title",singleItem.getJob_title());
                    intent.putExtra("job_description",singleItem.getJob_description());
                    intent.putExtra("job_company_name",singleItem.getJob_company_name());
                    intent.putExtra("job_designation",singleItem.getJob_designation());
                    intent.putExtra("job_skill",singleItem.getJob_skill());
                    intent.putExtra("job_salary",singleItem.getJob_salary());
                    intent.putExtra("job_date",singleItem.getJob_date());
                    intent.putExtra("job_website",singleItem.getJob_website());
                    intent.putExtra("job_phone",singleItem.getJob_phone());
                    intent.putExtra("job_email",singleItem.getJob_email());
                    intent.putExtra("job_location",singleItem.getJob_location());
                    intent.putExtra("job_address",singleItem.getJob_address());
                    intent.putExtra("job_qualification",singleItem.getJob_qualification());
                    intent.putExtra("job_experience",singleItem.getJob_experience());
                    intent.putExtra("job_featured",singleItem.getJob_featured());

                    // NEW_TASK lets startActivity run when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        itemRowHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs the network, so when offline the click only shows the connection
                // message.
                if (isOnline()) {
                    try {
                        // Uses the position captured at bind time, not a fresh adapter position.
                        DeleteDialog(position);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                }

            }
        });

        itemRowHolder.txt_totalapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ApplyUserTotalJob.class);
                // The applicants screen receives only the job's unique ID.
                intent.putExtra("jobUID",singleItem.getJob_uniqueID());
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Looks up each row's views once and sets the custom font on the fixed text fields; skill
     * chips get their font in onBindViewHolder.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView jobTitle;
        TextView jobDate;
        TextView companyTitle;
        TextView txt_job_experience;
        TextView jobLocation;
        TextView txt_totalapply;
        ImageView iv_edit,iv_delete;
        RelativeLayout  lyt_parent;
        LinearLayout layoutjob_skill;

        public ItemRowHolder(View view) {
            super(view);
            this.jobTitle = (TextView) view.findViewById(R.id.txt_job_title);
            this.companyTitle=(TextView)view.findViewById(R.id.txt_job_company_name);
            this.jobDate=(TextView)view.findViewById(R.id.txt_job_date);
            this.txt_job_experience=(TextView)view.findViewById(R.id.txt_job_experience);
            this.txt_totalapply=(TextView)view.findViewById(R.id.txt_totalapply);
            this.jobLocation=(TextView)view.findViewById(R.id.txt_job_location);
            this.lyt_parent = (RelativeLayout) view.findViewById(R.id.relayoutLayout);
            this.iv_edit=(ImageView)view.findViewById(R.id.iv_edit);
            this.iv_delete=(ImageView)view.findViewById(R.id.iv_delete);
            this.layoutjob_skill=(LinearLayout)view.findViewById(R.id.layoutjob_skill);

            // As a non-static inner class, the holder can read the adapter's mContext to load the
            // font.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf"); // font name;
            jobTitle.setTypeface(typeface);
            companyTitle.setTypeface(typeface);
            txt_job_experience.setTypeface(typeface);
            jobDate.setTypeface(typeface);
            jobLocation.setTypeface(typeface);
            txt_totalapply.setTypeface(typeface);

        }
    }


    /**
     * Sends userUID and the given job ID to the delete endpoint; the reply comes back through
     * completeTask because this adapter is passed as the listener.
     */
    private void CallDeletejob(String jobUID) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("userUID", userUID));
        params.add(new Pair<String, String>("jobUID", jobUID));
        AsyncHttpsRequest request = new AsyncHttpsRequest("Please Wait..", mContext, params, this, 1, false);
        request.execute(Constant.delete_user_job_data_url);
    }


    @Override
    public void completeTask(String result, int method) {
        try {

            // A reply that is not valid JSON, or lacks status or message, throws JSONException,
            // which is only printed, so no toast appears.
            JSONObject mainJson = new JSONObject(result);
            GET_STATUS = mainJson.getInt("status");
            String message = mainJson.getString("message");
            // Success and failure show the same toast with the server's message; the status itself
            // is only kept in GET_STATUS.
            if (GET_STATUS == 1) {
                Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancel does nothing. On Ok the request is sent and the row is removed locally right away
     * without waiting for the reply, so the row is gone whatever completeTask later reports.
     */
    private void DeleteDialog(final int position){
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.delete_this_job))
                .setMessage(mContext.getString(R.string.delete_job_confirm))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // Read before either list is changed, using the position the row had at
                        // bind time.
                        String jobUID=dataList.get(position).getJob_uniqueID();
                        CallDeletejob(jobUID);

                        // With an int argument, ArrayList.remove drops the entry at that index
                        // rather than a matching value.
                        jobUID_ar.remove(position);
                        notifyItemRangeChanged(position, jobUID_ar.size());
                        notifyItemChanged(position, jobUID_ar.size());

                        // The item leaves dataList before notifyItemRemoved, so getItemCount
                        // already reports the smaller size when RecyclerView reacts.
                        dataList.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds rows from the removed position onward so their listeners capture
                        // new positions; after deleting row 2, the old row 3 is rebound as row 2
                        // and its delete button then refers to 2.
                        notifyItemRangeChanged(position, dataList.size());
                        // The second argument is passed as a change payload object, not as an item
                        // count.
                        notifyItemChanged(position, dataList.size());

                    }
                })
                .setNegativeButton("Cancel", new CancelClickListener())
                .show();
    }


    /**
     * Empty body because the Cancel button needs no action; AlertDialog closes itself after a
     * button click.
     */
    class CancelClickListener implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface arg0, int arg1)
        {
        }
    }



    /**
     * getActiveNetworkInfo returns null when no network is active; a network that is still
     * connecting also counts as online.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm =(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
