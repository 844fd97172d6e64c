/*
 * Binds one row of videos for a bookmarked category: thumbnail, name, duration, like, share and
 * view counts, and a bookmark icon. It also handles clicks for removing a bookmark, opening the
 * player and a feedback menu. The counts merge server values on each Videos with per-video maps
 * taken from the application object at construction, and like state is written back into
 * videoList. The context must be a BaseActivity; removing a bookmark and showing the offline
 * message also need a BookmarkActivity. Playback works offline only when a downloaded video with
 * the same name is stored on disk.
 */
package com.solvivan.adapter.bookmark;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.BookmarkActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.download.DownloadListRowViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkListRowAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Comes from the hosting activity's Volley singleton and is shared by every thumbnail in the
     * row.
     */
    private ImageLoader imageLoader;
    private View parentView;
    private Context context;
    private ArrayList<Videos> videoList;
    int categoryPosition;
    private CategoryModel category;
    /**
     * Keyed by video id. Having a key means the video is bookmarked.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    /**
     * Keyed by video id. Each value carries a like status and a like count.
     */
    private HashMap<Integer, Videos> likeMap;
    private HashMap<Integer, Videos> shareMap;
    /**
     * Keyed by video id. The value is a count of local views.
     */
    private HashMap<Integer, Integer> viewMap;
    /**
     * Reloaded from disk each time a card is clicked, so it reflects the disk at that moment.
     */
    private ArrayList<Videos> downloadedList;

    public BookmarkListRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category, int categoryPosition) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        this.categoryPosition = categoryPosition;

        // Throws ClassCastException unless the context is a BaseActivity.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();

        bookmarkMap = ((SolviVanApplication) context.getApplicationContext()).getBookmarkMap();
        // A missing application map is replaced by an empty local one, so later containsKey calls
        // need no null check. The application object itself is left unchanged.
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }

        // The like, share and view maps are read only here, so changes made to the application
        // after construction appear only when a new adapter is built.
        fetchVideoDataMap();
    }

    /**
     * Method to fetch the video like, share and view maps from the application object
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_row_layout, parent, false);
        MainViewHolder viewHolder = new DownloadListRowViewHolder(view);
        parentView = parent.getRootView();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final DownloadListRowViewHolder listingRowViewHolder = (DownloadListRowViewHolder) holder;

        final Videos video = videoList.get(position);

        listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);
        listingRowViewHolder.tvVideoName.setText(video.getName());

        // A URL that contains "http" is used as it is. Any other value, including null, is
        // appended to a fixed host prefix; a null URL becomes that prefix followed by "null".
        // getThumbnail itself must not be null.
        if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http")) {
            listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
        } else {
            listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://cms.example/" + video.getThumbnail().getUrl(), imageLoader);
        }

        // A duration of 0 leaves the end-time text as the layout or an earlier bind left it.
        if (video.getDuration() != 0) {
            listingRowViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
        }

        // Status 1 marks the video liked and status 2 unliked, both using the stored count. Any
        // other status falls back to the server count, with null read as 0. The result is written
        // into videoList so the player receives it. A non-numeric count throws
        // NumberFormatException.
        if (likeMap != null && likeMap.containsKey(video.getId())) {
            int videoLikeCount;
            Videos currentVideoLikeAnalytics = likeMap.get(video.getId());
            if (currentVideoLikeAnalytics.getVideoLikeStatus() == 1) {
                videoLikeCount = Integer.parseInt(currentVideoLikeAnalytics.getLikes());
                videoList.get(position).setIs_liked(true);
                videoList.get(position).setLikes(String.valueOf(videoLikeCount));
            } else if (currentVideoLikeAnalytics.getVideoLikeStatus() == 2) {
                videoLikeCount = Integer.parseInt(currentVideoLikeAnalytics.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(videoLikeCount));
            } else {
                videoLikeCount = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(videoLikeCount));
            }
            if (video.getLikes() != null) {
                if (videoLikeCount >= 1000) {
                    // The count is divided as a double, so 1500 shows "1.5k", 1000 shows "1.0k"
                    // and 1234 shows "1.234k".
                    listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf((double) videoLikeCount / 1000) + "k");
                } else {
                    listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf(videoLikeCount));
                }
            }
        } else {
            if (video.getLikes() != null) {
                int videoLikeCount = Integer.parseInt(video.getLikes());

                if (videoLikeCount >= 1000) {
                    listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf((double) videoLikeCount / 1000) + "k");
                } else {
                    // Below 1000, the server string is shown exactly as received.
                    listingRowViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                }
            }
        }

        // A non-zero stored share count wins. A stored 0 or a missing entry falls back to the
        // server value, so a map value of 5 shows 5, while no entry with server "12" shows 12.
        // getShares must then be a numeric string.
        int videoShareCount = 0;
        if (shareMap != null && shareMap.containsKey(video.getId())) {
            videoShareCount = shareMap.get(video.getId()).getVideoShareCount();
        }

        if (videoShareCount == 0) {
            videoShareCount += Integer.parseInt(video.getShares());
        }
        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));

        if (videoShareCount >= 1000) {
            listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf((double) videoShareCount / 1000).concat("k"));
        } else {
            listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(videoShareCount));
        }

        // A video already viewed shows the server count. A viewMap entry of 1 or more adds one to
        // the server count. An entry of 0 leaves the count at 0, and no entry shows the server
        // count.
        int videoViewCount = 0;
        if (video.getViews() != null) {
            if (video.is_viewed()) {
                videoViewCount = Integer.parseInt(video.getViews());
            } else if (viewMap.containsKey(video.getId())) {
                if (viewMap.get(video.getId()) >= 1) {
                    videoViewCount = Integer.parseInt(video.getViews()) + 1;
                }
            } else {
                videoViewCount = Integer.parseInt(video.getViews());
            }

            // For example, with server views "999" and a viewMap entry of 1, the count becomes
            // 1000 and shows "1.0k". A null server value leaves the text unset.
            if (videoViewCount >= 1000) {
                listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf((double) videoViewCount / 1000).concat("k"));
            } else {
                listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(videoViewCount));
            }
        }

        // A filled icon shows a bookmarked video and an outline icon shows one that is not.
        if (bookmarkMap.containsKey(video.getId())) {
            listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
        } else {
            listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
        }

        listingRowViewHolder.mVideoBookmarkLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only removes a bookmark, and only while the id is still in the map. The
                // BookmarkActivity makes the remove call.
                if (bookmarkMap.containsKey(video.getId())) {
                    ((BookmarkActivity) context).hitRemoveBookmarkApi(video);
                }
            }
        });

        listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored download lets the video play offline. Otherwise a connection is
                // required, and without one a snackbar is shown.
                if (isInDownloadedList(video.getName()) || Utils.isConnectedToInternet(context)) {
                    Intent intent = new Intent(context, ContentPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "video");
                    // The whole list and a position go to the player so it can step through the
                    // row. getAdapterPosition is read at click time, because position can be stale
                    // by then.
                    bundle.putSerializable("contentObject", videoList);
                    bundle.putInt("contentPosition", holder.getAdapterPosition());
                    intent.putExtras(bundle);

                    // On Lollipop and later, the thumbnail and name become shared elements. Their
                    // transition names come from string resources and have to match the player's
                    // views.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Pair<View, String> p1 = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                        Pair<View, String> p2 = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));

                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, p1, p2);
                        context.startActivity(intent, options.toBundle());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Enable the view for drawing cache.
                        view.setDrawingCacheEnabled(true);

                        // On Jelly Bean to KitKat, the player scales up from the clicked card's
                        // cached drawing, starting at its top-left corner.
                        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(
                                view, view.getDrawingCache(), 0, 0);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        // Older versions start the player without an animation.
                        context.startActivity(intent);
                    }
                } else {
                    ((BookmarkActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                }
            }
        });

        listingRowViewHolder.mPopupMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is anchored to the overflow icon of this row.
                PopupMenu popup = new PopupMenu(context, listingRowViewHolder.mPopupMenuImageView);
                popup.inflate(R.menu.video_action_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Each menu item maps to a one-letter feedback code ("q", "a" or "s"),
                            // which is sent with the video id to the activity's feedback screen.
                            case R.id.video_query:
                                ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                break;
                            case R.id.video_report_abuse:
                                ((BaseActivity) context).gotoContentFeedback("a", video.getId());
                                break;
                            case R.id.video_suggestion:
                                ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public void fetchDownloadedList() {
        // The list is read from disk under the "downloadedName" and "downloadedModel" keys, and
        // null means nothing was found.
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    private boolean isInDownloadedList(String name) {
        // Reloading on every check means a download finished after construction still counts. The
        // cost is one disk read per card click.
        fetchDownloadedList();

        if (downloadedList != null) {
            for (Videos video : downloadedList) {
                // Matching is by exact, case-sensitive name, not by id, so two videos with the
                // same name both count as downloaded.
                if (video.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

}
