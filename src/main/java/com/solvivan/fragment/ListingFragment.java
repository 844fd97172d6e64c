/*
 * Loads the home feed for the stored user and shows it as categories plus banners in a list. The
 * request starts from onCreateView, so every view creation fetches again, and the progress bar
 * hides on both success and failure. The adapter built from the reply is kept in a field so
 * onResume can redraw it later.
 */
package com.solvivan.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.adapter.ListingAdapter;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.Constants;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONObject;

import java.util.ArrayList;

public class ListingFragment extends BaseFragment {

    private static final String TAG = ListingFragment.class.getSimpleName();
    private RecyclerView rvListing;
    private ProgressBar pbListing;
    private ListingAdapter listingAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        rvListing = (RecyclerView) view.findViewById(R.id.rv_home_list);
        pbListing = (ProgressBar) view.findViewById(R.id.pb_home_list);
        rvListing.setLayoutManager(new LinearLayoutManager(getActivity()));
        fetchHomeFeed();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when returning to the screen, but only if the feed has already loaded
        // and the Constants flag is set; before the reply arrives the adapter is still null.
        if (Constants.LIKE_SHARE_VIEW_STATUS && listingAdapter != null) {
            listingAdapter.notifyDataSetChanged();
        }
    }

    private void fetchHomeFeed() {
        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(getActivity());
        // Languages are comma-joined and then percent-encoded, so a list of en and hi becomes
        // en%2Chi in the query.
        String url = "http://cms.example/api/v1/feed?user_id=" + sharedPreferencesData.getLVCMSUserId()
                + "&video_language=" + Uri.encode(TextUtils.join(",", sharedPreferencesData.getVideoLanguage()));
        ((BaseActivity) getActivity()).addVolleyRequest(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pbListing.setVisibility(View.GONE);
                // The TypeToken carries the generic list type that erasure would otherwise lose,
                // which lets Gson build CategoryModel items.
                ArrayList<CategoryModel> categoryList = new Gson().fromJson(response.optJSONArray("categories").toString(),
                        new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType());
                // Banners are handed over as the raw JSONArray, which optJSONArray returns as null
                // when the key is missing.
                listingAdapter = new ListingAdapter(getActivity(), categoryList, response.optJSONArray("banners"));
                rvListing.setAdapter(listingAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbListing.setVisibility(View.GONE);
                showMessage(getString(R.string.something_went_wrong_text));
            }
        }), TAG, false, getActivity());
    }
}
