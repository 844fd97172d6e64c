/*
 * Fetches the support video feed for the stored user and shows each category through a
 * SupportListingAdapter. The response is a bare JSON array of categories, unlike the home feed,
 * which wraps categories and banners in an object. The adapter is created only when data arrives.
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
import com.solvivan.adapter.home.SupportListingAdapter;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.models.CategoryModel;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONArray;

import java.util.ArrayList;

public class SupportVideoListingFragment extends BaseFragment {

    private static final String TAG = SupportVideoListingFragment.class.getSimpleName();
    private RecyclerView rvSupportListing;
    private ProgressBar pbSupportListing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        rvSupportListing = (RecyclerView) view.findViewById(R.id.rv_home_list);
        pbSupportListing = (ProgressBar) view.findViewById(R.id.pb_home_list);
        rvSupportListing.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request starts here, so each new view fetches the feed again.
        fetchSupportFeed();
        return view;
    }

    private void fetchSupportFeed() {
        // The user id from preferences is the only query parameter, and the host activity must
        // extend BaseActivity to queue the request.
        String url = "http://cms.example/api/v1/support_feed?user_id=" + new SharedPreferencesData(getActivity()).getLVCMSUserId();
        ((BaseActivity) getActivity()).addVolleyRequest(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Hidden before parsing, so the spinner goes away even if the list turns out
                // empty.
                pbSupportListing.setVisibility(View.GONE);
                // The TypeToken supplies the CategoryModel element type that Gson cannot get from
                // the erased ArrayList.
                ArrayList<CategoryModel> categoryList = new Gson().fromJson(response.toString(),
                        new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType());
                rvSupportListing.setAdapter(new SupportListingAdapter(getActivity(), categoryList));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbSupportListing.setVisibility(View.GONE);
                // A failure leaves the list without an adapter and shows a generic toast.
                showMessage(getString(R.string.something_went_wrong_text));
            }
        }), TAG, false, getActivity());
    }
}
