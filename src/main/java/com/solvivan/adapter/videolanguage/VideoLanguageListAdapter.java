/*
 * Lists every available video language with a checkbox and keeps the current choice in
 * selectedLanguageSet, which is seeded from the languages saved in SharedPreferencesData. Tapping
 * a row or its checkbox toggles that language's name in the set, then asks the hosting
 * ChangeVideoLanguageActivity to refresh through setAdapter. The activity can read the choice with
 * getSelectedLanguageSet.
 */
package com.solvivan.adapter.videolanguage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.activity.ChangeVideoLanguageActivity;
import com.solvivan.models.videolanguage.VideoLanguageModel;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.viewholder.videolanguage.LanguageListViewHolder;

import java.util.ArrayList;
import java.util.Set;

public class VideoLanguageListAdapter extends RecyclerView.Adapter<LanguageListViewHolder> {

    /**
     * Must be a ChangeVideoLanguageActivity, because click handling casts it to that class.
     */
    private Context context;
    private ArrayList<VideoLanguageModel> languageList;
    private Set<String> selectedLanguageSet;

    public VideoLanguageListAdapter(Context context, ArrayList<VideoLanguageModel> languageList) {
        this.context = context;
        this.languageList = languageList;
        selectedLanguageSet = new SharedPreferencesData(context).getVideoLanguage();
    }

    /**
     * Returns the adapter's own set, so later taps keep changing the set the caller holds.
     */
    public Set<String> getSelectedLanguageSet() {
        return selectedLanguageSet;
    }

    @Override
    public LanguageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_language_list_row, parent, false);
        return new LanguageListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageListViewHolder holder, int position) {
        final String name = languageList.get(position).getName();
        holder.tvLanguage.setText(name);
        holder.cbLanguage.setChecked(selectedLanguageSet.contains(name));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the name was absent, so one call decides the toggle.
                // Starting from {A}, tapping A leaves {}, while tapping B gives {A, B}.
                if (!selectedLanguageSet.remove(name)) {
                    selectedLanguageSet.add(name);
                }
                ((ChangeVideoLanguageActivity) context).setAdapter();
            }
        };
        holder.flLanguage.setOnClickListener(listener);
        holder.cbLanguage.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }
}
