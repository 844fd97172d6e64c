package com.solvivan.adapter.videolanguage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solvivan.viewholder.videolanguage.SelectedLanguageViewHolder;

import java.util.Set;

public class SelectedLanguageAdapter extends RecyclerView.Adapter<SelectedLanguageViewHolder> {

    public SelectedLanguageAdapter(Context context) {
    }

    public void addLanguageList(Set<String> languageSet) {
    }

    @Override
    public SelectedLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(SelectedLanguageViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
