/*
 * Fetches the stored user's channel list as a JSON array and shows it through a ChannelAdapter.
 * The fetch starts in onCreateView, so the adapter is attached only once the reply arrives, and
 * the list stays empty until then.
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
import com.solvivan.adapter.channel.ChannelAdapter;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.models.channel.ChannelListingModel;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment {

    private static final String TAG = ChannelFragment.class.getSimpleName();
    private RecyclerView rvChannel;
    private ProgressBar pbChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        rvChannel = (RecyclerView) view.findViewById(R.id.rv_home_list);
        pbChannel = (ProgressBar) view.findViewById(R.id.pb_home_list);
        rvChannel.setLayoutManager(new LinearLayoutManager(getActivity()));
        fetchChannels();
        return view;
    }

    private void fetchChannels() {
        String url = "http://cms.example/api/v1/channels?user_id=" + new SharedPreferencesData(getActivity()).getLVCMSUserId();
        ((BaseActivity) getActivity()).addVolleyRequest(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The progress bar is hidden first in both callbacks, so it is gone after either a
                // reply or an error.
                pbChannel.setVisibility(View.GONE);
                // Gson needs the TypeToken to know the list's element type, which erasure removes
                // from the ArrayList.
                ArrayList<ChannelListingModel> channelList = new Gson().fromJson(response.toString(),
                        new TypeToken<ArrayList<ChannelListingModel>>() {
                        }.getType());
                rvChannel.setAdapter(new ChannelAdapter(getActivity(), channelList));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbChannel.setVisibility(View.GONE);
                // Any network or parse failure that Volley reports ends with a generic toast and
                // no retry.
                showMessage(getString(R.string.something_went_wrong_text));
            }
        }), TAG, false, getActivity());
    }
}
