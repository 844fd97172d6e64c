/*
 * Holds the text view of one already selected language entry, looked up once by id.
 */
package com.solvivan.viewholder.videolanguage;

import android.view.View;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class SelectedLanguageViewHolder extends MainViewHolder {

    public TextView tvLanguage;

    public SelectedLanguageViewHolder(View itemView) {
        super(itemView);
        tvLanguage=(TextView)itemView.findViewById(R.id.tv_selected_language);
    }
}
