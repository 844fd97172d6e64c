/*
 * Lists downloaded videos grouped by category, one vertical row per category, each holding a
 * nested DownloadListRowAdapter for that category's videos. Categories with no videos are drawn
 * with all their views gone, so they take no space. The "view all" link starts
 * CategoryListingActivity with the category's videos, name and id when the device is online;
 * otherwise it shows a snackbar through SavedVideoListActivity, so the context must be that
 * activity. The list can be extended in place with addAll or swapped whole with setDownloadList.
 */
package com.solvivan.adapter.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.CategoryListingActivity;
import com.solvivan.activity.SavedVideoListActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.ListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;

public class DownloadListAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryList;

    /**
     * Constructor
     */
    public DownloadListAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_layout, parent, false);
        ListingViewHolder listingViewHolder = new ListingViewHolder(view);
        // Holders are never recycled, so every bound category gets its own holder and nested
        // adapter rather than reusing another category's views.
        listingViewHolder.setIsRecyclable(false);
        return listingViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        final ListingViewHolder listingViewHolder = (ListingViewHolder) holder;
        final CategoryModel category = categoryList.get(position);
        // A null or empty video list hides the header, the "view all" link and the nested list, so
        // the row collapses rather than showing a bare title.
        if(category.getVideos()!=null && category.getVideos().size()>0){
            listingViewHolder.llListingParent.setVisibility(View.VISIBLE);
            listingViewHolder.tvCategoryName.setVisibility(View.VISIBLE);
            listingViewHolder.tvViewAll.setVisibility(View.VISIBLE);
            listingViewHolder.rvVideoList.setVisibility(View.VISIBLE);

            listingViewHolder.tvCategoryName.setText(category.getName());
            // The category's position is passed on so the nested row adapter knows which outer row
            // it belongs to.
            listingViewHolder.rvVideoList.setAdapter(new DownloadListRowAdapter(context, category.getVideos(), category, position));
        }else{
            listingViewHolder.llListingParent.setVisibility(View.GONE);
            listingViewHolder.tvCategoryName.setVisibility(View.GONE);
            listingViewHolder.tvViewAll.setVisibility(View.GONE);
            listingViewHolder.rvVideoList.setVisibility(View.GONE);
        }

        // The listener is attached even to hidden rows, but a gone link cannot be clicked, so it
        // only fires for categories that have videos.
        listingViewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isConnectedToInternet(context)){
                    Intent intent = new Intent(context, CategoryListingActivity.class);
                    Bundle bundle = new Bundle();
                    // The extras are read by CategoryListingActivity under the keys
                    // "categoryList", "categoryName" and "categoryId".
                    bundle.putSerializable("categoryList", category.getVideos());
                    bundle.putString("categoryName", category.getName());
                    bundle.putInt("categoryId", category.getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    ((SavedVideoListActivity)context).showSnackbar(v, context.getString(R.string.error_no_internet_msg));
                }
            }
        });
    }

    public void addAll(ArrayList<CategoryModel> categories){
        // The old size is the first inserted index: with 3 categories and 2 added, rows 3 and 4
        // are announced as inserted.
        int len = categoryList.size();
        categoryList.addAll(categories);
        notifyItemRangeInserted(len, categories.size());
    }

    /**
     * Set new data in video list
     * @param downloadedList
     */
    public void setDownloadList(ArrayList<CategoryModel> downloadedList){
        // The given list is kept by reference, so later changes made to it by the caller show up
        // on the next bind.
        categoryList = downloadedList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
