/*
 * Keeps the FAQ section header's container layout and title text view, resolved once by id so the
 * list adapter can set and style headers on recycled rows.
 */
package com.solvivan.viewholder.faq;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class FAQListViewHolder extends MainViewHolder {
    public TextView tvFAQHeader;
    public LinearLayout llFAQHeader;

    public FAQListViewHolder(View itemView) {
        super(itemView);
        llFAQHeader = (LinearLayout) itemView.findViewById(R.id.ll_faq_header);
        tvFAQHeader = (TextView) itemView.findViewById(R.id.tv_faq_header);
    }
}
