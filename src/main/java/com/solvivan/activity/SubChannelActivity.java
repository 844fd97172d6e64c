/*
 * Lists the sub-channels of one category. The title comes from the "categoryName" extra, and
 * fetchChannel loads the channel list for the "categoryId" extra, along with the stored LVCMS user
 * id, into SubChannelListingAdapter. The adapter is kept in a field so that onActivityResult can
 * redraw the rows when a result for HomeScreenActivity.CONTENT_PLAYER_REQUEST comes back.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.channel.SubChannelListingAdapter;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class SubChannelActivity extends BaseActivity {

    public static final String TAG = SubChannelActivity.class.getSimpleName();
    private RecyclerView rvSubChannel;
    private SubChannelListingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_channel);
        setTitleTextView(getIntent().getStringExtra("categoryName"));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
        rvSubChannel = (RecyclerView) findViewById(R.id.rv_sub_channel);
        rvSubChannel.setLayoutManager(new LinearLayoutManager(this));
        // A missing "categoryId" extra falls back to 0, which still builds the URL and requests
        // channel 0.
        fetchChannel(getIntent().getIntExtra("categoryId", 0));
    }

    private void fetchChannel(int channelId) {
        String url = "http://cms.example/api/v1/channels/" + channelId + "?user_id=" + new SharedPreferencesData(this).getLVCMSUserId();
        loadJsonArray(url, rvSubChannel, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<CategoryModel> categoryList = new Gson().fromJson(response.toString(), new TypeToken<ArrayList<CategoryModel>>() {
                }.getType());
                adapter = new SubChannelListingAdapter(SubChannelActivity.this, categoryList);
                rvSubChannel.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is null until the first response arrives, so a result that comes back
        // earlier is ignored. The refresh rebinds the existing rows without fetching again.
        if (requestCode == HomeScreenActivity.CONTENT_PLAYER_REQUEST && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
