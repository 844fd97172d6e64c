/*
 * Lists broadcast notifications, painting read items white with a tick and unread ones with a
 * tinted background. Tapping a row while online repaints it as read, sends a read-status request
 * for it through Results, then flips its model to read. The request body combines the message id
 * with the user id and locale from SharedPreferencesData, and a well-formed reply is shown as a
 * toast.
 */
package com.solvivan.adapter.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.models.broadcast.BroadcastModel;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.NotificationListViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListViewHolder> {

    private Context mContext;
    private ArrayList<BroadcastModel> broadcastModelArrayList;

    public NotificationListAdapter(Context context, ArrayList<BroadcastModel> broadcastModelArrayList) {
        this.mContext = context;
        this.broadcastModelArrayList = broadcastModelArrayList;
    }

    @Override
    public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row_layout, parent,false);
        return new NotificationListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationListViewHolder holder, int position) {
        holder.tvNotificationMsg.setText(broadcastModelArrayList.get(position).getMessage().trim());
        // Both branches set the background and tick because a recycled view holder may previously
        // have shown a row with the other status.
        if (broadcastModelArrayList.get(position).isStatus()){
            holder.rlNotification.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            holder.ivTick.setVisibility(View.VISIBLE);
        } else{
            holder.rlNotification.setBackgroundColor(ContextCompat.getColor(mContext,R.color.notification_unread_bg));
            holder.broadCastDivider.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            holder.ivTick.setVisibility(View.INVISIBLE);
        }
        holder.rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online is checked first; offline the row is left unchanged and only a toast
                // appears.
                if (Utils.isConnectedToInternet(mContext)){
                    holder.rlNotification.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
                    holder.ivTick.setVisibility(View.VISIBLE);
                    // Order matters: hitBroadcastReadApi sends a request only while the model is
                    // still unread, so it must run before notifyBroadcastDataset sets the status
                    // to true, or nothing would be sent.
                    hitBroadcastReadApi(holder.getAdapterPosition());
                    notifyBroadcastDataset(holder.getAdapterPosition());
                } else {
                    showToast(mContext.getString(R.string.error_no_internet_msg));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return broadcastModelArrayList!=null?broadcastModelArrayList.size():0;
    }
    /**
     * Replaces the backing list by reference and redraws every row.
     */
    public void notifiyDataSet(ArrayList<BroadcastModel> arrayList){
        this.broadcastModelArrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Rows that are null or already read send nothing.
     */
    private void hitBroadcastReadApi(int position) {
        if (Utils.isConnectedToInternet(mContext)){
            if (broadcastModelArrayList.get(position)!=null && !broadcastModelArrayList.get(position).isStatus() )
                hitUserBroadcastStatusApi(broadcastModelArrayList.get(position).getBroadcastMessageId());

        } else {
            showToast(mContext.getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Goes through the application context; a successful reply is handed to
     * setBroadcastStatusResponse, and errors are dropped silently.
     */
    private void hitUserBroadcastStatusApi(final int broadcastMessageId) {
        if (Utils.isConnectedToInternet(mContext.getApplicationContext())) {
            Results results = new Results(mContext.getApplicationContext());
            results.broadcastStatus(createBroadcastStatusJsonObject(broadcastMessageId));
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    setBroadcastStatusResponse(response.getStringResponse());
                }

                @Override
                public void onError(String errorResponse) {
                }
            });
        } else {
            showToast(mContext.getString(R.string.error_no_internet_msg));
        }

    }

    /**
     * A toast appears only when the reply has both a status and a message key; the status value is
     * not inspected, and unparseable JSON is only printed.
     */
    private void setBroadcastStatusResponse(String strResponse) {
        try {
            JSONObject jResponse = new JSONObject(strResponse);
            if (jResponse.has("status") && jResponse.has("message")) {
                showToast(jResponse.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {broadcast: {broadcast_message_id, user_id, locale}} with both ids as strings, so id
     * 42 is sent as "42"; if a put fails, the partly filled object is still returned.
     */
    private JSONObject createBroadcastStatusJsonObject(int broadcastId) {
        JSONObject jObject = new JSONObject();
        JSONObject jBroadcastObject = new JSONObject();
        try {
            jBroadcastObject.put("broadcast_message_id", String.valueOf(broadcastId));
            jBroadcastObject.put("user_id", String.valueOf(new SharedPreferencesData(mContext.getApplicationContext()).getLVCMSUserId()));
            jBroadcastObject.put("locale", new SharedPreferencesData(mContext).getLanguage());
            jObject.put("broadcast", jBroadcastObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("broadcast object", ""+jObject.toString());
        return jObject;
    }
    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Marks the model read in place, and set stores the same object back; no notify call follows
     * because the click handler has already repainted the row.
     */
    private void notifyBroadcastDataset(int position){
        BroadcastModel broadcastModel = broadcastModelArrayList.get(position);
        broadcastModel.setStatus(true);
        broadcastModelArrayList.set(position,broadcastModel);
    }
}
