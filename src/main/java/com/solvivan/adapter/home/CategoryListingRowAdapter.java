/*
 * Fills a RecyclerView with one category: a header card at position 0, video tiles at positions 1
 * to 9, and a trailing view-all tile only when the category has more than four videos. The
 * constructor loads the downloaded list from disk and the bookmark, like and share maps from the
 * application object, and onBindViewHolder uses them to choose each tile's counts and bookmark
 * icon. Header and view-all clicks open the full category listing, and tile clicks open the
 * player. The bookmark icon calls the add or remove request, whose success path reloads the
 * bookmark map and rebinds every item. The context must be a BaseActivity, and the click and
 * request paths also cast it to HomeScreenActivity.
 */
package com.solvivan.adapter.home;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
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
import com.solvivan.viewholder.CategoryNameViewHolder;
import com.solvivan.viewholder.CategoryViewAllViewHolder;
import com.solvivan.viewholder.ListingRowViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter positions map to data as follows: position 0 is the header, position p from 1 to the
 * list size is videoList index p - 1, and position size + 1 is the view-all tile.
 */
public class CategoryListingRowAdapter extends RecyclerView.Adapter<MainViewHolder> {


    /**
     * View type codes returned by getItemViewType, then used by onCreateViewHolder to pick a
     * layout and by onBindViewHolder to pick a binding branch.
     */
    private final int VIEW_TYPE_CATEGORY = 0;
    private final int VIEW_TYPE_LISTING = 1;
    private final int VIEW_TYPE_VIEW_VIDEO = 2;
    /**
     * Index of this category among the home screen's categories, used here only to pick the header
     * colours and for logging.
     */
    int categoryPosition;
    private String categoryName = "";
    private ImageLoader imageLoader;
    private CategoryModel category;
    private Context context;
    private ArrayList<Videos> videoList;
    /**
     * Two parallel five-entry palettes, one for the header strip and one for the header card, both
     * indexed by categoryPosition % 5 so colours repeat every five categories.
     */
    private String[] catStripColorCodeArray = {"#ffdd22", "#6076ff", "#e68923", "#00c044", "#c82c1f"};
    private String[] catColorCodeArray = {"#fffcec", "#f0f2ff", "#fffbf6", "#f2fff7", "#fff5f4"};
    /**
     * Reloaded from disk by isInDownloadedList on every tile click, so a download that finishes
     * after the adapter is built is still seen.
     */
    private ArrayList<Videos> downloadedList;
    /**
     * All three maps are keyed by video id. A key in bookmarkMap means the video is bookmarked,
     * and likeMap and shareMap hold cached Videos whose counts override the listing's counts. None
     * of them is null after the constructor runs.
     */
    private HashMap<Integer, Videos> bookmarkMap, likeMap, shareMap;
    private HashMap<Integer, Integer> viewMap;

    /**
     * Root view captured when holders are created, used as the anchor for snackbars from the
     * bookmark requests, which have no clicked view of their own.
     */
    private View parentView;


    /**
     * The three fetch calls must run before any binding, because onBindViewHolder reads
     * bookmarkMap without a null check.
     */
    public CategoryListingRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category, int categoryPosition) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        this.categoryPosition = categoryPosition;
        // Throws ClassCastException unless the context is a BaseActivity, which supplies the
        // shared Volley image loader.
        this.imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        fetchDownloadedList();
        fetchBookmarkData();
        fetchVideoDataMap();
    }


    //  This method inflates the layout for the given view type
    //  and wraps it in the matching ViewHolder.
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten each time a holder is created. Every holder in this adapter has the same
        // root, so the last value is the same as the first.
        parentView = parent.getRootView();

        if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_name_listing_view_row, null, false);
            CategoryNameViewHolder categoryNameViewHolder = new CategoryNameViewHolder(view);
            // Each holder is marked non-recyclable, so RecyclerView builds fresh holders instead
            // of reusing ones whose listeners were bound for another position.
            categoryNameViewHolder.setIsRecyclable(false);
            return categoryNameViewHolder;
        } else if (viewType == VIEW_TYPE_VIEW_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_all, null, false);
            CategoryViewAllViewHolder categoryViewAllViewHolder = new CategoryViewAllViewHolder(view);
            categoryViewAllViewHolder.setIsRecyclable(false);
            return categoryViewAllViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_video_list_row, null, false);
            ListingRowViewHolder listingRowViewHolder = new ListingRowViewHolder(view);
            listingRowViewHolder.setIsRecyclable(false);
            return listingRowViewHolder;
        }
    }

    //  This method is used to show data on header(listing name)
    //  and also used to show data on each tile of listing row
    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {


        // The branch is chosen by the holder's view type rather than the position, so the cast in
        // each case matches the class that onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_CATEGORY:

                Log.d("category position", "" + categoryPosition);

                final CategoryNameViewHolder categoryNameViewHolder = (CategoryNameViewHolder) holder;
                categoryNameViewHolder.mCategoryName.setText(category.getName());
                // The full video list, name and id go into the extras, so the listing screen opens
                // with all of the category's videos, not just the nine shown here.
                categoryNameViewHolder.mCategoryCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utils.isConnectedToInternet(context)) {
                            Intent categoryIntent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle args = new Bundle();
                            args.putSerializable("categoryList", category.getVideos());
                            args.putString("categoryName", category.getName());
                            args.putInt("categoryId", category.getId());
                            categoryIntent.putExtras(args);
                            context.startActivity(categoryIntent);
                        } else {
                            ((HomeScreenActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                categoryNameViewHolder.mCategoryCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                categoryNameViewHolder.mCategoryBackgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                // For example, categoryPosition 7 gives 7 % 5 = 2, so the strip and the card both
                // take the third entry of their palettes.
                categoryNameViewHolder.mCategoryBackgroundView.setBackgroundColor(Color.parseColor(catStripColorCodeArray[categoryPosition % 5]));

                categoryNameViewHolder.mCategoryCardView.setBackgroundColor(Color.parseColor(catColorCodeArray[categoryPosition % 5]));

                break;

            case VIEW_TYPE_VIEW_VIDEO:

                CategoryViewAllViewHolder categoryViewAllViewHolder = (CategoryViewAllViewHolder) holder;
                // Opens the same screen with the same extras as the header click, so either one
                // reaches the full listing.
                categoryViewAllViewHolder.mCategoryViewAllCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utils.isConnectedToInternet(context)) {
                            Intent categoryIntent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle args = new Bundle();
                            args.putSerializable("categoryList", category.getVideos());
                            args.putString("categoryName", category.getName());
                            args.putInt("categoryId", category.getId());
                            categoryIntent.putExtras(args);
                            context.startActivity(categoryIntent);
                        } else {
                            ((HomeScreenActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;

            case VIEW_TYPE_LISTING:
                final ListingRowViewHolder listingRowViewHolder = (ListingRowViewHolder) holder;
                // Only the first nine videos of a category are shown in the row
                if (position <= 9) {
                    // Position 1 binds videoList index 0 and position 9 binds index 8. The guard
                    // keeps the index within the first nine entries, but a shorter list still
                    // relies on getItemCount to stay in range.
                    final Videos video = videoList.get(position - 1);
                    listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);

                    listingRowViewHolder.tvVideoName.setText(video.getName());

                    // Absolute URLs are used as they are, and so is a missing one, which leaves the
                    // view's default image. Relative paths are prefixed with the media host.
                    if (video.getThumbnail().getUrl() == null || video.getThumbnail().getUrl().contains("http")) {
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
                    } else {
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://media-cms.example/" + video.getThumbnail().getUrl(), imageLoader);
                    }

                    /**
                     * Set Like Count
                     */

                    if (likeMap != null && likeMap.containsKey(video.getId())) {
                        int likeCount = 0;

                        Videos videos = likeMap.get(video.getId());
                        // For status 1 or 2, the cached entry's count is shown in place of the
                        // count from the listing. Any other status falls back to the listing's own
                        // count, read as 0 when it is missing. Counts that are present must be
                        // numeric strings, because Integer.parseInt throws NumberFormatException
                        // otherwise.
                        if (videos.getVideoLikeStatus() == 1) {
                            likeCount = Integer.parseInt(videos.getLikes());
                        } else if (videos.getVideoLikeStatus() == 2) {
                            likeCount = Integer.parseInt(videos.getLikes());
                        } else {
                            likeCount = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                        }

                        // The label is written only when the listing's own like string is present.
                        // A video with a cached like status but no listing count keeps whatever
                        // the layout shows by default.
                        if (video.getLikes() != null) {
                            Log.e("count like ", likeCount + "");
                            if (likeCount >= 1000) {
                                // Counts of 1000 or more are divided as a double and suffixed with
                                // "k", so 1500 shows as "1.5k" and 1234 as "1.234k".
                                listingRowViewHolder.mVideoLikeCountTextView.setText((double) likeCount / 1000+ "k");
                            } else {
                                listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf(likeCount));
                            }
                        }
                    } else {
                        if (video.getLikes() != null) {
                            int likeCount = Integer.parseInt(video.getLikes());
                            if (likeCount >= 1000) {
                                listingRowViewHolder.mVideoLikeCountTextView.setText((double) likeCount / 1000+ "k");
                            } else {
                                // Below 1000 the listing's string is shown as it is, after being
                                // parsed only to compare it with 1000.
                                listingRowViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                            }
                        }
                    }

                    /**
                     * Set Share Count
                     */

                    int shareCount = 0;

                    // A cached share count from the application map takes priority over the
                    // listing's count.
                    if (shareMap != null && shareMap.containsKey(video.getId())) {
                        Videos videos = shareMap.get(video.getId());
                        shareCount = videos.getVideoShareCount();
                    }
                    // A zero from the cache, or no cache entry, falls back to the listing's share
                    // string. That string must be numeric, because Integer.parseInt throws on null
                    // or non-digit text.
                    if (shareCount == 0) {
                        shareCount = shareCount + Integer.parseInt(video.getShares());
                    }
                    listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount));
                    if (shareCount >= 1000) {
                        // Unlike likes, no "k" suffix is added, so 2500 shares show as "2.5".
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf((double) shareCount / 1000));
                    } else {
                        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount));
                    }
                    /**
                     * Set Views count
                     */

                    if (video.getViews() != null) {
                        // Views come only from the listing, and the same 1000 threshold applies
                        // without a suffix, so 12000 shows as "12.0".
                        int viewsCount = Integer.parseInt(video.getViews());
                        if (viewsCount >= 1000) {
                            listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf((double) viewsCount / 1000));
                        } else {
                            listingRowViewHolder.mVideoViewCountTextView.setText(video.getViews());
                        }
                    }


                    /**
                     * Set bookmark Image
                     */

                    if (bookmarkMap.containsKey(video.getId())) {
                        // The filled icon marks a video whose id is a key in bookmarkMap. The map
                        // is reloaded after each successful bookmark request, so this branch
                        // follows the latest state.
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
                    } else {
                        listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
                    }

                    // A click opens the player on the whole category as a playlist, starting at
                    // this tile's index.
                    listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A video whose name matches a downloaded entry can be opened offline.
                            // Any other video needs a connection, and without one a snackbar is
                            // shown.
                            if (isInDownloadedList(video.getName()) || Utils.isConnectedToInternet(context)) {
                                Intent videoIntent = new Intent(context, ContentPlayerActivity.class);
                                Bundle args = new Bundle();
                                args.putString("type", "playlist");
                                args.putString("playlistId", String.valueOf(category.getId()));
                                args.putString("categoryName", String.valueOf(category.getName()));
                                args.putBoolean("offlinePlaylist", false);
                                // The holder's current adapter position is read at click time and
                                // converted to a videoList index by subtracting the header slot.
                                args.putInt("contentPosition", holder.getAdapterPosition() - 1);
                                videoIntent.putExtras(args);
                                // Lollipop and later use a shared-element transition on the
                                // thumbnail and title, Jelly Bean to KitKat use a thumbnail
                                // scale-up built from the tile's drawing cache, and older versions
                                // start the activity without animation.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Apply activity transition
                                    Pair<View, String> p1 = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                                    Pair<View, String> p2 = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));

                                    ActivityOptionsCompat options = ActivityOptionsCompat.
                                            makeSceneTransitionAnimation((HomeScreenActivity) context, p1, p2);

                                    context.startActivity(videoIntent, options.toBundle());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // Enable Drawing Cache
                                    view.setDrawingCacheEnabled(true);
                                    ActivityOptions options = ActivityOptions
                                            .makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                                    context.startActivity(videoIntent, options.toBundle());
                                }else {
                                    // No transition animation on older versions
                                    context.startActivity(videoIntent);
                                }
                            } else {
                                ((HomeScreenActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                            }
                        }
                    });
                    // The current bookmarkMap decides the action, so the same icon toggles between
                    // the add and remove requests.
                    listingRowViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bookmarkMap.containsKey(video.getId())) {
                                // The adapter position minus one is the videoList index that both
                                // request methods expect.
                                hitRemoveBookmarkApi(holder.getAdapterPosition() - 1);
                            } else {
                                hitAddBookmarkApi(holder.getAdapterPosition() - 1);
                            }
                        }
                    });

                    listingRowViewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu is anchored to the overflow view, and each item opens the
                            // feedback screen for this video id with a one-letter type code.
                            PopupMenu popup = new PopupMenu(context, listingRowViewHolder.llPopUpMenu);
                            popup.inflate(R.menu.video_action_menu);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.video_suggestion:
                                            // Handle suggestion item event
                                            ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                            break;
                                        case R.id.video_report_abuse:
                                            // Handle report abuse item event
                                            ((BaseActivity) context).gotoContentFeedback("a", video.getId());

                                            break;
                                        case R.id.video_query:
                                            // Handle query item event
                                            ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                            break;
                                        default:
                                            break;
                                    }
                                    // Returning false leaves the click unconsumed, and the menu
                                    // still closes.
                                    return false;
                                }
                            });
                            popup.show(); //showing popup menu
                        }
                    });
                } else {
                    // Tiles past position 9 stay in the adapter but are hidden, so a category with
                    // twelve videos lays out nine visible tiles plus the view-all tile.
                    listingRowViewHolder.cardVideoView.setVisibility(View.GONE);
                }
                break;

        }

    }

    @Override
    public int getItemCount() {
        // With more than four videos there is one extra slot for the view-all tile, so 12 videos
        // give 14 items. With four or fewer, 4 videos give 5 items, and position size + 1 never
        // exists, so no view-all tile is shown.
        if (videoList.size() > 4) {
            return videoList.size() + 2;
        } else {
            return videoList.size() + 1;
        }
    }

    /**
     * Reads the list stored on disk under the given name and model keys, and the result may be
     * null.
     */
    public void fetchDownloadedList() {
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    private boolean isInDownloadedList(String videoName) {
        // Reloads on every call, so the check reflects the disk state at click time, not at
        // construction.
        fetchDownloadedList();
        if (downloadedList != null) {
            for (Videos downloadedVideo : downloadedList) {
                // Matching is by video name, not id, so two videos with the same name count as
                // downloaded together.
                if (downloadedVideo.getName().equals(videoName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the header, size + 1 is the view-all slot, and everything else is a
        // listing tile, including positions past 9 that onBindViewHolder hides.
        if (position == 0) {
            return VIEW_TYPE_CATEGORY;
        } else if (position == videoList.size() + 1) {
            return VIEW_TYPE_VIEW_VIDEO;
        } else
            return VIEW_TYPE_LISTING;

    }

    private void fetchBookmarkData() {

        // Takes the application's bookmark map and replaces a null with an empty map, so later
        // containsKey calls cannot throw.
        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        if (bookmarkMap == null)
            bookmarkMap = new HashMap<>();
    }

    private void fetchVideoDataMap() {
        // Each of the three application maps gets the same null-to-empty replacement, so the like
        // and share lookups in onBindViewHolder only need containsKey.
        likeMap = ((SolviVanApplication) context.getApplicationContext()).getVideoLikeMap();
        if (likeMap == null)
            likeMap = new HashMap<>();

        shareMap = ((SolviVanApplication) context.getApplicationContext()).getVideoShareMap();
        if (shareMap == null)
            shareMap = new HashMap<>();

        viewMap = ((SolviVanApplication) context.getApplicationContext()).getVideoViewMap();
        if (viewMap == null)
            viewMap = new HashMap<>();
    }

    /**
     * @param position position of the video in the list to bookmark.
     */
    public void hitAddBookmarkApi(final int position) {

        // Without a connection no request is sent, and the snackbar is anchored on the stored root
        // view.
        if (Utils.isConnectedToInternet(context)) {

            // The position is a videoList index and must lie within the list, or get throws
            // IndexOutOfBoundsException.
            final Videos video = videoList.get(position);
            ((HomeScreenActivity) context).showProgressDialog(context.getString(R.string.msg_loading));


            final Results results = new Results(context);
            // The request body is the id wrapper built by getAddBookmarkObject. The remove request
            // sends the same shape.
            results.addBookmark(getAddBookmarkObject(video.getId()));

            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    Log.d(HomeScreenActivity.TAG, "onSuccess: " + response.getStringResponse());
                    ((HomeScreenActivity) context).addBookmarkVideoFromList(video);
                    // The activity's bookmark list is updated first, so the reload inside
                    // setRemoveResponse picks up the new entry before the rebind.
                    setRemoveResponse(response.getStringResponse(), position);
                    ((HomeScreenActivity) context).dismissProgressDialog();
                }

                // On failure only the progress dialog is closed. The bookmark state and the icon
                // stay as they were.
                @Override
                public void onError(String error) {
                    ((HomeScreenActivity) context).dismissProgressDialog();
                }
            });

        } else {
            ((HomeScreenActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * @param position
     * @description remove bookmark of the video at a particular position and fetch bookmark list.
     * {@link HomeScreenActivity#removeBookmarkFromList(Videos)} method is used for
     * remove bookmark video from list.
     */
    public void hitRemoveBookmarkApi(final int position) {

        // Mirrors hitAddBookmarkApi, including the offline snackbar and the progress dialog that
        // both callbacks close.
        if (Utils.isConnectedToInternet(context)) {

            final Videos video = videoList.get(position);
            ((HomeScreenActivity) context).showProgressDialog(context.getString(R.string.msg_loading));


            final Results results = new Results(context);
            // The same request body as the add call, sent through the remove endpoint of Results.
            results.removeBookmark(getAddBookmarkObject(video.getId()));

            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    Log.d(HomeScreenActivity.TAG, "onSuccess: " + response.getStringResponse());
                    ((HomeScreenActivity) context).removeBookmarkFromList(video);
                    // The video is removed from the activity's list first, so the reload in
                    // setRemoveResponse no longer finds its id and the icon reverts to the border.
                    setRemoveResponse(response.getStringResponse(), position);
                    ((HomeScreenActivity) context).dismissProgressDialog();
                }

                @Override
                public void onError(String error) {
                    ((HomeScreenActivity) context).dismissProgressDialog();
                }
            });

        } else {
            ((HomeScreenActivity) context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Handles add and remove responses alike. It shows the server message when the response has
     * both "status" and "message", then reloads bookmarks and redraws.
     */
    private void setRemoveResponse(String response, int position) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.has("message")) {
                ((HomeScreenActivity) context).showSnackbar(parentView, jsonObject.getString("message"));
            }
            // Rereading the application's bookmark map and calling notifyDataSetChanged rebinds
            // every tile, and with it every bookmark icon.
            fetchBookmarkData();
            notifyDataSetChanged();
        } catch (JSONException e) {
            // A response that is not valid JSON only logs the stack trace. The map reload and the
            // redraw are skipped, so the icons keep their old state.
            e.printStackTrace();
        }

    }


    /**
     * @return bookmark request object wrapping the user and video ids
     */
    private JSONObject getAddBookmarkObject(int videoId) {

        // Builds {"video": {"org_user_id": <stored organisation user id>, "video_id": <id>}} for
        // both the add and remove requests.
        JSONObject addBookmarkObject = new JSONObject();
        JSONObject video;
        try {
            video = new JSONObject();
            video.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            video.put("video_id", videoId);
            addBookmarkObject.put("video", video);
            return addBookmarkObject;
        } catch (JSONException e) {
            e.printStackTrace();
            // If JSON building fails, null is returned and passed straight to the request call.
            return null;
        }
    }
}
