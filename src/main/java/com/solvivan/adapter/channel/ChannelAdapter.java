/*
 * Shows channels in a RecyclerView as one card per ChannelListingModel, with each card showing the
 * channel's name, sub-channel count and video count. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder fills it. onBindViewHolder also tints the card from two five-colour
 * palettes chosen by position. It wires a tap that opens SubChannelActivity with the channel's
 * name and id, or shows a no-internet message through the host HomeScreenActivity. addAll appends
 * channels to the shared list and tells the RecyclerView about only the newly inserted range.
 */
package com.solvivan.adapter.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.models.channel.ChannelListingModel;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.home.ChannelListingViewHolder;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelListingViewHolder> {
    private Context mContext;
    private View view;
    /**
     * Strip colours, paired by index with channelColorCodeArray below; both arrays hold five
     * entries, which the position % 5 lookups in onBindViewHolder rely on.
     */
    private String[] channelStripColorCodeArray = {"#ffdd22", "#6076ff", "#e68923", "#00c044", "#c82c1f"};
    private String[] channelColorCodeArray = {"#fffcec", "#f0f2ff", "#fffbf6", "#f2fff7", "#fff5f4"};
    private ArrayList<ChannelListingModel> channelArraylist;

    public ChannelAdapter(Context mContext,ArrayList<ChannelListingModel> channelArraylist) {
        this.mContext = mContext;
        this.channelArraylist=channelArraylist;
    }

    @Override
    public ChannelListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.row_channel_listing_layout, null, false);
        return new ChannelListingViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ChannelListingViewHolder holder, final int position) {

        holder.mChannelName.setText(channelArraylist.get(position).getName());
        holder.mSubChannelCount.setText(String.valueOf(channelArraylist.get(position).getSubchannelCount()));
        holder.mSubChannelVideoCount.setText(String.valueOf(channelArraylist.get(position).getVideosCount()));
        // The listener reads the list at tap time using the position captured at bind, and sends
        // the channel under the keys categoryName and categoryId.
        holder.mChannelCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the cast below requires mContext to be a HomeScreenActivity, so
                // this adapter must be constructed with that activity as its Context.
                if(Utils.isConnectedToInternet(mContext)){
                    Intent intent = new Intent(mContext, SubChannelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryName", channelArraylist.get(position).getName());
                    bundle.putInt("categoryId", channelArraylist.get(position).getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else {
                    ((HomeScreenActivity) mContext).showMessage(mContext.getString(R.string.error_no_internet_msg));
                }
            }
        });
        holder.mChannelCardView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        holder.mChannelBackgroundView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        // These palette colours replace the white set just above; position % 5 cycles both
        // palettes, so position 7 uses index 2, giving strip #e68923 and card #fffbf6.
        holder.mChannelBackgroundView.setBackgroundColor(Color.parseColor(channelStripColorCodeArray[position % 5]));
        holder.mChannelCardView.setBackgroundColor(Color.parseColor(channelColorCodeArray[position % 5]));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (channelArraylist != null) {
            return channelArraylist.size();
        } else {
            return 0;
        }
    }

    public void addAll(ArrayList<ChannelListingModel> channelListingBeans) {
        // Size is read before appending so the notified range starts at the first new item; 10
        // existing plus 5 new notifies positions 10 through 14. The list must already be non-null
        // here.
        int previousSize = channelArraylist.size() ;
        channelArraylist.addAll(channelListingBeans);
        notifyItemRangeInserted(previousSize, channelListingBeans.size());

    }
}
