/*
 * Holds the name label, container and background view of one category row, each looked up once by
 * id when the holder is created.
 */
package com.solvivan.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;

public class CategoryNameViewHolder extends MainViewHolder{

    public TextView mCategoryName;
    public LinearLayout mCategoryCardView;
    /**
     * A plain View, so rl_category_bg is not cast and may be any widget type.
     */
    public View mCategoryBackgroundView;

    public CategoryNameViewHolder(View view) {
        super(view);
        mCategoryName = (TextView) view.findViewById(R.id.tv_category_name);
        mCategoryCardView = (LinearLayout) view.findViewById(R.id.card_category_video_view);
        mCategoryBackgroundView = view.findViewById(R.id.rl_category_bg);
    }
}
