/*
 * Caches the thumbnail, title, count label and card of one playlist entry, each found once by id
 * in the constructor.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.R;

public class CategoryPlaylistViewHolder extends MainViewHolder {

    /**
     * A plain ImageView, unlike the NetworkImageView thumbnails in the other video holders, so it
     * cannot fetch a URL by itself.
     */
    public ImageView ivVideoThumbnail;
    public TextView tvVideoName;
    public TextView tvVideoCount;
    public CardView cardVideoView;

    public CategoryPlaylistViewHolder(View view) {
        super(view);
        ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        tvVideoCount = (TextView) view.findViewById(R.id.tv_video_count);
        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);
    }
}
