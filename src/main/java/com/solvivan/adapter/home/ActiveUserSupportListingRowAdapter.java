/*
 * Renders one category's videos as cards, showing at most ten of them, and adds a "view all" card
 * when the category has more than four. getItemCount and getItemViewType together decide the
 * layout: the slot just after the last video is the view-all type, and that slot exists only when
 * the count added it. Tapping a card opens ContentPlayerActivity with the category as a playlist
 * and the tapped position. Offline, this works only if a stored download has the same name. The
 * popup menu routes to content feedback. Stored downloads are read through SaveOnDisk at
 * construction and again on every card tap.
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
import com.solvivan.activity.SolvivanSupportActivity;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.CategoryViewAllViewHolder;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.SupportListingRowViewHolder;

import java.util.ArrayList;

public class ActiveUserSupportListingRowAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<Videos> videoList;
    private ImageLoader imageLoader;
    private CategoryModel category;

    private final int VIEW_TYPE_VIEW_ALL = 0;
    private final int VIEW_TYPE_LISTING = 1;

    private ArrayList<Videos> downloadedList;


    public ActiveUserSupportListingRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        // The context must be a BaseActivity; this cast and the casts in the click handlers fail
        // for any other Context.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        // Loads the stored downloads up front; isInDownloadedList reloads them anyway when a card
        // is tapped.
        fetchDownloadedList();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // VIEW_TYPE_VIEW_ALL is returned only for the slot right after the last video, so this
        // layout appears only when more than four videos exist.
        if (viewType == VIEW_TYPE_VIEW_ALL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_layout_view_all, null, false);
            CategoryViewAllViewHolder viewAllViewHolder = new CategoryViewAllViewHolder(view);
            // Holders are kept out of the recycled pool, so a holder is never rebound to a
            // different position.
            viewAllViewHolder.setIsRecyclable(false);
            return viewAllViewHolder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_video_list_row, null, false);
            SupportListingRowViewHolder supportListingRow = new SupportListingRowViewHolder(view);
            supportListingRow.setIsRecyclable(false);
            return supportListingRow;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_VIEW_ALL:
                CategoryViewAllViewHolder viewAllViewHolder = (CategoryViewAllViewHolder) holder;
                // The view-all card passes category.getVideos(), the category's own full list, so
                // the next screen is not limited to the ten cards shown here.
                viewAllViewHolder.mCategoryViewAllCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isConnectedToInternet(context)) {
                            Intent intentCategory = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            intentCategory.putExtras(bundle);
                            context.startActivity(intentCategory);
                        } else {
                            ((BaseActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;
            case VIEW_TYPE_LISTING:
                final SupportListingRowViewHolder viewHolder = (SupportListingRowViewHolder) holder;
                // Only positions 0 to 9 show a card; with 12 videos, positions 10 and 11 are bound
                // as GONE and position 12 is the view-all card.
                if (position <= 9) {
                    final Videos video = videoList.get(position);
                    viewHolder.cardVideoView.setVisibility(View.VISIBLE);
                    viewHolder.tvVideoName.setText(video.getName());
                    // A URL containing "http" anywhere is used as is, and so is a missing one,
                    // which leaves the view's default image. getThumbnail() must not return null.
                    if (video.getThumbnail().getUrl() == null || video.getThumbnail().getUrl().contains("http")) {
                        viewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
                    } else {
                        // relative thumbnail paths are resolved against the content server
                        viewHolder.ivVideoThumbnail.setImageUrl("http://content.example/" + video.getThumbnail().getUrl(), imageLoader);
                    }

                    // A zero duration writes nothing, so the end-time text keeps whatever the
                    // layout provides.
                    if (video.getDuration() != 0) {
                        viewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
                    }
                    viewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Playback is allowed offline when a stored download has the same
                            // name; the disk is re-read on the tap, so downloads saved after
                            // binding also count.
                            if (isInDownloadedList(video.getName()) || Utils.isConnectedToInternet(context)) {
                                Intent contentPlayerIntent = new Intent(context, ContentPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "playlist");
                                bundle.putString("playlistId", String.valueOf(category.getId()));
                                bundle.putString("categoryName", category.getName());
                                bundle.putBoolean("offlinePlaylist", false);
                                // The position is read from the holder at click time, not taken
                                // from the bind-time argument of this method.
                                bundle.putInt("contentPosition", holder.getAdapterPosition());
                                contentPlayerIntent.putExtras(bundle);
                                // On API 21 and up, the thumbnail and title are shared elements.
                                // This branch requires the context to be a
                                // SolvivanSupportActivity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Pair<View, String> p1 = Pair.create(((View) viewHolder.ivVideoThumbnail), context.getString(R.string.transition_video));
                                    Pair<View, String> p2 = Pair.create(((View) viewHolder.tvVideoName), context.getString(R.string.transition_video_name));
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((SolvivanSupportActivity) context, p1, p2);
                                    context.startActivity(contentPlayerIntent, options.toBundle());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The drawing cache is turned on so getDrawingCache returns a
                                    // bitmap of the tapped card for the scale-up animation, which
                                    // starts at the card's top-left corner (0, 0).
                                    v.setDrawingCacheEnabled(true);
                                    ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(v, v.getDrawingCache(), 0, 0);
                                    context.startActivity(contentPlayerIntent, options.toBundle());
                                } else {
                                    // Below API 16 the player starts with no transition options.
                                    context.startActivity(contentPlayerIntent);
                                }
                            } else {
                                ((BaseActivity) context).showSnackbar(v, context.getString(R.string.error_no_internet_msg));
                            }
                        }
                    });
                    viewHolder.llPopUpMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is anchored to the menu button itself.
                            PopupMenu popupMenu = new PopupMenu(context, viewHolder.llPopUpMenu);
                            popupMenu.inflate(R.menu.video_action_menu);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Each menu item sends its own one-letter feedback code
                                    // together with this video's id; any other item id does
                                    // nothing.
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
                                    // Returning false reports the item click as not handled by
                                    // this listener.
                                    return false;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                } else {
                    // Cards past index 9 are hidden rather than removed, so they still count
                    // toward getItemCount.
                    viewHolder.cardVideoView.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        // one extra slot for the "view all" card
        if (videoList.size() > 4) {
            // With 5 videos the count is 6 and position 5 becomes the view-all card; with 4 or
            // fewer, no position equals the size, so no view-all card appears.
            return videoList.size() + 1;
        }
        return videoList.size();
    }


    public void fetchDownloadedList() {
        // Replaces the cached list with whatever SaveOnDisk returns for these two keys; the null
        // check in isInDownloadedList covers a null result.
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Matches on an exact name with equals, not on the id, so videos that share a name count as
     * downloaded together.
     */
    private boolean isInDownloadedList(String vidName) {
        fetchDownloadedList();
        if (downloadedList != null) {
            for (Videos vid : downloadedList) {
                if (vid.getName().equals(vidName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public int getItemViewType(int position) {
        // The position just after the last video is the view-all slot; it is reached only when
        // getItemCount added that extra slot.
        if (position == videoList.size()) {
            return VIEW_TYPE_VIEW_ALL;
        } else {
            return VIEW_TYPE_LISTING;
        }
    }


}
