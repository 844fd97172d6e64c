/*
 * Shows the support feed as a vertical list. onCreate sets the header title and the back icon,
 * then fetchSupportVideos requests the feed for the stored LVCMS user id through loadJsonArray.
 * The returned JSON array is parsed by Gson into CategoryModel items and handed to
 * ActiveUserSupportListingAdapter in one step, so the list stays empty until the reply arrives.
 */
package com.solvivan.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.home.ActiveUserSupportListingAdapter;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class SolvivanSupportActivity extends BaseActivity {

    private RecyclerView rvSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solvivan_support);
        setTitleTextView(getString(R.string.text_support));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
        rvSupport = (RecyclerView) findViewById(R.id.rv_support);
        rvSupport.setLayoutManager(new LinearLayoutManager(this));
        fetchSupportVideos();
    }

    private void fetchSupportVideos() {
        String url = "http://cms.example/api/v1/support_feed?user_id=" + new SharedPreferencesData(this).getLVCMSUserId();
        loadJsonArray(url, rvSupport, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The TypeToken carries the generic list type that Gson needs. A plain
                // ArrayList.class would give untyped maps instead of CategoryModel objects.
                rvSupport.setAdapter(new ActiveUserSupportListingAdapter(SolvivanSupportActivity.this, new Gson().<ArrayList<CategoryModel>>fromJson(response.toString(),
                        new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType())));
            }
        });
    }
}
