/*
 * Binds one category's downloaded videos as cards showing the thumbnail, duration, bookmark state
 * and like, share and view counts. On construction it reads the saved download list from disk and
 * takes the bookmark, like, share and view maps from the application object; onBindViewHolder then
 * merges these local maps with the counts the video carries. Tapping a card opens
 * ContentPlayerActivity with the whole list and the tapped index, the bookmark icon calls the add
 * or remove bookmark API, and the popup menu deletes the video's file after a confirmation dialog.
 * The context must be a SavedVideoListActivity, which also extends BaseActivity, because both
 * casts are made on it.
 */
package com.solvivan.adapter.download;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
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
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.SavedVideoListActivity;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.download.DownloadListRowViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadListRowAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    /**
     * Videos shown in this category; taps, deletes and bookmark calls all index into it by adapter
     * position.
     */
    private ArrayList<Videos> videoList;
    /**
     * Whole saved download list as last read from disk, across all categories, rewritten to disk
     * after a delete.
     */
    private ArrayList<Videos> downloadedList;
    private CategoryModel category;
    private ImageLoader imageLoader;
    private String categoryName = "";
    /**
     * Keyed by video id; a key being present is what marks a video as bookmarked.
     */
    private HashMap<Integer, Videos> bookmarkMap;
    private HashMap<Integer, Videos> shareMap;
    private HashMap<Integer, Videos> likeMap;
    private HashMap<Integer, Integer> viewMap;
    /**
     * Root view of the RecyclerView, captured in onCreateViewHolder and used as the anchor for
     * snackbars raised by the bookmark calls.
     */
    private View parentView;
    /**
     * Index of the enclosing category row in the outer list.
     */
    int categoryPosition;
    /**
     * Constructor
     *
     */
    public DownloadListRowAdapter(Context context, ArrayList<Videos> videoList, CategoryModel category, int categoryPosition) {
        this.context = context;
        this.videoList = videoList;
        this.category = category;
        this.categoryPosition = categoryPosition;
        // Throws a ClassCastException unless the context is a BaseActivity, since the image loader
        // comes from that activity's Volley singleton.
        imageLoader = ((BaseActivity) context).getVolleySingleton().getImageLoader();
        fetchDownloadedList();
        fetchBookmarkData();
        fetchVideoDataMap();
    }

    /**
     * Each map falls back to an empty one when the application has none, so onBindViewHolder can
     * call containsKey without null checks.
     */
    private void fetchVideoDataMap() {
        likeMap = ((SolviVanApplication)context.getApplicationContext()).getVideoLikeMap();
        if (likeMap == null)
            likeMap = new HashMap<>();
        shareMap = ((SolviVanApplication)context.getApplicationContext()).getVideoShareMap();
        if (shareMap == null)
            shareMap = new HashMap<>();
        viewMap = ((SolviVanApplication)context.getApplicationContext()).getVideoViewMap();
        if (viewMap == null)
            viewMap = new HashMap<>();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_row_layout, parent, false);
        DownloadListRowViewHolder downloadListRowViewHolder = new DownloadListRowViewHolder(view);
        // Set each time a holder is created, so it is in place before any bookmark click can need
        // it.
        parentView = parent.getRootView();
        return downloadListRowViewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        final DownloadListRowViewHolder listingRowViewHolder = (DownloadListRowViewHolder) holder;
        final Videos video = videoList.get(position);
        listingRowViewHolder.cardVideoView.setVisibility(View.VISIBLE);
        listingRowViewHolder.tvVideoName.setText(video.getName());

        // Thumbnail paths that do not contain "http" are treated as relative and prefixed with a
        // fixed media base before loading.
        if(video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http")){
            listingRowViewHolder.ivVideoThumbnail.setImageUrl(video.getThumbnail().getUrl(), imageLoader);
        } else {
            listingRowViewHolder.ivVideoThumbnail.setImageUrl("http://media.example/" + video.getThumbnail().getUrl(), imageLoader);
        }

        // A zero duration leaves the end-time text as the layout or a previous bind left it.
        if(video.getDuration()!=0){
            listingRowViewHolder.mVideoEndTimeTextView.setText(Utils.timeConversion(video.getDuration()));
        }

        // The filled icon marks a bookmarked video, the bordered icon one that is not.
        if(bookmarkMap.containsKey(video.getId())){
            listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_player);
        }else{
            listingRowViewHolder.mVideoBookmarkImageView.setImageResource(R.drawable.ic_bm_border);
        }

        int likeCount = 0;
        // A local like entry overrides the server data: status 1 or 2 takes the stored count and
        // sets is_liked, any other status falls back to the video's own count; the result is also
        // written back into the list item so the player receives the merged state.
        if(likeMap != null && likeMap.containsKey(video.getId())){
            Videos likemodel = likeMap.get(video.getId());
            // 1 = liked, 2 = disliked
            if(likemodel.getVideoLikeStatus() == 1){
                likeCount = Integer.parseInt(likemodel.getLikes());
                videoList.get(position).setIs_liked(true);
                videoList.get(position).setLikes(String.valueOf(likeCount));
            } else if(likemodel.getVideoLikeStatus() == 2){
                likeCount = Integer.parseInt(likemodel.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(likeCount));
            } else{
                likeCount = video.getLikes() == null ? 0 : Integer.parseInt(video.getLikes());
                videoList.get(position).setIs_liked(false);
                videoList.get(position).setLikes(String.valueOf(likeCount));
            }

            if(video.getLikes() != null){
                if(likeCount >= 1000){
                    // Counts of 1000 or more are shown in thousands with a "k" suffix, e.g. 1500
                    // becomes "1.5k" and 1234 becomes "1.234k".
                    listingRowViewHolder.mVideoLikeCountTextView.setText(likeCount / 1000.00 + "k");
                }else{
                    listingRowViewHolder.mVideoLikeCountTextView.setText(String.valueOf(likeCount));
                }
            }

        }else{
            if(video.getLikes() != null){
                likeCount = Integer.parseInt(video.getLikes());
                if(likeCount >= 1000){
                    listingRowViewHolder.mVideoLikeCountTextView.setText(likeCount / 1000.00 + "k");
                }else{
                    listingRowViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
                }
            }
        }

        int shareCount = 0;
        // A stored share count wins only when it is non-zero; with no entry or a zero entry the
        // server's share count is used instead.
        if(shareMap != null && shareMap.containsKey(video.getId())){
            Videos sharemodel = shareMap.get(video.getId());
            shareCount = sharemodel.getVideoShareCount();
        }

        if(shareCount == 0){
            shareCount += Integer.parseInt(video.getShares());
        }
        listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount));

        if(shareCount >= 1000){
            listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount / 1000.00) + "k");
        }else{
            listingRowViewHolder.mVideoShareCountTextView.setText(String.valueOf(shareCount));
        }

        // Videos already marked viewed on the server show the server count as is; otherwise the
        // local view map decides whether one view is added.
        if(video.getViews() != null){
            int viewCount = 0;
            if(video.is_viewed()){
                viewCount = Integer.parseInt(video.getViews());
            } else{
                // For a video not yet viewed on the server, a local view entry of 1 or more adds
                // one to the server count, e.g. views "41" with entry 42 shows 42.
                if(viewMap.containsKey(video.getId())){
                    int value = viewMap.get(video.getId());
                    // An entry below 1 skips the addition, leaving the shown count at 0.
                    if(value >= 1){
                        viewCount += Integer.parseInt(video.getViews()) + 1;
                    }
                }else{
                    viewCount = Integer.parseInt(video.getViews());
                }
            }

            if(viewCount >= 1000){
                listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount / 1000.00) + "k");
            }else{
                listingRowViewHolder.mVideoViewCountTextView.setText(String.valueOf(viewCount));
            }
        }

        listingRowViewHolder.cardVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContentPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "video");
                bundle.putSerializable("contentObject", videoList);
                // The current adapter position is read at click time rather than the bound
                // position, so it stays right after rows above it are removed.
                bundle.putInt("contentPosition",holder.getAdapterPosition());
                intent.putExtras(bundle);
                // Lollipop and later use a shared-element transition on the thumbnail and title;
                // Jelly Bean to KitKat scale up from a snapshot of the tapped card; older versions
                // start without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair<View, String> p1 = Pair.create((View) listingRowViewHolder.ivVideoThumbnail, context.getString(R.string.transition_video));
                    Pair<View, String> p2 = Pair.create((View) listingRowViewHolder.tvVideoName, context.getString(R.string.transition_video_name));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) context, p1, p2);
                    context.startActivity(intent, options.toBundle());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setDrawingCacheEnabled(true);
                    ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        });

        listingRowViewHolder.mVideoBookmarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bookmark map, not the icon, decides between removing and adding.
                if(bookmarkMap.containsKey(video.getId())){
                    hitRemoveBookmarkApi(holder.getAdapterPosition(), listingRowViewHolder);
                }else{
                    hitAddBookmarkApi(holder.getAdapterPosition(), listingRowViewHolder);
                }
            }
        });

        listingRowViewHolder.mPopupMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, listingRowViewHolder.mPopupMenuImageView);
                popupMenu.inflate(R.menu.downloaded_video_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if (id == R.id.menu_delete) {
                            showDeleteAlert(holder.getAdapterPosition());
                        }


                        // Returning false reports the menu item as not consumed by this listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public void fetchDownloadedList(){
        // Reads the list stored under the "downloadedName" and "downloadedModel" keys; the result
        // can be null when nothing is saved.
        downloadedList = SaveOnDisk.getFilterList(context, "downloadedName", "downloadedModel");
    }

    /**
     * Re-reads the list from disk on every call and matches on exact name equality, returning
     * false when no list is stored.
     */
    private boolean isInDownloadedList(String videoName){
        fetchDownloadedList();
        if(downloadedList != null){
            for(Videos video : downloadedList){
                if(video.getName().equals(videoName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The delete runs only when the user confirms; the dialog is not cancellable, so it closes
     * only through one of its two buttons.
     */
    private void showDeleteAlert(final int position) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String path = videoList.get(position).getLocalAddress();
                File file = new File(path);
                // The entry is removed from the in-memory download list first, but the list is
                // saved to disk only after the file itself is deleted; if the file is missing or
                // cannot be deleted, the row stays and the saved list is left as it was.
                removeFromDownloadedList(position);
                if (file.exists()) {
                    if (file.delete()) {
                        videoList.remove(position);
                        SaveOnDisk.saveFilterList(downloadedList, context, "downloadedName", "downloadedModel");
                        // When the last video of the category is gone, the activity reloads the
                        // whole list so the empty category disappears.
                        if (videoList.size() > 0) {
                            notifyDataSetChanged();
                        } else {
                            ((SavedVideoListActivity) context).refreshList();
                        }
                    }
                }
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        ((SavedVideoListActivity) context).showAlertDialog(context.getString(R.string.msg_delete_confirmation), context.getString(R.string.txt_yes), context.getString(R.string.txt_no), positiveListener, negativeListener, false);
    }

    /**
     * Matches on video id, removes at most the first match, and does nothing when the stored list
     * is null, empty or lacks the id.
     */
    private void removeFromDownloadedList(int position){
        Videos video = videoList.get(position);
        fetchDownloadedList();
        if(downloadedList != null && downloadedList.size() > 0){
            int downloadedPosition = -1;
            for(int i=0; i<downloadedList.size(); i++){
                if(downloadedList.get(i).getId() == (video.getId())){
                    downloadedPosition = i;
                    break;
                }
            }

            if(downloadedPosition > -1){
                downloadedList.remove(downloadedPosition);
            }
        }
    }

    /**
     * Reloaded after each bookmark call so onBindViewHolder sees the application's updated map.
     */
    private void fetchBookmarkData(){
        bookmarkMap = ((SolviVanApplication)context.getApplicationContext()).getBookmarkMap();
        if(bookmarkMap == null){
            bookmarkMap = new HashMap<>();
        }

    }

    /**
     * Offline, nothing is sent and only a snackbar is shown. Online, the icon is made unclickable
     * until the call ends either way, which prevents a second request for the same row while one
     * is in flight.
     */
    public void hitAddBookmarkApi(final int position, final DownloadListRowViewHolder listingRowViewHolder){
        if(Utils.isConnectedToInternet(context)){
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(listingRowViewHolder);
            Results results = new Results(context);
            results.addBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    Log.d(SavedVideoListActivity.TAG, "onSuccess: "+response.getStringResponse());
                    ((SavedVideoListActivity)context).addBookmarkVideoFromList(video);
                    // Shows the server message and refreshes bookmark state for every row once the
                    // activity has recorded the bookmark.
                    setRemoveResponse(response.getStringResponse(), position);
                    enableBookmarkIconClick(listingRowViewHolder);
                }

                @Override
                public void onError(String response) {
                    enableBookmarkIconClick(listingRowViewHolder);
                }
            });
        }else{
            ((SavedVideoListActivity)context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Same flow as hitAddBookmarkApi, except that it calls removeBookmark on the API and
     * removeBookmarkFromList on the activity.
     */
    public void hitRemoveBookmarkApi(final int position, final DownloadListRowViewHolder listingRowViewHolder){
        if(Utils.isConnectedToInternet(context)){
            final Videos video = videoList.get(position);
            disableBookmarkIconClick(listingRowViewHolder);
            Results results = new Results(context);
            results.removeBookmark(getAddBookmarkObject(video.getId()));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    Log.d(SavedVideoListActivity.TAG, "onSuccess: "+response.getStringResponse());
                    ((SavedVideoListActivity)context).removeBookmarkFromList(video);
                    setRemoveResponse(response.getStringResponse(), position);
                    enableBookmarkIconClick(listingRowViewHolder);
                }

                @Override
                public void onError(String response) {
                    enableBookmarkIconClick(listingRowViewHolder);
                }
            });
        }else{
            ((SavedVideoListActivity)context).showSnackbar(parentView, context.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * The snackbar appears only when the response has both "status" and "message"; a response that
     * is not valid JSON skips the snackbar and the refresh, leaving the icon in its old state.
     */
    private void setRemoveResponse(String response, int position){
        try {
            JSONObject resObj = new JSONObject(response);
            if(resObj.has("status") && resObj.has("message")){
                ((SavedVideoListActivity)context).showSnackbar(parentView, resObj.getString("message"));
            }
            fetchBookmarkData();
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Return the JSON for adding bookmark
     * @param videoId
     * @return
     */
    private JSONObject getAddBookmarkObject(int videoId){
        // Builds {"video": {"org_user_id", "video_id", "locale"}}, with the organization id and
        // language taken from shared preferences; the same body serves both the add and remove
        // calls.
        JSONObject addBookmarkObject = new JSONObject();
        JSONObject video = new JSONObject();
        try {
            video.put("org_user_id", new SharedPreferencesData(context).getUserOrganizationId());
            video.put("video_id", videoId);
            video.put("locale", new SharedPreferencesData(context).getLanguage());
            addBookmarkObject.put("video", video);
            return addBookmarkObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put fails, in which case the caller receives null.
        return null;
    }

    private void disableBookmarkIconClick(DownloadListRowViewHolder listingRowViewHolder){
        listingRowViewHolder.mVideoBookmarkImageView.setClickable(false);
    }

    private void enableBookmarkIconClick(DownloadListRowViewHolder listingRowViewHolder){
        listingRowViewHolder.mVideoBookmarkImageView.setClickable(true);
    }
}
