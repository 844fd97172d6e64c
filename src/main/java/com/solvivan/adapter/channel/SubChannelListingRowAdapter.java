/*
 * Fills one category's video row on the sub-channel screen with cards for up to ten videos, plus a
 * trailing "view all" card when the category has more than four. Each card combines the server
 * counts on the video with application-wide like, share, view and bookmark maps read at
 * construction. Card taps open the player, or play offline when the video's name is in the
 * downloaded list, and the "view all" card opens the full category listing. Bookmark taps call the
 * add or remove API, then re-read the bookmark map and redraw the whole row. The context is cast
 * to BaseActivity and SubChannelActivity, so it must be a SubChannelActivity.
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

/**
 * Items 0 to size-1 are videos and item size is the "view all" card, which exists only when
 * getItemCount adds it.
 */
public class SubChannelListingRowAdapter extends RecyclerView.Adapter<MainViewHolder> {
    private Context context;
    private ArrayList<Videos> videoList;
    /**
     * Reloaded from disk by isInDownloadedList on each card tap, so a download finished after
     * construction still counts.
     */
    private ArrayList<Videos> downloadedList;

    private CategoryModel category;

    /**
     * Root of the last parent passed to onCreateViewHolder, used as the anchor for snackbars from
     * the bookmark callbacks.
     */
    private View parentView;
    /**
     * Keyed by video id; membership alone decides the bookmark icon and whether a tap adds or
     * removes.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    private HashMap<Integer, Videos> likeMap;
    private HashMap<Integer, Videos> shareMap;
    /**
     * Video id to a local view count, read in onBindViewHolder to add one to the server view
     * count.
     */
    private HashMap<Integer, Integer> viewMap;
    private final int VIEW_TYPE_VIEW_ALL = 0;
    private final int VIEW_TYPE_LISTING = 1;
    private ImageLoader imageLoader;

    public SubChannelListingRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        // Needs a BaseActivity context; any other context fails this cast with a
        // ClassCastException.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        // All three lookups must finish before the first bind, because onBindViewHolder reads
        // bookmarkMap and viewMap without null checks.
        fetchDownloadedList();
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    /**
     * Copies the like, share and view maps from the application, swapping in an empty map for any
     * missing one so binding code can call containsKey safely.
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
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the snackbars shown by the bookmark callbacks, which have no view of their own.
        parentView = parent.getRootView();
        if (viewType == VIEW_TYPE_VIEW_ALL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_all, null, false);
            CategoryViewAllViewHolder viewHolder = new CategoryViewAllViewHolder(view);
            // Holders are never recycled, so the listeners set in onBindViewHolder stay with the
            // video and holder they were created for.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_row, null, false);
            ListingRowViewHolder viewHolder = new ListingRowViewHolder(view);
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LISTING:
                final ListingRowViewHolder listingRowViewHolder = (ListingRowViewHolder) holder;
                // Only the first ten videos are shown in this row
                if (position <= 9) {
                    // The position is the video index; positions 10 and above still get a listing
                    // holder, but its card is hidden below.
                    final Videos video = videoList.get(position);
                    listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);
                    listingRowViewHolder.tvVideoName.setText(video.getName());
                    int videoLikeCount = 0;

                    // A locally recorded like, status 1 or 2, replaces the server count with the
                    // count stored in the map; any other status falls back to the server count.
                    if (likeMap != null && likeMap.containsKey(video.getId())) {
                        Videos likeVideo = likeMap.get(video.getId());
                        if (likeVideo.getVideoLikeStatus() == 1) {
                            videoLikeCount = Integer.parseInt(likeVideo.getLikes());
                        } else if (likeVideo.getVideoLikeStatus() == 2) {
                            videoLikeCount = Integer.parseInt(likeVideo.getLikes());
                        } else {
                            videoLikeCount = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                        }
                        // In this branch the text is set only when the server count is also
                        // present; otherwise the text view keeps whatever its layout shows.
                        if (video.getLikes() != null) {
                            Log.e("count like ", "" + videoLikeCount);
                            // Counts of 1000 or more are divided as doubles, so 1500 shows "1.5k"
                            // and 1234 shows "1.234k".
                            if (videoLikeCount >= 1000) {
                                listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf((double) videoLikeCount / 1000) + "k");
                            } else {
                                listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf(videoLikeCount));
                            }
                        }
                    } else if (video.getLikes() != null) {
                        videoLikeCount = Integer.parseInt(video.getLikes());
                        if (videoLikeCount >= 1000) {
                            listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf((double) videoLikeCount / 1000) + "k");
                        } else {
                            listingRowViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                        }
                    }

                    int videoShareCount = 0;
                    // A local share count from the map takes priority over the server count.
                    if (shareMap != null && shareMap.containsKey(video.getId())) {
                        videoShareCount = shareMap.get(video.getId()).getVideoShareCount();
                    }
                    // A local count of zero, or no entry, falls back to the parsed server share
                    // count, e.g. no entry and server "7" shows 7.
                    if (videoShareCount == 0) {
                        videoShareCount += Integer.parseInt(video.getShares());
                    }
                    listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
                    if (videoShareCount >= 1000) {
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf((double) videoShareCount / 1000) + "k");
                    } else {
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
                    }

                    if (video.getViews() != null) {
                        int videoViewCount = 0;
                        // A video already marked as viewed shows the server count unchanged. An
                        // entry in the view map of 1 or more shows the server count plus one.
                        if (video.is_viewed()) {
                            videoViewCount = Integer.parseInt(video.getViews());
                        } else {
                            // With a map entry of 1, a server count of "41" shows 42; 999 shows
                            // 1000 and then formats as "1.0k".
                            if (viewMap.containsKey(video.getId())) {
                                if (viewMap.get(video.getId()) >= 1) {
                                    videoViewCount = Integer.parseInt(video.getViews()) + 1;
                                }
                            } else {
                                videoViewCount = Integer.parseInt(video.getViews());
                            }
                        }

                        if (videoViewCount >= 1000) {
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf((double) videoViewCount / 1000) + "k");
                        } else {
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(videoViewCount));
                        }
                    }
                    // A duration of zero leaves the end-time label unchanged.
                    if (video.getDuration() != 0)
                        listingRowViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
                    // Any URL containing "http" is used as is; anything else is taken as a
                    // relative path and prefixed with the fixed media host base.
                    if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http")) {
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
                    } else {
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://media-cms.example/" + video.getThumbnail().getUrl(), imageLoader);
                    }

                    if (bookmarkMap.containsKey(video.getId())) {
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
                    } else {
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
                    }
                    listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Videos found by name in the downloaded list skip the connectivity
                            // check, so they open even while offline.
                            if (!isInDownloadedList(video.getName())) {

                                if (!Utils.isConnectedToInternet(context)) {
                                    ((SubChannelActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                                    return;
                                }
                            }

                            Intent intent = new Intent(context, ContentPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "playlist");
                            // The player gets the whole category as a playlist plus this card's
                            // position as the starting item, not just this video.
                            bundle.putString("playlistId", String.valueOf(category.getId()));
                            bundle.putString("categoryName", category.getName());
                            bundle.putBoolean("offlinePlaylist", false);
                            // The adapter position is read at click time rather than captured when
                            // the card was bound.
                            bundle.putInt("contentPosition", holder.getAdapterPosition());
                            intent.putExtras(bundle);
                            // From Lollipop on, the thumbnail and name share transitions with the
                            // player; on Jelly Bean the player scales up from a bitmap of the
                            // tapped card; older versions start with no animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Pair<View, String> imagePair = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                                Pair<View, String> namePair = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));

                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation((SubChannelActivity) context, imagePair, namePair);
                                ((SubChannelActivity) context).startActivityForResult(intent, HomeScreenActivity.CONTENT_PLAYER_REQUEST, options.toBundle());
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The drawing cache has to be on for getDrawingCache to return
                                    // the bitmap that the scale-up animation uses.
                                    view.setDrawingCacheEnabled(true);
                                    ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                                    ((SubChannelActivity) context).startActivityForResult(intent, HomeScreenActivity.CONTENT_PLAYER_REQUEST, options.toBundle());
                                } else {
                                    ((SubChannelActivity) context).startActivityForResult(intent, HomeScreenActivity.CONTENT_PLAYER_REQUEST);
                                }
                            }
                        }
                    });

                    listingRowViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The bookmark map is checked at click time, so the action always
                            // matches the icon drawn at the last bind.
                            if (bookmarkMap.containsKey(video.getId())) {
                                hitRemoveBookmarkApi(holder.getAdapterPosition(), listingRowViewHolder);
                            } else {
                                hitAddBookmarkApi(holder.getAdapterPosition(), listingRowViewHolder);

                            }
                        }
                    });

                    listingRowViewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu anchors to the card's overflow area; each item passes its
                            // one-letter feedback type and the video id to the activity.
                            PopupMenu popupMenu = new PopupMenu(context, listingRowViewHolder.llPopUpMenu);
                            popupMenu.inflate(R.menu.video_action_menu);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.video_query:
                                            ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                            break;
                                        case R.id.video_report_abuse:
                                            ((BaseActivity) context).gotoContentFeedback("a", video.getId());
                                            break;
                                        case R.id.video_suggestion:
                                            ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                            break;
                                    }
                                    // Returning false leaves the selected item marked as not
                                    // handled.
                                    return false;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                } else {
                    // Only the first ten videos get visible cards; for example, 12 videos give 13
                    // items, positions 10 and 11 are hidden and position 12 is "view all".
                    listingRowViewHolder.cardVideoView.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPE_VIEW_ALL:
                // The "view all" card shows nothing from the list; it only opens the listing
                // activity, passing the category's videos, name and id.
                CategoryViewAllViewHolder categoryViewAllViewHolder = (CategoryViewAllViewHolder) holder;
                categoryViewAllViewHolder.mCategoryViewAllCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the video cards, this card has no offline path and always needs a
                        // connection.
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
        }
    }

    @Override
    public int getItemCount() {
        // An extra "view all" item is appended when there are more than four videos
        if (videoList.size() > 4) {
            // For example, 5 videos give 6 items and 3 videos give 3 items, with no "view all"
            // card.
            return videoList.size() + 1;
        } else return videoList.size();
    }

    /**
     * The two string keys pick out the downloaded-videos list stored by SaveOnDisk; the result may
     * be null, which isInDownloadedList checks for.
     */
    public void fetchDownloadedList() {
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Matches on exact video name, not id, so two videos with the same name are treated alike.
     */
    private boolean isInDownloadedList(String videoName) {
        fetchDownloadedList();
        if (downloadedList != null) {
            for (Videos video : downloadedList) {
                if (video.getName().equals(videoName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Called again after each successful bookmark request, so redraws pick up the updated
     * application map.
     */
    private void fetchBookmarkData() {
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the last video gets the "view all" type; getItemCount adds that
        // index only for more than four videos.
        if (position == videoList.size()) {
            return VIEW_TYPE_VIEW_ALL;
        } else {
            return VIEW_TYPE_LISTING;
        }
    }

    /**
     * The position comes from getAdapterPosition and selects the video in videoList to bookmark.
     */
    public void hitAddBookmarkApi(final int position, final ListingRowViewHolder rowViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(position);
            // The icon stays unclickable while the request is pending, which blocks duplicate
            // requests; both the success and error callbacks turn it back on.
            disableBookmarkIconClick(rowViewHolder);
            Results results = new Results(context);
            results.addBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(SubChannelActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((SubChannelActivity) context).addBookmarkVideoFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(rowViewHolder);
                }

                @Override
                public void onError(String errorMessage) {
                    enableBookmarkIconClick(rowViewHolder);
                }
            });
        } else {
            ((SubChannelActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Mirrors hitAddBookmarkApi, sending the same request body to the remove endpoint.
     */
    public void hitRemoveBookmarkApi(final int position, final ListingRowViewHolder rowViewHolder) {
        if (Utils.isConnectedToInternet(context)) {
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(rowViewHolder);
            Results results = new Results(context);
            results.removeBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d(SubChannelActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((SubChannelActivity) context).removeBookmarkFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(rowViewHolder);
                }

                @Override
                public void onError(String errorMessage) {
                    enableBookmarkIconClick(rowViewHolder);
                }
            });
        } else {
            ((SubChannelActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Shared by the add and remove callbacks. A snackbar appears only when the response has both
     * "status" and "message". A response that is not valid JSON throws before the refresh, so the
     * icons keep their old state.
     */
    private void setRemoveResponse(String response, int position) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.has("message")) {
                ((SubChannelActivity) context).showSnackbar(parentView, jsonObject.getString("message"));
            }
            fetchBookmarkData();
            // Redraws every card because bookmarkMap may now differ for any video.
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"video": {"org_user_id", "video_id", "locale"}} from stored preferences for both
     * bookmark calls; returns null if any put fails.
     */
    private JSONObject getAddBookmarkObject(int videoId) {
        JSONObject bookmarkObject = null;
        JSONObject jsonObject = null;
        try {
            bookmarkObject = new JSONObject();
            jsonObject = new JSONObject();
            jsonObject.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            jsonObject.put("video_id", videoId);
            jsonObject.put("locale", new SharedPreferencesData(context).getLanguage());
            bookmarkObject.put("video", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return bookmarkObject;
    }

    /**
     * Turning off clickability drops taps on the icon until enableBookmarkIconClick runs.
     */
    private void disableBookmarkIconClick(ListingRowViewHolder rowViewHolder) {
        rowViewHolder.mVideoBookmarkImageView.setClickable(false);
    }

    private void enableBookmarkIconClick(ListingRowViewHolder rowViewHolder) {
        rowViewHolder.mVideoBookmarkImageView.setClickable(true);
    }
}
