/*
 * Shows channel search results as a list of names and opens the sub-channel screen when a name is
 * tapped. The list given to the constructor is kept by reference, and addAll appends to it and
 * tells the RecyclerView only which range was inserted. A tap needs a connection; without one, the
 * context, which must then be a SearchVideoActivity, shows an error message.
 */
package com.solvivan.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.SearchVideoActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.models.channel.ChannelListingModel;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.search.SearchChannelListingViewHolder;

import java.util.ArrayList;

public class SearchChannelAdapter extends RecyclerView.Adapter<SearchChannelListingViewHolder> {

    private Context mContext;
    private View view;
    /**
     * Backing list. getItemCount treats null as empty, but onBindViewHolder and addAll read it
     * directly, so it must be non-null once rows are bound or appended.
     */
    private ArrayList<ChannelListingModel> channelArraylist;

    public SearchChannelAdapter(Context context, ArrayList<ChannelListingModel> channelArraylist) {
        mContext = context;
        this.channelArraylist = channelArraylist;
    }

    @Override
    public SearchChannelListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the view field keeps
        // only the most recently inflated row.
        view = LayoutInflater.from(mContext).inflate(R.layout.row_search_channel_layout, parent, false);
        return new SearchChannelListingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchChannelListingViewHolder holder, final int position) {
        holder.mSearchChannelName.setText(channelArraylist.get(position).getName());
        holder.mSearchChannelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads channelArraylist at the position passed to this bind, and
                // sends that channel's name and id to SubChannelActivity.
                if (Utils.isConnectedToInternet(mContext)) {
                    Intent intent = new Intent(mContext, SubChannelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryName",channelArraylist.get(position).getName());
                    bundle.putInt("categoryId",channelArraylist.get(position).getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    ((SearchVideoActivity) mContext).showMessage(mContext.getString(R.string.error_no_internet_msg));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (channelArraylist != null) {
            return channelArraylist.size();
        } else {
            return 0;
        }
    }


    public void addAll(final ArrayList<ChannelListingModel> contentList) {
        // Example: with 20 rows held and 10 appended, notifyItemRangeInserted(20, 10) announces
        // rows 20 to 29, so existing rows are not rebound.
        int startSize = channelArraylist.size();
        channelArraylist.addAll(contentList);
        notifyItemRangeInserted(startSize, contentList.size());
    }

}
