/*
 * Shows a list of strings in a RecyclerView, one row per entry, each row inflated from
 * video_menu_list_row and filled with the string at its position. The adapter keeps the caller's
 * list by reference, so the row count always follows that list's current size, and any change made
 * to it later only shows after the caller notifies the adapter.
 */
package com.solvivan.adapter.contentplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.contentplayer.VideoMenuViewHolder;

import java.util.ArrayList;

public class VideoMenuAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<String> menuList;

    /**
     * Constructor
     */
    public VideoMenuAdapter(Context context, ArrayList<String> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_menu_list_row, parent, false);
        return new VideoMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VideoMenuViewHolder
        // instances.
        VideoMenuViewHolder videoMenuViewHolder = (VideoMenuViewHolder) holder;
        videoMenuViewHolder.tvVideoMenu.setText(menuList.get(position));
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
