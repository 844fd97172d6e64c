/*
 * Lists videos in a RecyclerView, showing each row's name, thumbnail and a download indicator
 * chosen from the saved downloads, the application's offline list, its active-download map and its
 * queue list. Tapping a row opens ContentPlayerActivity with the whole list and the tapped
 * position. Tapping the download icon either adds the video to the application's queue or shows
 * progress, and in both cases starts DownloadService. The service's results come back through the
 * two ResultReceiver subclasses, which save finished downloads to disk and send broadcasts. The
 * constructor loads the saved downloads once, so fetchDownloadedList must be called again before
 * the indicators reflect newer downloads.
 */
package com.solvivan.adapter.category;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.CategoryListingActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.DownloadingModel;
import com.solvivan.models.Videos;
import com.solvivan.service.DownloadService;
import com.solvivan.service.DownloadingStatusService;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKey;

public class CategoryContentListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it.
     */
    private View view;

    private Context context;
    private ArrayList<Videos> videoList;
    /**
     * Loaded from disk by fetchDownloadedList. DownloadReceiver saves new entries through its own
     * local list, so this field sees them only after fetchDownloadedList runs again.
     */
    private ArrayList<Videos> downloadedList;
    private ImageLoader imageLoader;

    /**
     * The context is cast to BaseActivity here and to CategoryListingActivity in the click
     * handlers, so it must be an activity of both kinds. videoList is kept by reference, and
     * addAll and DownloadReceiver change the caller's list.
     */
    public CategoryContentListingAdapter(Context context, ArrayList<Videos> videoList) {
        this.context = context;
        this.videoList = videoList;
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();

        fetchDownloadedList();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_listing_row, null, false);
        CategoryListingViewHolder holder = new CategoryListingViewHolder(view);
        // RecyclerView never reuses a non-recyclable holder, so the download tag and click
        // listeners set on one row never carry over to another.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        final CategoryListingViewHolder categoryListingViewHolder = (CategoryListingViewHolder) holder;

        final Videos video = videoList.get(position);

        categoryListingViewHolder.tvVideoName.setText(video.getName());

        // A thumbnail URL that contains "http" is used as is. Any other value is treated as a
        // relative path and appended to the media host prefix.
        if (video.getThumbnail().getUrl().contains("http")) {
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
        } else {
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl("http://media-cms.example/" + video.getThumbnail().getUrl(), imageLoader);
        }

        // Computed once per bind and captured by both click listeners, so a download that finishes
        // later is seen only after the row is bound again.
        final boolean downloadStatus = isInDownloadedList(video.getV_uid());
        if (downloadStatus) {
            categoryListingViewHolder.ivDownload.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download_blue));
        } else {
            // Must run before the switch, because it writes the tag that the switch reads.
            checkFileStatus(video.getV_uid(), categoryListingViewHolder);

            // Tag 1 (downloading) shows the progress bar, 2 (queued) shows the queue icon, and
            // anything else shows the download icon.
            switch ((int) categoryListingViewHolder.cardVideoView.getTag(R.string.tag_downloading)) {
                case 1:
                    categoryListingViewHolder.pbDownload.setVisibility(View.VISIBLE);
                    categoryListingViewHolder.ivDownload.setVisibility(View.GONE);
                    categoryListingViewHolder.ivQueue.setVisibility(View.GONE);
                    break;
                case 2:
                    categoryListingViewHolder.pbDownload.setVisibility(View.GONE);
                    categoryListingViewHolder.ivDownload.setVisibility(View.GONE);
                    categoryListingViewHolder.ivQueue.setVisibility(View.VISIBLE);
                    break;
                default:
                    categoryListingViewHolder.pbDownload.setVisibility(View.GONE);
                    categoryListingViewHolder.ivDownload.setVisibility(View.VISIBLE);
                    categoryListingViewHolder.ivQueue.setVisibility(View.GONE);
                    break;
            }
        }

        categoryListingViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked only for videos that are not downloaded, so saved videos
                // still open offline.
                if (!downloadStatus && !Utils.isConnectedToInternet(context)) { // check internet connectivity only if video is not downloaded
                    ((CategoryListingActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                } else {
                    Intent intent = new Intent(context, ContentPlayerActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("type", "video");
                    extras.putSerializable("contentObject", videoList);
                    // Reads the holder's current adapter position at click time instead of the
                    // bind-time position, so the index still matches videoList after inserts made
                    // by addAll.
                    extras.putInt("contentPosition", holder.getAdapterPosition());
                    intent.putExtras(extras);

                    // On Lollipop and later, the thumbnail and title become shared elements under
                    // their transition names. On Jelly Bean, the clicked card's drawing cache is
                    // scaled up. Older versions start the player without an animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Pair<View, String> videoThumbPair = Pair.create((View) categoryListingViewHolder.ivVideoThumbnail,
                                context.getString(R.string.transition_video));
                        Pair<View, String> videoNamePair = Pair.create((View) categoryListingViewHolder.tvVideoName,
                                context.getString(R.string.transition_video_name));
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation((BaseActivity) context, videoThumbPair, videoNamePair);
                        context.startActivity(intent, options.toBundle());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setDrawingCacheEnabled(true);
                        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });

        categoryListingViewHolder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!downloadStatus) {
                    if (Utils.isConnectedToInternet(context)) {
                        HashMap<String, DownloadingModel> downloadingList = ((SolviVanApplication) context.getApplicationContext()).getDownloadingList();
                        // A non-empty downloading map means another download is active, so this
                        // video is added to the application's queue list once and the queue icon
                        // is shown. Otherwise the progress bar is shown. DownloadService is
                        // started in both cases.
                        if (downloadingList != null && downloadingList.size() > 0) {
                            ArrayList<String> queueList = ((SolviVanApplication) context.getApplicationContext()).getQueueList();
                            if (queueList == null) {
                                // A missing queue list is replaced by a new one, which the
                                // setQueueList call below stores back in the application.
                                queueList = new ArrayList<>();
                            }

                            if (!queueList.contains(video.getV_uid())) {
                                queueList.add(video.getV_uid());
                            }

                            ((SolviVanApplication) context.getApplicationContext()).setQueueList(queueList);

                            categoryListingViewHolder.ivQueue.setVisibility(View.VISIBLE);
                            categoryListingViewHolder.ivDownload.setVisibility(View.GONE);
                            categoryListingViewHolder.pbDownload.setVisibility(View.GONE);
                        } else {
                            categoryListingViewHolder.ivQueue.setVisibility(View.GONE);
                            categoryListingViewHolder.ivDownload.setVisibility(View.GONE);
                            categoryListingViewHolder.pbDownload.setVisibility(View.VISIBLE);
                        }

                        String url = videoList.get(holder.getAdapterPosition()).getVideo_file().getUrl();

                        String extension;
                        // If the last path segment contains a dot, everything after the URL's
                        // final dot is the extension; for example, ".../clip.mov" gives "mov".
                        // Otherwise "mp4" is used, so ".../stream" gives "mp4".
                        if (url.substring(url.lastIndexOf("/") + 1).contains(".")) {
                            extension = url.substring(url.lastIndexOf(".") + 1);
                        } else {
                            extension = "mp4";
                        }
                        String savePath = Utils.getStorageDirectory(context,
                                videoList.get(holder.getAdapterPosition()).getVideo_file().getUrl(), video.getName());

                        Log.d("save_path", savePath);

                        Intent downloadServiceIntent = new Intent(context, DownloadService.class);
                        downloadServiceIntent.putExtra("url", url);
                        downloadServiceIntent.putExtra("savePath", savePath);
                        downloadServiceIntent.putExtra("name", video.getName() + "." + extension);
                        downloadServiceIntent.putExtra("videoData", video);
                        // The service echoes this position back, and DownloadReceiver uses it to
                        // find the matching entry in videoList.
                        downloadServiceIntent.putExtra("contentPosition", holder.getAdapterPosition());
                        // A Handler created here is bound to the calling thread's looper, so
                        // DownloadReceiver's callbacks run on the UI thread.
                        downloadServiceIntent.putExtra("receiver", new DownloadReceiver(new Handler()));
                        context.startService(downloadServiceIntent);
                    } else {
                        ((CategoryListingActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                    }
                } else {
                    ((CategoryListingActivity) context).showSnackbar(view, context.getString(R.string.msg_already_downloaded));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * @param uid Unique Id for video
     * @return return true if video Uid is found otherwise return false
     */
    private boolean isInDownloadedList(String uid) {
        // Searches the disk-loaded list first and then the application's offline list, skipping
        // whichever is null and matching on v_uid equality.
        ArrayList<Videos> offlineList = ((SolviVanApplication) context.getApplicationContext()).getOfflineList();

        // searching videos in downloadedList
        if (downloadedList != null) {
            for (Videos video : downloadedList) {
                if (video.getV_uid().equals(uid)) {
                    return true;
                }
            }
        }

        // searching videos in offlineList
        if (offlineList != null) {
            for (Videos video : offlineList) {
                if (video.getV_uid().equals(uid)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Loads the downloaded videos saved on disk into downloadedList
     */
    public void fetchDownloadedList() {
        // Uses the same two keys that DownloadReceiver saves under, so both read and write the
        // same stored list.
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Called to check video file
     */
    private void checkFileStatus(String videoUid, CategoryListingViewHolder holder) {
        HashMap<String, DownloadingModel> downloadingList =
                ((SolviVanApplication) context.getApplicationContext()).getDownloadingList();

        // An active download takes precedence over the queue, so a video that appears in both is
        // tagged 1.
        if (downloadingList != null && downloadingList.containsKey(videoUid)) {
            Log.d("download_status", "isDownloading");
            holder.cardVideoView.setTag(R.string.tag_downloading, 1); // tag 1 for already downloading
            // Starts the status service each time a row for a video that is downloading is bound,
            // so that DownloadingReceiver can forward the final result.
            startDownloadingStatusService(videoUid);
        } else {
            ArrayList<String> queueList = ((SolviVanApplication) context.getApplicationContext()).getQueueList();
            if (queueList != null && queueList.contains(videoUid)) { // video is in queue to be downloaded
                holder.cardVideoView.setTag(R.string.tag_downloading, 2);
            } else {
                holder.cardVideoView.setTag(R.string.tag_downloading, 0);
            }
        }
    }

    /**
     * The video uid is sent under the "name" extra, with a new DownloadingReceiver on the current
     * thread to receive status updates.
     */
    private void startDownloadingStatusService(String videoUid) {
        Intent downStatusIntent = new Intent(context, DownloadingStatusService.class);
        downStatusIntent.putExtra("name", videoUid);
        downStatusIntent.putExtra("receiver", new DownloadingReceiver(new Handler()));
        context.startService(downStatusIntent);
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE removes the limit on the number of running services returned,
        // and each one's class name is compared with DownloadingStatusService.TAG.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadingStatusService.TAG.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the new items and notifies only the inserted range. For example, with 10 existing
     * items and 5 new ones, it calls notifyItemRangeInserted(10, 5).
     */
    public void addAll(ArrayList<Videos> newItems) {
        int currentSize = videoList.size();
        videoList.addAll(newItems);
        notifyItemRangeInserted(currentSize, newItems.size());
    }

    /**
     * Calls when video is downloading or downloading completed or downloading failed.
     * Other function need to be performed only in download completed or in download failed
     */
    @SuppressLint("ParcelCreator")
    private class DownloadingReceiver extends ResultReceiver {

        public DownloadingReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Intermediate statuses are only logged. A success or failure result is forwarded,
            // with the same extras, as two broadcasts: "downloadCompletedListing" and
            // "downloading".
            if (resultCode == DownloadingStatusService.DOWNLOADING_STATUS) {
                String progressStatus = resultData.getString("progressStatus");
                Log.d("download_status", "receiver " + progressStatus);
                if (progressStatus != null &&
                        (progressStatus.equals("progressSuccess") || progressStatus.equals("progressFailed"))) {
                    Intent progressIntent = new Intent();
                    progressIntent.putExtras(resultData);
                    progressIntent.setAction("downloadCompletedListing");
                    context.sendBroadcast(progressIntent);

                    Intent downloadingStatusIntent = new Intent();
                    downloadingStatusIntent.putExtras(resultData);
                    downloadingStatusIntent.setAction("downloading");
                    context.sendBroadcast(downloadingStatusIntent);
                }
            }
        }
    }


    /**
     * Stores the finished video in the downloaded list and broadcasts the completion.
     */
    @SuppressLint("ParcelCreator")
    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Progress values below 100 are ignored. At 100, the stored list is reloaded, the
            // finished video is appended and the list is saved back.
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                int contentPosition = resultData.getInt("contentPosition");
                if (progress == 100) {
                    ArrayList<Videos> downloadedList = SaveOnDisk.getFilterList(context.getApplicationContext(), "downloadedName", "downloadedModel");
                    // Nothing saved yet reads back as null, so a new list is started.
                    if (downloadedList == null) {
                        downloadedList = new ArrayList<>();
                    }

                    String savePath = resultData.getString("savePath");

                    // The Videos object in videoList is changed in place, so the adapter's own
                    // item also gets the local path and the secret key sent by the service.
                    Videos model = videoList.get(contentPosition);
                    model.setLocalAddress(savePath);
                    model.setSecretKey((SecretKey) resultData.getSerializable("secretKey"));
                    downloadedList.add(model);
                    SaveOnDisk.saveFilterList(downloadedList, context.getApplicationContext(), "downloadedName", "downloadedModel");

                    // This broadcast carries only the content position, unlike the one
                    // DownloadingReceiver sends, which copies all of the service's extras.
                    Intent progressIntent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putInt("contentPosition", contentPosition);
                    progressIntent.putExtras(bundle);
                    progressIntent.setAction("downloadCompletedListing");
                    context.sendBroadcast(progressIntent);
                }
            }
        }
    }
}
