/*
 * Lists videos saved on disk, either flat in stored order or grouped by channel, depending on
 * sortPosition. The sort dialog opens with the current choice, and a broadcast with action
 * sort_action sets the new choice and calls refreshList. The receiver is registered only between
 * onResume and onPause. refreshList runs on every resume, so the list reflects changes made while
 * the screen was hidden.
 */
package com.solvivan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.adapter.SavedVideoListAdapter;
import com.solvivan.adapter.download.DownloadListAdapter;
import com.solvivan.fragment.download.DownloadSortFragment;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The downloaded videos, grouped by channel or in download order; works without a connection.
 */
public class SavedVideoListActivity extends HeaderActivity implements View.OnClickListener {

    public static final String TAG = SavedVideoListActivity.class.getSimpleName();
    private RecyclerView rvSavedList;
    private TextView tvSavedListEmpty;
    /**
     * Only 0 selects the flat list; any other value groups by channel.
     */
    private int sortPosition = 1; // 0 for time, 1 for channel by default
    private BroadcastReceiver sortByReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // If the extras lack sort_position, getInt returns 0 and the flat download-order
                // list is shown.
                sortPosition = intent.getExtras().getInt("sort_position");
                refreshList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_video_list);
        configureToolBar();
        rvSavedList = findViewById(R.id.rv_saved_video_list);
        tvSavedListEmpty = findViewById(R.id.tv_saved_list_empty);
        rvSavedList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void configureToolBar() {
        Toolbar toolbar = findViewById(R.id.download_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        View toolbarView = LayoutInflater.from(this).inflate(R.layout.download_toolbar_layout, null);
        ((TextView) toolbarView.findViewById(R.id.tv_download_title)).setText(getString(R.string.txt_downloaded_videos));
        toolbarView.findViewById(R.id.ll_back_arrow).setOnClickListener(this);
        toolbarView.findViewById(R.id.ll_sort_by).setOnClickListener(this);
        toolbarView.findViewById(R.id.ll_search).setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back_arrow:
                onBackPressed();
                break;
            case R.id.ll_sort_by:
                DownloadSortFragment sortByDialog = new DownloadSortFragment();
                Bundle bundle = new Bundle();
                // The current choice is passed so the dialog can open with it selected.
                bundle.putInt("sort_position", sortPosition);
                sortByDialog.setArguments(bundle);
                sortByDialog.show(getSupportFragmentManager(), TAG);
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, OfflineSearchActivity.class));
                break;
        }
    }

    /**
     * Re-reads the downloaded list from disk and rebuilds the screen.
     */
    public void refreshList() {
        ArrayList<Videos> downloadedList = SaveOnDisk.getFilterList(this, "downloadedName", "downloadedModel");
        // A null result is treated like an empty list: the empty-state text shows and no adapter
        // is set, so an earlier adapter stays attached but hidden.
        boolean empty = downloadedList == null || downloadedList.isEmpty();
        rvSavedList.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvSavedListEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        if (sortPosition == 0) {
            // The list on disk is in download order; the adapter saves it whole on delete.
            rvSavedList.setAdapter(new SavedVideoListAdapter(this, downloadedList));
        } else {
            rvSavedList.setAdapter(new DownloadListAdapter(this, groupByChannel(downloadedList)));
        }
    }

    /**
     * One pass over the videos builds one CategoryModel per distinct channel id. The LinkedHashMap
     * keeps channels in the order they first appear, and videos keep list order within each
     * channel. For channel ids 5, 7, 5 the result is channel 5 with two videos, then channel 7
     * with one.
     */
    private ArrayList<CategoryModel> groupByChannel(ArrayList<Videos> videos) {
        LinkedHashMap<Integer, CategoryModel> categories = new LinkedHashMap<>();
        for (Videos video : videos) {
            CategoryModel category = categories.get(video.getChannel_id());
            if (category == null) {
                category = new CategoryModel();
                category.setId(video.getChannel_id());
                // The channel name comes from the first video seen with that channel id.
                category.setName(video.getChannel());
                category.setVideos(new ArrayList<Videos>());
                categories.put(video.getChannel_id(), category);
            }
            category.getVideos().add(video);
        }
        return new ArrayList<>(categories.values());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is in front, and each registration has a matching unregister.
        registerReceiver(sortByReceiver, new IntentFilter("sort_action"));
        // Refreshing on each resume applies the current sortPosition and picks up changes to the
        // saved list.
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(sortByReceiver);
    }
}
