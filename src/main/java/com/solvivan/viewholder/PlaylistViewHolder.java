/*
 * Holds one playlist section, with a title, a view-all label and a nested RecyclerView, and
 * configures that inner list once per holder. It matches the listing section holder, except that
 * it looks up no channel parent and takes its item spacing from spacing_small instead of
 * spacing_x_small.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.helper.GridSpacingItemDecorationHorizontal;

public class PlaylistViewHolder extends MainViewHolder {

    public TextView tvCategoryName;

    public TextView tvViewAll;

    public RecyclerView rvVideoList;
    public LinearLayout llListingParent;

    public PlaylistViewHolder(View view) {
        super(view);
        tvCategoryName = (TextView) view.findViewById(R.id.tv_category_name);
        tvViewAll = (TextView) view.findViewById(R.id.tv_view_all);
        rvVideoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        llListingParent = (LinearLayout) view.findViewById(R.id.ll_listing_parent);

        // Configured here rather than on bind, so a recycled holder keeps a single layout manager
        // and a single decoration.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvVideoList.setLayoutManager(linearLayoutManager);

        RecyclerView.ItemDecoration itemDecorationHorizontal = new GridSpacingItemDecorationHorizontal(1, view.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_small), true);
        rvVideoList.addItemDecoration(itemDecorationHorizontal);
    }
}
