package com.solvivan.adapter.videolanguage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solvivan.models.videolanguage.VideoLanguageModel;
import com.solvivan.viewholder.videolanguage.LanguageListViewHolder;

import java.util.ArrayList;
import java.util.Set;

public class VideoLanguageListAdapter extends RecyclerView.Adapter<LanguageListViewHolder> {

    public VideoLanguageListAdapter(Context context, ArrayList<VideoLanguageModel> languageList) {
    }

    public Set<String> getSelectedLanguageSet() {
        return null;
    }

    @Override
    public LanguageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(LanguageListViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
