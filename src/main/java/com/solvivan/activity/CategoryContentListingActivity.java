/*
 * Shows a category's videos in a grid, with the left bar area as back. The list comes from the
 * launching intent when present; otherwise it is fetched by category id through the base class's
 * loader and parsed with Gson, and only then is the adapter built. While the screen is resumed, a
 * receiver for the "downloadCompletedListing" broadcast reloads the adapter's downloaded list and
 * redraws all rows.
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

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.CategoryListingAdapter;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.models.Videos;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class CategoryContentListingActivity extends BaseActivity {

    public static final String TAG = CategoryContentListingActivity.class.getSimpleName();
    private RecyclerView rvCategoryContent;
    private CategoryListingAdapter adapter;

    /**
     * The adapter may still be null while the fetch is running, hence the check.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.fetchDownloadedList();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the base setContentView, so the title and icon setters below have their
        // views.
        setContentView(R.layout.activity_category_content_listing);
        setTitleTextView(getIntent().getStringExtra("categoryName"));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
        rvCategoryContent = (RecyclerView) findViewById(R.id.rv_category_content_listing);
        // The decoration gets the same span count as the layout manager, so the spacing lines up
        // with the grid's columns.
        int spanCount = getResources().getInteger(R.integer.category_span_count);
        rvCategoryContent.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvCategoryContent.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.category_grid_spacing), true));
        // A list passed in the intent wins; only without one is the category id used, which
        // defaults to 0 when the extra is absent.
        ArrayList<Videos> videoList = (ArrayList<Videos>) getIntent().getSerializableExtra("categoryList");
        if (videoList != null) {
            setAdapter(videoList);
        } else {
            fetchCategoryVideos(getIntent().getIntExtra("categoryId", 0));
        }
    }

    private void setAdapter(ArrayList<Videos> videoList) {
        adapter = new CategoryListingAdapter(this, videoList);
        // The downloaded state is loaded before the adapter is attached, so the first layout
        // already shows it.
        adapter.fetchDownloadedList();
        rvCategoryContent.setAdapter(adapter);
    }

    private void fetchCategoryVideos(int categoryId) {
        String url = "http://cms.example/api/v1/categories/" + categoryId + "?user_id=" + new SharedPreferencesData(this).getLVCMSUserId();
        // The grid view anchors the no-connection snackbar.
        loadJsonArray(url, rvCategoryContent, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The array is turned back into text and parsed into Videos; the adapter exists
                // only from here on, which is why the receiver and onResume check it for null.
                setAdapter(new Gson().<ArrayList<Videos>>fromJson(response.toString(), new TypeToken<ArrayList<Videos>>() {
                }.getType()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts are handled only while
        // resumed; the two calls must stay paired, since unregistering a receiver that isn't
        // registered throws.
        registerReceiver(downloadReceiver, new IntentFilter("downloadCompletedListing"));
        if (adapter != null) {
            // Redraws the rows when coming back to this screen; skipped while a fetch has not yet
            // produced an adapter.
            adapter.categoryNotifyDataset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadReceiver);
    }
}
