/*
 * Wraps a single card looked up by id, for a row whose only content is that card. The field is
 * null if the layout lacks the id.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;

import com.solvivan.R;

public class CategoryViewAllViewHolder extends MainViewHolder {
    public CardView mCategoryViewAllCardView;

    public CategoryViewAllViewHolder(View view) {
        super(view);
        mCategoryViewAllCardView = (CardView) view.findViewById(R.id.card_category_view_all_video_view);
    }
}
