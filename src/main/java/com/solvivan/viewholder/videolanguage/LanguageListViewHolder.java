/*
 * Holds a language choice row's label, checkbox and surrounding layout, found once by id so the
 * adapter can set the text and checked state on each bind.
 */
package com.solvivan.viewholder.videolanguage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class LanguageListViewHolder extends MainViewHolder {
    public TextView tvLanguage;
    /**
     * Cast to RelativeLayout, so the element with this id must be declared as a RelativeLayout in
     * the row layout.
     */
    public RelativeLayout flLanguage;
    public CheckBox cbLanguage;

    public LanguageListViewHolder(View itemView) {
        super(itemView);
        flLanguage=(RelativeLayout)itemView.findViewById(R.id.fl_language);
        cbLanguage=(CheckBox) itemView.findViewById(R.id.cb_language);
        tvLanguage=(TextView)itemView.findViewById(R.id.tv_language);
    }
}
