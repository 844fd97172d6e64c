/*
 * Lists categories; each row shows a category name and holds its own SubChannelListingRowAdapter
 * built from that category's videos. Position 0 hides the channel area and shows the "uploaded to
 * channel" header with spacing. Position 1 shows the sub-channel header and its name, and later
 * rows show only their name. Tapping a name opens CategoryContentListingActivity with that
 * category's videos, name and id when online, and otherwise shows a snackbar through the
 * SubChannelActivity context. addAll appends categories and notifies only the inserted range.
 */
package com.solvivan.adapter.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.subchannel.SubChannelListingViewHolder;

import java.util.ArrayList;

public class SubChannelListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so the bind switch always
     * takes this case.
     */
    private final int VIEW_TYPE_LISTING = 1;

    private Context context;

    private ArrayList<CategoryModel> categoryList;

    public SubChannelListingAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_channel_listing_row, null, false);
        SubChannelListingViewHolder subChannelListingViewHolder = new SubChannelListingViewHolder(v);
        // Holders are not recycled, so the header and spacing visibility set for positions 0 and 1
        // never carries over to another position's row.
        subChannelListingViewHolder.setIsRecyclable(false);
        return subChannelListingViewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LISTING:
                SubChannelListingViewHolder subChannelListingViewHolder = (SubChannelListingViewHolder) holder;
                final CategoryModel category = categoryList.get(position);

                // The first row sets no category name; it only shows the channel header.
                if(position==0) {
                    subChannelListingViewHolder.llChannelParent.setVisibility(View.GONE);
                    subChannelListingViewHolder.llSubChannelHeader.setVisibility(View.VISIBLE);
                    subChannelListingViewHolder.tvSubChannelHeader.setText(context.getString(R.string.text_uploaded_to_channel));
                    subChannelListingViewHolder.viewSubChannelSpacing.setVisibility(View.VISIBLE);
                }else {
                    if(position==1) {
                        subChannelListingViewHolder.llSubChannelHeader.setVisibility(View.VISIBLE);
                        subChannelListingViewHolder.tvSubChannelHeader.setText(context.getString(R.string.text_uploaded_to_sub_channel));
                        subChannelListingViewHolder.viewSubChannelSpacing.setVisibility(View.GONE);
                    }else {
                        subChannelListingViewHolder.viewSubChannelSpacing.setVisibility(View.GONE);
                        subChannelListingViewHolder.llSubChannelHeader.setVisibility(View.GONE);
                    }
                    subChannelListingViewHolder.tvCategoryName.setText(category.getName());
                }

                // A new inner adapter is built on each bind from the category's current video list
                // and passed the category for its click targets.
                SubChannelListingRowAdapter adapter = new SubChannelListingRowAdapter(context, category.getVideos(), category);
                subChannelListingViewHolder.rvVideoList.setAdapter(adapter);

                subChannelListingViewHolder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isConnectedToInternet(context)) {
                            Intent intent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ((SubChannelActivity) context).showSnackbar(v, context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LISTING;
    }

    /**
     * categoryList is the list given to the constructor, so the caller's list grows as well. With
     * 3 categories and 2 added, inserts are notified at positions 3 and 4 only.
     */
    public void addAll(ArrayList<CategoryModel> collection) {
        int previousDataSize = categoryList.size();
        categoryList.addAll(collection);
        notifyItemRangeInserted(previousDataSize, collection.size());
    }
}
