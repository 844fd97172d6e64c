/*
 * Prepares a row that contains its own horizontally scrolling video list. The nested RecyclerView
 * gets its layout manager and spacing decoration once, at construction, so binding a recycled row
 * only has to supply data.
 */
package com.solvivan.viewholder.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivan.R;
import com.solvivan.helper.GridSpacingItemDecorationHorizontal;
import com.solvivan.viewholder.MainViewHolder;

public class CategoryListingViewHolder extends MainViewHolder {

    public RecyclerView rvVideoList;
    public LinearLayout llListingParent;


    public CategoryListingViewHolder(View view) {
        super(view);

        rvVideoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        rvVideoList.setLayoutManager(new LinearLayoutManager(view.getContext(),LinearLayoutManager.HORIZONTAL,false));
        // addItemDecoration appends rather than replaces, so adding it here instead of on every
        // bind keeps the spacing from stacking up as rows are reused.
        GridSpacingItemDecorationHorizontal itemDecoration = new GridSpacingItemDecorationHorizontal(1, view.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_x_small), true);
        rvVideoList.addItemDecoration(itemDecoration);
    }
}
