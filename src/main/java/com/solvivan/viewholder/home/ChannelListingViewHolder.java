/*
 * Caches a channel tile's name, two count labels, container and background view, found once by id
 * so the adapter fills and styles them on each bind.
 */
package com.solvivan.viewholder.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class ChannelListingViewHolder extends MainViewHolder {
    public TextView mChannelName;
    public LinearLayout mChannelCardView;
    public View mChannelBackgroundView;
    public TextView mSubChannelCount, mSubChannelVideoCount;


    public ChannelListingViewHolder(View view) {
        super(view);

        mChannelName = (TextView) view.findViewById(R.id.tv_channel_name);
        // Cast to LinearLayout, so the element with this id must be declared as a LinearLayout in
        // the tile layout.
        mChannelCardView = (LinearLayout) view.findViewById(R.id.card_channel_video_view);
        // Kept as an untyped View, so the background element can be of any layout class.
        mChannelBackgroundView = view.findViewById(R.id.rl_channel_bg);
        mSubChannelCount = (TextView) view.findViewById(R.id.tv_sub_channel_count);
        mSubChannelVideoCount = (TextView) view.findViewById(R.id.tv_sub_channel_video_count);

    }
}
