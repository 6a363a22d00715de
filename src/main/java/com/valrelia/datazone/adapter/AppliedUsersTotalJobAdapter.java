/*
 * Binds a list of AppliedUsersBean applicants to rows of the row_total_job layout, one row per
 * list element. onCreateViewHolder inflates a row, and ItemRowHolder looks up its views and sets
 * their fonts once per row. onBindViewHolder then fills the labels for the row's position and
 * shows the resume icon and caption only when a resume value is present. Tapping the icon passes
 * the resume string to an ACTION_VIEW intent through the context given to the constructor, which
 * the holder also uses to load its fonts.
 */
package com.valrelia.datazone.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.bean.AppliedUsersBean;

import java.util.ArrayList;

public class AppliedUsersTotalJobAdapter extends RecyclerView.Adapter<AppliedUsersTotalJobAdapter.ItemRowHolder> {

    /**
     * The caller's list is held by reference and not copied, so changes the caller makes to it
     * appear here after a notify call.
     */
    private ArrayList<AppliedUsersBean> dataList;
    /**
     * Used to load font assets in every holder and to start the resume viewer.
     */
    private Context mContext;
    public AppliedUsersTotalJobAdapter(Context context, ArrayList<AppliedUsersBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_total_job, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {

        final AppliedUsersBean singleItem = dataList.get(position);

        // The name, email, phone and website fields get a label prefix in code, while address and
        // apply date are shown bare.
        holder.txt_name.setText("Name : "+singleItem.getName());
        holder.txt_email.setText("Email : "+singleItem.getEmail());
        holder.txt_phone.setText("Phone No. : "+singleItem.getPhone());
        holder.txt_website_url.setText("WebsiteUrl : "+singleItem.getWebsite_url());
        holder.txt_address.setText(singleItem.getAddress());
        holder.txt_applyDate.setText(singleItem.getApplyDate());


        final String resumeFile = singleItem.getResumeFile();

        // The literal text "null" counts as missing, just like a null reference. Both branches set
        // visibility because a recycled holder keeps the previous row's state.
        if (resumeFile != null && !"null".equals(resumeFile)) {
            holder.iv_resume.setVisibility(View.VISIBLE);
            holder.txt_resume.setVisibility(View.VISIBLE);
        } else {
            holder.iv_resume.setVisibility(View.GONE);
            holder.txt_resume.setVisibility(View.GONE);
        }

        try{
            // A new listener is set on each bind and captures this row's resumeFile. It is
            // attached even when the icon is hidden.
            holder.iv_resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(resumeFile));
                    // NEW_TASK lets startActivity run when mContext is not an Activity context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing.
        return (null != dataList ? dataList.size() : 0);
    }


    public class ItemRowHolder extends RecyclerView.ViewHolder{

        TextView txt_name;
        TextView txt_email;
        TextView txt_phone;
        TextView txt_website_url;
        TextView txt_applyDate;
        TextView txt_address;
        TextView txt_resume;
        ImageView iv_resume;

        public ItemRowHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_email = (TextView) view.findViewById(R.id.txt_email);
            txt_phone= (TextView) view.findViewById(R.id.txt_phone);
            txt_website_url = (TextView) view.findViewById(R.id.txt_website_url);
            txt_applyDate = (TextView) view.findViewById(R.id.txt_applyDate);
            txt_address = (TextView) view.findViewById(R.id.txt_address);
            txt_resume = (TextView) view.findViewById(R.id.txt_resume);
            iv_resume = (ImageView)view.findViewById(R.id.iv_resume);

            // Fonts are loaded from assets once per holder, not on each bind. The Demi face goes
            // to date and address, and the Bold face goes to the other labels.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
            Typeface typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

            txt_name.setTypeface(typeface1);
            txt_email.setTypeface(typeface1);
            txt_phone.setTypeface(typeface1);
            txt_website_url.setTypeface(typeface1);
            txt_applyDate.setTypeface(typeface);
            txt_address.setTypeface(typeface);
            txt_resume.setTypeface(typeface1);
        }
    }
}
