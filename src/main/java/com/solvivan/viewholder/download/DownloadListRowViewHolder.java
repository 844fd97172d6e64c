/*
 * Caches the text, image, bookmark and card views of one downloaded-video row, looked up once by
 * id in the constructor. An adapter rebinding recycled rows then only writes into these public
 * fields instead of searching the view tree again.
 */
package com.solvivan.viewholder.download;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class DownloadListRowViewHolder extends MainViewHolder {
    public TextView mVideoViewCountTextView,mVideoEndTimeTextView,mVideoLikeCountTextView,mVideoShareCountTextView;
    public ImageView mVideoBookmarkImageView,mPopupMenuImageView;
    public LinearLayout mVideoBookmarkLinearLayout;
    public TextView tvVideoName;
    /**
     * A Volley NetworkImageView, so the thumbnail is shown by giving it a URL and an ImageLoader
     * rather than a ready bitmap.
     */
    public NetworkImageView ivVideoThumbnail;
    public CardView cardVideoView;

    public DownloadListRowViewHolder(View view) {
        super(view);

        mVideoEndTimeTextView = (TextView) view.findViewById(R.id.tv_video_end_time);
        mVideoLikeCountTextView = (TextView) view.findViewById(R.id.tv_video_like_count);
        mVideoViewCountTextView = (TextView) view.findViewById(R.id.tv_video_view_count);
        mVideoShareCountTextView = (TextView) view.findViewById(R.id.tv_video_share_count);
        mVideoBookmarkImageView = (ImageView) view.findViewById(R.id.iv_video_bookmark);
        mVideoBookmarkLinearLayout = (LinearLayout) view.findViewById(R.id.ll_video_bookmark);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_video_thumbnail);
        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);
        // Each cast must match the element type in the row layout; a mismatch throws
        // ClassCastException when the holder is created, and a missing id leaves the field null.
        mPopupMenuImageView=(ImageView) view.findViewById(R.id.iv_popup_menu);
    }
}
