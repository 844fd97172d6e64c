/*
 * Binds video search results into cards that show name, thumbnail, duration and like, share and
 * view counts, with a popup for feedback, a tap that opens the player and a bookmark toggle.
 * Counts and bookmark state come from maps held by the application object; they are fetched in the
 * constructor and again by searchAdapterNotifyDataset or after a bookmark request. Bookmark add
 * and remove send a JSON body through Results, then update the activity's list, show the server
 * message, reload bookmarks and rebind every row. Two ResultReceiver subclasses turn download
 * progress from the services into broadcasts, and helpers read the application's downloading,
 * queue and offline lists. The constructor casts the context to BaseActivity, and clicks and
 * callbacks cast it to SearchVideoActivity.
 */
package com.solvivan.adapter.search;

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
import com.solvivan.activity.SearchVideoActivity;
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

public class SearchListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    private ArrayList<Videos> videoList;
    /**
     * Video id to bookmarked video; replaced by an empty map when the application has none, so
     * containsKey never meets null.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    /**
     * likeMap entries carry a like status and count, shareMap entries a share count, and viewMap a
     * view counter per video id.
     */
    private HashMap<Integer, Videos> likeMap;
    private HashMap<Integer, Videos> shareMap;
    private HashMap<Integer, Integer> viewMap;
    /**
     * view keeps the latest inflated row; parentView is the RecyclerView's root, used as the
     * snackbar anchor by the bookmark methods, and stays null until the first holder is created.
     */
    private View view, parentView;
    /**
     * Null until fetchDownloadedList runs.
     */
    private ArrayList<Videos> downloadedList;

    public SearchListingAdapter(Context context, ArrayList<Videos> contentArraylist) {
        this.context = context;
        videoList = contentArraylist;
        // The context must be a BaseActivity to supply the shared Volley image loader; all maps
        // are loaded before any row is bound.
        this.imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent.getRootView();
        // With a null root the row's own layout_width and layout_height are not applied; the
        // RecyclerView gives the row default layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_content_listing_row, null, false);
        final CategoryListingViewHolder holder = new CategoryListingViewHolder(view);
        // Holders are not returned to the recycled pool, so each bind sets its listeners on a
        // holder no other position shares.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates CategoryListingViewHolder.
        final CategoryListingViewHolder categoryListingViewHolder = (CategoryListingViewHolder) holder;
        final Videos video = videoList.get(position);
        int count = 0, like;
        categoryListingViewHolder.tvVideoName.setText(video.getName());
        // A URL is used unchanged when it contains "http" anywhere, not only as a prefix.
        if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http")) {
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
        } else {
            // relative thumbnail paths are resolved against the CMS host
            categoryListingViewHolder.ivVideoThumbnail.setImageUrl("http://cms.example/" + video.getThumbnail().getUrl(), imageLoader);
        }

        // A duration of 0 leaves the end-time text as inflated.
        if (video.getDuration() != 0) {
            categoryListingViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
        }

        // The cached like entry takes precedence: status 1 marks liked, 2 unliked, and any other
        // status keeps the video's own count. The result is written back into videoList so the
        // player receives it. A missing own count is read as 0; any other getLikes must parse as an
        // integer or parseInt throws.
        if (likeMap != null) {
            if (likeMap.containsKey(video.getId())) {
                Videos videos = likeMap.get(video.getId());
                if (videos.getVideoLikeStatus() == 1) {
                    like = Integer.parseInt(videos.getLikes());
                    videoList.get(position).setIs_liked(true);
                    videoList.get(position).setLikes(String.valueOf(like));
                } else if (videos.getVideoLikeStatus() == 2) {
                    like = Integer.parseInt(videos.getLikes());
                    videoList.get(position).setIs_liked(false);
                    videoList.get(position).setLikes(String.valueOf(like));
                } else {
                    like = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());

                    videoList.get(position).setIs_liked(false);
                    videoList.get(position).setLikes(String.valueOf(like));
                }
                // The count is shown only when the video's own likes is non-null, even when the
                // cached entry supplied the number.
                if (video.getLikes() != null) {
                    Log.e("count like ",""+like);
                    // Counts of 1000 or more are divided by 1000 as a double, so 1500 shows "1.5k"
                    // and 2000 shows "2.0k".
                    if (like >= 1000) {
                        categoryListingViewHolder.mVideoLikeCountTextView.setText(((double) like) / 1000 + "k");
                    } else {
                        categoryListingViewHolder.mVideoLikeCountTextView.setText(String.valueOf(like));
                    }
                }

            } else {
                // Without a cached entry the video's own string is shown as is below 1000.
                if (video.getLikes() != null) {
                    like = Integer.parseInt(video.getLikes());
                    if (like >= 1000) {
                        categoryListingViewHolder.mVideoLikeCountTextView.setText(((double) like) / 1000 + "k");
                    } else {
                        categoryListingViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                    }
                }
            }
        } else {
            if (video.getLikes() != null) {
                like = Integer.parseInt(video.getLikes());
                if (like >= 1000) {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText(((double) like) / 1000 + "k");
                } else {
                    categoryListingViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                }
            }
        }
        Log.d("video id sea",video.getId()+" ");
        // A cached share count replaces the video's own; no entry leaves count at 0.
        if (shareMap != null && shareMap.containsKey(video.getId())) {
            count = shareMap.get(video.getId()).getVideoShareCount();
            Log.d("share count map", count + " ");
        } else {
            Log.d("share count not found " + video.getName(), "" + count + " ");
        }
        // A cached 0 or a missing entry falls back to getShares, which must parse as an integer.
        // Example: cached 5 shows 5 whatever getShares holds; cached 0 with getShares "12" shows
        // 12.
        if (count == 0) count += Integer.parseInt(video.getShares());
        categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(count));
        if (count >= 1000) {
            categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf((double) count / 1000).concat("k"));
        } else {
            categoryListingViewHolder.mVideoShareCountTextView.setText(String.valueOf(count));
        }

        // Reset so the view count does not start from the share count.
        count = 0;
        if (video.getViews() != null) {
            // Example with getViews "40": already viewed shows 40; not viewed with a viewMap entry
            // of 1 or more shows 41; not viewed and no entry shows 40; not viewed with an entry
            // below 1 leaves count 0 and shows "0".
            if (video.is_viewed()) {
                count = Integer.parseInt(video.getViews());
            } else {
                if (viewMap.containsKey(video.getId())) {
                    if (viewMap.get(video.getId()) >= 1) {
                        count = Integer.parseInt(video.getViews()) + 1;
                    }
                } else {
                    count = Integer.parseInt(video.getViews());
                }
            }
            if (count >= 1000) {
                categoryListingViewHolder.mVideoViewCountTextView.setText(String.valueOf((double) count / 1000).concat("k"));
            } else {
                categoryListingViewHolder.mVideoViewCountTextView.setText(String.valueOf(count));
            }
        }

        categoryListingViewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, categoryListingViewHolder.llPopUpMenu);
                popup.inflate(R.menu.video_action_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each feedback item passes a one-letter type and the video id to
                        // BaseActivity.gotoContentFeedback; returning false leaves the menu click
                        // marked unhandled.
                        switch (item.getItemId()) {
                            case R.id.video_query:
                                ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                break;
                            case R.id.video_suggestion:
                                ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                break;
                            case R.id.video_report_abuse:
                                ((BaseActivity) context).gotoContentFeedback("a", video.getId());
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // The icon reflects bookmarkMap as loaded by the last fetchBookmarkData.
        if (bookmarkMap.containsKey(video.getId())) {
            categoryListingViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
        } else {
            categoryListingViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
        }
        categoryListingViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player gets the whole videoList and the holder's current adapter position,
                // not only the bound video.
                if (Utils.isConnectedToInternet(context)) {
                    Intent intent = new Intent(context, ContentPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "video");
                    bundle.putSerializable("contentObject", videoList);
                    bundle.putInt("contentPosition", holder.getAdapterPosition());
                    intent.putExtras(bundle);
                    // API 21+ uses a shared-element transition on the thumbnail and title, which
                    // needs the context to be SearchVideoActivity. API 16-20 scales up from a
                    // snapshot of the clicked card (view here is the listener parameter, not the
                    // field). Older versions start with no animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Pair<View, String> imagePair = Pair.create((View) categoryListingViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                        Pair<View, String> textPair = Pair.create((View) categoryListingViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((SearchVideoActivity) context, imagePair, textPair);
                        context.startActivity(intent, options.toBundle());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Enabling the drawing cache makes getDrawingCache return a bitmap of the
                        // clicked card, which the scale-up starts from at its top-left corner (0,
                        // 0).
                        view.setDrawingCacheEnabled(true);
                        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    ((SearchVideoActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                }
            }
        });
        categoryListingViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add or remove is chosen from bookmarkMap at click time; setRemoveResponse
                // reloads that map after each successful request.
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
        // videoList must be non-null here.
        return videoList.size();
    }

    /**
     * Handles DOWNLOADING_STATUS only. For "progressSuccess" or "progressFailed", the result bundle
     * is rebroadcast under both "downloadCompletedListing" and "downloading"; other progress
     * values are ignored. Callbacks run on the looper of the Handler passed in.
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
                Log.d("download_status", "receiver " + resultData.getString("progressStatus"));
                String progressStatus = resultData.getString("progressStatus");
                if (progressStatus != null && (progressStatus.equals("progressSuccess") || progressStatus.equals("progressFailed"))) {
                    Intent intent = new Intent();
                    intent.putExtras(resultData);
                    intent.setAction("downloadCompletedListing");
                    context.sendBroadcast(intent);
                    Intent progressBroadcast = new Intent();
                    progressBroadcast.putExtras(resultData);
                    progressBroadcast.setAction("downloading");
                    context.sendBroadcast(progressBroadcast);
                }

            }
        }
    }

    /**
     * Download receiver
     */
    @SuppressLint("ParcelCreator")
    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Acts only on UPDATE_PROGRESS results that report exactly 100 percent; intermediate
            // percentages are dropped.
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int percentageDownload = resultData.getInt("progress");
                int contentPosition = resultData.getInt("contentPosition");
                if (percentageDownload == 100) {
                    ArrayList<Videos> contentArrayList = SaveOnDisk.getFilterList(context.getApplicationContext(), "downloadedName", "downloadedModel");
                    // With no stored list a new one is started, so the first finished download
                    // creates it.
                    if (contentArrayList == null) {
                        contentArrayList = new ArrayList<>();
                    }
                    String savePath = resultData.getString("savePath");
                    // contentPosition must still index the same video in videoList; addAll only
                    // appends, so it does not shift earlier indexes.
                    Videos video = videoList.get(contentPosition);
                    video.setLocalAddress(savePath);
                    video.setSecretKey((SecretKey) resultData.getSerializable("secretKey"));
                    contentArrayList.add(video);
                    // The finished video, with its save path and secret key, is appended to the
                    // stored list that fetchDownloadedList and isInDownloadedList read.
                    SaveOnDisk.saveFilterList(contentArrayList, context.getApplicationContext(), "downloadedName", "downloadedModel");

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

    /**
     * Matches vUID against v_uid, first in the stored downloaded list and then in the
     * application's offline list. downloadedList stays null until fetchDownloadedList runs, and
     * its entries with a null v_uid are skipped.
     */
    private boolean isInDownloadedList(String vUID) {
        ArrayList<Videos> offlineList = ((SolviVanApplication) context.getApplicationContext()).getOfflineList();
        if (downloadedList != null) {
            for (Videos video : downloadedList) {
                if (video.getV_uid() != null) {
                    if (video.getV_uid().equals(vUID)) {
                        return true;
                    }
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

    /**
     * Reloads downloadedList from disk; isInDownloadedList consults the stored list only after
     * this has run.
     */
    public void fetchDownloadedList() {
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Tags the card under R.string.tag_downloading: 1 when name is in the application's
     * downloading map, which also starts the status service for it; 2 when it waits in the queue;
     * 0 otherwise, including when no queue exists.
     */
    private void checkFileStatus(String name, CategoryListingViewHolder categoryListingViewHolder) {
        HashMap<String, DownloadingModel> downloadingList = ((SolviVanApplication) context.getApplicationContext()).getDownloadingList();
        if (downloadingList != null) {
            // The downloading map is checked first, so a name in both the map and the queue is
            // tagged 1.
            if (downloadingList.containsKey(name)) {
                Log.d("download_status", "isDownloading");
                categoryListingViewHolder.cardVideoView.setTag(R.string.tag_downloading, 1);
                startDownloadingStatusService(name);
                return;
            }
        }
        ArrayList<String> queue = ((SolviVanApplication) context.getApplicationContext()).getQueueList();
        if (queue != null) {
            if (queue.contains(name)) {
                categoryListingViewHolder.cardVideoView.setTag(R.string.tag_downloading, 2);
                return;
            } else {
                categoryListingViewHolder.cardVideoView.setTag(R.string.tag_downloading, 0);
                return;
            }
        }
        categoryListingViewHolder.cardVideoView.setTag(R.string.tag_downloading, 0);
    }

    private void startDownloadingStatusService(String name) {
        Intent intent = new Intent(context, DownloadingStatusService.class);
        intent.putExtra("name", name);
        // Each call creates a new DownloadingReceiver whose Handler is bound to the calling
        // thread's looper, so it must be called on a thread that has one, such as the main thread.
        intent.putExtra("receiver", new DownloadingReceiver(new Handler()));
        context.startService(intent);
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match needs a class name exactly
        // equal to DownloadingStatusService.TAG.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadingStatusService.TAG.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void addAll(final ArrayList<Videos> contentList) {
        // Example: 15 rows held and 5 appended gives notifyItemRangeInserted(15, 5), covering rows
        // 15 to 19.
        int startSize = videoList.size();
        videoList.addAll(contentList);
        notifyItemRangeInserted(startSize, contentList.size());
    }

    private void fetchBookmarkData() {
        // An empty map is used when the application has none.
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    private void fetchVideoDataMap() {
        // Each of the three maps falls back to an empty map, so onBindViewHolder can call
        // containsKey without null checks on viewMap.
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
    }

    /**
     * The icon stays unclickable until the request succeeds or fails, so a row cannot send two
     * requests at once. On success the activity's list is updated first, then the response is
     * shown and bookmarks are reloaded. Without a connection only a snackbar is shown. The context
     * must be SearchVideoActivity.
     */
    public void hitAddBookmarkApi(final int position, final CategoryListingViewHolder categoryListingViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            // position is read once, when the request is built; the callbacks reuse it and the
            // same holder to re-enable its icon.
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(categoryListingViewHolder);
            Results results = new Results(context);
            results.addBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(SearchVideoActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((SearchVideoActivity) context).addBookmarkVideoFromList(video);
                    // Add and remove both end in setRemoveResponse, which shows the server message
                    // and reloads bookmarks after the activity's list is updated.
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(categoryListingViewHolder);
                }

                @Override
                public void onError(String errorMessage) {
                    enableBookmarkIconClick(categoryListingViewHolder);
                }
            });
        } else {
            ((SearchVideoActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Mirrors hitAddBookmarkApi: the icon stays unclickable until a callback arrives, and on
     * success the activity's removeBookmarkFromList runs before the message and reload.
     */
    public void hitRemoveBookmarkApi(final int position, final CategoryListingViewHolder categoryListingViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(categoryListingViewHolder);
            Results results = new Results(context);
            results.removeBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(SearchVideoActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((SearchVideoActivity) context).removeBookmarkFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(categoryListingViewHolder);
                }

                @Override
                public void onError(String errorMessage) {
                    enableBookmarkIconClick(categoryListingViewHolder);
                }
            });
        } else {
            ((SearchVideoActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    private void setRemoveResponse(String response, int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // The message is shown only when the JSON has both "status" and "message"; either way
            // bookmarks are reloaded and every row rebound so icons match. A response that does
            // not parse as JSON skips the reload.
            if (jsonObject.has("status") && jsonObject.has("message")) {
                ((SearchVideoActivity) context).showSnackbar(parentView, jsonObject.getString("message"));
            }
            fetchBookmarkData();
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"video": {"org_user_id", "video_id", "locale"}} from stored preferences for both add
     * and remove, and returns null if a put throws.
     */
    private JSONObject getAddBookmarkObject(int videoId) {
        JSONObject bookmarkObject = new JSONObject();
        JSONObject videoObject = new JSONObject();
        try {
            videoObject.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            videoObject.put("video_id", videoId);
            videoObject.put("locale", new SharedPreferencesData(context).getLanguage());
            bookmarkObject.put("video", videoObject);
            return bookmarkObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reloads the like, share and view maps, then rebinds every row so counts match them.
     */
    public void searchAdapterNotifyDataset() {
        fetchVideoDataMap();
        notifyDataSetChanged();
    }

    /**
     * The icon stays unclickable until enableBookmarkIconClick runs in a request callback.
     */
    private void disableBookmarkIconClick(CategoryListingViewHolder categoryListingViewHolder){
        categoryListingViewHolder.mVideoBookmarkImageView.setClickable(false);
    }

    private void enableBookmarkIconClick(CategoryListingViewHolder categoryListingViewHolder){
        categoryListingViewHolder.mVideoBookmarkImageView.setClickable(true);
    }
}
