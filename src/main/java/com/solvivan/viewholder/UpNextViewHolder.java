/*
 * Caches the widgets of one up-next row, each looked up once by id in the constructor, and keeps
 * the inflated root in its own field. The bookmark widgets and the like, view and share count
 * labels share their ids with the listing rows. The menu icon and thumbnail use iv_context_menu
 * and iv_playlist_thumbnail instead.
 */
package com.solvivan.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;

public class UpNextViewHolder extends MainViewHolder {

    public TextView mVideoEndTimeTextView, mVideoLikeCountTextView,
            mVideoViewCountTextView, mVideoShareCountTextView;
    public ImageView mVideoBookmarkImageView;
    public LinearLayout mVideoBookmarkLinearLayout;
    public ImageView ivUpNextPopUpMenu;
    public ImageView ivThumbnail;
    public TextView tvVideoName;
    public TextView tvVideoDescription;
    public TextView tvVideoEndTime;
    public LinearLayout llUpNextParent;
    /**
     * The same object as the inherited itemView. The constructor parameter of the same name
     * shadows this field, hence the assignment through this.view.
     */
    public View view;

    public UpNextViewHolder(View view) {
        super(view);
        this.view = view;
        mVideoLikeCountTextView = (TextView) view.findViewById(R.id.tv_video_like_count);
        mVideoViewCountTextView = (TextView) view.findViewById(R.id.tv_video_view_count);
        mVideoShareCountTextView = (TextView) view.findViewById(R.id.tv_video_share_count);
        mVideoBookmarkImageView = (ImageView) view.findViewById(R.id.iv_video_bookmark);
        mVideoBookmarkLinearLayout = (LinearLayout) view.findViewById(R.id.ll_video_bookmark);
        ivUpNextPopUpMenu = (ImageView) view.findViewById(R.id.iv_context_menu);
        // A plain ImageView, so this thumbnail cannot fetch a URL by itself.
        ivThumbnail = (ImageView) view.findViewById(R.id.iv_playlist_thumbnail);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        tvVideoDescription = (TextView) view.findViewById(R.id.tv_video_description);
        tvVideoEndTime = (TextView) view.findViewById(R.id.tv_video_end_time);
        llUpNextParent = (LinearLayout) view.findViewById(R.id.ll_up_next);
    }
}
