/*
 * Binds a list of Videos into RecyclerView rows for a category listing, showing name, thumbnail,
 * duration and like, share and view counts. It also wires each row's tap, overflow menu, bookmark
 * and download controls. Counts merge each video's own values with like, share and view maps read
 * from SolviVanApplication, and bookmark icons come from that application's bookmark map. A tap
 * opens ContentPlayerActivity with the whole list, starts DownloadService, or calls the bookmark
 * API through Results and rebinds rows when it answers. Two ResultReceivers turn service results
 * into saved download entries and broadcasts.
 */
package com.solvivan.adapter;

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
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.ContentPlayerActivity;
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

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context passed in must be a BaseActivity, since the constructor casts it to reach the Volley
 * image loader. Snackbar, bookmark and download paths cast it to CategoryContentListingActivity,
 * so a context of another type fails with ClassCastException there.
 */
public class CategoryListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Held by reference: addAll appends into this same list, and the card tap hands it to the
     * player, so values written into it while binding travel with it.
     */
    private ArrayList<Videos> videoList;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Videos saved to disk as downloaded. It stays null until fetchDownloadedList runs, and until
     * then isInDownloadedList checks only the application's offline list.
     */
    private ArrayList<Videos> downloadedList;

    /**
     * Last row view inflated; each onCreateViewHolder call overwrites it.
     */
    private View view;
    /**
     * Root view used as the snackbar anchor for the bookmark calls, which have no clicked view at
     * hand.
     */
    private View parentView;
    /**
     * Bookmarked videos keyed by video id. Membership alone decides both the filled or outlined
     * icon and whether a tap adds or removes. It is never null after the constructor.
     */
    private HashMap<Integer,Videos> bookmarkMap;
    /**
     * Cached like state keyed by video id; each entry carries a like status and a count string.
     */
    private HashMap<Integer,Videos> likeMap;
    private HashMap<Integer,Videos> shareMap;
    /**
     * Local view marks keyed by video id; an entry of 1 or more adds one to the server count for a
     * video not flagged viewed.
     */
    private HashMap<Integer,Integer> viewMap;

    /**
     * Reads the maps from the application once here. categoryNotifyDataset rereads the like, share
     * and view maps, and a bookmark response rereads the bookmark map, each time replacing a null
     * map with an empty one.
     */
    public CategoryListingAdapter(Context context, ArrayList<Videos> videoList) {
        this.context = context;
        this.videoList = videoList;
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for snackbars raised by the bookmark calls.
        parentView = parent.getRootView();
        // Inflated with no parent, so layout_ attributes on the row's root are not turned into
        // layout parameters for the RecyclerView.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_content_listing_row, null, false);
        CategoryListingViewHolder mainViewHolder = new CategoryListingViewHolder(view);
        // Rows are not recycled so each keeps its own bound state
        mainViewHolder.setIsRecyclable(false);
        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        final CategoryListingViewHolder categoryListingViewHolder = (CategoryListingViewHolder) holder;
        // Click handlers below reread holder.getAdapterPosition() rather than this position,
        // because the row's position can change after binding.
        final Videos video = videoList.get(position);
        categoryListingViewHolder.tvVideoName.setText(video.getName());

        // A URL containing http is used as it is; any other value, null included, is appended to a
        // fixed CMS host prefix.
        if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http")) {
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
        } else {
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl("http://cms.example/" + video.getThumbnail().getUrl(), imageLoader);
        }
        // A duration of 0 leaves the end-time text as inflated.
        if (video.getDuration() != 0) {
            categoryListingViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
        }

        // Like count to display. For example, status 1 with a map count of 1500 marks the video
        // liked and shows 1.5k, since 1500 / 1000D is 1.5.
        int likes=0;
        if((likeMap != null && likeMap.containsKey(video.getId()))){
            Videos likedVideo = likeMap.get(video.getId());
            // 1 = liked, 2 = unliked
            if (likedVideo.getVideoLikeStatus() == 1){
                likes = Integer.parseInt(likedVideo.getLikes());
                videoList.get(position).setIs_liked(true);
                videoList.get(position).setLikes(String.valueOf(likes));
            }
            else if (likedVideo.getVideoLikeStatus() == 2){
                likes = Integer.parseInt(likedVideo.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(likes));
            }
            else{
                likes = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(likes));
            }
            // In this branch the displayed count comes from likes. Each branch above wrote likes
            // back into the video, so a missing server count shows as 0.
            if (video.getLikes() != null) {
                if (likes >= 1000){
                    categoryListingViewHolder.mVideoLikeCountTextView.setText((likes / 1000D) + "k");
                }else {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText(String.valueOf(likes));
                }
            }
        }else {
            // With no cached like entry the server count is shown, formatted the same way, and a
            // null count leaves the text as inflated.
            if (video.getLikes() != null) {
                likes = Integer.parseInt(video.getLikes());
                if (likes >= 1000){
                    categoryListingViewHolder.mVideoLikeCountTextView.setText((likes / 1000D) + "k");
                }else {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                }
            }
        }
        // A cached share entry is preferred. A cached 0 or a missing entry falls back to the
        // server count, so a cache of 7 shows 7, while a cache of 0 and a server count of 12 shows
        // 12. getShares must hold an integer string here.
        int videoShareCount=0;
        if (shareMap != null && shareMap.containsKey(video.getId())){
            videoShareCount = shareMap.get(video.getId()).getVideoShareCount();
        }
        if (videoShareCount == 0){
            videoShareCount = videoShareCount + Integer.parseInt(video.getShares());
        }
        categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
        // Counts of 1000 or more show as thousands with a decimal, so 2500 shows as 2.5k and 1234
        // as 1.234k.
        if (videoShareCount >= 1000){
            categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount / 1000D).concat("k"));
        }else {
            categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
        }
        // A null server view count leaves the view text as inflated.
        if (video.getViews() != null) {
            // A video flagged viewed shows the server count. Otherwise a view-map entry of at
            // least 1 adds one, so a server count of 41 with an entry of 1 shows 42. With no entry
            // the server count is shown.
            int viewCount=0;
            if (video.is_viewed()){
                viewCount = Integer.parseInt(video.getViews());
            }else if(viewMap.containsKey(video.getId())){
                if (viewMap.get(video.getId())>=1){
                    viewCount = Integer.parseInt(video.getViews())+1;
                }
            }else {
                viewCount = Integer.parseInt(video.getViews());
            }
            if (viewCount >= 1000){
                categoryListingViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount / 1000D).concat("k"));
            }else {
                categoryListingViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount));
            }
        }

        // The overflow menu is built fresh on each tap and anchored to the row's menu area.
        categoryListingViewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, categoryListingViewHolder.llPopUpMenu);
                popupMenu.inflate(R.menu.video_action_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each item opens content feedback with a one-letter type code and the
                        // video id, and the listener returns false for every item.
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
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // Computed once per bind and captured by the listeners below, so a download that finishes
        // later is not reflected until the row is bound again.
        final boolean downloadStatus = isInDownloadedList(video.getV_uid());
        // The icon reflects whether the video id is in bookmarkMap at bind time.
        if (bookmarkMap.containsKey(video.getId())) {
            categoryListingViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
        } else {
            categoryListingViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
        }

        categoryListingViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening is blocked only when the video is not downloaded and there is no
                // connection, so a downloaded video opens offline.
                if (!downloadStatus && !Utils.isConnectedToInternet(context)) {
                    ((CategoryContentListingActivity) context).showSnackbar(v, context.getString(R.string.error_no_internet_msg));
                } else {
                    Intent intent = new Intent(context, ContentPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "video");
                    // The player receives the whole list plus the tapped position, including the
                    // like state written into the list during binding.
                    bundle.putSerializable("contentObject", videoList);
                    bundle.putInt("contentPosition", holder.getAdapterPosition());

                    intent.putExtras(bundle);
                    // Lollipop and later use a shared-element transition on the thumbnail and
                    // name. Jelly Bean scales up from a snapshot of the tapped card taken through
                    // its drawing cache, and older versions start with no animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        Pair<View, String> pair1 = Pair.create((View) categoryListingViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                        Pair<View, String> pair2 = Pair.create((View) categoryListingViewHolder.tvVideoName, context.getString(R.string.transition_video_name));

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, pair1, pair2);
                        context.startActivity(intent, options.toBundle());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        v.setDrawingCacheEnabled(true);
                        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(v, v.getDrawingCache(), 0, 0);
                        context.startActivity(intent, options.toBundle());
                    } else {

                        context.startActivity(intent);
                    }
                }
            }
        });

        categoryListingViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice between add and remove is made at tap time from the current
                // bookmarkMap, which each bookmark response reloads.
                if (bookmarkMap.containsKey(video.getId())) {
                    hitRemoveBookmarkApi(holder.getAdapterPosition(), categoryListingViewHolder);
                } else {
                    hitAddBookmarkApi(holder.getAdapterPosition(), categoryListingViewHolder);
                }

            }
        });

        categoryListingViewHolder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row no longer positioned in the adapter has no video to download.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // downloadStatus holds the value from bind time; for a video already downloaded,
                // only a message is shown.
                if (!downloadStatus) {

                    if (Utils.isConnectedToInternet(context)) {

                        HashMap<String, DownloadingModel> downloadingList = ((SolviVanApplication) context.getApplicationContext()).getDownloadingList();

                        // A non-empty downloading map means another download is active. The row
                        // then shows the queue icon and the v_uid is added once to the
                        // application's queue list; otherwise the row shows a progress bar.
                        if (downloadingList != null && downloadingList.size() > 0) {
                            categoryListingViewHolder.ivQueue.setVisibility(View.VISIBLE);
                            categoryListingViewHolder.ivDownload.setVisibility(View.GONE);
                            categoryListingViewHolder.pbDownload.setVisibility(View.GONE);

                            ArrayList<String> queueList = ((SolviVanApplication) context.getApplicationContext()).getQueueList();
                            if (queueList == null) {
                                queueList = new ArrayList<>();
                            }
                            if (!queueList.contains(video.getV_uid())) {
                                queueList.add(video.getV_uid());
                            }
                            ((SolviVanApplication) context.getApplicationContext()).setQueueList(queueList);

                        } else {

                            categoryListingViewHolder.ivQueue.setVisibility(View.GONE);
                            categoryListingViewHolder.ivDownload.setVisibility(View.GONE);
                            categoryListingViewHolder.pbDownload.setVisibility(View.VISIBLE);
                        }

                        String fileUrl = videoList.get(holder.getAdapterPosition()).getVideo_file().getUrl();

                        // For example, a URL ending in /lesson.mkv gives the file name lesson.mkv
                        // and the extension mkv, while a last segment with no dot keeps mp4.
                        String extension = "mp4";
                        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

                        if (fileName.contains(".")) {
                            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        }

                        // Utils derives the storage directory from the file URL and the video
                        // name.
                        String dirPath = Utils.getStorageDirectory(context, videoList.get(holder.getAdapterPosition()).getVideo_file().getUrl(), video.getName());
                        Log.d("save_path", dirPath);
                        // DownloadService is started whether or not the video was queued. It
                        // receives the URL, save path, a file name of video name plus extension,
                        // the video, the row position, and a receiver for progress.
                        Intent intent = new Intent(context, DownloadService.class);

                        intent.putExtra("url", fileUrl);
                        intent.putExtra("savePath", dirPath);
                        intent.putExtra("name", video.getName() + "." + extension);
                        intent.putExtra("videoData", video);
                        intent.putExtra("contentPosition", holder.getAdapterPosition());
                        // new Handler() binds to the calling thread's looper, the main thread in a
                        // click handler, so DownloadReceiver runs there and can read videoList.
                        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                        context.startService(intent);

                    } else {
                        ((CategoryContentListingActivity) context).showSnackbar(v, context.getString(R.string.error_no_internet_msg));
                    }
                }else {
                    ((CategoryContentListingActivity) context).showSnackbar(v, context.getString(R.string.msg_already_downloaded));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Matches by v_uid against the disk-backed downloadedList first, then the application's
     * offline list, returning true at the first match. With both lists null it returns false.
     */
    private boolean isInDownloadedList(String v_uid) {
        ArrayList<Videos> offlineList = ((SolviVanApplication) context.getApplicationContext()).getOfflineList();
        if (downloadedList != null) {
            for (Videos videos : downloadedList) {
                if (videos.getV_uid() != null && videos.getV_uid().equals(v_uid)) {
                    return true;
                }
            }
        }
        if (offlineList != null) {
            for (Videos videos : offlineList) {
                if (videos.getV_uid().equals(v_uid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the downloaded list from disk under the downloadedName and downloadedModel keys, the
     * same keys DownloadReceiver writes to when a download reaches 100.
     */
    public void fetchDownloadedList() {
        this.downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Tags the card under tag_downloading with 1 while the uid is in the downloading map, which
     * also starts the status service, 2 while it is queued and 0 otherwise. The downloading check
     * comes first, so a uid in both is tagged 1.
     */
    private void checkFileStatus(String uId, CategoryListingViewHolder holder) {
        HashMap<String, DownloadingModel> downloadingList = ((SolviVanApplication) context.getApplicationContext()).getDownloadingList();

        // Check file is downloading or not
        if (downloadingList != null && downloadingList.containsKey(uId)) { // downloading
            Log.d("download_status", "isDownloading");
            holder.cardVideoView.setTag(R.string.tag_downloading, 1);
            startDownloadingStatusService(uId);
        } else {
            ArrayList<String> queueList = ((SolviVanApplication) context.getApplicationContext()).getQueueList();
            if (queueList != null && queueList.contains(uId)) { // queued
                holder.cardVideoView.setTag(R.string.tag_downloading, 2);
            } else {
                holder.cardVideoView.setTag(R.string.tag_downloading, 0);
            }
        }

    }

    /**
     * Starts DownloadingStatusService for one uid, with a receiver whose Handler delivers results
     * on the calling thread.
     */
    private void startDownloadingStatusService(String uId) {
        Intent intent = new Intent(context, DownloadingStatusService.class);
        intent.putExtra("name", uId);
        intent.putExtra("receiver", new DownloadingReceiver(new Handler()));
        context.startService(intent);
    }

    /**
     * Relays DownloadingStatusService results. Any DOWNLOADING_STATUS result is logged, but only a
     * progressStatus of progressSuccess or progressFailed is forwarded.
     */
    @SuppressLint("ParcelCreator")
    private class DownloadingReceiver extends ResultReceiver {

        public DownloadingReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == DownloadingStatusService.DOWNLOADING_STATUS) {
                Log.d("download_status", "receiver "+resultData.getString("progressStatus"));

                String status = resultData.getString("progressStatus");
                if (status != null && (status.equals("progressSuccess") || status.equals("progressFailed"))) {

                    // Notify listing listeners
                    Intent intentListing = new Intent();
                    // Both broadcasts carry the service's result bundle unchanged and differ only
                    // in action: downloadCompletedListing for this one, downloading for the next.
                    intentListing.putExtras(resultData);
                    intentListing.setAction("downloadCompletedListing");
                    context.sendBroadcast(intentListing);

                    // Notify downloading listeners
                    Intent intent = new Intent();
                    intent.putExtras(resultData);
                    intent.setAction("downloading");
                    context.sendBroadcast(intent);
                }
            }

        }
    }

    /**
     * Returns true when any running service's class name equals DownloadingStatusService.TAG.
     * Passing Integer.MAX_VALUE asks for every running service.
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
     * The parameter shadows the field, so videoList.size() in the notify call is the number of
     * appended videos, not the new total.
     */
    public void addAll(ArrayList<Videos> videoList) {
        int previousSize = this.videoList.size();
        this.videoList.addAll(videoList);
        // Only the new rows are inserted. previousSize is the size before appending, so 10
        // existing rows plus 5 new inserts rows 10 to 14.
        notifyItemRangeInserted(previousSize, videoList.size());
    }

    /**
     * A null map from the application becomes an empty one, so onBindViewHolder and the bookmark
     * tap can call containsKey without a null check.
     */
    private void fetchBookmarkData() {
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    /**
     * Applies the same null-to-empty rule to all three maps; the constructor and
     * categoryNotifyDataset call it.
     */
    private void fetchVideoDataMap() {
        likeMap = ((SolviVanApplication) context.getApplicationContext()).getVideoLikeMap();
        if (likeMap == null){
            likeMap = new HashMap<>();
        }
        shareMap = ((SolviVanApplication) context.getApplicationContext()).getVideoShareMap();
        if (shareMap == null){
            shareMap = new HashMap<>();
        }
        viewMap = ((SolviVanApplication) context.getApplicationContext()).getVideoViewMap();
        if (viewMap == null){
            viewMap = new HashMap<>();
        }
    }

    /**
     * The position is taken at tap time and reused in the callback. The icon stays unclickable
     * from the request until success or error, so a row cannot send a second add while one is
     * pending. On success the activity adds the video to its list, then the response is shown and
     * all rows are rebound.
     */
    public void hitAddBookmarkApi(final int adapterPosition,final CategoryListingViewHolder categoryListingViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(adapterPosition);
            disableBookmarkIconClick(categoryListingViewHolder);
            Results results = new Results(context);
            results.addBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(CategoryContentListingActivity.TAG,"onSuccess: "+responseType.getStringResponse());
                    ((CategoryContentListingActivity)context).addBookmarkVideoFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), adapterPosition);
                    enableBookmarkIconClick(categoryListingViewHolder);
                }

                @Override
                public void onError(String error) {
                    enableBookmarkIconClick(categoryListingViewHolder);
                }
            });
        }
        else {
            ((CategoryContentListingActivity)context).showSnackbar(parentView,context.getString(R.string.error_no_internet_msg));
        }
    }
    /**
     * Mirrors hitAddBookmarkApi, sending the same request body to removeBookmark; on success the
     * activity removes the video from its list.
     */
    public void hitRemoveBookmarkApi(final int adapterPosition,final CategoryListingViewHolder categoryListingViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(adapterPosition);
            disableBookmarkIconClick(categoryListingViewHolder);
            Results results = new Results(context);
            results.removeBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(CategoryContentListingActivity.TAG,"onSuccess: "+responseType.getStringResponse());
                    ((CategoryContentListingActivity)context).removeBookmarkFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), adapterPosition);
                    enableBookmarkIconClick(categoryListingViewHolder);
                }

                @Override
                public void onError(String error) {
                    enableBookmarkIconClick(categoryListingViewHolder);
                }
            });
        }
        else {
            ((CategoryContentListingActivity)context).showSnackbar(parentView,context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Shared by add and remove responses. A message is shown only when the JSON has both status
     * and message; either way the bookmark map is reloaded and every row rebound so icons match. A
     * response that is not valid JSON skips the reload and the rebind.
     */
    private void setRemoveResponse(String response, int adapterPosition) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.has("message")){
                ((CategoryContentListingActivity)context).showSnackbar(parentView,jsonObject.getString("message"));
            }
            fetchBookmarkData();
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body as a video object holding org_user_id, video_id and locale, with the
     * organization and language read from SharedPreferencesData. Returns null if a put fails.
     */
    private JSONObject getAddBookmarkObject(int id) {
        JSONObject bookmarkObject = new JSONObject();
        JSONObject videoObject = new JSONObject();
        try {
            videoObject.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            videoObject.put("video_id", id);
            videoObject.put("locale", new SharedPreferencesData(context).getLanguage());
            bookmarkObject.put("video", videoObject);
            return bookmarkObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Rereads the like, share and view maps and rebinds every row; the bookmark map is not reread
     * here.
     */
    public void categoryNotifyDataset(){
        fetchVideoDataMap();
        notifyDataSetChanged();
    }
    /**
     * Paired with the bookmark calls: clicking is disabled before each request and re-enabled in
     * both callbacks.
     */
    private void disableBookmarkIconClick(CategoryListingViewHolder categoryListingViewHolder) {
        categoryListingViewHolder.mVideoBookmarkImageView.setClickable(false);
    }
    private void enableBookmarkIconClick(CategoryListingViewHolder categoryListingViewHolder) {
        categoryListingViewHolder.mVideoBookmarkImageView.setClickable(true);
    }

    /**
     * Handles DownloadService results. Only UPDATE_PROGRESS is read, and only a progress of 100
     * acts: the video is stored with its path and key in the disk list, then a
     * downloadCompletedListing broadcast carries its position.
     */
    @SuppressLint("ParcelCreator")
    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                int contentPosition = resultData.getInt("contentPosition");

                if (progress == 100) {

                    // Read fresh from disk rather than from the adapter's downloadedList field,
                    // and created empty when nothing is saved yet.
                    ArrayList<Videos> downloadedList = SaveOnDisk.getFilterList(context.getApplicationContext(), "downloadedName", "downloadedModel");
                    if (downloadedList == null) {
                        downloadedList = new ArrayList<>();
                    }
                    String savePath = resultData.getString("savePath");
                    // The video is read from videoList at the position sent when the download
                    // started.
                    Videos videoData = videoList.get(contentPosition);
                    videoData.setLocalAddress(savePath);
                    // The secret key arrives as a Serializable in the result and is stored on the
                    // video before the list is saved.
                    videoData.setSecretKey((SecretKey) resultData.getSerializable("secretKey"));
                    downloadedList.add(videoData);
                    SaveOnDisk.saveFilterList(downloadedList, context.getApplicationContext(), "downloadedName", "downloadedModel");

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("contentPosition", contentPosition);
                    intent.putExtras(bundle);
                    intent.setAction("downloadCompletedListing");
                    context.sendBroadcast(intent);

                }
            }

        }
    }

}
