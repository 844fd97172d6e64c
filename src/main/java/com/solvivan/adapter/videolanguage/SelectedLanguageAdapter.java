/*
 * Shows the chosen video languages as a list of text rows. The list starts from the set saved in
 * SharedPreferencesData and is replaced wholesale by addLanguageList, which also refreshes every
 * row.
 */
package com.solvivan.adapter.videolanguage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.viewholder.videolanguage.SelectedLanguageViewHolder;

import java.util.ArrayList;
import java.util.Set;

public class SelectedLanguageAdapter extends RecyclerView.Adapter<SelectedLanguageViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount. It is always reassigned,
     * never edited in place.
     */
    private ArrayList<String> languageList;

    public SelectedLanguageAdapter(Context context) {
        languageList = new ArrayList<>(new SharedPreferencesData(context).getVideoLanguage());
    }

    public void addLanguageList(Set<String> languageSet) {
        // Copying the set into a list gives the indexed access that onBindViewHolder needs. Row
        // order follows the set's iteration order.
        languageList = new ArrayList<>(languageSet);
        notifyDataSetChanged();
    }

    @Override
    public SelectedLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_language_row, parent, false);
        return new SelectedLanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedLanguageViewHolder holder, int position) {
        holder.tvLanguage.setText(languageList.get(position));
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }
}
