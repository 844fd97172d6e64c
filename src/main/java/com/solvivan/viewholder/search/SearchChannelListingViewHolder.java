/*
 * Holds the single text view showing a sub-channel name in search results, found once by id for
 * reuse on recycled rows.
 */
package com.solvivan.viewholder.search;

import android.view.View;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class SearchChannelListingViewHolder extends MainViewHolder {
    public TextView mSearchChannelName;


    public SearchChannelListingViewHolder(View view) {
        super(view);

        mSearchChannelName = (TextView) view.findViewById(R.id.tv_search_sub_channel_name);

    }
}
