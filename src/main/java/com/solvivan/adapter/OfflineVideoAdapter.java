/*
 * Shows saved offline content in one list, with downloaded videos first and then saved playlists.
 * Each row opens ContentPlayerActivity, and video rows can also be deleted. Positions below the
 * video count map straight into the video list, and the rest map into the playlist list after
 * subtracting that count. Deleting a video goes through a confirmation dialog. It then removes the
 * file, the thumbnail, the list entry, the matching entry in the offline JSON file and the
 * matching entries held by the application object, all by the same index. The context is cast to
 * BaseActivity and OfflineVideoActivity, so it has to be such an activity.
 */
package com.solvivan.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.OfflineVideoActivity;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.models.Videos;
import com.solvivan.models.playlist.Playlist;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryPlaylistViewHolder;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.OfflineVideoViewHolder;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineVideoAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder treats any value other than
     * VIEW_TYPE_VIDEO as a playlist row.
     */
    private static final int VIEW_TYPE_VIDEO = 2;
    private static final int VIEW_TYPE_PLAYLIST = 1;

    private Context context;
    private ArrayList<Videos> videoList;
    /**
     * Root view of the RecyclerView's window, captured each time a holder is created;
     * showDeleteAlert looks up the list and the empty-message view through it once the last video
     * is removed, so it is only set after at least one row has been created.
     */
    private View parentView;
    private ArrayList<Playlist> playlists;

    /**
     * Both lists are kept by reference, so deletions made here change the caller's video list as
     * well.
     */
    public OfflineVideoAdapter(Context context, ArrayList<Videos> videoList, ArrayList<Playlist> playlists) {
        this.context = context;
        this.videoList = videoList;
        this.playlists = playlists;
        Log.d("offlineVideo","in constructor");
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        if (viewType == VIEW_TYPE_VIDEO) {
            // Inflated with a null parent, so the inflater does not apply the layout parameters of
            // the row's root XML element.
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offline_video_row, null, false);
            OfflineVideoViewHolder viewHolder = new OfflineVideoViewHolder(itemView);
            parentView = viewGroup.getRootView();
            return viewHolder;
        }
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_playlist_row, null, false);
        CategoryPlaylistViewHolder viewHolder = new CategoryPlaylistViewHolder(itemView);
        parentView = viewGroup.getRootView();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        // Switches on the holder's own view type, so each cast below matches the holder class
        // built in onCreateViewHolder for that type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_PLAYLIST:
                final CategoryPlaylistViewHolder viewHolder = (CategoryPlaylistViewHolder) holder;
                // Playlists follow the videos, so the index is shifted by the video count: with 3
                // videos and 2 playlists, position 4 binds playlists.get(1).
                final Playlist playlist = playlists.get(position - videoList.size());

                viewHolder.tvVideoName.setText(playlist.getName());
                // Playlist thumbnail URLs are resolved relative to the offline video folder, while
                // video thumbnails further down are loaded from their stored path as is.
                Log.d("playlist_image", Utils.getOfflineVideoPath() + File.separator + playlist.getThumbnail().getUrl());
                Glide.with(context).load(new File(Utils.getOfflineVideoPath() + File.separator + playlist.getThumbnail().getUrl())).into(viewHolder.ivVideoThumbnail);

                // getVideos() is a comma-separated string, so "" gives 0, "a" gives 1, and "a,b,c"
                // splits into 3.
                int totalVideos = 0;
                if (!playlist.getVideos().isEmpty()) {
                    if (playlist.getVideos().contains(",")) {
                        totalVideos = playlist.getVideos().split(",").length;
                    } else {
                        //add the playlist having single video
                        totalVideos = 1;
                    }
                }
                viewHolder.tvVideoCount.setText(String.valueOf(totalVideos).concat(" ").concat(context.getString(R.string.txt_video)));
                viewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ContentPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "playlist");
                        bundle.putString("playlistId",playlist.getUid());
                        bundle.putBoolean("offlinePlaylist",true);
                        // The player gets only this playlist's videos, flagged as offline, with no
                        // start position.
                        bundle.putSerializable("contentObject", playlist.getPlaylist_videos());
                        intent.putExtras(bundle);
                        // Lollipop and later get a shared-element transition on the thumbnail and
                        // name, which needs the context to be a BaseActivity. Jelly Bean up to
                        // Lollipop scales up from a bitmap of the tapped card taken from its
                        // drawing cache. Older versions start without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Pair<View, String> videoThumbnailTransition = Pair.create((View) viewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                            Pair<View, String> videoNameTransition = Pair.create((View) viewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                            @SuppressWarnings("unchecked") ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, videoThumbnailTransition, videoNameTransition);
                            context.startActivity(intent, options.toBundle());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            v.setDrawingCacheEnabled(true);
                            ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(v, v.getDrawingCache(), 0, 0);
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case VIEW_TYPE_VIDEO:
                final OfflineVideoViewHolder offlineVideoViewHolder = (OfflineVideoViewHolder) holder;
                final Videos video = videoList.get(position);
                offlineVideoViewHolder.tvVideoName.setText(video.getName());
                Glide.with(context).load(new File(video.getThumbnail().getUrl())).into(offlineVideoViewHolder.ivVideoThumbnail);
                offlineVideoViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ContentPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "video");
                        // The whole video list goes to the player together with the tapped index,
                        // so playback starts at this video within the full list.
                        bundle.putSerializable("contentObject", videoList);
                        // Read at click time rather than taken from the bind-time position, so it
                        // reflects the holder's current place in the adapter.
                        bundle.putInt("contentPosition", holder.getAdapterPosition());
                        intent.putExtras(bundle);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Pair<View, String> videoThumbnailTransition = Pair.create((View) offlineVideoViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                            Pair<View, String> videoNameTransition = Pair.create((View) offlineVideoViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                            @SuppressWarnings("unchecked") ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, videoThumbnailTransition, videoNameTransition);
                            context.startActivity(intent, options.toBundle());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setDrawingCacheEnabled(true);
                            ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                });
                offlineVideoViewHolder.ivDeleteSavedVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is fixed when the dialog opens, and the confirm listener acts
                        // on whatever entry sits at that index when it is tapped.
                        showDeleteAlert(holder.getAdapterPosition());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size() + playlists.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position < videoList.size()) {
            return VIEW_TYPE_VIDEO;
        }
        return VIEW_TYPE_PLAYLIST;
    }

    /**
     * Nothing is deleted until the user confirms. The dialog is shown through the context cast to
     * OfflineVideoActivity, and the negative button only cancels it.
     */
    private void showDeleteAlert(final int position) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /**
                 * delete the video file
                 * delete video thumbnail
                 * update offlineVideoList and notify adapter
                 * update offlineVideoList in json file
                 * if size of offlineVideoList < 1
                 *      show empty message and update UI
                 */
                File videoFile = new File(videoList.get(position).getVideo_file().getUrl());
                // Nothing is removed if the video file exists and cannot be deleted. An entry whose
                // file is already missing is removed too. The result of deleting the thumbnail is
                // ignored.
                if (!videoFile.exists() || videoFile.delete()) {
                    File oldVideoThumbnail = new File(videoList.get(position).getThumbnail().getUrl());
                    if (oldVideoThumbnail.exists()) {
                        //delete old video thumbnails
                        oldVideoThumbnail.delete();
                    }

                    // The in-memory list, the JSON file and the application's lists are each
                    // trimmed at this same index, which relies on all of them holding the videos
                    // in the same order.
                    videoList.remove(position);
                    deleteFromJson(position);

                    //update offlineVideoList in application class
                    ((SolviVanApplication) context.getApplicationContext()).setOfflineVideosList(videoList);

                    // This second application list is trimmed only when it is non-null and long
                    // enough to contain the index; otherwise it is left unchanged.
                    ArrayList<Videos> offData = ((SolviVanApplication) context.getApplicationContext()).getOfflineList();
                    if(offData!=null && offData.size()>position) {
                        offData.remove(position);
                        ((SolviVanApplication) context.getApplicationContext()).setOfflineList(offData);
                    }

                    // Only the video count decides this branch, so with no videos left the list is
                    // hidden and the empty text shown, whatever playlists are held.
                    if (videoList.size() > 0) {
                        // A full refresh rather than a single-item removal, so every row rebinds,
                        // including playlist rows whose positions shift down by one.
                        notifyDataSetChanged();
                    } else {
                        //no saved videos found
                        parentView.findViewById(R.id.rv_offline_video_list).setVisibility(View.GONE);
                        parentView.findViewById(R.id.tv_offline_list_empty).setVisibility(View.VISIBLE);
                        ((OfflineVideoActivity) context).showSnackbar(parentView, context.getString(R.string.msg_no_offline_videos));
                    }
                }
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        ((OfflineVideoActivity) context).showAlertDialog(context.getString(R.string.msg_delete_confirmation), context.getString(R.string.txt_yes), context.getString(R.string.txt_no), positiveListener, negativeListener, false);
    }

    /**
     * Rewrites the offline JSON file without the video at the given index. A new array is built by
     * copying every element except that index, so for four stored videos and position 1, elements
     * 0, 2 and 3 are kept in order. The "Playlist" key is replaced with the application's saved
     * playlist string parsed as an array. Nothing is written when the file is missing or empty,
     * when it has no "Videos" key, or when either parse throws JSONException, which is only
     * printed.
     */
    private void deleteFromJson(int position) {
        /**
         * fetch the offlineJson file
         * if file exists fetch videos array from "Videos" object
         * create JSONArray videosArray, skip the removed object and put other objects in the array
         * update the "Videos" object in json file
         * update the video list in file
         */
        String json = Utils.fetchFromLocalJson(Utils.getOfflineVideoJsonPath());
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject mainObject = new JSONObject(json);
                if (mainObject.has("Videos")) {
                    JSONArray videosArray = mainObject.getJSONArray("Videos");
                    JSONArray keptVideos = new JSONArray();
                    for (int i = 0; i < videosArray.length(); i++) {
                        if (i != position) {
                            keptVideos.put(videosArray.getJSONObject(i));
                        }
                    }
                    mainObject.put("Videos", keptVideos);

                    //add playlist also in the json
                    String savedPlaylistObj = ((SolviVanApplication) context.getApplicationContext()).getOfflinePlaylist();
                    mainObject.put("Playlist",new JSONArray(savedPlaylistObj));

                    Utils.writeToLocalFile(mainObject.toString().trim(), Utils.getOfflineVideoJsonPath());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
