/*
 * Shows category rows, each with a title and an image, from an ItemCategoryBean list. Each bind
 * sets the title and asks Picasso to load the category image, with ic_categories shown as the
 * placeholder. Tapping a row opens CategoryItemActivity and passes the category's unique ID and
 * title as extras. The context given to the constructor is used for fonts, the placeholder
 * drawable and starting the activity.
 */
package com.valrelia.datazone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.CategoryItemActivity;
import com.valrelia.datazone.bean.ItemCategoryBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemRowHolder> {

    /**
     * Held by reference, so the row count tracks the caller's list whenever it is notified.
     */
    private ArrayList<ItemCategoryBean> dataList;
    private Context mContext;

    public CategoryAdapter(Context context, ArrayList<ItemCategoryBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {

        // position is valid only for this bind call, so the row's data is copied into a final
        // local that the click listener can use later.
        final ItemCategoryBean singleItem = dataList.get(position);

        holder.txt_categoryname.setText(singleItem.getTitle());

        try {
            // The placeholder shows until the image arrives; on any exception here (an empty path)
            // the row shows the placeholder, not the previous row's image.
            Picasso.get()
                    .load(singleItem.getCategory_image())
                    .placeholder(mContext.getResources().getDrawable(R.drawable.ic_categories))
                    .into(holder.image);
        } catch (Exception e) {
            // Setting the image directly replaces whatever the recycled ImageView showed for an
            // earlier row.
            holder.image.setImageResource(R.drawable.ic_categories);
        }


        // A new listener is set on each bind and captures singleItem, so a tap opens the category
        // this row currently shows.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mContext, CategoryItemActivity.class);
                    // The extras use plain string keys, so renaming a key means changing the side
                    // that reads it as well.
                    intent.putExtra("categoryUID",singleItem.getCategory_uniqueID());
                    intent.putExtra("title",singleItem.getTitle());
                    // No intent flags are added here. If the start fails, the catch only logs the
                    // error and the tap does nothing.
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView txt_categoryname;
        LinearLayout lyt_parent;

        public ItemRowHolder(View view) {

            super(view);
            image = (ImageView) view.findViewById(R.id.iv_categoryimage);
            txt_categoryname = (TextView) view.findViewById(R.id.txt_categoryname);
            lyt_parent = (LinearLayout) view.findViewById(R.id.lyt_parent);

            Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Demi.ttf");
            // The Bold face is loaded once per holder and applied only to the category title.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

            txt_categoryname.setTypeface(typeface);
        }
    }

}
