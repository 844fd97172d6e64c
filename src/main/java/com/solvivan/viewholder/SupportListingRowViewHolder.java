/*
 * Caches a trimmed-down video row: the title, network thumbnail, card, pop-up menu area and end
 * time label. It has none of the bookmark or count widgets of the fuller listing row.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;

public class SupportListingRowViewHolder extends MainViewHolder {

    public LinearLayout llPopUpMenu;
    public TextView tvVideoName;
    public NetworkImageView ivVideoThumbnail;
    public CardView cardVideoView;
    //end time
    public TextView mVideoEndTimeTextView;

    public SupportListingRowViewHolder(View view) {
        super(view);
        // Each lookup is cast to its field type. If an id is absent, that field stays null and
        // callers must not touch it.
        llPopUpMenu = (LinearLayout) view.findViewById(R.id.ll_pop_up_menu);
        mVideoEndTimeTextView = (TextView) view.findViewById(R.id.tv_video_end_time);
        tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_video_thumbnail);
        cardVideoView = (CardView) view.findViewById(R.id.card_video_view);
    }
}
