/*
 * A RecyclerView that measures itself at the full height of its content instead of scrolling
 * within a limited height.
 */
package com.solvivan.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class NonscrollRecylerview extends RecyclerView {
    public NonscrollRecylerview(Context context) {
        super(context);
    }

    public NonscrollRecylerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NonscrollRecylerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An AT_MOST spec with a very large bound lets the layout measure every child; the value
        // is shifted right by 2 because a measure spec keeps its mode in the top two bits.
        heightSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST
        );
        super.onMeasure(widthSpec, heightSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the measured height in the layout params so later layout passes keep the full
        // height; the layout params must be non-null here.
        params.height = getMeasuredHeight();
    }
}
