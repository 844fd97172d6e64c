/*
 * Caches the child views of one video card, so an adapter can fill them on each bind without
 * searching the layout again. The constructor looks up each widget once by its resource id and
 * casts it to the field's declared type. A missing id leaves that field null. An id that belongs
 * to a different widget class throws ClassCastException while the holder is built.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;

public class CategoryListingViewHolder extends MainViewHolder {

    public LinearLayout llPopUpMenu;
    /**
     * Volley's NetworkImageView, which can load its picture from a URL through a Volley
     * ImageLoader rather than from a local resource.
     */
    public NetworkImageView ivVideoThumbnail;
    public TextView tvVideoName;
    public CardView cardVideoView;
    public ImageView ivDownload;
    public ImageView ivQueue;
    public ProgressBar pbDownload;
    public ImageView mVideoBookmarkImageView;
    public LinearLayout mVideoBookmarkLinearLayout;
    public RatingBar rbVideoRating;
    /**
     * Four labels declared in one statement; the constructor fills each from its own tv_video_*
     * id.
     */
    public TextView mVideoEndTimeTextView, mVideoLikeCountTextView,
            mVideoViewCountTextView, mVideoShareCountTextView;

    public CategoryListingViewHolder(View view) {
        super(view);
        mVideoEndTimeTextView = (TextView) view.findViewById(R.id.tv_video_end_time);
        mVideoLikeCountTextView = (TextView) view.findViewById(R.id.tv_video_like_count);
        mVideoViewCountTextView = (TextView) view.findViewById(R.id.tv_video_view_count);
        mVideoShareCountTextView = (TextView) view.findViewById(R.id.tv_video_share_count);
        mVideoBookmarkImageView = (ImageView) view.findViewById(R.id.iv_video_bookmark);
        mVideoBookmarkLinearLayout = (LinearLayout) view.findViewById(R.id.ll_video_bookmark);
        llPopUpMenu = (LinearLayout) view.findViewById(R.id.ll_pop_up_menu);
        ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_video_thumbnail);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);
        ivDownload = (ImageView) view.findViewById(R.id.iv_download);
        ivQueue = (ImageView) view.findViewById(R.id.iv_queue);
        pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        rbVideoRating = (RatingBar) view.findViewById(R.id.rb_video_rating);
        mVideoBookmarkImageView = (ImageView) view.findViewById(R.id.iv_video_bookmark);
    }
}
