/*
 * Binds a list of playlists into RecyclerView rows showing each playlist's name, thumbnail and
 * video count, and opens ContentPlayerActivity for a playlist when its card is tapped. The context
 * passed to the constructor must be a BaseActivity for the image loader cast, and a
 * CategoryPlaylistActivity when the offline snackbar is shown. addAll appends to the same list the
 * adapter reads by position and notifies only the inserted range.
 */
package com.solvivan.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.CategoryPlaylistActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.models.playlist.Playlist;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryPlaylistViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;

public class CategoryPlaylistAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * The list passed to the constructor is held by reference, and addAll appends to it directly.
     */
    private ArrayList<Playlist> playlists;

    public CategoryPlaylistAdapter(Context context, ArrayList<Playlist> playlists) {
        this.context = context;
        this.playlists = playlists;

        // This cast requires the context to be a BaseActivity; any other Context throws
        // ClassCastException here.
        imageLoader = ((BaseActivity) (context)).getVolleySingleton().getImageLoader();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_playlist_row, null, false);

        CategoryPlaylistViewHolder categoryPlaylistViewHolder = new CategoryPlaylistViewHolder(view);
        categoryPlaylistViewHolder.setIsRecyclable(false);
        return categoryPlaylistViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {

        final CategoryPlaylistViewHolder categoryPlaylistViewHolder = (CategoryPlaylistViewHolder) holder;
        final Playlist playlist = playlists.get(position);

        categoryPlaylistViewHolder.tvVideoName.setText(playlist.getName());

        String thumbnailUrl = playlist.getThumbnail().getUrl();

        // Relative thumbnail paths are resolved against the CMS host
        if (thumbnailUrl.contains("http")) {
            thumbnailUrl = playlist.getThumbnail().getUrl();
        } else{
            thumbnailUrl = "http://cms.example/".concat(playlist.getThumbnail().getUrl());
        }
        Glide.with(context).load(thumbnailUrl).into(categoryPlaylistViewHolder.ivVideoThumbnail);

        // The videos value is treated as a comma-separated string: empty gives 0, "a" gives 1,
        // "a,b,c" gives 3; String.split drops trailing empty pieces, so "a,b," counts 2.
        int videoCount = 0;

        if (!playlist.getVideos().isEmpty()) {
            if (playlist.getVideos().contains(",")) {
                videoCount = playlist.getVideos().split(",").length;
            } else {
                videoCount = 1;
            }
        }

        // Joins the count, a space and the txt_video string, e.g. a count of 3 gives "3 " followed
        // by that string.
        categoryPlaylistViewHolder.tvVideoCount.setText(String.valueOf(videoCount).concat(" ").concat(context.getString(R.string.txt_video)));

        categoryPlaylistViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The player only starts when a connection is present; otherwise a snackbar is
                // shown through the host, which must then be a CategoryPlaylistActivity for the
                // cast to succeed.
                if (Utils.isConnectedToInternet(context)) {
                    Intent intent = new Intent(context, ContentPlayerActivity.class);

                    // The player reads type, playlistId and offlinePlaylist from these extras;
                    // offlinePlaylist is false on this path.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "playlist");
                    bundle.putString("playlistId", playlist.getUid());
                    bundle.putBoolean("offlinePlaylist", false);

                    intent.putExtras(bundle);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // On API 21 and later, the thumbnail and title become shared elements,
                        // matched by these transition names to views in the started activity.
                        Pair<View, String> pair1 = Pair.create((View) categoryPlaylistViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                        Pair<View, String> pair2 = Pair.create((View) categoryPlaylistViewHolder.tvVideoName, context.getString(R.string.transition_video_name));

                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, pair1, pair2);

                        context.startActivity(intent, activityOptions.toBundle());

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        // From API 16 up to API 20, the tapped card is scaled up from its cached
                        // bitmap; the drawing cache must be enabled for getDrawingCache to return
                        // that bitmap.
                        view.setDrawingCacheEnabled(true);

                        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);

                        context.startActivity(intent, options.toBundle());

                    } else {
                        // Below API 16 no activity options are passed, so the player starts
                        // without an animation.
                        context.startActivity(intent);
                    }

                } else {
                    ((CategoryPlaylistActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public void addAll(ArrayList<Playlist> newItems) {

        // Captured before appending so the notified range starts at the first new item, e.g. 10
        // old plus 5 new notifies positions 10 to 14.
        int previousSize = playlists.size();

        playlists.addAll(newItems);

        notifyItemRangeInserted(previousSize, newItems.size());
    }

}
