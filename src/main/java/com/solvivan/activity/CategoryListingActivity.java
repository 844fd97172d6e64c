/*
 * Shows a category's items in a grid built from the list passed in the launching intent, with the
 * left bar area as back. While resumed, it listens for both the "downloadCompletedListing" and the
 * "downloading" broadcasts, and on each one reloads the adapter's downloaded list and redraws all
 * rows.
 */
package com.solvivan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvivan.R;
import com.solvivan.adapter.category.CategoryContentListingAdapter;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.models.Videos;

import java.util.ArrayList;

public class CategoryListingActivity extends BaseActivity {

    private CategoryContentListingAdapter adapter;

    /**
     * Reaches the adapter without a check, since onCreate builds it before onResume registers this
     * receiver.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.fetchDownloadedList();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_listing);
        setTitleTextView(getIntent().getStringExtra("categoryName"));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
        RecyclerView rvCategoryListing = (RecyclerView) findViewById(R.id.rv_category_listing);
        int spanCount = getResources().getInteger(R.integer.category_span_count);
        rvCategoryListing.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvCategoryListing.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.category_grid_spacing), true));
        // The intent's list is handed to the adapter as is; nothing is fetched on this screen.
        adapter = new CategoryContentListingAdapter(this, (ArrayList<Videos>) getIntent().getSerializableExtra("categoryList"));
        rvCategoryListing.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("downloadCompletedListing");
        // Progress broadcasts are handled too, not only completion, so rows redraw while a
        // download runs.
        intentFilter.addAction("downloading");
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(downloadReceiver);
    }
}
