/*
 * Lists the videos saved on the device and lets each one be played or deleted. Tapping a card
 * starts ContentPlayerActivity with the whole list and the index tapped. Tapping the delete icon
 * asks for confirmation through SavedVideoListActivity. Confirming removes the local file and the
 * list entry, then writes the shortened list back with SaveOnDisk. The root view captured in
 * onCreateViewHolder is shared with the delete path, which uses it to swap the list for the
 * empty-state text once the last video is gone.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.SavedVideoListActivity;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.Videos;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.SavedVideoListViewHolder;
import com.solvivan.volley.VolleySingleton;

import java.io.File;
import java.util.ArrayList;

public class SavedVideoListAdapter extends RecyclerView.Adapter<MainViewHolder> {
    private Context context;
    private ArrayList<Videos> videoList;
    private ImageLoader imageLoader;
    /**
     * Root view captured when holders are created. The delete path uses it to find the list and
     * empty-state views and to anchor the snackbar.
     */
    private View parentView;

    public SavedVideoListAdapter(Context context, ArrayList<Videos> videoList) {
        this.context = context;
        this.videoList = videoList;
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_video_list_row, null, false);
        SavedVideoListViewHolder viewHolder = new SavedVideoListViewHolder(v);
        // Rewritten on every holder creation. All holders share one parent, so the value stays the
        // same.
        parentView = parent.getRootView();
        // Holders are never reused, so each row's click listeners belong to the video it was bound
        // with.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        final SavedVideoListViewHolder savedVideoListViewHolder = (SavedVideoListViewHolder) holder;
        Videos video = videoList.get(position);
        savedVideoListViewHolder.tvVideoName.setText(video.getName());

        // Same URL rule as the playlist rows: a value containing "http" is used as-is, anything
        // else is prefixed with the CMS host.
        if (video.getThumbnail().getUrl().contains("http")) {
            savedVideoListViewHolder.ivVideoThumbnail
                    .setImageUrl(video.getThumbnail()
                            .getUrl(), imageLoader);
        } else {
            savedVideoListViewHolder.ivVideoThumbnail
                    .setImageUrl("http://cms.example/" + video.getThumbnail()
                            .getUrl(), imageLoader);
        }

        savedVideoListViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, ContentPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "video");
                // The player receives the entire saved list, not just one video, along with the
                // index to start from.
                bundle.putSerializable("contentObject", videoList);
                // The position is read when the card is tapped rather than captured at bind time,
                // so it reflects deletions since the row was bound.
                bundle.putInt("contentPosition", holder.getAdapterPosition());
                intent.putExtras(bundle);
                // Entry animations are chosen by API level: shared elements from Lollipop, a
                // thumbnail scale-up from Jelly Bean, none before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair<View, String> imagePair = Pair.create(savedVideoListViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                    Pair<View, String> titlePair = Pair.create(savedVideoListViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, imagePair, titlePair);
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

        savedVideoListViewHolder.ivDeleteSavedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is taken at tap time and then fixed for the dialog, which removes that
                // entry if the user confirms.
                showDeleteAlert(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Asks SavedVideoListActivity to show a yes/no dialog. Only the yes listener changes state; it
     * deletes the file and list entry at the given position.
     */
    private void showDeleteAlert(final int position) {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The row is dropped once its file is gone, deleted now or already missing. A file
                // that cannot be deleted closes the dialog and leaves the list unchanged.
                File file = new File(videoList.get(position).getLocalAddress());
                if (!file.exists() || file.delete()) {
                    // The entry is removed before saving, so the stored list no longer contains
                    // the deleted video.
                    videoList.remove(position);
                    SaveOnDisk.saveFilterList(videoList, context, "downloadedName", "downloadedModel");
                    // While videos remain, a full refresh redraws the list. When the last one
                    // goes, the list is hidden, the empty-state text is shown, and a snackbar
                    // reports that no videos are saved.
                    if (videoList.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        parentView.findViewById(R.id.rv_saved_video_list).setVisibility(View.GONE);
                        parentView.findViewById(R.id.tv_saved_list_empty).setVisibility(View.VISIBLE);
                        ((SavedVideoListActivity) context).showSnackbar(parentView, context.getString(R.string.msg_no_saved_videos));
                    }
                }
            }
        };
        // If the user clicks on cancel, just close the dialog box and do not do
        // anything.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        };

        ((SavedVideoListActivity)context).showAlertDialog(context.getString(R.string.msg_delete_confirmation), context.getString(R.string.txt_yes), context.getString(R.string.txt_no), okListener, cancelListener, false);
    }
}
