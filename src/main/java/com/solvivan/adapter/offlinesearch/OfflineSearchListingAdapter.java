/*
 * Binds a list of videos to rows of the offline search screen. Each row shows the video's name,
 * thumbnail, duration and like, share and view counts, and wires up its menu, bookmark and play
 * actions. Counts and bookmark state are merged in at bind time from maps held by the application
 * object; the constructor reads them, and searchAdapterNotifyDataset or a bookmark response
 * reloads them. A bookmark click sends a network request whose callback updates the hosting
 * activity, reloads the bookmark map and rebinds all rows. Two ResultReceiver subclasses turn
 * download service results into broadcasts, and a finished download also saves the video into the
 * downloaded list on disk.
 */
package com.solvivan.adapter.offlinesearch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v4.util.Pair;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.OfflineSearchActivity;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.DownloadingModel;
import com.solvivan.models.Videos;
import com.solvivan.service.DownloadService;
import com.solvivan.service.DownloadingStatusService;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSearchListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<Videos> videoList;
    /**
     * Videos read from disk by fetchDownloadedList; it stays null until that method is called.
     */
    private ArrayList<Videos> downloadedList;
    /**
     * Keyed by video id. Membership alone picks the filled or outlined icon and decides whether a
     * click adds or removes the bookmark.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    /**
     * Per-video like and share data from the application object, keyed by video id. An entry here
     * takes precedence over the counts inside each Videos item.
     */
    private HashMap<Integer, Videos> likeMap, shareMap;
    /**
     * Per-video view counters keyed by video id, read in onBindViewHolder to add one to the shown
     * views of unviewed videos.
     */
    private HashMap<Integer, Integer> viewMap;
    private ImageLoader imageLoader;
    /**
     * The last inflated row; each onCreateViewHolder call overwrites it.
     */
    private View view;
    /**
     * Root view of the RecyclerView's window, taken when a holder is created and used as the
     * snackbar anchor. It is null until the first holder exists.
     */
    private View parentView;

    public OfflineSearchListingAdapter(Context context, ArrayList<Videos> videoList) {
        this.context = context;
        this.videoList = videoList;
        // context must be a BaseActivity. Other calls also cast it to OfflineSearchActivity.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        // Both map reads run here, so the maps reflect the application state at construction until
        // something reloads them.
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent.getRootView();
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_content_listing_row, null, false);
        CategoryListingViewHolder holder = new CategoryListingViewHolder(view);
        // Holders are marked not recyclable, so RecyclerView keeps creating new rows instead of
        // rebinding old ones as the list scrolls.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final CategoryListingViewHolder categoryListingViewHolder = (CategoryListingViewHolder) holder;
        // video is the same object as videoList.get(position), so the setters below change the
        // item that later binds and the player will see.
        final Videos video = videoList.get(position);
        categoryListingViewHolder.tvVideoName.setText(video.getName());
        // getThumbnail() must not be null. A missing URL is passed on as is, which leaves the
        // view's default image; other URLs without "http" are treated as relative.
        if (video.getThumbnail().getUrl() == null ||
                video.getThumbnail().getUrl().contains("http")) {
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
        } else {
            // relative thumbnail paths are resolved against the CMS host
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl("http://media-cms.example/" + video.getThumbnail().getUrl(), imageLoader);
        }

        // A zero duration leaves the end time text unchanged.
        if (video.getDuration() != 0) {
            categoryListingViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
        }

        // Like status 1 marks the video liked and 2 marks it unliked, both taking the map's like
        // count. Any other status keeps the item's own count, with a null count treated as 0. Each
        // count read here must parse as an int.
        if (likeMap != null && likeMap.containsKey(video.getId())) {
            int like;
            Videos likeVideo = likeMap.get(video.getId());
            if (likeVideo.getVideoLikeStatus() == 1) {
                like = Integer.parseInt(likeVideo.getLikes());
                videoList.get(position).setIs_liked(true);
                videoList.get(position).setLikes(String.valueOf(like));
            } else if (likeVideo.getVideoLikeStatus() == 2) {
                like = Integer.parseInt(likeVideo.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(like));
            } else {
                like = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(like));
            }
            // Because video is the list item, the setLikes calls above have already filled this
            // value. Counts of 1000 or more are divided by 1000 as a double, so 1500 shows as 1.5k
            // and 1000 as 1.0k.
            if (video.getLikes() != null) {
                if (like >= 1000) {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText((double) like / 1000 + "k");
                } else {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText(String.valueOf(like));
                }
            }
        } else {
            // Without a map entry the item's own count is shown as stored, with the same k
            // formatting from 1000 up.
            if (video.getLikes() != null) {
                int videoLikes = Integer.parseInt(video.getLikes());
                if (videoLikes >= 1000) {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText((double) videoLikes / 1000 + "k");
                } else {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                }
            }
        }

        // A missing entry or a map share count of zero falls back to the item's getShares, which
        // must then parse as an int. For example, an entry of 0 with shares "12" shows 12.
        int shareCount = 0;
        if (shareMap != null && shareMap.containsKey(video.getId())) {
            shareCount = shareMap.get(video.getId()).getVideoShareCount();
        }
        if (shareCount == 0)
            shareCount = Integer.parseInt(video.getShares());
        categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount));
        // For example, 2500 shares shows as 2.5k, while 999 shows as 999.
        if (shareCount >= 1000) {
            categoryListingViewHolder.mVideoShareCountTextView.setText(((double) shareCount / 1000) + "k");
        } else {
            categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount));
        }

        if (video.getViews() != null) {
            int viewCount = 0;
            // Viewed videos show the stored count. An unviewed video with a viewMap entry of 1 or
            // more shows the stored count plus one. An unviewed video not in the map shows the
            // stored count.
            if (video.is_viewed()) {
                viewCount = Integer.parseInt(video.getViews());
            } else {
                if (viewMap.containsKey(video.getId())) {
                    if (viewMap.get(video.getId()) >= 1) {
                        viewCount = Integer.parseInt(video.getViews()) + 1;
                    }
                } else {
                    viewCount = Integer.parseInt(video.getViews());
                }
            }

            if (viewCount >= 1000) {
                categoryListingViewHolder.mVideoViewCountTextView.setText(((double) viewCount / 1000) + "k");
            } else {
                categoryListingViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount));
            }
        }

        // Each bind sets a new listener. The chosen menu item sends a one-letter code and the
        // video id to the activity's feedback screen.
        categoryListingViewHolder.llPopUpMenu.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, categoryListingViewHolder.llPopUpMenu);
                        popup.inflate(R.menu.video_action_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.video_suggestion:
                                        ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                        break;
                                    case R.id.video_query:
                                        ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                        break;
                                    case R.id.video_report_abuse:
                                        ((BaseActivity) context).gotoContentFeedback("a", video.getId());
                                        break;
                                }
                                // Returning false reports the menu item click as not consumed by
                                // this listener.
                                return false;
                            }
                        });
                        popup.show();
                    }
                });

        // Bookmark icon state
        if (bookmarkMap.containsKey(video.getId())) {
            // The map used is the one loaded at construction or by the last bookmark response.
            categoryListingViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
        } else {
            categoryListingViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
        }

        categoryListingViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player gets the whole list and the row's current adapter position, not the
                // bind-time position, which can shift after items are inserted.
                Intent intent = new Intent(context, ContentPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "video");
                bundle.putSerializable("contentObject", videoList);
                bundle.putInt("contentPosition", holder.getAdapterPosition());
                intent.putExtras(bundle);
                // On API 21 and up, the thumbnail and name are shared-element transitions, which
                // needs context to be a OfflineSearchActivity. On API 16 to 20, the card scales up
                // from its drawing cache. Older versions start the player with no animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair<View, String> imagePair = Pair.create(categoryListingViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                    Pair<View, String> namePair = Pair.create(categoryListingViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation((OfflineSearchActivity) context, imagePair, namePair);
                    context.startActivity(intent, compat.toBundle());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Here view is the clicked card. Its drawing cache supplies the bitmap the
                    // scale-up animation starts from, at offset 0,0 of the card.
                    view.setDrawingCacheEnabled(true);
                    ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        });


        categoryListingViewHolder.mVideoBookmarkImageView.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Add or remove is decided from the bookmark map at click time, and the
                        // holder's current adapter position picks the video.
                        if (bookmarkMap.containsKey(video.getId())) {
                            hitRemoveBookmarkApi(holder.getAdapterPosition(), categoryListingViewHolder);
                        } else {
                            hitAddBookmarkApi(holder.getAdapterPosition(), categoryListingViewHolder);
                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Checks the disk list first, then the application's offline list, matching on v_uid. Every
     * offline-list entry must carry a v_uid, because it is compared there without a null check.
     */
    private boolean isInDownloadedList(String vUID) {
        ArrayList<Videos> offlineList = ((SolviVanApplication) context.getApplicationContext()).getOfflineList();
        if (downloadedList != null) {
            for (Videos video : downloadedList) {
                if (video.getV_uid() != null && video.getV_uid().equals(vUID)) {
                    return true;
                }
            }
        }
        if (offlineList != null) {
            for (Videos video : offlineList) {
                if (video.getV_uid().equals(vUID)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void fetchDownloadedList() {
        // Reads the list saved under the same names that DownloadReceiver writes, so
        // isInDownloadedList can see finished downloads.
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Sets tag_downloading on the card to 1 while the application's downloading map holds the id,
     * to 2 when the queue list holds it, and to 0 otherwise. Only the downloading case starts the
     * status service to follow progress.
     */
    private void checkFileStatus(String vUID, CategoryListingViewHolder holder) {
        HashMap<String, DownloadingModel> downloadingList = ((SolviVanApplication) context.getApplicationContext()).getDownloadingList();

        if (downloadingList != null && downloadingList.containsKey(vUID)) {
            Log.d("download_status", "isDownloading");
            holder.cardVideoView.setTag(R.string.tag_downloading, 1);
            startDownloadingStatusService(vUID);
        } else {
            ArrayList<String> queueList = ((SolviVanApplication) context.getApplicationContext()).getQueueList();
            if (queueList != null && queueList.contains(vUID)) {
                holder.cardVideoView.setTag(R.string.tag_downloading, 2);
            } else {
                holder.cardVideoView.setTag(R.string.tag_downloading, 0);
            }
        }
    }

    @SuppressLint("ParcelCreator")
    private class DownloadReceiver extends ResultReceiver {

        /**
         * Results are delivered on the thread of the handler passed in.
         */
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {

                // Only UPDATE_PROGRESS is handled. At 100% progress, the video at the reported
                // position gets its save path and is appended to the downloaded list read fresh
                // from disk. That list is saved back and a "downloadCompletedListing" broadcast
                // carries the position. The position must be a valid index into videoList.
                case DownloadService.UPDATE_PROGRESS:
                    int progress = resultData.getInt("progress");
                    int position = resultData.getInt("contentPosition");
                    if (progress == 100) {
                        // Reading the saved list just before appending keeps the entries written
                        // by earlier completions.
                        ArrayList<Videos> saveList = SaveOnDisk.getFilterList(context.getApplicationContext(), "downloadedName", "downloadedModel");
                        if (saveList == null)
                            saveList = new ArrayList<>();
                        String address = resultData.getString("savePath");
                        Videos video = videoList.get(position);
                        video.setLocalAddress(address);
                        // The key arrives as a Serializable in the bundle and must be a SecretKey,
                        // or the cast throws.
                        video.setSecretKey((SecretKey) resultData.getSerializable("secretKey"));
                        saveList.add(video);
                        // saving the list of files which are downloaded
                        SaveOnDisk.saveFilterList(saveList, context.getApplicationContext(), "downloadedName", "downloadedModel");
                        Intent broadcast = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("contentPosition", position);
                        broadcast.putExtras(bundle);
                        broadcast.setAction("downloadCompletedListing");
                        // Listeners for downloadCompletedListing receive the list position whose
                        // download finished.
                        context.sendBroadcast(broadcast);
                    }
                    break;
            }
        }
    }

    // receives the downloading status from the status service
    @SuppressLint("ParcelCreator")
    private class DownloadingReceiver extends ResultReceiver {
        public DownloadingReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                // Only DOWNLOADING_STATUS is handled. Only a success or failure status is forwarded.
                // Both broadcasts carry the full result bundle.
                case DownloadingStatusService.DOWNLOADING_STATUS:
                    String progressStatus = resultData.getString("progressStatus");
                    Log.d("download_status", "receiver " + progressStatus);
                    if (progressStatus != null && (progressStatus.equals("progressSuccess") || progressStatus.equals("progressFailed"))) {
                        // trigger broadcasts
                        Intent categoryBroadcast = new Intent();
                        // Copying the whole resultData passes progressStatus and every other key
                        // on to both broadcast listeners.
                        categoryBroadcast.putExtras(resultData);
                        categoryBroadcast.setAction("downloadCompletedListing");
                        context.sendBroadcast(categoryBroadcast);
                        Intent progressBroadcast = new Intent();
                        progressBroadcast.putExtras(resultData);
                        progressBroadcast.setAction("downloading");
                        context.sendBroadcast(progressBroadcast);
                    }
                    break;

            }
        }
    }

    /**
     * The service gets the id under "name" and a new DownloadingReceiver. new Handler() binds to
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    private void startDownloadingStatusService(String vUID) {
        Intent progressIntent = new Intent(context, DownloadingStatusService.class);
        progressIntent.putExtra("name", vUID);
        progressIntent.putExtra("receiver", new DownloadingReceiver(new Handler()));
        context.startService(progressIntent);
    }

    /**
     * Returns true as soon as any running service's class name equals
     * DownloadingStatusService.TAG. Integer.MAX_VALUE asks for every running service.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadingStatusService.TAG.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends and notifies only the new range. For example, 10 items plus 5 new ones notifies
     * positions 10 through 14. videos must not be null.
     */
    public void addAll(ArrayList<Videos> videos) {
        int index = videoList.size();
        videoList.addAll(videos);
        notifyItemRangeInserted(index, videos.size());
    }

    /**
     * Falls back to an empty map, so the containsKey calls in onBindViewHolder and the bookmark
     * click need no null check.
     */
    private void fetchBookmarkData() {
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    /**
     * Each of the three maps falls back to empty when the application has none, so a reload never
     * leaves these fields null.
     */
    private void fetchVideoDataMap() {
        likeMap = ((SolviVanApplication) context.getApplicationContext()).getVideoLikeMap();
        if (likeMap == null) {
            likeMap = new HashMap<>();
        }

        shareMap = ((SolviVanApplication) context.getApplicationContext()).getVideoShareMap();
        if (shareMap == null) {
            shareMap = new HashMap<>();
        }

        viewMap = ((SolviVanApplication) context.getApplicationContext()).getVideoViewMap();
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }

        // The share map's size and each of its entries are written to the log and standard output.
        Log.d("hashmap share size", shareMap.size() + " ");

        if (shareMap == null) {
            Log.d("share map", "no data found");
        } else {
            Log.d("share map", " data found");
            // print out all key-value pairs
            for (Map.Entry myEntry : shareMap.entrySet()) {
                System.out.println(myEntry.getKey() + " = " + myEntry.getValue());
            }
        }

    }

    /**
     * Runs only when online; otherwise a snackbar on parentView reports no connection and nothing
     * is sent. The icon stays unclickable from the request until either callback, so repeat taps
     * cannot send a second request for the row. context must be an OfflineSearchActivity.
     */
    public void hitAddBookmarkApi(final int position, final CategoryListingViewHolder categoryListingViewHolder) {

        if (Utils.isConnectedToInternet(context)) {

            final Videos video = videoList.get(position);
            disableBookmarkIconClick(categoryListingViewHolder);
            Results results = new Results(context);
            results.addBookmark(getAddBookmarkObject(video.getId()));

            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {

                    Log.d(OfflineSearchActivity.TAG, "onSuccess: " + response.getStringResponse().
                            toString());
                    ((OfflineSearchActivity) context).addBookmarkVideoFromList(video);
                    setRemoveResponse(response.getStringResponse(), position);
                    enableBookmarkIconClick(categoryListingViewHolder);
                }

                @Override
                public void onError(String error) {
                    // A failed request only restores the icon's clickability; the bookmark map and
                    // the icon image stay as they were.
                    enableBookmarkIconClick(categoryListingViewHolder);
                }
            });
        } else {
            ((OfflineSearchActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }


    /**
     * Mirrors hitAddBookmarkApi with the same request body and online check, but calls
     * removeBookmark and the activity's removeBookmarkFromList instead.
     */
    public void hitRemoveBookmarkApi(final int position, final CategoryListingViewHolder categoryListingViewHolder) {

        if (Utils.isConnectedToInternet(context)) {

            final Videos video = videoList.get(position);
            disableBookmarkIconClick(categoryListingViewHolder);
            Results results = new Results(context);
            results.removeBookmark(getAddBookmarkObject(video.getId()));

            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {

                    Log.d(OfflineSearchActivity.TAG, "onSuccess: " + response.getStringResponse().
                            toString());
                    ((OfflineSearchActivity) context).removeBookmarkFromList(video);
                    setRemoveResponse(response.getStringResponse(), position);
                    enableBookmarkIconClick(categoryListingViewHolder);
                }

                @Override
                public void onError(String error) {
                    // As with adding, an error only makes the icon clickable again.
                    enableBookmarkIconClick(categoryListingViewHolder);
                }
            });
        } else {
            ((OfflineSearchActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }

    }

    /**
     * Shared by add and remove. It shows the response message when both status and message keys
     * exist, then reloads the bookmark map and rebinds every row so each icon follows the new map.
     * A response that is not valid JSON is printed and skips the reload.
     */
    private void setRemoveResponse(String removeResponse, int position) {
        try {

            JSONObject responseObject = new JSONObject(removeResponse);
            if (responseObject.has("status") && responseObject.has("message")) {
                ((OfflineSearchActivity) context).showSnackbar(parentView, responseObject.getString("message"));
            }

            fetchBookmarkData();
            notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // For Bookmark API

    private JSONObject getAddBookmarkObject(int videoId) {

        // Builds {"video": {"org_user_id", "video_id", "locale"}} from stored preferences and
        // returns null if any put throws.
        JSONObject main = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            child.put("video_id", videoId);
            child.put("locale", new SharedPreferencesData(context).getLanguage());
            main.put("video", child);

            return main;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void searchAdapterNotifyDataset() {
        // Reloads the like, share and view maps but not the bookmark map, then rebinds every row
        // so the new counts show.
        fetchVideoDataMap();
        notifyDataSetChanged();
    }

    private void disableBookmarkIconClick(CategoryListingViewHolder holder) {
        // The icon is made unclickable while a bookmark request is in flight and clickable again
        // in either callback.
        holder.mVideoBookmarkImageView.setClickable(false);
    }

    private void enableBookmarkIconClick(CategoryListingViewHolder holder) {
        holder.mVideoBookmarkImageView.setClickable(true);
    }
}
