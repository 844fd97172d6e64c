/*
 * Caches the container, tick icon and message text of one notification row, plus a divider view,
 * each looked up once by id.
 */
package com.solvivan.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.R;

public class NotificationListViewHolder extends MainViewHolder {

    public TextView tvNotificationMsg;

    public ImageView ivTick;

    public RelativeLayout rlNotification;

    public View broadCastDivider;

    public NotificationListViewHolder(View view) {
        super(view);
        // rl_notification must be a RelativeLayout in the row layout, or this cast throws
        // ClassCastException.
        rlNotification = (RelativeLayout) view.findViewById(R.id.rl_notification);
        ivTick = (ImageView) view.findViewById(R.id.iv_tick);
        tvNotificationMsg = (TextView) view.findViewById(R.id.tv_notification_msg);
        // Kept as a plain View, so view_broadcast_divider may be declared as any view in the
        // layout.
        broadCastDivider = view.findViewById(R.id.view_broadcast_divider);
    }
}
