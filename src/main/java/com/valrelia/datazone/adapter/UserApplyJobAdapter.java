/*
 * Lists the jobs a user has applied to in a RecyclerView, binding each LatestJobListBean into a
 * row_apply_job holder with text fields and comma-split skill chips. Taps on the row or the title
 * open JobDetailsActivity; share and delete check connectivity first. Both network calls go
 * through AsyncHttpsRequest with this adapter as listener, tagged by service code: 1 for the
 * unapply request from the delete dialog and 2 for the rate URL fetch, and completeTask switches
 * on that code. A confirmed delete removes the row locally right after the request is sent,
 * without waiting for the reply.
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

import androidx.annotation.NonNull;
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

public class UserApplyJobAdapter extends RecyclerView.Adapter<UserApplyJobAdapter.ItemRowHolder> implements CompleteTaskListner {
    private ArrayList<LatestJobListBean> dataList;
    /**
     * Both are overwritten on every bind, so they hold the last bound row's values. CallDeletejob
     * reads userUID, while its own jobUID parameter shadows the field.
     */
    private String jobUID, userUID;
    private TextView[] txt_job_skill;
    private Context mContext;
    private String strMessage, strRateUrl;
    /**
     * Static, so every instance of this adapter shares the last reply status.
     */
    private static int GET_STATUS;
    /**
     * Used as the key for reading the reply status and for sending the unapply action.
     */
    public static final String TAG_STATUS = "status";
    /**
     * Taken when the adapter is created; its user ID is read again at each bind.
     */
    MyApplication myApplication = MyApplication.getInstance();

    /**
     * Grows on every bind, rebinds of the same row included, and DeleteDialog removes from it by
     * index, so its size need not match dataList.
     */
    private ArrayList<String> jobUID_ar = new ArrayList<String>();

    public UserApplyJobAdapter(Context context, ArrayList<LatestJobListBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apply_job, parent, false);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, final int position) {

        // Final so the listeners below keep this bind's bean; a later bind of the same holder
        // replaces those listeners.
        final LatestJobListBean singleItem = dataList.get(position);
        holder.txt_job_title.setText(singleItem.getJob_title());
        holder.txt_job_company_name.setText(singleItem.getJob_company_name());
        holder.txt_job_experience.setText(singleItem.getJob_experience());
        holder.txt_job_date.setText(singleItem.getJob_date());
        holder.txt_job_location.setText(singleItem.getJob_location());


        jobUID_ar.add(singleItem.getJob_uniqueID());
        jobUID = singleItem.getJob_uniqueID();
        userUID = myApplication.getUserUniqueID();

        // Loaded from assets at every bind and used only for the chips; the fixed fields got
        // theirs in ItemRowHolder.
        final Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");


        txt_job_skill = new TextView[singleItem.getJob_skill().split(",").length];
        // One params object with weight 0 and pixel margins, shared by all chips of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
        params.setMargins(10, 10, 20, 0);

        // A recycled holder still has the chips of its previous job, so they are cleared before
        // the current skills are added.
        holder.layoutjob_skill.removeAllViews();
        // The inner loop shares the counter, so each skill is added only once
        int i = 0;
        // After the inner loop, i equals the skill count and the outer loop only re-splits until i
        // reaches 20, so each skill gets exactly one chip. An empty skill string splits into one
        // empty token and shows one blank chip.
        for (; i < 20; i++) {
            String strSkill = singleItem.getJob_skill();
            String[] strSplit_skill = strSkill.split(",");
            for (; i < strSplit_skill.length; i++) {

                txt_job_skill[i] = new TextView(mContext);
                txt_job_skill[i].setText(strSplit_skill[i]);
                txt_job_skill[i].setTypeface(type);
                // White text on text_background, with no color filter on the background.
                txt_job_skill[i].setTextColor(mContext.getResources().getColor(R.color.white));
                txt_job_skill[i].setTextSize(16);
                txt_job_skill[i].setBackground(mContext.getDrawable(R.drawable.text_background));
                txt_job_skill[i].setSingleLine(true);
                txt_job_skill[i].setPadding(10, 2, 10, 2);
                txt_job_skill[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                txt_job_skill[i].setLayoutParams(params);
                holder.layoutjob_skill.addView(txt_job_skill[i]);
            }

        }
        // Unlike the title tap, this sets no NEW_TASK flag, so it needs mContext to be an
        // Activity; a failure is caught and only logged.
        holder.lyt_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        holder.txt_job_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
            public void onClick(View v) {

                if (isOnline()) {
                    try {

                        // Only opens a confirmation; the request and the removal happen in the
                        // positive button.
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
        // A null list counts as empty, so nothing is bound.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * An inner class so the constructor can read mContext for the typeface, which is set once per
     * holder on the fixed text fields. lyt_main binds to the relayoutLayout id.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView txt_job_title, txt_job_company_name, txt_job_experience,
                txt_job_date, txt_job_location, txt_applynow;
        ImageView iv_share, iv_delete;
        RelativeLayout lyt_main;
        LinearLayout layoutjob_skill;


        public ItemRowHolder(View itemView) {
            super(itemView);
            txt_job_title = itemView.findViewById(R.id.txt_job_title);
            txt_job_company_name = itemView.findViewById(R.id.txt_job_company_name);
            txt_job_experience = itemView.findViewById(R.id.txt_job_experience);
            txt_job_date = itemView.findViewById(R.id.txt_job_date);
            txt_job_location = itemView.findViewById(R.id.txt_job_location);
            txt_applynow = itemView.findViewById(R.id.txt_applynow);
            iv_share = itemView.findViewById(R.id.iv_share);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            lyt_main = itemView.findViewById(R.id.relayoutLayout);
            layoutjob_skill = itemView.findViewById(R.id.layoutjob_skill);

            Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
            txt_job_title.setTypeface(type);
            txt_job_company_name.setTypeface(type);
            txt_job_experience.setTypeface(type);
            txt_job_date.setTypeface(type);
            txt_job_location.setTypeface(type);
            txt_applynow.setTypeface(type);
        }
    }


    /**
     * Sends userUID, jobUID and status unapply with service code 1; the reply only produces a
     * toast.
     */
    private void CallDeletejob(String jobUID) {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        nameValuePairs.add(new Pair<String, String>("userUID", userUID));
        nameValuePairs.add(new Pair<String, String>("jobUID", jobUID));
        nameValuePairs.add(new Pair<String, String>(TAG_STATUS, "unapply"));
        new AsyncHttpsRequest("Please Wait..", mContext, nameValuePairs, this, 1, false).execute(Constant.add_apply_job);
    }

    private void getShare() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        // Service code 2 routes the reply to the share branch of completeTask.
        new AsyncHttpsRequest("Please Wait..", mContext, nameValuePairs, this, 2, false).execute(Constant.Get_Rate_Url);
    }

    @Override
    public void completeTask(String result, int serviceCode) {
        // Routes by the code given to each AsyncHttpsRequest; any other code is ignored.
        switch (serviceCode) {

            case 1:
                try {
                    JSONObject object = new JSONObject(result);
                    GET_STATUS = object.getInt(TAG_STATUS);
                    strMessage = object.getString("message");
                    // Both branches show the server's message, so success and failure differ only
                    // in its text.
                    if (GET_STATUS == 1) {
                        Toast.makeText(mContext, "" + strMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "" + strMessage, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:

                try {
                    JSONObject object = new JSONObject(result);
                    // A missing status, message or data key throws JSONException, which is only
                    // logged, so no chooser opens.
                    GET_STATUS = object.getInt(TAG_STATUS);
                    strMessage = object.getString("message");
                    strRateUrl = object.getString("data");

                    if (GET_STATUS == 1) {
                        try {
                            Intent i = new Intent(android.content.Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_msg1)
                                    + "\n \n" + strRateUrl);
                            mContext.startActivity(Intent.createChooser(i, "Share Via"));
                        } catch (ActivityNotFoundException ex) {

                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_msg)
                                    + mContext.getPackageName());
                            mContext.startActivity(Intent.createChooser(intent, "Share Via"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void DeleteDialog(final int position) {

        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.delete_this_job))
                .setMessage(mContext.getString(R.string.Apply_delete))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {

                            // Reads the ID before removing the row, since dataList.remove shifts
                            // later items down; position is the one captured at the last bind.
                            String s = dataList.get(position).getJob_uniqueID();

                            CallDeletejob(s);

                            // List.remove(int) removes by index. If position is not below
                            // jobUID_ar's size, it throws, and the catch skips the dataList
                            // removal even though the request was already sent.
                            jobUID_ar.remove(position);
                            notifyItemRangeChanged(position, jobUID_ar.size());
                            // With two ints this calls notifyItemChanged(int, Object), so the size
                            // becomes a payload, not an item count.
                            notifyItemChanged(position, jobUID_ar.size());


                            // Removing and then notifying lets RecyclerView animate the removal.
                            // The range change rebinds later rows so their captured positions move
                            // down: deleting index 2 of 5 leaves 4 items and rebinds from index 2
                            // onward.
                            dataList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, dataList.size());
                            notifyItemChanged(position, dataList.size());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog closing itself.
                    public void onClick(DialogInterface dialog, int which) {


                    }
                }).show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, and a null NetworkInfo means there
        // is no active network.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
