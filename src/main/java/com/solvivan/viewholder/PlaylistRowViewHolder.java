/*
 * Holds the title, video count, network thumbnail and card of one playlist row. It uses the same
 * ids as the category playlist holder, but here the thumbnail is cast to NetworkImageView, so the
 * layout must declare that type.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;

public class PlaylistRowViewHolder extends MainViewHolder {

    public TextView tvVideoName;
    public TextView tvVideoCount;
    public NetworkImageView ivVideoThumbnail;
    public CardView cardVideoView;

    public PlaylistRowViewHolder(View view) {
        super(view);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        tvVideoCount = (TextView) view.findViewById(R.id.tv_video_count);
        ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_video_thumbnail);
        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);
    }
}
