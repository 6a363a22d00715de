/*
 * Feeds a pager with one card per job in sliderList, inflating row_slider for each page and
 * filling it with title, company, experience, date, location and a row of skill chips split from a
 * comma-separated string. Tapping the title, the Featured label or Apply Now opens
 * JobDetailsActivity with that job's unique ID. Tapping share checks connectivity, then fetches a
 * rate URL through AsyncHttpsRequest with this adapter as the listener; completeTask parses the
 * JSON reply and opens a plain-text share chooser. The reply values live in fields, and GET_STATUS
 * is static, so every instance shares it.
 */
package com.valrelia.datazone.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import androidx.viewpager.widget.PagerAdapter;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.JobDetailsActivity;
import com.valrelia.datazone.bean.LatestJobListBean;
import com.valrelia.datazone.httpHandler.AsyncHttpsRequest;
import com.valrelia.datazone.httpHandler.CompleteTaskListner;
import com.valrelia.datazone.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderAdapter extends PagerAdapter implements CompleteTaskListner {
    private Context context;
    private ArrayList<LatestJobListBean> sliderList;
    private LayoutInflater inflater;

    /**
     * Static, so the status of the last share reply is shared by every instance of this adapter;
     * only completeTask writes it.
     */
    private static int GET_STATUS;
    /**
     * Rebuilt in each instantiateItem call, so it holds only the chips of the page instantiated
     * most recently.
     */
    private TextView[] txt_job_skill;
    /**
     * Filled from the reply's message and data keys; strRateUrl is appended to the shared text.
     */
    private String strMessage, strRateUrl;

    /**
     * Keeps the list reference as given, and getCount reads its size live, so a caller that
     * changes the list must call notifyDataSetChanged for the pager to notice.
     */
    public SliderAdapter(Context context, ArrayList<LatestJobListBean> sliderList) {
        this.context = context;
        this.sliderList = sliderList;
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity because instantiateItem returns the inflated root as the page key;
        // the cast needs row_slider's root to be a RelativeLayout, or it throws
        // ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflates with attachToRoot false so the page is added to the container only once,
        // explicitly, at the end of this method.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_slider, container, false);
        ImageView iv_share = view.findViewById(R.id.iv_share);
        TextView txt_job_title = view.findViewById(R.id.txt_job_title);
        TextView txt_job_company_name = view.findViewById(R.id.txt_job_company_name);
        TextView txt_job_experience = view.findViewById(R.id.txt_job_experience);
        TextView txt_job_date = view.findViewById(R.id.txt_job_date);
        TextView txt_job_location = view.findViewById(R.id.txt_job_location);
        TextView txt_applynow = view.findViewById(R.id.txt_applynow);
        TextView txt_Featured = view.findViewById(R.id.txt_Featured);
        LinearLayout layoutjob_skill = view.findViewById(R.id.layoutjob_skill);

        txt_job_title.setText(sliderList.get(position).getJob_title());
        txt_job_company_name.setText(sliderList.get(position).getJob_company_name());
        txt_job_experience.setText(sliderList.get(position).getJob_experience());
        txt_job_date.setText(sliderList.get(position).getJob_date());
        txt_job_location.setText(sliderList.get(position).getJob_location());

        // Loads the typeface from assets again for every page; createFromAsset throws if the font
        // file is absent.
        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/AvenirNextLTPro-Demi.ttf");

        txt_job_title.setTypeface(type);
        txt_job_company_name.setTypeface(type);
        txt_job_experience.setTypeface(type);
        txt_job_date.setTypeface(type);
        txt_Featured.setTypeface(type);
        txt_job_location.setTypeface(type);
        txt_applynow.setTypeface(type);


        // One slot per skill view, indexed by the same counter as the split skills.
        txt_job_skill = new TextView[sliderList.get(position).getJob_skill().split(",").length];
        // Weight 0 keeps each chip at its natural width. The margins are raw pixels, not dp, and
        // this one params object is shared by all chips of the page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
        params.setMargins(10, 10, 20, 0);

        // Clears old chips first. String.split keeps a leading empty token, so an empty skill
        // string yields one blank chip, while "Java,SQL" yields the chips Java and SQL.
        layoutjob_skill.removeAllViews();
        // The inner loop shares the counter, so each skill is added only once
        int i = 0;
        // The inner loop ends with i equal to the skill count, and the outer loop then only
        // re-splits, adding nothing until i reaches 20. The inner loop has no cap of its own, so a
        // job with 25 skills still gets all 25 chips.
        for (; i < 20; i++) {
            String strSkill = sliderList.get(position).getJob_skill();
            String[] strSplit_skill = strSkill.split(",");
            for (; i < strSplit_skill.length; i++) {

                txt_job_skill[i] = new TextView(context);
                txt_job_skill[i].setText(strSplit_skill[i]);
                txt_job_skill[i].setTypeface(type);
                txt_job_skill[i].setTextColor(context.getResources().getColor(R.color.jobdetail_bg));
                txt_job_skill[i].setTextSize(16);
                txt_job_skill[i].setBackground(context.getDrawable(R.drawable.text_background));

                // Tints the background just set with white through SRC_ATOP; the text color comes
                // from jobdetail_bg.
                Drawable drawable = txt_job_skill[i].getBackground();
                drawable.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                txt_job_skill[i].setSingleLine(true);
                txt_job_skill[i].setPadding(10, 2, 10, 2);
                txt_job_skill[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                txt_job_skill[i].setLayoutParams(params);
                layoutjob_skill.addView(txt_job_skill[i]);
            }

        }

        // The captured position stays fixed for this page. FLAG_ACTIVITY_NEW_TASK lets the start
        // work when context is not an Activity, and any failure is only logged.
        txt_job_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(context, JobDetailsActivity.class);
                    intent.putExtra("jobUID", sliderList.get(position).getJob_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only the conne_msg1 toast is shown and no request is sent.
                if (isOnline()) {
                    try {
                        getShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "" + context.getResources().getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Same navigation as the title tap but with no try block, so a failing start is not caught
        // here.
        txt_Featured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, JobDetailsActivity.class);
                    intent.putExtra("jobUID", sliderList.get(position).getJob_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
            }
        });


        txt_applynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, JobDetailsActivity.class);
                    intent.putExtra("jobUID", sliderList.get(position).getJob_uniqueID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

            }
        });

        // The pager needs instantiateItem to add the view itself; the returned view is the key
        // later passed to isViewFromObject and destroyItem.
        container.addView(view);
        return view;

    }

    /**
     * Removes the page whose key is object, the view that instantiateItem returned.
     */
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewGroup) view).removeView((View) object);
        view.refreshDrawableState();
    }

    private void getShare() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
        // Sends no parameters. This adapter is the listener for the reply, and because
        // completeTask never checks serviceCode, the code 1 here has no effect on how the reply is
        // handled.
        new AsyncHttpsRequest("Please Wait..", context, nameValuePairs, this, 1, false).execute(Constant.Get_Rate_Url);
    }

    @Override
    public void completeTask(String result, int serviceCode) {
        try {
            // A missing status, message or data key throws JSONException, which is only logged, so
            // nothing is shared. A status other than 1 also ends silently.
            JSONObject object = new JSONObject(result);
            GET_STATUS = object.getInt("status");
            strMessage = object.getString("message");
            strRateUrl = object.getString("data");

            if (GET_STATUS == 1) {
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_msg1)
                            + "\n \n" + strRateUrl);
                    context.startActivity(Intent.createChooser(i, "Share Via"));
                } catch (ActivityNotFoundException ex) {

                    // Fallback when the first start throws ActivityNotFoundException: the text
                    // becomes share_msg plus the package name instead of the rate URL, and this
                    // second start is not guarded.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_msg)
                            + context.getPackageName());
                    context.startActivity(Intent.createChooser(intent, "Share Via"));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, and a null NetworkInfo means there
        // is no active network.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
