/*
 * Caches the thumbnail, title, card and delete icon of one saved video row, each found once by id
 * in the constructor.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;

public class SavedVideoListViewHolder extends MainViewHolder {

    /**
     * A NetworkImageView, so this row's thumbnail can be loaded from a URL through Volley, while
     * the offline holder uses a plain ImageView for the same id.
     */
    public NetworkImageView ivVideoThumbnail;

    public TextView tvVideoName;

    public CardView cardVideoView;

    public ImageView ivDeleteSavedVideo;

    public SavedVideoListViewHolder(View view) {
        super(view);
        ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_video_thumbnail);

        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);

        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);

        ivDeleteSavedVideo = (ImageView) view.findViewById(R.id.iv_delete_saved_video);
    }
}
