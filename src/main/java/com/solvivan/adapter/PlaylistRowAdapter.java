/*
 * Shows up to ten playlists as cards, each with its name, thumbnail and a count of the videos it
 * holds. The constructor takes its image loader from the context cast to BaseActivity. The click
 * handlers cast the same context to PlaylistActivity, so the adapter must be hosted there. When
 * there is a connection, tapping a card opens ContentPlayerActivity for that playlist's id, with
 * an entry animation chosen by API level. Without a connection it shows a snackbar instead.
 * getItemCount caps the list at ten, and onBindViewHolder hides any card past index 9.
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
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.PlaylistActivity;
import com.solvivan.models.playlist.Playlist;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.PlaylistRowViewHolder;

import java.util.ArrayList;

public class PlaylistRowAdapter extends RecyclerView.Adapter<MainViewHolder> {
    private Context context;
    private ArrayList<Playlist> playlists;
    private ImageLoader imageLoader;

    public PlaylistRowAdapter(Context context, ArrayList<Playlist> playlists) {
        this.context = context;
        this.playlists = playlists;
        // The context must be a BaseActivity, or this cast throws ClassCastException when the
        // adapter is built.
        this.imageLoader = ((BaseActivity)context).getVolleySingleton().getImageLoader();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_row,null, false);
        PlaylistRowViewHolder viewHolder = new PlaylistRowViewHolder(v);
        // Marking the holder non-recyclable keeps RecyclerView from reusing it for another
        // position, so each bind works on a fresh row.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final PlaylistRowViewHolder playlistRowViewHolder = (PlaylistRowViewHolder) holder;
        // Only indexes 0 to 9 are filled. getItemCount never reports more than ten, so the hiding
        // branch below is a guard for any larger position.
        if(position <= 9) {
            final Playlist playlist = playlists.get(position);
            playlistRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);
            playlistRowViewHolder.tvVideoName.setText(playlist.getName());
            if (playlist.getThumbnail().getUrl() != null && playlist.getThumbnail().getUrl().contains("http")) {
                playlistRowViewHolder.ivVideoThumbnail
                        .setImageUrl(playlist.getThumbnail()
                                .getUrl(), imageLoader);
            } else {
                playlistRowViewHolder.ivVideoThumbnail
                        .setImageUrl("http://cms.example/" + playlist.getThumbnail()
                                .getUrl(), imageLoader);
            }

            // The video count comes from a comma-separated id string: "a,b,c" gives 3, "a" gives 1
            // and "" gives 0. String.split drops trailing empty parts, so "a,b," also gives 2.
            int contentCount = 0;
            if (!playlist.getVideos().isEmpty()) {
                if (playlist.getVideos().contains(","))
                    contentCount = playlist.getVideos().split(",").length;
                else
                    contentCount = 1;
            }
            // With three videos the label reads "3 " followed by the txt_video string.
            playlistRowViewHolder.tvVideoCount.setText(String.valueOf(contentCount).concat(" ").concat(context.getString(R.string.txt_video)));
            playlistRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection no intent is built; the snackbar is shown on the tapped
                    // view instead.
                    if (Utils.isConnectedToInternet(context)) {
                        Intent intent = new Intent(context, ContentPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "playlist");
                        bundle.putString("playlistId", playlist.getUid());
                        bundle.putBoolean("offlinePlaylist", false);
                        intent.putExtras(bundle);

                        // On Lollipop and later, the thumbnail and title are shared with the
                        // player under the transition names from resources. This branch also needs
                        // the context to be a PlaylistActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Pair<View, String> imagePair = Pair.create(playlistRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                            Pair<View, String> titlePair = Pair.create(playlistRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((PlaylistActivity) context, imagePair, titlePair);
                            context.startActivity(intent, options.toBundle());
                        }
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            // Enabling the drawing cache lets getDrawingCache return a bitmap of
                            // the card, which the player opening then scales up from at offset
                            // 0,0.
                            view.setDrawingCacheEnabled(true);
                            ActivityOptions options =
                                    ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                            context.startActivity(intent, options.toBundle());
                        }
                        else {
                            // Before Jelly Bean the activity starts with no animation options.
                            context.startActivity(intent);
                        }
                    } else {
                        ((PlaylistActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                    }
                }
            });


        }else{
            playlistRowViewHolder.cardVideoView.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {

        // With 25 playlists this returns 10; with 4 it returns 4.
        if(playlists.size()>10) {
            return 10;
        }else{
            return playlists.size();
        }

    }
}
