/*
 * Common supertype for every view holder shown here; it adds nothing to RecyclerView.ViewHolder.
 */
package com.solvivan.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainViewHolder extends RecyclerView.ViewHolder {

    public MainViewHolder(View view) {
        super(view);
    }
}
