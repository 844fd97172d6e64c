/*
 * Builds the support home list: row 0 is a fixed approval panel, and each later row shows one
 * category's videos in a nested RecyclerView driven by SupportListingRowAdapter. Rows are offset
 * by one against categoryList, which getItemCount, onBindViewHolder and addAll all allow for.
 * Categories without videos collapse entirely, and their view-all link opens
 * CategoryListingActivity with the category's videos, name and id.
 */
package com.solvivan.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.CategoryListingActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.ListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.SupportVideoApprovalViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class SupportListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * getItemViewType gives position 0 VIEW_TYPE_APPROVAL and every other position
     * VIEW_TYPE_LISTING.
     */
    private final int VIEW_TYPE_APPROVAL = 0, VIEW_TYPE_LISTING = 1;
    private Context context;
    private ArrayList<CategoryModel> categoryList;
    private JSONArray bannerArray;
    private ImageLoader imageLoader;
    private ArrayList<Videos> downloadedList;

    public SupportListingAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
        this.bannerArray = bannerArray;
        // The context is cast to BaseActivity to reach the shared Volley image loader, so the
        // adapter can only be built from such an activity.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_APPROVAL) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_support_video_approval, parent, false);
            SupportVideoApprovalViewHolder supportVideoApprovalViewHolder = new SupportVideoApprovalViewHolder(itemView);
            // Holders are non-recyclable, so each row gets fresh views instead of reusing views
            // bound to another category.
            supportVideoApprovalViewHolder.setIsRecyclable(false);
            return supportVideoApprovalViewHolder;

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_listing_row, null, false);
            ListingViewHolder holder = new ListingViewHolder(itemView);
            holder.setIsRecyclable(false);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case VIEW_TYPE_APPROVAL:
                // The approval layout needs no per-position data, so nothing is bound.
                break;

            case VIEW_TYPE_LISTING:
                final ListingViewHolder listingViewHolder = (ListingViewHolder) holder;
                // position 0 is the approval row, so categories start at position 1
                final CategoryModel category = categoryList.get(position - 1);
                // A null or empty video list hides the whole category block, including its title
                // and view-all link.
                if (category.getVideos() != null && category.getVideos().size() > 0) {

                    listingViewHolder.llListingParent.setVisibility(View.VISIBLE);
                    listingViewHolder.tvCategoryName.setVisibility(View.VISIBLE);
                    listingViewHolder.tvViewAll.setVisibility(View.VISIBLE);
                    listingViewHolder.rvVideoList.setVisibility(View.VISIBLE);
                    listingViewHolder.tvCategoryName.setText(category.getName());


                    // A new child adapter is created on each bind and is given the category so its
                    // own view-all tile can open the same category.
                    listingViewHolder.rvVideoList.setAdapter(new SupportListingRowAdapter(context, category.getVideos(), category));

                } else {
                    listingViewHolder.llListingParent.setVisibility(View.GONE);

                    listingViewHolder.tvCategoryName.setVisibility(View.GONE);
                    listingViewHolder.tvViewAll.setVisibility(View.GONE);
                    listingViewHolder.rvVideoList.setVisibility(View.GONE);

                }

                // The listener is attached even to hidden rows; connectivity is checked at click
                // time, and offline the context must be a HomeScreenActivity for the snackbar.
                listingViewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isConnectedToInternet(context)) {

                            Intent intent = new Intent(context, CategoryListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ((HomeScreenActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;
        }

    }

    public void addAll(ArrayList<CategoryModel> list) {
        // The approval row comes first, so with 3 existing categories the new rows are inserted
        // from index 3 + 1 = 4.
        int index = categoryList.size() + 1;
        categoryList.addAll(list);
        Log.d("CATEGORY LIST", categoryList.size() + "   ");
        notifyItemRangeInserted(index, list.size());
    }

    @Override
    public int getItemCount() {
        // The approval row always adds one, and a null list still yields 1; for example, 5
        // categories give 6 rows.
        return categoryList != null ? categoryList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) viewType = VIEW_TYPE_APPROVAL;
        else viewType = VIEW_TYPE_LISTING;
        return viewType;
    }

}
