/*
 * Lists broadcast messages for the stored user. Unlike the other home lists, the adapter is
 * attached up front with a null list and later filled through notifiyDataSet, so the RecyclerView
 * has an adapter before any data arrives. The fetch runs on each view creation and hides the
 * progress bar on either outcome.
 */
package com.solvivan.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.adapter.home.NotificationListAdapter;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.models.broadcast.BroadcastModel;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class NotificationListingFragment extends BaseFragment {

    private static final String TAG = NotificationListingFragment.class.getSimpleName();
    private ProgressBar pbNotification;
    /**
     * Kept in a field because the response callback must reach the same adapter instance that was
     * attached in onCreateView.
     */
    private NotificationListAdapter notificationListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        RecyclerView rvNotification = (RecyclerView) view.findViewById(R.id.rv_home_list);
        pbNotification = (ProgressBar) view.findViewById(R.id.pb_home_list);
        rvNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with null data, so the adapter has to accept that until the reply replaces it.
        notificationListAdapter = new NotificationListAdapter(getActivity(), null);
        rvNotification.setAdapter(notificationListAdapter);
        fetchBroadcasts();
        return view;
    }

    private void fetchBroadcasts() {
        String url = "http://cms.example/api/v1/broadcasts?user_id=" + new SharedPreferencesData(getActivity()).getLVCMSUserId();
        ((BaseActivity) getActivity()).addVolleyRequest(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pbNotification.setVisibility(View.GONE);
                // The TypeToken keeps the BroadcastModel element type for Gson.
                ArrayList<BroadcastModel> broadcastList = new Gson().fromJson(response.toString(),
                        new TypeToken<ArrayList<BroadcastModel>>() {
                        }.getType());
                notificationListAdapter.notifiyDataSet(broadcastList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbNotification.setVisibility(View.GONE);
                // On failure the list keeps its initial null data and a generic toast is shown.
                showMessage(getString(R.string.something_went_wrong_text));
            }
        }), TAG, false, getActivity());
    }
}
