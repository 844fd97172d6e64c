/*
 * Caches the number label, option text, container and help icon of one option row.
 */
package com.solvivan.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.R;

public class OptionViewHolder extends MainViewHolder {

    public TextView tvOptionNumber;
    public TextView tvOption;
    public RelativeLayout rlOption;
    public ImageView ivOptionHelp;

    public OptionViewHolder(View view) {
        super(view);
        tvOptionNumber = (TextView) view.findViewById(R.id.tv_option_number);
        tvOption = (TextView) view.findViewById(R.id.tv_option);
        // The RelativeLayout is found under the ll_option id, so that id must belong to a
        // RelativeLayout in the row layout.
        rlOption = (RelativeLayout) view.findViewById(R.id.ll_option);
        ivOptionHelp = (ImageView) view.findViewById(R.id.iv_option_help);
    }
}
