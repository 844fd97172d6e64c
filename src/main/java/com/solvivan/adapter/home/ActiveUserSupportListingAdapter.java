/*
 * Lists categories as rows, each holding a nested RecyclerView of that category's videos driven by
 * an ActiveUserSupportListingRowAdapter. A row's name, list and "view all" link are shown only
 * when the category has at least one video; otherwise every part of the row is collapsed. The
 * "view all" link opens CategoryContentListingActivity with the category's videos, name and id, or
 * shows a no-internet snackbar when the connectivity check fails. addAll grows the same list the
 * caller passed in, and the context must be a BaseActivity.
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
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.ListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActiveUserSupportListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryList;
    private JSONArray bannerArray;
    private ImageLoader imageLoader;

    private final int VIEW_TYPE_APPROVAL = 0;
    private final int VIEW_TYPE_LISTING = 1;

    private ArrayList<Videos> downloadedList;


    public ActiveUserSupportListingAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
        this.bannerArray = bannerArray;
        // The context is cast to BaseActivity here, so building the adapter with any other Context
        // throws ClassCastException.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_listing_row, null, false);
        ListingViewHolder listingViewHolder = new ListingViewHolder(view);
        // Holders are kept out of the recycled pool, so a row that scrolls off is not handed to
        // another position for rebinding.
        listingViewHolder.setIsRecyclable(false);
        return listingViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final ListingViewHolder listingViewHolder = (ListingViewHolder) holder;
        final CategoryModel category = categoryList.get(position);


        // Null and empty video lists take the same path, so the else branch must set every view
        // back to GONE for a row that may have been shown before.
        if(category.getVideos()!=null && category.getVideos().size()>0) {
            listingViewHolder.llListingParent.setVisibility(View.VISIBLE);
            listingViewHolder.tvCategoryName.setVisibility(View.VISIBLE);
            listingViewHolder.tvViewAll.setVisibility(View.VISIBLE);
            listingViewHolder.rvVideoList.setVisibility(View.VISIBLE);

            listingViewHolder.tvCategoryName.setText(category.getName());
            // A fresh row adapter is built on every bind, and it shares this category's video list
            // rather than a copy.
            listingViewHolder.rvVideoList.setAdapter(new ActiveUserSupportListingRowAdapter(context, category.getVideos(), category));
        }else {
            listingViewHolder.llListingParent.setVisibility(View.GONE);
            listingViewHolder.tvCategoryName.setVisibility(View.GONE);
            listingViewHolder.tvViewAll.setVisibility(View.GONE);
            listingViewHolder.rvVideoList.setVisibility(View.GONE);
        }

        // The listener captures this bind's category, so the Intent extras always match the row
        // that was clicked.
        listingViewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isConnectedToInternet(context)) {
                    Intent intentCategory = new Intent(context, CategoryContentListingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("categoryList", category.getVideos());
                    bundle.putString("categoryName", category.getName());
                    bundle.putInt("categoryId", category.getId());
                    intentCategory.putExtras(bundle);
                    context.startActivity(intentCategory);
                } else {
                    ((BaseActivity) context).showSnackbar(v, context.getString(R.string.error_no_internet_msg));
                }
            }
        });
    }


    /**
     * Appends to the shared list in place and reports the new rows as inserted from the old size:
     * with 3 categories and 2 added, positions 3 and 4.
     */
    public void addAll(ArrayList<CategoryModel> categoryList) {
        // The old size is read before appending, because that is the position where the new rows
        // begin.
        int start = this.categoryList.size();
        this.categoryList.addAll(categoryList);
        Log.d("CATEGORY LIST", this.categoryList.size() + "   ");
        // Passing the added list's size rather than the new total keeps the existing rows from
        // being reported as new.
        this.notifyItemRangeInserted(start, categoryList.size());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
