/*
 * Keeps the video menu row's container layout and label text view, found once by id when the
 * holder is built, so binding code can reuse them on recycled rows.
 */
package com.solvivan.viewholder.contentplayer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.viewholder.MainViewHolder;

public class VideoMenuViewHolder extends MainViewHolder {
    public TextView tvVideoMenu;
    public LinearLayout llVideoMenu;

    public VideoMenuViewHolder(View itemView) {
        super(itemView);
        llVideoMenu = (LinearLayout) itemView.findViewById(R.id.ll_video_menu);
        tvVideoMenu = (TextView) itemView.findViewById(R.id.tv_video_menu);
    }
}
