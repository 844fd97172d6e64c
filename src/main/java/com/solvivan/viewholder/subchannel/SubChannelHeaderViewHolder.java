/*
 * Holds a sub-channel header's card and its inner linear layout, resolved once by id so the
 * adapter can show, hide or style the header on each bind.
 */
package com.solvivan.viewholder.subchannel;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class SubChannelHeaderViewHolder extends MainViewHolder {
    public CardView channelHeaderCardView;
    public LinearLayout channelHeaderLinearLayout;

    public SubChannelHeaderViewHolder(View view) {
        super(view);
        channelHeaderCardView = (CardView) view.findViewById(R.id.cv_channel_header);
        channelHeaderLinearLayout = (LinearLayout) view.findViewById(R.id.ll_channel_header);
    }
}
