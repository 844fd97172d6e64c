/*
 * Shows a list of FAQ header strings in a RecyclerView, one text row per entry. Each row is
 * inflated into an FAQListViewHolder and bound with the string at its position. The item count is
 * the size of the list given to the constructor, which is stored by reference, so later changes to
 * that list appear once the adapter is notified.
 */
package com.solvivan.adapter.faq;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.faq.FAQListViewHolder;

import java.util.ArrayList;

public class FAQListAdapter extends RecyclerView.Adapter<MainViewHolder>{

    private ArrayList<String> faqHeaderList;
    private Context context;

    public FAQListAdapter(Context context,ArrayList<String> faqHeaderList){
        this.context = context;
        this.faqHeaderList = faqHeaderList;

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_faq_list_layout,parent,false);
        return new FAQListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns FAQListViewHolder instances.
        FAQListViewHolder faqListViewHolder = (FAQListViewHolder) holder;
        faqListViewHolder.tvFAQHeader.setText(faqHeaderList.get(position));
    }

    @Override
    public int getItemCount() {
        return faqHeaderList.size();
    }
}
