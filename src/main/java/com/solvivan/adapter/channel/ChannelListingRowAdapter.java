/*
 * Shows one category's videos as cards, with at most ten cards and a trailing "view all" card when
 * the category has more than four videos. The constructor loads the downloaded list from disk and
 * the like, share, view and bookmark maps from the application object. Binding looks up each
 * video's id in those maps to choose the counts and bookmark icon shown on its card. Tapping a
 * card opens the player, and the trailing card opens the category listing. The bookmark icon calls
 * the add or remove API, after which the bookmark map is reloaded and every row is rebound. The
 * context must be a BaseActivity, and most click paths also cast it to SubChannelActivity.
 */
package com.solvivan.adapter.channel;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryViewAllViewHolder;
import com.solvivan.viewholder.ListingRowViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListingRowAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * View types returned by getItemViewType; the view-all type is returned only for the position
     * one past the last video.
     */
    private final int VIEW_TYPE_VIEW_ALL = 0;
    private final int VIEW_TYPE_LISTING = 1;

    private Context context;

    private ArrayList<Videos> videoList;

    /**
     * Maps keyed by video id: like and share entries are Videos whose like status and likes, or
     * share count, take over from the server values at bind time, and a viewMap value of 1 or more
     * adds one to the server view count.
     */
    private HashMap<Integer, Videos> likeMap;
    private HashMap<Integer, Videos> shareMap;
    private HashMap<Integer, Integer> viewMap;

    private CategoryModel category;

    private ImageLoader imageLoader;

    /**
     * Videos saved on disk, reloaded by isInDownloadedList on every card tap so that a downloaded
     * video can open without a connection.
     */
    private ArrayList<Videos> downloadedList;

    /**
     * Bookmarked videos by id; decides whether the icon is filled or outlined and whether a tap
     * adds or removes the bookmark.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    /**
     * Anchor for snackbars raised from the bookmark API paths, which have no clicked view at hand;
     * set when the first holder is created.
     */
    private View parentView;

    /**
     * The three fetch calls fill the data that onBindViewHolder reads, so they run here before any
     * bind; the cast means the context must be a BaseActivity to get the image loader.
     */
    public ChannelListingRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        fetchDownloadedList();
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    /**
     * Each map falls back to an empty one when the application has none, so bind code can call
     * containsKey on viewMap with no null check.
     */
    private void fetchVideoDataMap() {
        likeMap = ((SolviVanApplication) context.getApplicationContext()).getVideoLikeMap();
        if (likeMap == null) {
            likeMap = new HashMap<Integer, Videos>();
        }

        shareMap = ((SolviVanApplication) context.getApplicationContext()).getVideoShareMap();
        if (shareMap == null) {
            shareMap = new HashMap<Integer, Videos>();
        }

        viewMap = ((SolviVanApplication) context.getApplicationContext()).getVideoViewMap();
        if (viewMap == null) {
            viewMap = new HashMap<Integer, Integer>();
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stored here because holders are created before any bookmark tap can need a snackbar
        // anchor.
        parentView = viewGroup.getRootView();
        if (viewType == VIEW_TYPE_VIEW_ALL) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_view_all, null, false);
            CategoryViewAllViewHolder viewHolder = new CategoryViewAllViewHolder(v);
            // These holders are never recycled, so each position keeps the holder whose listeners
            // captured that row's video.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_row, null, false);
            ListingRowViewHolder listingRowViewHolder = new ListingRowViewHolder(v);
            listingRowViewHolder.setIsRecyclable(false);
            return listingRowViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_VIEW_ALL:
                CategoryViewAllViewHolder categoryViewAllViewHolder = (CategoryViewAllViewHolder) holder;
                categoryViewAllViewHolder.mCategoryViewAllCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isConnectedToInternet(context)) {
                            Intent intent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ((SubChannelActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });
                break;
            case VIEW_TYPE_LISTING:
                final ListingRowViewHolder listingRowViewHolder = (ListingRowViewHolder) holder;

                // Only positions 0 to 9 show a card. With 12 videos, positions 10 and 11 are bound
                // with their card set to GONE, and position 12 is the view-all card because
                // getItemViewType keys it on the list size.
                if (position <= 9) {
                    final Videos video = videoList.get(position);
                    listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);
                    listingRowViewHolder.tvVideoName.setText(video.getName());

                    // A stored entry with status 1 or 2 supplies the like count from the stored
                    // copy, and any other status uses the server count (0 when absent). The text
                    // is set only when the server count is not null, so that card keeps the
                    // layout's default text even when a stored entry exists.
                    if (likeMap != null && likeMap.containsKey(video.getId())) {
                        int likeCount = 0;
                        Videos likedVideo = likeMap.get(video.getId());
                        if (likedVideo.getVideoLikeStatus() == 1) {
                            likeCount = Integer.parseInt(likedVideo.getLikes());
                        } else if (likedVideo.getVideoLikeStatus() == 2) {
                            likeCount = Integer.parseInt(likedVideo.getLikes());
                        } else {
                            likeCount = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                        }
                        if (video.getLikes() != null) {
                            Log.e("count like ", likeCount + "");
                            // Counts of 1000 or more are shown in thousands as a double: 1500
                            // gives "1.5k" and 1000 gives "1.0k".
                            if (likeCount >= 1000) {
                                listingRowViewHolder.mVideoLikeCountTextView.setText((double) likeCount / 1000 + "k");
                            } else {
                                listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf(likeCount));
                            }
                        }

                    } else {
                        if (video.getLikes() != null) {
                            int likeCount = Integer.parseInt(video.getLikes());
                            if (likeCount >= 1000) {
                                listingRowViewHolder.mVideoLikeCountTextView.setText((double) likeCount / 1000 + "k");
                            } else {
                                // Below 1000 the server string itself is shown rather than the
                                // parsed number.
                                listingRowViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                            }
                        }
                    }

                    int currentShareCount = 0;
                    if (shareMap != null && shareMap.containsKey(video.getId())) {
                        currentShareCount = shareMap.get(video.getId()).getVideoShareCount();
                    }

                    // fall back to the server count when no local share count is stored
                    if (currentShareCount == 0) {
                        currentShareCount = Integer.parseInt(video.getShares());
                    }
                    // This text is overwritten straight away by one of the two branches below:
                    // 2300 shows "2.3k" and 999 shows "999".
                    listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(currentShareCount));
                    if (currentShareCount >= 1000) {
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf((double) (currentShareCount) / 1000).concat("k"));
                    } else {
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(currentShareCount));
                    }

                    if (video.getViews() != null) {

                        // A viewed video shows the server count unchanged. Otherwise a viewMap
                        // entry of 1 or more adds one, e.g. 41 becomes "42", and a video with no
                        // entry shows the server count.
                        int countView = 0;
                        if (video.is_viewed()) {
                            countView = Integer.parseInt(video.getViews());
                        } else {
                            if (viewMap.containsKey(video.getId())) {
                                if (viewMap.get(video.getId()) >= 1) {
                                    countView = Integer.parseInt(video.getViews());
                                    countView += 1;
                                }
                            } else {
                                countView = Integer.parseInt(video.getViews());
                            }
                        }

                        // Same thousands format as the other counts, so 41 stays "41" and 12000
                        // becomes "12.0k".
                        if (countView >= 1000) {
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf((double) (countView) / 1000).concat("k"));
                        } else {
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(countView));
                        }

                    }

                    // A duration of 0 leaves the end-time text as the layout had it.
                    if (video.getDuration() != 0) {
                        listingRowViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
                    }

                    // A URL containing "http" is loaded as given, and any other value is treated
                    // as a path and appended to the fixed content host base.
                    if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http")) {
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
                    } else {
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://cms.example/" + video.getThumbnail().getUrl(), imageLoader);
                    }
                    // The filled icon marks a bookmarked video; the bookmark click listener below
                    // checks the same map to pick add or remove.
                    if (bookmarkMap.containsKey(video.getId())) {
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
                    } else {
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
                    }

                    listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A downloaded video, matched by name, plays without a connection, and
                            // any other video needs one. The player gets the category as a
                            // playlist and the tapped card's current adapter position as the
                            // starting item.
                            if (isInDownloadedList(video.getName()) || Utils.isConnectedToInternet(context)) {
                                Intent intent = new Intent(context, ContentPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "playlist");
                                bundle.putString("playlistId", String.valueOf(category.getId()));
                                bundle.putString("categoryName", category.getName());
                                bundle.putBoolean("offlinePlaylist", false);
                                bundle.putInt("contentPosition", holder.getAdapterPosition());
                                intent.putExtras(bundle);
                                // From Lollipop the thumbnail and name are shared elements in the
                                // transition, Jelly Bean to KitKat scale up from a snapshot of the
                                // card, and older versions start with no animation. All three
                                // start for a result with the same request code.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Pair<View, String> pair1 = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                                    Pair<View, String> pair2 = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((SubChannelActivity) context), pair1, pair2);
                                    ((SubChannelActivity) context).startActivityForResult(intent, HomeScreenActivity.CONTENT_PLAYER_REQUEST, options.toBundle());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The drawing cache must be on for getDrawingCache to return
                                    // the card bitmap that the scale-up animation starts from.
                                    view.setDrawingCacheEnabled(true);
                                    ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                                    ((SubChannelActivity) context).startActivityForResult(intent, HomeScreenActivity.CONTENT_PLAYER_REQUEST, options.toBundle());
                                } else {
                                    ((SubChannelActivity) context).startActivityForResult(intent, HomeScreenActivity.CONTENT_PLAYER_REQUEST);
                                }
                            } else {
                                ((SubChannelActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                            }
                        }
                    });

                    // Add or remove is decided by the bookmark map at tap time, and the position
                    // is read then too, so it reflects any rebind since binding.
                    listingRowViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bookmarkMap.containsKey(video.getId())) {
                                hitRemoveBookmarkApi(holder.getAdapterPosition(), listingRowViewHolder);
                            } else {
                                hitAddBookmarkApi(holder.getAdapterPosition(), listingRowViewHolder);
                            }
                        }
                    });

                    listingRowViewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            PopupMenu popup = new PopupMenu(context, listingRowViewHolder.llPopUpMenu);
                            popup.inflate(R.menu.video_action_menu);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Each item passes a one-letter type code and the video id to
                                    // the activity's feedback screen; returning false reports the
                                    // click as not consumed.
                                    switch (item.getItemId()) {
                                        case R.id.video_report_abuse:
                                            ((BaseActivity) context).gotoContentFeedback("a", video.getId());
                                            break;
                                        case R.id.video_suggestion:
                                            ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                            break;
                                        case R.id.video_query:
                                            ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });

                } else {
                    listingRowViewHolder.cardVideoView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // one extra trailing item for the "view all" card
        if (videoList.size() > 4) {
            return videoList.size() + 1;
        } else {
            return videoList.size();
        }

    }

    /**
     * Reads the list saved on disk under these two keys; the result may be null, and
     * isInDownloadedList handles that as "not downloaded".
     */
    public void fetchDownloadedList() {
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Reloads from disk first so that downloads finished after this adapter was built still count.
     * The match is an exact, case-sensitive name comparison, not a match by id.
     */
    private boolean isInDownloadedList(String videoName) {

        fetchDownloadedList();

        if (downloadedList != null) {
            for (Videos downloadedVideo : downloadedList) {
                if (downloadedVideo.getName().equals(videoName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-read after every successful bookmark call so that rebinding uses the application's
     * current bookmarks; an empty map stands in when there are none.
     */
    private void fetchBookmarkData() {
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<Integer, Videos>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view-all card sits at index videoList.size(), which getItemCount only reaches when
        // it adds the extra item for lists longer than four.
        if (position == videoList.size()) {
            return VIEW_TYPE_VIEW_ALL;
        } else {
            return VIEW_TYPE_LISTING;
        }
    }

    /**
     * The position must still index videoList when this runs. The icon is made unclickable until
     * either callback fires, so no second request can start for the card while one is pending. On
     * success the activity adds the video to its list before setRemoveResponse reloads the map and
     * rebinds.
     */
    public void hitAddBookmarkApi(final int position, final ListingRowViewHolder listingRowViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(listingRowViewHolder);
            Results results = new Results(context);
            results.addBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(SubChannelActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((SubChannelActivity) context).addBookmarkVideoFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(listingRowViewHolder);
                }

                @Override
                public void onError(String error) {
                    enableBookmarkIconClick(listingRowViewHolder);
                }
            });
        } else {
            ((SubChannelActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Removal counterpart of hitAddBookmarkApi, with the same icon locking and success flow; both
     * paths send the body built by getAddBookmarkObject.
     */
    public void hitRemoveBookmarkApi(final int position, final ListingRowViewHolder listingRowViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(listingRowViewHolder);
            Results results = new Results(context);
            results.removeBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(SubChannelActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((SubChannelActivity) context).removeBookmarkFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(listingRowViewHolder);
                }

                @Override
                public void onError(String error) {
                    enableBookmarkIconClick(listingRowViewHolder);
                }
            });
        } else {
            ((SubChannelActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Used by both add and remove. A response carrying both status and message shows the message.
     * Reloading bookmarkMap and calling notifyDataSetChanged rebinds every row, so icons and tap
     * behaviour follow the new state. A response that is not valid JSON skips both steps and the
     * rows stay as they were.
     */
    private void setRemoveResponse(String response, int position) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("status") && object.has("message")) {
                ((SubChannelActivity) context).showSnackbar(parentView, object.getString("message"));
            }

            fetchBookmarkData();
            notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"video": {"org_user_id", "video_id", "locale"}} from the stored organization id and
     * language; returns null if building the JSON throws.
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
            return null;
        }
    }

    /**
     * Only clickability is toggled, so the listener set during binding stays attached and works
     * again once enableBookmarkIconClick runs.
     */
    private void disableBookmarkIconClick(final ListingRowViewHolder listingRowViewHolder) {
        listingRowViewHolder.mVideoBookmarkImageView.setClickable(false);
    }

    private void enableBookmarkIconClick(final ListingRowViewHolder listingRowViewHolder) {
        listingRowViewHolder.mVideoBookmarkImageView.setClickable(true);
    }
}
