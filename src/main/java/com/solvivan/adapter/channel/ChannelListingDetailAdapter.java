/*
 * Lists sub-channels as coloured cards, one per CategoryModel, each showing the entry's name,
 * sub-channel count and video count. getItemViewType returns VIEW_TYPE_SUB_CHANNEL_LIST for every
 * position, so onCreateViewHolder inflates a ChannelListingViewHolder. The sub-channel case of
 * onBindViewHolder then fills the card, tints it from two five-colour palettes by position and
 * wires a tap. A tap opens CategoryContentListingActivity with the entry's name and id, or shows a
 * no-internet message through the host SubChannelActivity. addAll appends to the shared list and
 * notifies only the new range.
 */
package com.solvivan.adapter.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.home.ChannelListingViewHolder;
import com.solvivan.viewholder.subchannel.SubChannelHeaderViewHolder;
import com.solvivan.viewholder.subchannel.SubChannelListingViewHolder;

import java.util.ArrayList;

public class ChannelListingDetailAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryList;
    private final int VIEW_TYPE_LISTING = 1;
    private final int VIEW_TYPE_NOT_FOUND = 123;
    private final int VIEW_TYPE_SUB_CHANNEL_HEADER = 2;
    private final int VIEW_TYPE_SUB_CHANNEL_LIST = 3;
    /**
     * Strip colours paired by index with channelColorCodeArray; both hold five entries, matching
     * the position % 5 lookups in the sub-channel bind case.
     */
    private String[] channelStripColorCodeArray = {"#ffdd22", "#6076ff", "#e68923", "#00c044", "#c82c1f"};
    private String[] channelColorCodeArray = {"#fffcec", "#f0f2ff", "#fffbf6", "#f2fff7", "#fff5f4"};


    public ChannelListingDetailAdapter(Context context, ArrayList<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder = null;
        View view = null;
        // A holder is built only for the sub-channel type, which is the type getItemViewType
        // returns for each position.
        if (viewType == VIEW_TYPE_SUB_CHANNEL_LIST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel_listing_layout, null, false);
            viewHolder = new ChannelListingViewHolder(view);
            // Marked non-recyclable, so each created holder stays with the row it was first bound
            // to.
            viewHolder.setIsRecyclable(false);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LISTING:
                SubChannelListingViewHolder viewHolder = (SubChannelListingViewHolder) holder;
                final CategoryModel category = categoryList.get(position);
                ChannelListingRowAdapter channelListingRowAdapter = new ChannelListingRowAdapter(context, category.getVideos(), category);
                viewHolder.rvVideoList.setAdapter(channelListingRowAdapter);

                viewHolder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isConnectedToInternet(context)){
                            Intent intent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }else {
                            ((SubChannelActivity)context).showSnackbar(v,context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });

                break;
            case VIEW_TYPE_SUB_CHANNEL_HEADER:
                Log.d("Header called","called");
                ((SubChannelHeaderViewHolder)holder).channelHeaderLinearLayout.setBackgroundColor(Color.parseColor("#fffcec"));
                break;

            case VIEW_TYPE_SUB_CHANNEL_LIST:
                // This cast holds because onCreateViewHolder creates a ChannelListingViewHolder
                // for exactly this view type.
                ChannelListingViewHolder channelListingViewHolder = (ChannelListingViewHolder) holder ;
                // Final so the click listener captures the model bound at this position instead of
                // looking the list up again at tap time.
                final CategoryModel channelDetailModel =  categoryList.get(position);
                channelListingViewHolder.mChannelName.setText(channelDetailModel.getName());
                // Both counts are turned into text with String.valueOf before being set on the
                // card's text views.
                channelListingViewHolder.mSubChannelCount.setText(String.valueOf(channelDetailModel.getSubchannel_count()));
                channelListingViewHolder.mSubChannelVideoCount.setText(String.valueOf(channelDetailModel.getVideos_count()));
                // The tap passes only categoryName and categoryId, so the opened activity receives
                // no video list from these cards.
                channelListingViewHolder.mChannelCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When offline, the cast to SubChannelActivity requires this adapter's
                        // context to be that activity; any other Context would throw
                        // ClassCastException.
                        if(Utils.isConnectedToInternet(context)){
                            Intent intent = new Intent(context, CategoryContentListingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("categoryName", channelDetailModel.getName());
                            bundle.putInt("categoryId", channelDetailModel.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }else {
                            ((SubChannelActivity) context).showMessage(context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });
                // White is applied first and the palette colours set just below replace it on both
                // the card and its strip.
                channelListingViewHolder.mChannelCardView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                channelListingViewHolder.mChannelBackgroundView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                // position % 5 cycles through both palettes in step, so position 12 uses index 2,
                // giving strip #e68923 and card #fffbf6, the same pair as positions 2 and 7.
                channelListingViewHolder.mChannelBackgroundView.setBackgroundColor(Color.parseColor(channelStripColorCodeArray[position % 5]));
                channelListingViewHolder.mChannelCardView.setBackgroundColor(Color.parseColor(channelColorCodeArray[position % 5]));
                break;
            default:
                break;
        }
    }

    public void addAll(ArrayList<CategoryModel> categoryListingBeans) {
        // Size is read before appending so the notified range begins at the first added entry; 6
        // existing plus 2 new notifies positions 6 and 7. The list must be non-null here.
        int previousSize = categoryList.size();
        categoryList.addAll(categoryListingBeans);
        notifyItemRangeInserted(previousSize, categoryListingBeans.size());

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows; an empty list also yields zero through size().
        if (categoryList != null){
            return categoryList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is shown as a sub-channel entry
        return VIEW_TYPE_SUB_CHANNEL_LIST;

    }
}
