/*
 * Lists categories as rows, each holding a nested RecyclerView whose adapter is a
 * CategoryListingRowAdapter built from that category's videos, the category itself and its
 * position. Every position reports the listing view type, so the single case in onBindViewHolder
 * binds every row. addAll appends to the same list the caller passed to the constructor and
 * reports only the inserted range. The context must be a BaseActivity, because the constructor
 * gets the image loader through it.
 */
package com.solvivan.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.home.CategoryListingViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class CategoryHomeListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryList;
    private JSONArray bannerArray;
    private ImageLoader imageLoader;

    private final int VIEW_TYPE_APPROVAL = 0;
    private final int VIEW_TYPE_LISTING = 1;

    private ArrayList<Videos> downloadedList;


    public CategoryHomeListingAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
        this.bannerArray = bannerArray;
        // Any Context other than a BaseActivity makes this cast throw ClassCastException.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_home_listing_row, null, false);
        CategoryListingViewHolder listingViewHolder = new CategoryListingViewHolder(view);
        // Holders are kept out of the recycled pool, so a holder is not rebound to another
        // category's position.
        listingViewHolder.setIsRecyclable(false);
        return listingViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LISTING:
                CategoryListingViewHolder listingViewHolder = (CategoryListingViewHolder) holder;
                final CategoryModel category = categoryList.get(position);
                // A new row adapter is created on each bind, and the row's position is passed
                // along with the category and its videos.
                listingViewHolder.rvVideoList.setAdapter(new CategoryListingRowAdapter(context, category.getVideos(), category, position));
                break;
        }
    }


    /**
     * Appends to the shared list in place and reports the new positions as inserted: with 3
     * existing and 2 added, positions 3 and 4.
     */
    public void addAll(ArrayList<CategoryModel> categoryList) {
        // The old size is read before appending, because it is the first position of the new rows.
        int start = this.categoryList.size();
        this.categoryList.addAll(categoryList);
        Log.d("CATEGORY LIST", this.categoryList.size() + "   ");
        // Only the added range is reported, so existing rows are not rebound.
        this.notifyItemRangeInserted(start, categoryList.size());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Both branches return VIEW_TYPE_LISTING, so the first row gets the same layout and
        // binding as the rest.
        if (position == 0) {
            return VIEW_TYPE_LISTING;
        } else {
            return VIEW_TYPE_LISTING;
        }
    }
}
