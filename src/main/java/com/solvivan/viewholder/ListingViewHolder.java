/*
 * Holds one listing section: a title, a view-all label and a nested RecyclerView, which it sets up
 * once when the holder is created. The layout manager and item decoration are attached only in the
 * constructor. Rebinding the holder to another section therefore reuses them and does not stack a
 * second decoration.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.helper.GridSpacingItemDecorationHorizontal;

public class ListingViewHolder extends MainViewHolder {

    public LinearLayout llChannelParent;

    public TextView tvCategoryName;

    public TextView tvViewAll;

    public RecyclerView rvVideoList;
    public LinearLayout llListingParent;

    public ListingViewHolder(View view) {
        super(view);
        llChannelParent = (LinearLayout) view.findViewById(R.id.ll_channel_parent);
        tvCategoryName = (TextView) view.findViewById(R.id.tv_category_name);
        tvViewAll = (TextView) view.findViewById(R.id.tv_view_all);
        rvVideoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        llListingParent = (LinearLayout) view.findViewById(R.id.ll_listing_parent);

        // Horizontal and not reversed, so the inner videos scroll sideways in one row with the
        // first item at the start.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvVideoList.setLayoutManager(linearLayoutManager);

        // The spacing is read from the spacing_x_small dimension, converted to whole pixels for
        // the device's density, and passed with 1 and true.
        RecyclerView.ItemDecoration itemDecorationHorizontal = new GridSpacingItemDecorationHorizontal(1, view.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_x_small), true);
        rvVideoList.addItemDecoration(itemDecorationHorizontal);
    }
}
