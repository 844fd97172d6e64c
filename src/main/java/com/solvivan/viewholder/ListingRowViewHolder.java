/*
 * Caches the widgets of one video row: the title, network thumbnail, card, pop-up menu area,
 * bookmark icon and its container, and four metric labels. Each is found once by id in the
 * constructor and cast to its field type. The inflated layout must therefore use matching widget
 * classes for those ids, or construction throws ClassCastException.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;

public class ListingRowViewHolder extends MainViewHolder {

    public LinearLayout llPopUpMenu;
    public TextView tvVideoName;
    public NetworkImageView ivVideoThumbnail;
    public CardView cardVideoView;
    public ImageView mVideoBookmarkImageView;
    public LinearLayout mVideoBookmarkLinearLayout;
    /**
     * Declared in one statement, but filled one by one below from the end time, like count, view
     * count and share count ids.
     */
    public TextView mVideoEndTimeTextView, mVideoLikeCountTextView,
            mVideoViewCountTextView, mVideoShareCountTextView;

    public ListingRowViewHolder(View view) {
        super(view);
        llPopUpMenu = (LinearLayout) view.findViewById(R.id.ll_pop_up_menu);
        mVideoEndTimeTextView = (TextView) view.findViewById(R.id.tv_video_end_time);
        mVideoLikeCountTextView = (TextView) view.findViewById(R.id.tv_video_like_count);
        mVideoViewCountTextView = (TextView) view.findViewById(R.id.tv_video_view_count);
        mVideoShareCountTextView = (TextView) view.findViewById(R.id.tv_video_share_count);
        mVideoBookmarkImageView = (ImageView) view.findViewById(R.id.iv_video_bookmark);
        mVideoBookmarkLinearLayout = (LinearLayout) view.findViewById(R.id.ll_video_bookmark);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_video_thumbnail);
        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);
    }
}
