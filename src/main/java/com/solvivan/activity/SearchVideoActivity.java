/*
 * Searches videos and channels by keyword once at least 3 characters are submitted. Videos load
 * page by page into a two-column grid: page 1 loads behind a progress dialog, and later pages are
 * fetched when scrolling down reaches the end. Channels load once per search into a horizontal
 * strip that shows only when not empty. Paging is governed by the shared fields pageNumber,
 * hit_api and noAPIHit, which hitSearchApi resets for each new search.
 */
package com.solvivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.search.SearchChannelAdapter;
import com.solvivan.adapter.search.SearchListingAdapter;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.models.Videos;
import com.solvivan.models.channel.ChannelListingModel;
import com.solvivan.utils.Utils;
import com.solvivan.volley.JsonArrayRequestVolley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SearchVideoActivity extends HeaderActivity implements View.OnClickListener {

    public static final String TAG = SearchVideoActivity.class.getSimpleName();
    private EditText mSearchEditText;
    private RelativeLayout mSearchContainerLayout, mNoResultFoundContainer, loadMoreRelativeLayout;
    private RecyclerView mSearchRecyclerView, mChannelRecyclerView;
    private GridLayoutManager mLayoutManager;
    private SearchListingAdapter searchListingAdapter;
    private String searchKey = "";
    private int pageNumber = 1;
    /**
     * hit_api is true while a video page request is in flight; noAPIHit becomes true once a page
     * comes back empty, after which scrolling requests no more pages.
     */
    private boolean hit_api, noAPIHit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        mSearchEditText = (EditText) findViewById(R.id.et_search_text);
        mSearchContainerLayout = (RelativeLayout) findViewById(R.id.rl_search_container);
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.rv_search_list);
        mChannelRecyclerView = (RecyclerView) findViewById(R.id.rv_search_channel_list);
        mNoResultFoundContainer = (RelativeLayout) findViewById(R.id.rl_no_result_found_container);
        loadMoreRelativeLayout = (RelativeLayout) findViewById(R.id.loadMoreRelativeLayout);
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        findViewById(R.id.iv_close_icon).setOnClickListener(this);
        findViewById(R.id.iv_search_icon).setOnClickListener(this);

        mLayoutManager = new GridLayoutManager(this, 2);
        mSearchRecyclerView.setLayoutManager(mLayoutManager);
        mSearchRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.search_listing_grid_spacing), true));
        mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setScrollListener();

        // Focus goes to the search field and SHOW_FORCED opens the soft keyboard at once, so
        // typing can start without a tap.
        mSearchEditText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchListingAdapter != null) {
            // On return the existing adapter is asked to refresh its rows; no new search is made.
            searchListingAdapter.searchAdapterNotifyDataset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(mSearchContainerLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.iv_close_icon:
                // Clearing passes an empty keyword, which is under 3 characters, so the grid is
                // hidden and the no-result view shows.
                mSearchEditText.getText().clear();
                hitSearchApi("");
                break;
            case R.id.iv_search_icon:
                hitSearchApi(mSearchEditText.getText().toString());
                break;
            default:
                break;
        }
    }

    private void hitSearchApi(String keyword) {
        searchKey = keyword;
        // For "ab" no request is made: the channel strip and grid are hidden and the no-result
        // view is shown.
        if (searchKey.length() < 3) {
            mChannelRecyclerView.setVisibility(View.GONE);
            showNoResult();
        } else {
            mNoResultFoundContainer.setVisibility(View.GONE);
            // Paging restarts for the new keyword at page 1. hit_api is set so scrolling cannot
            // fetch page 2 early, and the adapter is nulled so the first response replaces the old
            // results instead of appending to them.
            pageNumber = 1;
            hit_api = true;
            noAPIHit = false;
            searchListingAdapter = null;
            fetchSearchListFromApi();
            fetchChannelListFromApi();
        }
    }

    private void showNoResult() {
        mSearchRecyclerView.setVisibility(View.GONE);
        mNoResultFoundContainer.setVisibility(View.VISIBLE);
    }

    private void fetchSearchListFromApi() {
        if (!Utils.isConnectedToInternet(this)) {
            showSnackbar(mSearchContainerLayout, getString(R.string.error_no_internet_msg));
            return;
        }
        // Page 1 blocks with a progress dialog; later pages show only the footer loader below the
        // grid.
        if (pageNumber == 1) {
            hideKeyboard(mSearchContainerLayout);
            showProgressDialog(getString(R.string.msg_loading_online));
        } else {
            loadMoreRelativeLayout.setVisibility(View.VISIBLE);
        }
        String url = "http://cms.example//api/v1/videos/search?name=" + searchKey + "&page=" + pageNumber;
        JsonArrayRequestVolley jsonArrayRequestVolley = new JsonArrayRequestVolley(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                dismissProgressDialog();
                loadMoreRelativeLayout.setVisibility(View.GONE);
                ArrayList<Videos> list = new Gson().fromJson(response.toString(), new TypeToken<ArrayList<Videos>>() {
                }.getType());
                // An empty page ends paging. The no-result view shows only when no earlier page
                // produced an adapter, so an empty later page leaves the loaded results in place.
                if (list.size() == 0) {
                    noAPIHit = true;
                    if (searchListingAdapter == null) {
                        showNoResult();
                    }
                } else if (searchListingAdapter == null) {
                    searchListingAdapter = new SearchListingAdapter(SearchVideoActivity.this, list);
                    mSearchRecyclerView.setAdapter(searchListingAdapter);
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    searchListingAdapter.addAll(list);
                }
                // Cleared only after a response is handled, which lets the scroll listener ask for
                // the next page.
                hit_api = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                loadMoreRelativeLayout.setVisibility(View.GONE);
                // On error, the no-result view replaces the grid only when nothing is shown yet; a
                // failed later page keeps the loaded results.
                if (searchListingAdapter == null) {
                    showNoResult();
                }
            }
        });
        jsonArrayRequestVolley.putHeaders(jsonHeaders(), this);
        addVolleyRequest(jsonArrayRequestVolley, TAG, false, this);
    }

    private void fetchChannelListFromApi() {
        // The strip stays hidden until a response arrives, so a previous search's channels are not
        // shown for the new keyword.
        mChannelRecyclerView.setVisibility(View.GONE);
        String url = "http://cms.example/api/v1/channels/search?name=" + searchKey;
        JsonArrayRequestVolley jsonArrayRequestVolley = new JsonArrayRequestVolley(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<ChannelListingModel> list = new Gson().fromJson(response.toString(), new TypeToken<ArrayList<ChannelListingModel>>() {
                }.getType());
                mChannelRecyclerView.setAdapter(new SearchChannelAdapter(SearchVideoActivity.this, list));
                mChannelRecyclerView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }, null);
        jsonArrayRequestVolley.putHeaders(jsonHeaders(), this);
        addVolleyRequest(jsonArrayRequestVolley, TAG, false, this);
    }

    private HashMap<String, String> jsonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    private void setScrollListener() {
        mSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and any downward scroll also hides the keyboard.
                if (dy > 0) {
                    hideKeyboard(mSearchContainerLayout);
                    // The end is reached when the visible children plus the first visible position
                    // cover the item count. For example, 6 visible items starting at position 14
                    // gives 20, so with 20 items the next page is requested. hit_api is set first
                    // so further scroll events before the reply do not request the same page
                    // again.
                    if (!hit_api && !noAPIHit && mLayoutManager.getChildCount() + mLayoutManager.findFirstVisibleItemPosition() >= mLayoutManager.getItemCount()) {
                        hit_api = true;
                        pageNumber += 1;
                        fetchSearchListFromApi();
                    }
                }
            }
        });
    }
}
