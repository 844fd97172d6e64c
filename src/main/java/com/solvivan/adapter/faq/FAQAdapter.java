/*
 * Shows a list of question-and-answer pairs in a RecyclerView, one row per FAQModel. Each row is
 * inflated from the FAQ row layout into an FAQViewHolder. It is then bound with its question, its
 * answer and a divider that is hidden only on the final row. The adapter keeps the caller's list,
 * so the item count and binding follow that list directly.
 */
package com.solvivan.adapter.faq;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.models.faq.FAQModel;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.faq.FAQViewHolder;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<MainViewHolder>{

    private ArrayList<FAQModel> faqModelArrayList;
    private Context context;

    public FAQAdapter(Context context,ArrayList<FAQModel> faqModelArrayList){
        this.context = context;
        this.faqModelArrayList = faqModelArrayList;

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_faq_layout,parent,false);
        return new FAQViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FAQViewHolder instances.
        FAQViewHolder faqViewHolder = (FAQViewHolder) holder;
        faqViewHolder.tvFaqQues.setText(faqModelArrayList.get(position).getQues());
        faqViewHolder.tvFaqAns.setText(faqModelArrayList.get(position).getAns());

        // no divider below the last entry
        if(faqModelArrayList.size()-1==position){
            faqViewHolder.faqDividerView.setVisibility(View.GONE);
        }else{
            // Visibility must be restored here because a recycled holder may earlier have shown
            // the last row; with 5 entries, only position 4 hides its divider.
            faqViewHolder.faqDividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return faqModelArrayList.size();
    }
}
