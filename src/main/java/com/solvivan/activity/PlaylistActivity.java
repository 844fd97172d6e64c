/*
 * Shows the signed-in user's playlists in a vertical list. On create it sets up the header with a
 * back icon, then requests a JSON array from the playlists API; on response it parses the array
 * with Gson into CategoryPlaylist objects for a PlaylistAdapter.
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
import com.solvivan.adapter.PlaylistAdapter;
import com.solvivan.models.playlist.CategoryPlaylist;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class PlaylistActivity extends BaseActivity {

    private RecyclerView rvPlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        setTitleTextView(getString(R.string.nav_menu_playlists_text));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
        rvPlaylist = (RecyclerView) findViewById(R.id.rv_playlist);
        // The layout manager is set before the fetch so the adapter can draw as soon as the
        // response arrives.
        rvPlaylist.setLayoutManager(new LinearLayoutManager(this));
        fetchPlaylists();
    }

    private void fetchPlaylists() {
        String url = "http://cms.example/api/v1/playlists?user_id=" + new SharedPreferencesData(this).getLVCMSUserId();
        loadJsonArray(url, rvPlaylist, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The anonymous TypeToken keeps the ArrayList<CategoryPlaylist> element type,
                // which Gson cannot learn from the erased generic list type alone.
                rvPlaylist.setAdapter(new PlaylistAdapter(PlaylistActivity.this, new Gson().<ArrayList<CategoryPlaylist>>fromJson(response.toString(),
                        new TypeToken<ArrayList<CategoryPlaylist>>() {
                        }.getType())));
            }
        });
    }
}
