/*
 * Holds one FAQ entry's question text, answer text and divider view, looked up once by id for the
 * adapter to fill on each bind.
 */
package com.solvivan.viewholder.faq;

import android.view.View;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class FAQViewHolder extends MainViewHolder {
    public TextView tvFaqQues,tvFaqAns;
    public View faqDividerView;

    public FAQViewHolder(View itemView) {
        super(itemView);
        tvFaqQues = (TextView) itemView.findViewById(R.id.tv_faq_ques);
        tvFaqAns = (TextView) itemView.findViewById(R.id.tv_faq_ans);
        // Left as a plain View with no cast, so the divider element may be any view type in the
        // layout.
        faqDividerView = itemView.findViewById(R.id.faq_divider_view);
    }
}
