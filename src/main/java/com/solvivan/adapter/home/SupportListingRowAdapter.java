/*
 * Fills one category's nested video strip, where each row shows a thumbnail, name and duration,
 * and more than four videos add a trailing view-all tile. Tapping a video opens
 * ContentPlayerActivity in playlist mode for the category, animated where the platform allows,
 * unless the video is neither downloaded nor reachable online. The downloaded list comes from
 * SaveOnDisk, loaded on construction and reloaded before each tap check. A pop-up menu sends
 * report, query and suggestion choices to BaseActivity.gotoContentFeedback with a one-letter code
 * and the video id.
 */
package com.solvivan.adapter.home;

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
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryViewAllViewHolder;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.SupportListingRowViewHolder;

import java.util.ArrayList;

public class SupportListingRowAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * VIEW_TYPE_VIEW_ALL applies only at position videoList.size(), which exists only when
     * getItemCount adds the extra row.
     */
    private final int VIEW_TYPE_VIEW_ALL = 0, VIEW_TYPE_LISTING = 1;

    private Context context;
    private ArrayList<Videos> videoList;
    private ImageLoader imageLoader;
    /**
     * Replaced on every fetchDownloadedList call and checked for null before use.
     */
    private ArrayList<Videos> downloadedList;
    private CategoryModel category;


    public SupportListingRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        // The context must be a BaseActivity for the image loader, and the click handlers also
        // cast it to HomeScreenActivity.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        fetchDownloadedList();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_VIEW_ALL) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_layout_view_all, null, false);
            CategoryViewAllViewHolder viewAllViewHolder = new CategoryViewAllViewHolder(itemView);
            viewAllViewHolder.setIsRecyclable(false);
            return viewAllViewHolder;

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_video_list_row, null, false);
            SupportListingRowViewHolder listingRowViewHolder = new SupportListingRowViewHolder(itemView);
            listingRowViewHolder.setIsRecyclable(false);
            return listingRowViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_VIEW_ALL:

                CategoryViewAllViewHolder viewAllViewHolder = (CategoryViewAllViewHolder) holder;
                // Offline, this tile reports through showMessage rather than a snackbar.
                viewAllViewHolder.mCategoryViewAllCardView.setOnClickListener(new View.OnClickListener() {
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
                            ((HomeScreenActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;

            case VIEW_TYPE_LISTING:
                final SupportListingRowViewHolder listingRowViewHolder = (SupportListingRowViewHolder) holder;
                // Only positions 0 to 9 are bound, and later videos get their card hidden; with 12
                // videos the strip shows 10 cards, hides positions 10 and 11, and puts the
                // view-all tile at position 12.
                if (position <= 9) {

                    final Videos video = videoList.get(position);
                    listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);

                    listingRowViewHolder.tvVideoName.setText(video.getName());
                    // A URL containing http is used as is; anything else is treated as a path and
                    // prefixed with the fixed CMS host.
                    if (video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http"))
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
                    else
                        listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://cms.example/" + video.getThumbnail().getUrl(), imageLoader);


                    // A zero duration leaves the end-time label at its layout default.
                    if (video.getDuration() != 0) {
                        listingRowViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
                    }


                    //Pop up menu Click Event
                    listingRowViewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, listingRowViewHolder.llPopUpMenu);
                            popup.inflate(R.menu.video_action_menu);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Each entry maps to its own one-letter feedback code, and the
                                    // listener returns false in every case.
                                    switch (item.getItemId()) {
                                        case R.id.video_report_abuse:
                                            ((BaseActivity) context).gotoContentFeedback("a", video.getId());
                                            break;
                                        case R.id.video_query:
                                            ((BaseActivity) context).gotoContentFeedback("q", video.getId());
                                            break;
                                        case R.id.video_suggestion:
                                            ((BaseActivity) context).gotoContentFeedback("s", video.getId());
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });

                    listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Being offline blocks only videos not found by name in the downloaded
                            // list, so saved videos still open without a connection.
                            if (!isInDownloadedList(video.getName()) && !Utils.isConnectedToInternet(context)) {
                                ((HomeScreenActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));

                            } else {

                                Intent intent = new Intent(context, ContentPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "playlist");
                                bundle.putString("playlistId", String.valueOf(category.getId()));
                                bundle.putString("categoryName", category.getName());
                                bundle.putBoolean("offlinePlaylist", false);
                                // The adapter position equals the video's index in videoList,
                                // since the view-all tile can only be the last row.
                                bundle.putInt("contentPosition", holder.getAdapterPosition());
                                intent.putExtras(bundle);

                                // From Lollipop on, the thumbnail and title are shared with the
                                // player as named transitions, which needs the context cast to
                                // HomeScreenActivity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Pair<View, String> p1 = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                                    Pair<View, String> p2 = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                                    ActivityOptionsCompat option = ActivityOptionsCompat.
                                            makeSceneTransitionAnimation((HomeScreenActivity) context, p1, p2);
                                    context.startActivity(intent, option.toBundle());

                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // Enabling the drawing cache lets getDrawingCache return a
                                    // bitmap of the tapped card, which scales up from its top-left
                                    // corner.
                                    view.setDrawingCacheEnabled(true);
                                    ActivityOptions activityOptions = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                                    context.startActivity(intent, activityOptions.toBundle());

                                } else {
                                    context.startActivity(intent);
                                }
                            }
                        }

                    });

                } else
                    listingRowViewHolder.cardVideoView.setVisibility(View.GONE);

                break;

        }
    }

    /**
     * For example, 5 videos give 6 items with view-all at position 5, while 4 videos give 4 items;
     * no position then equals the size, so no tile appears.
     */
    @Override
    public int getItemCount() {
        // the "view all" row is only appended when there are more than four videos
        return videoList.size() > 4 ? videoList.size() + 1 : videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == videoList.size()) viewType = VIEW_TYPE_VIEW_ALL;
        else viewType = VIEW_TYPE_LISTING;
        return viewType;
    }

    /**
     * Public, so callers can refresh the cached downloads from SaveOnDisk.
     */
    public void fetchDownloadedList() {
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Reloads from disk first, so a download finished after construction still counts; matching
     * uses the exact video name, and a null list means not downloaded.
     */
    private boolean isInDownloadedList(String name) {
        fetchDownloadedList();
        boolean isDownloaded = false;
        if (downloadedList != null) {
            for (Videos downloadedVideo : downloadedList) {
                if (downloadedVideo.getName().equals(name)) {
                    isDownloaded = true;
                    break;
                }
            }
        }
        return isDownloaded;
    }
}
