/*
 * Holds the thumbnail, title, card and delete icon of one locally kept video, each found once by
 * id.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.R;

public class OfflineVideoViewHolder extends MainViewHolder {

    /**
     * A plain ImageView rather than the NetworkImageView used by the saved-video holder for the
     * same id, so it cannot load a URL by itself.
     */
    public ImageView ivVideoThumbnail;

    public TextView tvVideoName;

    public CardView cardVideoView;

    public ImageView ivDeleteSavedVideo;

    public OfflineVideoViewHolder(View view) {
        super(view);
        ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);

        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);

        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);

        ivDeleteSavedVideo = (ImageView) view.findViewById(R.id.iv_delete_saved_video);
    }
}
