/*
 * Lists categories, each as a row holding a category title and its own nested RecyclerView of
 * videos driven by a fresh ChannelListingRowAdapter. getItemViewType returns VIEW_TYPE_LISTING
 * whenever the list has entries. onCreateViewHolder builds a SubChannelListingViewHolder for that
 * type, and onBindViewHolder attaches the nested adapter and a title tap handler. Tapping a title
 * opens CategoryContentListingActivity with the category's videos, name and id, or shows a
 * snackbar through the host SubChannelActivity when offline. addAll appends to the shared list and
 * notifies only the inserted range.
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

public class ChannelListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryList;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_TYPE_LISTING = 1;
    private final int VIEW_TYPE_NOT_FOUND = 123;
    private final int VIEW_TYPE_SUB_CHANNEL_HEADER = 2;
    private final int VIEW_TYPE_SUB_CHANNEL_LIST = 3;
    private String[] channelStripColorCodeArray = {"#ffdd22", "#6076ff", "#e68923", "#00c044", "#c82c1f"};
    private String[] channelColorCodeArray = {"#fffcec", "#f0f2ff", "#fffbf6", "#f2fff7", "#fff5f4"};


    public ChannelListingAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder = null;
        View view = null;
        if (viewType == VIEW_TYPE_LISTING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_channel_listing_row, null, false);
            viewHolder = new SubChannelListingViewHolder(view);
            // Marked non-recyclable, so the RecyclerView does not reuse this holder for another
            // position.
            viewHolder.setIsRecyclable(false);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LISTING:
                SubChannelListingViewHolder viewHolder = (SubChannelListingViewHolder) holder;
                // Final so the click listener below keeps the category bound to this row rather
                // than re-reading the list at tap time.
                final CategoryModel category = categoryList.get(position);
                // A new nested adapter is built on every bind, holding this category's video list
                // and the category itself.
                ChannelListingRowAdapter channelListingRowAdapter = new ChannelListingRowAdapter(context, category.getVideos(), category);
                viewHolder.rvVideoList.setAdapter(channelListingRowAdapter);

                viewHolder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When offline, the snackbar cast requires context to be a
                        // SubChannelActivity; the video list goes in as a Serializable extra under
                        // categoryList alongside categoryName and categoryId.
                        if (Utils.isConnectedToInternet(context)){
                            Intent intent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }else {
                            ((SubChannelActivity)context).showSnackbar(v,context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    public void addAll(ArrayList<CategoryModel> categoryListingBeans) {
        // Size is read before appending so the insert notice covers just the new tail; 4 existing
        // plus 3 new notifies positions 4 through 6. The list must be non-null here.
        int previousSize = categoryList.size();
        categoryList.addAll(categoryListingBeans);
        notifyItemRangeInserted(previousSize, categoryListingBeans.size());

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        if (categoryList != null && categoryList.size() > 0) {
            return categoryList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position of a non-empty list is a listing row; the not-found code is returned only
        // for a null or empty list, where getItemCount already reports zero rows.
        if (categoryList != null && categoryList.size() > 0) {
            return VIEW_TYPE_LISTING;
        } else {
            return VIEW_TYPE_NOT_FOUND;
        }
    }
}
