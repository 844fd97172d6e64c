/*
 * Shows the playlists passed in the launching intent under the "playlist" key as a grid, titled
 * with the category name and with the left bar area as back. Nothing is fetched or refreshed
 * later; the adapter gets the intent's list as is.
 */
package com.solvivan.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvivan.R;
import com.solvivan.adapter.CategoryPlaylistAdapter;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.models.playlist.Playlist;

import java.util.ArrayList;

public class CategoryPlaylistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_playlist);
        setTitleTextView(getIntent().getStringExtra("categoryName"));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
        RecyclerView rvCategoryPlaylist = (RecyclerView) findViewById(R.id.rv_category_playlist);
        // Uses the same span-count and spacing resources as the other category grids, so they lay
        // out alike.
        int spanCount = getResources().getInteger(R.integer.category_span_count);
        rvCategoryPlaylist.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvCategoryPlaylist.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.category_grid_spacing), true));
        rvCategoryPlaylist.setAdapter(new CategoryPlaylistAdapter(this, (ArrayList<Playlist>) getIntent().getSerializableExtra("playlist")));
    }
}
