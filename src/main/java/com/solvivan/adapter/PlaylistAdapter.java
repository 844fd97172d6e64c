/*
 * Shows one row per category, each with a nested list of its playlists driven by a
 * PlaylistRowAdapter and a "view all" link that opens CategoryPlaylistActivity. Categories with no
 * playlists collapse their row. Holders are marked non-recyclable, so each row keeps its own
 * nested adapter.
 */
package com.solvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.CategoryPlaylistActivity;
import com.solvivan.activity.PlaylistActivity;
import com.solvivan.models.playlist.CategoryPlaylist;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.PlaylistViewHolder;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<MainViewHolder> {
    private Context context;
    private ArrayList<CategoryPlaylist> categoryList;

    public PlaylistAdapter(Context context, ArrayList<CategoryPlaylist> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_row, null, false);
        PlaylistViewHolder viewHolder = new PlaylistViewHolder(itemView);
        // Non-recyclable holders are not reused for other positions, so a new holder and a new
        // nested adapter are built for each row that is bound.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        final CategoryPlaylist categoryPlaylist = categoryList.get(position);
        // A null or empty playlist list hides every part of the row, leaving it collapsed.
        if (categoryPlaylist.getPlaylists() !=null && categoryPlaylist.getPlaylists().size()>0){
            viewHolder.llListingParent.setVisibility(View.VISIBLE);
            viewHolder.tvCategoryName.setVisibility(View.VISIBLE);
            viewHolder.tvViewAll.setVisibility(View.VISIBLE);
            viewHolder.rvVideoList.setVisibility(View.VISIBLE);
            viewHolder.tvCategoryName.setText(categoryPlaylist.getCategory());
            // A fresh PlaylistRowAdapter is created on every bind and attached to the nested list.
            PlaylistRowAdapter playlistRowAdapter = new PlaylistRowAdapter(context,categoryPlaylist.getPlaylists());
            viewHolder.rvVideoList.setAdapter(playlistRowAdapter);
        }else {
            viewHolder.llListingParent.setVisibility(View.GONE);
            viewHolder.tvCategoryName.setVisibility(View.GONE);
            viewHolder.tvViewAll.setVisibility(View.GONE);
            viewHolder.rvVideoList.setVisibility(View.GONE);
        }

        // Attached on every row, hidden ones included. Opening the category needs a network
        // connection; otherwise a message is shown through the context cast to PlaylistActivity.
        viewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isConnectedToInternet(context)) {
                    Intent intent = new Intent(context, CategoryPlaylistActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the category's playlist list as a Serializable extra along with the
                    // category name.
                    bundle.putSerializable("playlist", categoryPlaylist.getPlaylists());
                    bundle.putString("categoryName", categoryPlaylist.getCategory());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else
                    ((PlaylistActivity)context).showSnackbar(v,context.getString(R.string.error_no_internet_msg));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Replaces the list reference only and sends no notification, so the caller has to call a
     * notify method for the new categories to appear.
     */
    public void addAll(ArrayList<CategoryPlaylist> playlistArrayList) {
        this.categoryList = playlistArrayList;
    }
}
