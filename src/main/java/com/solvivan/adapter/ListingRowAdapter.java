/*
 * Fills a RecyclerView with a category's videos as cards showing name, thumbnail, duration and
 * like, share and view counts, plus a trailing view-all card when the list holds more than four
 * videos. The constructor caches the image loader and the application's bookmark, like, share and
 * view maps, and onBindViewHolder merges those locally tracked values with the server counts
 * carried on each video. Tapping a card opens the player on this category as a playlist. The
 * bookmark icon adds or removes a bookmark through an API call; a successful call reloads the
 * bookmark map and rebinds every row. A popup menu opens content feedback for the video. The
 * context must be a HomeScreenActivity, which is also a BaseActivity, for the casts in the
 * constructor, the click handlers and the callbacks.
 */
package com.solvivan.adapter;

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

public class ListingRowAdapter extends RecyclerView.Adapter<MainViewHolder> {


    /**
     * Item view types returned by getItemViewType; the view-all card sits at the extra position
     * just past the last video.
     */
    private final int VIEW_TYPE_VIEW_ALL = 0;
    private final int VIEW_TYPE_LISTING = 1;
    private Context context;
    /**
     * Positions index straight into this list, and the bookmark calls read it again by position
     * when the API is hit.
     */
    private ArrayList<Videos> videoList;
    private CategoryModel category;
    private ImageLoader imageLoader;
    /**
     * Downloaded videos read from disk; reloaded on each card tap, so a video saved after
     * construction can still open offline.
     */
    private ArrayList<Videos> downloadedList;
    /**
     * Keyed by video id; membership picks the filled or outlined bookmark icon and decides whether
     * a tap adds or removes. Reloaded from the application after each successful bookmark
     * response.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    /**
     * Locally tracked like and share state per video id, preferred over the server counts on the
     * video when an entry exists.
     */
    private HashMap<Integer, Videos> likeMap, shareMap;
    /**
     * Per video id count of locally recorded views; an entry of one or more adds one to the server
     * view count.
     */
    private HashMap<Integer, Integer> viewMap;
    /**
     * Root view captured in onCreateViewHolder and used as the snackbar anchor in the bookmark
     * callbacks, which have no clicked view of their own.
     */
    private View parentView;

    public ListingRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        // This cast requires the context to be a BaseActivity; the shared image loader is handed
        // to each thumbnail in onBindViewHolder.
        this.imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        // All three fetches run before the first bind, so bookmarkMap, likeMap, shareMap and
        // viewMap are never null when rows are bound.
        fetchDownloadedList();
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    /**
     * Takes the application's like, share and view maps and substitutes an empty map when the
     * application returns null, so bind code can call containsKey without a null check.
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
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Kept for the bookmark snackbars; every call overwrites it with the parent's root view.
        parentView = parent.getRootView();
        switch (viewType) {
            case VIEW_TYPE_LISTING:
                // Inflated with no parent, so the layout attributes on the row's root view are not
                // applied.
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_row, null, false);
                ListingRowViewHolder listingViewHolder = new ListingRowViewHolder(videoView);
                // Holders are never recycled, so each keeps the listeners and the video it was
                // bound with instead of being reused for another position.
                listingViewHolder.setIsRecyclable(false);
                return listingViewHolder;
            case VIEW_TYPE_VIEW_ALL:
            default:
                // Any unknown view type falls through to the view-all card.
                View viewAll = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_all, null, false);
                CategoryViewAllViewHolder categoryViewAllViewHolder = new CategoryViewAllViewHolder(viewAll);
                categoryViewAllViewHolder.setIsRecyclable(false);
                return categoryViewAllViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LISTING:
                final ListingRowViewHolder listingRowViewHolder = (ListingRowViewHolder) holder;
                // Only positions 0 to 9 get a filled card; any later video position is still
                // bound, but its card is hidden.
                if (position <= 9) {
                    final Videos video = videoList.get(position);
                    listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);
                    listingRowViewHolder.tvVideoName.setText(video.getName());
                    // With no local like entry, the server count is shown as given and shortened
                    // from 1000 up: a likes string of "1500" gives 1500 / 1000.0 = 1.5, shown as
                    // "1.5k", and "2000" shows as "2.0k".
                    if (likeMap == null || !likeMap.containsKey(video.getId())) {
                        if (video.getLikes() != null) {
                            int likeCount = Integer.parseInt(video.getLikes());
                            if (likeCount >= 1000)
                                listingRowViewHolder.mVideoLikeCountTextView.setText(likeCount / 1000D + "k");
                            else
                                listingRowViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                        }
                    } else {
                        Videos likedVideo = likeMap.get(video.getId());
                        int likeCount;
                        // Status 1 or 2 takes the count stored in the local entry; any other
                        // status falls back to the server count, or 0 when that is null.
                        if (likedVideo.getVideoLikeStatus() == 1)
                            likeCount = Integer.parseInt(likedVideo.getLikes());
                        else if (likedVideo.getVideoLikeStatus() == 2)
                            likeCount = Integer.parseInt(likedVideo.getLikes());
                        else
                            likeCount = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                        // The text is only written when the server likes string exists, even
                        // though likeCount may have come from the local entry.
                        if (video.getLikes() != null) {
                            if (likeCount >= 1000)
                                listingRowViewHolder.mVideoLikeCountTextView.setText(likeCount / 1000D + "k");
                            else
                                listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf(likeCount));
                        }
                    }
                    // A non-zero local share count wins. A zero count or a missing entry falls
                    // back to the server shares string, which must parse as an integer.
                    int videoShareCount = 0;
                    if (shareMap != null && shareMap.containsKey(video.getId()))
                        videoShareCount = shareMap.get(video.getId()).getVideoShareCount();
                    if (videoShareCount == 0)
                        videoShareCount += Integer.parseInt(video.getShares());
                    listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
                    // Counts from 1000 up are shown in thousands, so 2500 becomes "2.5k"; this
                    // replaces the text set just above.
                    if (videoShareCount >= 1000)
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount / 1000D).concat("k"));
                    else
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
                    if (video.getViews() != null) {
                        int viewCount = 0;
                        // A video already marked viewed uses the server count. Otherwise a viewMap
                        // entry of 1 or more adds one view, so views "41" with an entry of 2 shows
                        // 42. An entry below 1 shows 0, and no entry shows the server count.
                        if (video.is_viewed()) {
                            viewCount = Integer.parseInt(video.getViews());
                        } else if (viewMap.containsKey(video.getId())) {
                            if (viewMap.get(video.getId()) >= 1) {
                                viewCount = Integer.parseInt(video.getViews()) + 1;
                            } else viewCount = 0;
                        } else viewCount = Integer.parseInt(video.getViews());
                        if (viewCount >= 1000)
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount / 1000D).concat("k"));
                        else
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount));
                    }
                    // A zero duration leaves the end-time text untouched.
                    if (video.getDuration() != 0)
                        listingRowViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
                    // A thumbnail path containing "http" is loaded as given; any other path is
                    // appended to a fixed base address. getThumbnail must not return null here.
                    if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http"))
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
                    else
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://cms.example/" + video.getThumbnail().getUrl(), imageLoader);
                    if (bookmarkMap.containsKey(video.getId()))
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
                    else
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);

                    listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Playback is refused only when the video is neither saved on disk,
                            // matched by name, nor reachable online.
                            if (!isInDownloadedList(video.getName()) && !Utils.isConnectedToInternet(context)) {
                                ((HomeScreenActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                            } else {
                                Intent categoryVideo = new Intent(context, ContentPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                // The player receives this category as a playlist plus the tapped
                                // position, which is read from the holder at click time.
                                bundle.putString("type", "playlist");
                                bundle.putString("playlistId", String.valueOf(category.getId()));
                                bundle.putString("categoryName", category.getName());
                                bundle.putBoolean("offlinePlaylist", false);
                                bundle.putInt("contentPosition", holder.getAdapterPosition());
                                categoryVideo.putExtras(bundle);

                                // Lollipop and later share the thumbnail and title with the player
                                // as transition elements. Jelly Bean up to Lollipop scales up from
                                // a snapshot of the tapped card, and older versions start with no
                                // animation. All three paths ask for a result under
                                // CONTENT_PLAYER_REQUEST.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Pair<View, String> p1 = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                                    Pair<View, String> p2 = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((HomeScreenActivity) context, p1, p2);
                                    ((HomeScreenActivity) context).startActivityForResult(categoryVideo, HomeScreenActivity.CONTENT_PLAYER_REQUEST, options.toBundle());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The drawing cache has to be enabled before getDrawingCache
                                    // can return the bitmap used as the scale-up thumbnail.
                                    view.setDrawingCacheEnabled(true);
                                    ActivityOptions options =
                                            ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                                    ((HomeScreenActivity) context).startActivityForResult(categoryVideo, HomeScreenActivity.CONTENT_PLAYER_REQUEST, options.toBundle());
                                } else {
                                    ((HomeScreenActivity) context).startActivityForResult(categoryVideo, HomeScreenActivity.CONTENT_PLAYER_REQUEST);
                                }
                            }
                        }
                    });
                    listingRowViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Membership is checked at tap time, so the action follows the
                            // bookmark map as last reloaded rather than as it was at bind time.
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
                            // Each menu item opens content feedback for this video under a
                            // one-letter code; returning false reports the click as not handled.
                            PopupMenu popup = new PopupMenu(context, listingRowViewHolder.llPopUpMenu);
                            popup.inflate(R.menu.video_action_menu);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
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
                    // Hiding only the card leaves the item count and the view-all position
                    // unchanged.
                    listingRowViewHolder.cardVideoView.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPE_VIEW_ALL:
                // The view-all card works only when online. It hands the category's video list as
                // a Serializable, with its name and id, to the full listing screen.
                CategoryViewAllViewHolder viewAllViewHolder = (CategoryViewAllViewHolder) holder;
                viewAllViewHolder.mCategoryViewAllCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isConnectedToInternet(context)) {
                            Intent gotoCategoryListingActivity = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            gotoCategoryListingActivity.putExtras(bundle);
                            context.startActivity(gotoCategoryListingActivity);
                        } else {
                            ((HomeScreenActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the view-all card is added only above four videos: 7 videos give 8
        // items, with position 7 as view-all, while 4 videos give 4 items and no view-all.
        if (videoList.size() > 4) return (videoList.size() + 1);
        return videoList.size();
    }

    /**
     * Reads the saved downloads list under two storage keys; the result may be null, which
     * isInDownloadedList allows for.
     */
    public void fetchDownloadedList() {
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Re-reads the disk list on each call and matches by exact name with equals, so any downloaded
     * video sharing the name counts as a match.
     */
    private boolean isInDownloadedList(String videoName) {
        boolean isInList = false;
        fetchDownloadedList();
        if (downloadedList != null) {
            for (Videos v : downloadedList) {
                if (v.getName().equals(videoName)) {
                    isInList = true;
                    break;
                }
            }
        }
        return isInList;
    }

    private void fetchBookmarkData() {
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is the view-all slot, and that position exists
        // only when getItemCount added the extra slot.
        if (position == videoList.size()) return VIEW_TYPE_VIEW_ALL;
        return VIEW_TYPE_LISTING;
    }

    /**
     * Offline, it only shows a snackbar. Online, the icon is made unclickable until the request
     * succeeds or fails, so a second tap cannot send another request meanwhile. On success the
     * activity adds the video to its bookmark list, then setRemoveResponse shows the server
     * message and rebinds all rows. position must be a valid index into videoList.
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
                    Log.d(HomeScreenActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((HomeScreenActivity) context).addBookmarkVideoFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(listingRowViewHolder);
                }

                @Override
                public void onError(String errorString) {
                    enableBookmarkIconClick(listingRowViewHolder);
                }
            });
        } else {
            ((HomeScreenActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Mirrors hitAddBookmarkApi for removal, with the same request body and the same icon lock. On
     * success the activity drops the video from its bookmark list before the rows are refreshed.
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
                    Log.d(HomeScreenActivity.TAG, "onSuccess: " + responseType.getStringResponse());
                    ((HomeScreenActivity) context).removeBookmarkFromList(video);
                    setRemoveResponse(responseType.getStringResponse(), position);
                    enableBookmarkIconClick(listingRowViewHolder);
                }

                @Override
                public void onError(String errorString) {
                    enableBookmarkIconClick(listingRowViewHolder);
                }
            });
        } else {
            ((HomeScreenActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Shared by the add and remove callbacks. It shows the server message only when both the
     * status and message keys are present, then reloads bookmarkMap from the application and
     * rebinds every row so the icons match. A response that is not valid JSON skips both the
     * reload and the rebind.
     */
    private void setRemoveResponse(String response, int position) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.has("message"))
                ((HomeScreenActivity) context).showSnackbar(parentView, jsonObject.getString("message"));
            fetchBookmarkData();
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the body for both add and remove as {"video": {org_user_id, video_id, locale}},
     * taking the organization id and language from shared preferences. Returns null if a put
     * throws JSONException.
     */
    private JSONObject getAddBookmarkObject(int id) {
        JSONObject bookmarkVideoObject = new JSONObject();
        JSONObject videoObject = new JSONObject();
        try {
            videoObject.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            videoObject.put("video_id", id);
            videoObject.put("locale", new SharedPreferencesData(context).getLanguage());
            bookmarkVideoObject.put("video", videoObject);
            return bookmarkVideoObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each API call that disables the icon re-enables it in both onSuccess and onError.
     */
    private void disableBookmarkIconClick(ListingRowViewHolder listingRowViewHolder) {
        listingRowViewHolder.mVideoBookmarkImageView.setClickable(false);
    }

    private void enableBookmarkIconClick(ListingRowViewHolder listingRowViewHolder) {
        listingRowViewHolder.mVideoBookmarkImageView.setClickable(true);
    }
}
