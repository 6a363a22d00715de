/*
 * Lists jobs in a RecyclerView, casting each element of a plain Object list to LatestJobListBean
 * and showing its title, company, experience, date, location and one chip per comma-separated
 * skill. Tapping the row, the title or the apply text opens JobDetailsActivity for that job. The
 * share icon first checks connectivity, then getShare asks the server for a rate URL. completeTask
 * parses the reply and, on status 1, opens a share chooser with a message and that URL. Each
 * position gets its own view type and a stable ID derived from its position.
 */
package com.valrelia.datazone.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.JobDetailsActivity;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements CompleteTaskListner {
    private final String TAG = LatestJobAdapter.class.getSimpleName();
    /**
     * Declared as Object, but onBindViewHolder casts every element to LatestJobListBean, so any
     * other type throws ClassCastException there.
     */
    private ArrayList<Object> dataList;
    private Context mContext;
    /**
     * Reassigned on every bind and used only by that bind.
     */
    private TextView[] txt_job_skill;
    /**
     * Overwritten by each share reply in completeTask; only strRateUrl goes into the share text.
     */
    private String strRateUrl,strMessage;
    /**
     * Static, so the status of the latest reply is shared by all instances.
     */
    private static int GET_STATUS;

    public LatestJobAdapter(Context context, ArrayList<Object> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        // Stable IDs come from getItemId, which derives them from position alone.
        setHasStableIds(true);

    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets a distinct type, for example 0 → 3 and 4 → 7, and RecyclerView pools
        // holders per type. onCreateViewHolder ignores the type and inflates the same row layout
        // for all of them.
        return position + 3;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lateslist_job, parent, false);
        TargetViewHolder holder = new TargetViewHolder(v1);
        return holder;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        TargetViewHolder view = (TargetViewHolder) holder;
        final LatestJobListBean singleItem = (LatestJobListBean) dataList.get(position);

        view.txt_job_title.setText(singleItem.getJob_title());
        view.txt_job_company_name.setText(singleItem.getJob_company_name());
        view.txt_job_experience.setText(singleItem.getJob_experience());
        view.txt_job_date.setText(singleItem.getJob_date());
        view.txt_job_location.setText(singleItem.getJob_location());

        // Loaded from assets on every bind for this row's skill chips.
        final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf"); // font name;

        txt_job_skill = new TextView[singleItem.getJob_skill().split(",").length];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.setMargins(10, 10, 20, 0);

        // A recycled holder keeps the previous row's chips, so they are cleared first.
        view.layoutjob_skill.removeAllViews();
        // the inner loop shares the index, so each skill is added once
        int i = 0;
        // For skills "A,B,C", all three are added in the first pass and i ends at 3; later passes
        // up to 19 add nothing, and with 20 or more skills the outer loop ends after one pass.
        for (; i < 20; i++) {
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
                view.layoutjob_skill.addView(txt_job_skill[i]);
            }
        }

        // The row, the title and the apply text all open the same details screen with the jobUID
        // and IsApply extras.
        view.lyt_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.putExtra("IsApply", singleItem.getIsApply());
                    // NEW_TASK lets startActivity run when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.txt_job_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.putExtra("IsApply", singleItem.getIsApply());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.txt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("jobUID", singleItem.getJob_uniqueID());
                    intent.putExtra("IsApply", singleItem.getIsApply());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a server call first, so when offline the click only shows the
                // connection message.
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
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (dataList == null) {
            return 0;
        }

        int itemCount = dataList.size();
        return itemCount;

    }

    @Override
    public long getItemId(int position) {
        // Uses the same offset as getItemViewType, so position 2 → ID 5; because IDs follow
        // position, an item's ID changes when items before it are added or removed.
        return position + 3;
    }

    /**
     * Looks up each row's views once and gives the fixed text fields the custom font.
     */
    public class TargetViewHolder extends RecyclerView.ViewHolder {
        TextView txt_job_title;
        TextView txt_job_date;
        TextView txt_job_company_name;
        TextView txt_job_experience;
        TextView txt_job_location;
        TextView txt_apply;
        ImageView iv_share;
        RelativeLayout lyt_main;
        LinearLayout layoutjob_skill;

        public TargetViewHolder(View view) {
            super(view);
            this.txt_job_title = (TextView) view.findViewById(R.id.txt_job_title);
            this.txt_job_company_name = (TextView) view.findViewById(R.id.txt_job_company_name);
            this.txt_job_experience = (TextView) view.findViewById(R.id.txt_job_experience);
            this.txt_job_date = (TextView) view.findViewById(R.id.txt_job_date);
            this.txt_job_location = (TextView) view.findViewById(R.id.txt_job_location);
            this.txt_apply = (TextView) view.findViewById(R.id.txt_applynow);

            this.iv_share = (ImageView) view.findViewById(R.id.iv_share);
            this.lyt_main = (RelativeLayout) view.findViewById(R.id.relayoutLayout);
            this.layoutjob_skill = (LinearLayout) view.findViewById(R.id.layoutjob_skill);

            // Reads the adapter's mContext, which works because this is a non-static inner class.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf"); // font name;
            txt_job_title.setTypeface(typeface);
            txt_job_company_name.setTypeface(typeface);
            txt_job_experience.setTypeface(typeface);
            txt_job_date.setTypeface(typeface);
            txt_job_location.setTypeface(typeface);
            txt_apply.setTypeface(typeface);

        }
    }


    /**
     * Wraps the adContainer layout of a row view; onCreateViewHolder here always builds
     * TargetViewHolder instead.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View view) {
            super(view);
            nativeAdContainer = (LinearLayout) view.findViewById(R.id.adContainer);
        }
    }

    /**
     * Sends an empty parameter list to Get_Rate_Url; the reply is handled in completeTask because
     * this adapter is the listener.
     */
    private void getShare() {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        AsyncHttpsRequest request = new AsyncHttpsRequest("Please Wait..", mContext, params, this, 1, false);
        request.execute(Constant.Get_Rate_Url);
    }


    @Override
    public void completeTask(String result, int method) {
        try {

            // A missing status, message or data key throws JSONException, which is only printed,
            // so nothing is shared.
            JSONObject mainJson = new JSONObject(result);
            GET_STATUS = mainJson.getInt("status");

            strMessage = mainJson.getString("message");
            strRateUrl = mainJson.getString("data");

            // Any status other than 1 ends without feedback; the message is only stored in
            // strMessage.
            if (GET_STATUS == 1) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The share text is share_msg1, a blank line, then the URL taken from data.
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_msg1) + "\n \n" + strRateUrl);
                    mContext.startActivity(Intent.createChooser(intent, "Share Via"));
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_msg) + mContext.getPackageName());
                    mContext.startActivity(Intent.createChooser(intent, "Share Via"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * getActiveNetworkInfo returns null when no network is active; a network that is still
     * connecting also counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
