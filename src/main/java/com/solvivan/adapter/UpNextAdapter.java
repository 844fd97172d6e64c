/*
 * Feeds the up-next list in ContentPlayerActivity. Every video is bound, but only rows after
 * upNextPosition are visible, and setUpNextPosition moves that cut-off and rebinds. Each row
 * carries its position as a view tag, and taps go to the activity as the click listener. The popup
 * menu sends a feedback code and the video id to the activity. Thumbnails load through Volley's
 * ImageLoader and are drawn with rounded corners; when a holder is bound again, its earlier
 * request is cancelled first. Like, share and view counts of 1000 or more are shown in thousands
 * with a "k" suffix.
 */
package com.solvivan.adapter;

import android.content.Context;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.UpNextViewHolder;
import com.solvivan.volley.VolleySingleton;

import java.util.ArrayList;

public class UpNextAdapter extends RecyclerView.Adapter<MainViewHolder>  {

    private Context context;
    private ImageLoader imageLoader;
    private ArrayList<Videos> videoList;
    /**
     * Index of the current video; rows at or before it are hidden.
     */
    private int upNextPosition = 0;
    /**
     * When set, the thumbnail URL is used exactly as stored, with no CMS prefix.
     */
    private boolean isOfflinePlaylist;
    /**
     * Acts as the click listener for every row. The popup menu separately casts context to
     * ContentPlayerActivity, so the context must be that activity too.
     */
    private ContentPlayerActivity contentPlayerActivity;

    public UpNextAdapter(Context context, ContentPlayerActivity contentPlayerActivity, ArrayList<Videos> videoList, boolean isOfflinePlaylist, int upnextPosition) {
        this.context = context;
        this.videoList = videoList;
        this.isOfflinePlaylist = isOfflinePlaylist;
        this.upNextPosition = upnextPosition;
        this.contentPlayerActivity = contentPlayerActivity;
        this.imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.up_next_row_layout, null, false);
        // Unlike the other adapters, these holders stay recyclable. That is why the thumbnail
        // request tag is checked and cancelled on each bind.
        return new UpNextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final UpNextViewHolder upNextViewHolder = (UpNextViewHolder) holder;
        final Videos video = videoList.get(position);
        // The row's position is stored as a tag under the R.string.click_playlist key on the same
        // view the activity listens to.
        upNextViewHolder.llUpNextParent.setTag(R.string.click_playlist, position);
        upNextViewHolder.llUpNextParent.setOnClickListener(contentPlayerActivity);

        // A zero duration clears the end time text.
        if (video.getDuration()!=0) {
                upNextViewHolder.tvVideoEndTime.setText(Utils.timeConversion(video.getDuration()));
        } else {
            upNextViewHolder.tvVideoEndTime.setText("");
        }
        if (video.getName()!=null && !video.getName().isEmpty()) {
            upNextViewHolder.tvVideoName.setText(video.getName());
        } else {
            upNextViewHolder.tvVideoName.setText("");
        }
        if (video.getDescription()!=null && !video.getDescription().isEmpty()) {
            upNextViewHolder.tvVideoDescription.setText(video.getDescription());
        } else {
            upNextViewHolder.tvVideoDescription.setText("");
        }

        // Counts arrive as strings and are parsed as int, so a non-numeric value throws
        // NumberFormatException. At 1000 or more the value is divided as a double: 1500 shows
        // "1.5k", 1000 shows "1.0k", 1234 shows "1.234k".
        if(video.getLikes()!=null) {
            int like = Integer.parseInt(video.getLikes());
            if (like >=1000 ) {
                upNextViewHolder.mVideoLikeCountTextView.setText(String.valueOf((double)like / 1000).concat("k"));
            }
            else {
                upNextViewHolder.mVideoLikeCountTextView.setText(video.getLikes());
            }
        } else {
            upNextViewHolder.mVideoLikeCountTextView.setText("");
        }
        // Share counts follow the same parse and "k" rule as likes.
        if(video.getShares()!=null) {
            int shares = Integer.parseInt(video.getShares());
            if (shares >=1000 ) {
                upNextViewHolder.mVideoShareCountTextView.setText(String.valueOf((double)shares / 1000).concat("k"));
            }
            else {
                upNextViewHolder.mVideoShareCountTextView.setText(video.getShares());
            }
        } else {
            upNextViewHolder.mVideoShareCountTextView.setText("");
        }
        // View counts follow the same parse and "k" rule as likes.
        if(video.getViews()!=null) {
            int views = Integer.parseInt(video.getViews());
            if (views >=1000 ) {
                upNextViewHolder.mVideoViewCountTextView.setText(String.valueOf((double)views / 1000).concat("k"));
            }
            else {
                upNextViewHolder.mVideoViewCountTextView.setText(video.getViews());
            }
        } else {
            upNextViewHolder.mVideoViewCountTextView.setText("");
        }

        upNextViewHolder.tvVideoDescription.setText(video.getDescription());
        String thumbUrl;
        // For online playlists, an absolute URL is kept and anything else is prefixed with the CMS
        // host. Offline videos use the stored value, so they need a non-null thumbnail.
        if(!isOfflinePlaylist){
            if(video.getThumbnail() != null && video.getThumbnail().getUrl() != null && video.getThumbnail().getUrl().contains("http"))
                thumbUrl = video.getThumbnail().getUrl();
            else
                thumbUrl = "http://cms.example/" + (video.getThumbnail() != null ? video.getThumbnail().getUrl() : null);
        } else {
            thumbUrl = video.getThumbnail().getUrl();
        }

        // A request this holder still waits on for the video it showed before is cancelled, so its
        // late response cannot put that thumbnail on this row.
        if (upNextViewHolder.ivThumbnail.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) upNextViewHolder.ivThumbnail.getTag()).cancelRequest();
        }
        // The ImageContainer returned by get is kept as the view's tag, so the next bind of this
        // holder can cancel it.
        upNextViewHolder.ivThumbnail.setTag(imageLoader.get(thumbUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call this right away with isImmediate true, before the network reply
                // arrives. Each call replaces the drawable with a 10 dp rounded version of
                // whatever bitmap it carries.
                float cornerRadius = Utils.dipToPixels(10, context);
                RoundedBitmapDrawable roundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), response.getBitmap());
                roundedBitmapDrawable.setCornerRadius(cornerRadius);
                upNextViewHolder.ivThumbnail.setImageDrawable(roundedBitmapDrawable);
            }

            // Errors are ignored, so the view keeps whatever drawable it already had.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));

        //check for position to hide view
        if(position > upNextPosition)
            upNextViewHolder.llUpNextParent.setVisibility(View.VISIBLE);
        else
            upNextViewHolder.llUpNextParent.setVisibility(View.GONE);

        // The menu is built on each tap and anchored to the row's menu icon.
        upNextViewHolder.ivUpNextPopUpMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, upNextViewHolder.ivUpNextPopUpMenu);
                popup.inflate(R.menu.video_action_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each menu item maps to a one-letter feedback code, "q", "s" or "a",
                        // which is passed with the video's id. Any other item does nothing.
                        switch (item.getItemId()) {
                            case R.id.video_query:
                                ((ContentPlayerActivity)context).gotoContentFeedback("q", video.getId());
                                break;
                            case R.id.video_suggestion:
                                ((ContentPlayerActivity)context).gotoContentFeedback("s", video.getId());
                                break;
                            case R.id.video_report_abuse:
                                ((ContentPlayerActivity)context).gotoContentFeedback("a", video.getId());
                                break;
                            default:
                                break;
                        }
                        // Returning false reports the click as not consumed by this listener.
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


    /**
     * Moves the cut-off, then rebinds every row so the visibility check in onBindViewHolder runs
     * again.
     */
    public void setUpNextPosition(int upNextPosition) {
        this.upNextPosition = upNextPosition;
        notifyDataSetChanged();
    }


}
