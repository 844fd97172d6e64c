/*
 * Holds only the row's root view and caches no child widgets.
 */
package com.solvivan.viewholder;

import android.view.View;

public class SupportVideoApprovalViewHolder extends MainViewHolder {

    public SupportVideoApprovalViewHolder(View view) {
        super(view);
    }
}
