/*
 * Prepares one sub-channel section row: header and spacing containers, category name and "view
 * all" labels, and a nested horizontal video list. All views are found by id once, and the nested
 * RecyclerView is given its horizontal layout manager and spacing decoration in the constructor,
 * so binding only supplies text, visibility and list data.
 */
package com.solvivan.viewholder.subchannel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.helper.GridSpacingItemDecorationHorizontal;
import com.solvivan.viewholder.MainViewHolder;

public class SubChannelListingViewHolder extends MainViewHolder {
    public TextView tvCategoryName,tvViewAll,tvSubChannelHeader;
    public RecyclerView rvVideoList;
    public LinearLayout llListingParent,llSubChannelHeader,viewSubChannelSpacing,llChannelParent;


    public SubChannelListingViewHolder(View view) {
        super(view);
        llChannelParent = (LinearLayout) view.findViewById(R.id.ll_channel_parent);
        llSubChannelHeader = (LinearLayout) view.findViewById(R.id.ll_sub_channel_header);
        tvSubChannelHeader=(TextView)view.findViewById(R.id.tv_sub_channel_header_name);
        // Cast to LinearLayout, so the spacing element must be a LinearLayout in the row layout or
        // construction throws ClassCastException.
        viewSubChannelSpacing = (LinearLayout) view.findViewById(R.id.view_sub_channel_spacing);
        tvCategoryName=(TextView)view.findViewById(R.id.tv_category_name);
        tvViewAll=(TextView)view.findViewById(R.id.tv_view_all);
        rvVideoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        llListingParent = (LinearLayout) view.findViewById(R.id.ll_listing_parent);
        rvVideoList.setLayoutManager(new LinearLayoutManager(view.getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Set up here rather than on bind because each addItemDecoration call adds another
        // decoration, which would widen the gaps on every reuse of the row.
        GridSpacingItemDecorationHorizontal itemDecoration = new GridSpacingItemDecorationHorizontal(1, view.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_x_small), true);
        rvVideoList.addItemDecoration(itemDecoration);
    }
}
