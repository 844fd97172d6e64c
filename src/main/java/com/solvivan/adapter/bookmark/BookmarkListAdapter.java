/*
 * Shows bookmarked videos grouped by category. Each row holds a category name, a view-all control
 * and a nested video list, which gets a new BookmarkListRowAdapter on each bind. Categories with
 * no videos are bound with every view hidden. The context must be a BookmarkActivity, because the
 * offline message is shown through it.
 */
package com.solvivan.adapter.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.BookmarkActivity;
import com.solvivan.activity.CategoryListingActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.ListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;

/**
 * Adapter class for the RecyclerView that displays the Category List
 */
public class BookmarkListAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    /**
     * This is the caller's own list object, so addAll also changes the list the caller passed in.
     */
    private ArrayList<CategoryModel> categoryList;

    public BookmarkListAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_layout, parent, false);
        ListingViewHolder viewHolder = new ListingViewHolder(view);
        // A non-recyclable holder is not put back in the pool and rebound to another category, so
        // each row keeps its own nested adapter and listener. The cost is a fresh inflation for
        // every row.
        viewHolder.setIsRecyclable(false);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        ListingViewHolder listingViewHolder = (ListingViewHolder) holder;

        final CategoryModel category = categoryList.get(position);
        // A null or empty video list collapses the whole row to GONE rather than showing an empty
        // header.
        if (category.getVideos() != null && category.getVideos().size() > 0) {
            listingViewHolder.llListingParent.setVisibility(View.VISIBLE);
            listingViewHolder.tvCategoryName.setVisibility(View.VISIBLE);
            listingViewHolder.tvViewAll.setVisibility(View.VISIBLE);
            listingViewHolder.rvVideoList.setVisibility(View.VISIBLE);

            listingViewHolder.tvCategoryName.setText(category.getName());

            // The row adapter receives the category and its position along with the videos.
            // Because it is built on every bind, it picks up the current state of the application
            // maps.
            BookmarkListRowAdapter rowAdapter = new BookmarkListRowAdapter(context, category.getVideos(), category, position);
            listingViewHolder.rvVideoList.setAdapter(rowAdapter);
        } else {
            listingViewHolder.llListingParent.setVisibility(View.GONE);
            listingViewHolder.tvCategoryName.setVisibility(View.GONE);
            listingViewHolder.tvViewAll.setVisibility(View.GONE);
            listingViewHolder.rvVideoList.setVisibility(View.GONE);
        }

        // The listener is attached even to hidden rows, but a GONE view cannot be clicked.
        listingViewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the context is cast to BookmarkActivity; any other host would
                // throw ClassCastException.
                if (Utils.isConnectedToInternet(context)) {
                    Intent intent = new Intent(context, CategoryListingActivity.class);
                    Bundle bundle = new Bundle();
                    // The listing screen receives the videos under "categoryList", plus
                    // "categoryName" and "categoryId".
                    bundle.putSerializable("categoryList", category.getVideos());
                    bundle.putString("categoryName", category.getName());
                    bundle.putInt("categoryId", category.getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ((BookmarkActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                }
            }
        });

    }

    public void addAll(ArrayList<CategoryModel> bookmarkList) {
        // New items are announced as a range after the old end. For example, with 4 categories,
        // adding 3 notifies an insert at position 4 with a count of 3.
        int lastPosition = this.categoryList.size();
        this.categoryList.addAll(bookmarkList);
        notifyItemRangeInserted(lastPosition, bookmarkList.size());
    }

    public void setBookmarkList(ArrayList<CategoryModel> bookmarkModelList) {
        // The held reference is swapped rather than copied, so a later addAll appends to this new
        // list.
        this.categoryList = bookmarkModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
