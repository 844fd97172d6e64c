/*
 * Lets the user search the videos saved on the device and shows the matches in a two-column grid.
 * Tapping the search icon reloads the saved list from disk and keeps each video whose name or
 * description contains the typed text, ignoring case. A second, online path exists: hitSearchApi
 * resets the paging state, and fetchSearchListFromApi sends a Volley GET whose response either
 * creates the adapter or appends a page to it. The scroll listener asks for further pages through
 * the flags loading, hit_api and noAPIHit together with pageNumber. Both paths share searchKey,
 * the adapter field and the switch between the list and the empty-state views.
 */
package com.solvivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.offlinesearch.OfflineSearchListingAdapter;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.volley.JsonArrayRequestVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class OfflineSearchActivity extends HeaderActivity implements View.OnClickListener {

    public static final String TAG = OfflineSearchActivity.class.getSimpleName();
    private ImageView mBackIconImageView;
    private EditText mSearchEditText;
    /**
     * loading is false only while a page that scrolling asked for is pending, and scrolling up
     * sets it back to true. hit_api is true from the start of a search or page request until a
     * non-empty page arrives. noAPIHit is set by a null response and stops all further paging.
     */
    private boolean noAPIHit, isFromBack, loading, hit_api;
    private RelativeLayout loadMoreRelativeLayout;
    /**
     * offlineContentFoundList gathers the matches of one offline search and is nulled before each
     * one, so results never carry over. offlineSavedContentList holds the copy loaded from disk.
     * contentList is only tested for null.
     */
    private ArrayList<Videos> contentList,offlineContentFoundList,offlineSavedContentList;
    /**
     * Starts at 1, is reset to 1 by hitSearchApi and is raised by one for each page the scroll
     * listener requests.
     */
    public int pageNumber = 1;
    private OfflineSearchListingAdapter searchListingAdapter;
    private RecyclerView mSearchRecyclerView;
    private ImageView mClearEditTextImageView;
    private GridLayoutManager mLayoutManager;
    private RelativeLayout mSearchContainerLayout;
    /**
     * Both search paths write this, and the online response reads it again when it arrives.
     */
    private String searchKey = "";
    private TextView mNoSearchResultTextView;
    private ImageView mSearchIconImageView;
    private GridSpacingItemDecoration gridSpacingItemDecoration;
    private RelativeLayout mNoResultFoundContainer;

    public OfflineSearchActivity() {
        // Starting as true lets the first downward scroll after a page loads request the next
        // page.
        loading = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_search);
        // initializeViews must run first because it creates mLayoutManager, which
        // setupRecyclerView attaches.
        initializeViews();
        setupRecyclerView();
        mSearchEditText.requestFocus();
        showKeyboard();
    }

    /**
     * Reloads the saved list from disk on every search, so videos downloaded since the screen
     * opened are included. With nothing saved, the list is empty.
     */
    private void fetchSavedContentList(){
        offlineSavedContentList=SaveOnDisk.getFilterList(this,"downloadedName","downloadedModel");
        if (offlineSavedContentList == null) {
            offlineSavedContentList = new ArrayList<>();
        }
        Log.d(SearchVideoActivity.TAG,offlineSavedContentList.size()+" fetcg file");
    }


    private void initializeViews() {
        mBackIconImageView = (ImageView) findViewById(R.id.iv_back_icon);
        mSearchEditText = (EditText) findViewById(R.id.et_search_text);
        mClearEditTextImageView = (ImageView) findViewById(R.id.iv_close_icon);
        mSearchContainerLayout = (RelativeLayout) findViewById(R.id.rl_search_container);
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.rv_search_list);
        mNoSearchResultTextView = (TextView) findViewById(R.id.tv_no_search_result);
        loadMoreRelativeLayout = (RelativeLayout) findViewById(R.id.loadMoreRelativeLayout);
        mNoResultFoundContainer = (RelativeLayout) findViewById(R.id.rl_no_result_found_container);
        mSearchIconImageView=(ImageView)findViewById(R.id.iv_search_icon);

        mSearchIconImageView.setOnClickListener(this);
        mClearEditTextImageView.setOnClickListener(this);
        mBackIconImageView.setOnClickListener(this);

        // Two columns, matching the span count of 2 given to the spacing decoration.
        mLayoutManager = new GridLayoutManager(OfflineSearchActivity.this, 2);

    }

    private void setupRecyclerView() {
        gridSpacingItemDecoration = new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.search_listing_grid_spacing), true);
        mSearchRecyclerView.setLayoutManager(mLayoutManager);
        mSearchRecyclerView.addItemDecoration(gridSpacingItemDecoration);
    }


    private void hitSearchApi(String keyword) {
        searchKey = keyword;
        // Queries shorter than three characters only show the empty state. For example, "ab" sends
        // no request, while "abc" starts page 1.
        if (searchKey.length() < 3) {
            if (mSearchRecyclerView != null) {
                mSearchRecyclerView.setVisibility(View.GONE);
                mNoSearchResultTextView.setVisibility(View.VISIBLE);
                mNoResultFoundContainer.setVisibility(View.VISIBLE);
            }

        } else {
            mNoSearchResultTextView.setVisibility(View.GONE);
            mNoResultFoundContainer.setVisibility(View.GONE);
            // Clearing the adapter makes the response build a fresh adapter instead of appending
            // to the last search's results. Setting hit_api to true lets fetchSearchListFromApi
            // pass its guard.
            pageNumber = 1;
            hit_api = true;
            searchListingAdapter = null;
            contentList = null;
            noAPIHit = false;
            fetchSearchListFromApi();
        }
    }


    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // A forced show keeps the keyboard up until it is hidden explicitly, which is why onPause,
        // onStop and onDestroy all hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


    }


    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(mSearchContainerLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard(mSearchContainerLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard(mSearchContainerLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.iv_close_icon:

                // Only the text and the visibility are reset. The adapter keeps its items until
                // the next search replaces it.
                mSearchEditText.getText().clear();
                if (mSearchRecyclerView != null) {
                    mSearchRecyclerView.setVisibility(View.GONE);
                    mNoSearchResultTextView.setVisibility(View.VISIBLE);
                    mNoResultFoundContainer.setVisibility(View.VISIBLE);
                }

                break;


            case R.id.iv_search_icon:
                // Both lists are nulled so that fetchSavedContentList reloads from disk and the
                // match list is rebuilt from empty.
                offlineContentFoundList=null;
                offlineSavedContentList=null;
                fetchSavedContentList();
                fetchOfflineSearchList(mSearchEditText.getText().toString());
                break;

            default:
                break;
        }
    }



    private void fetchSearchListFromApi() {
        // hitSearchApi and the scroll listener both set hit_api to true before calling, so those
        // calls pass this check.
        if (contentList == null || hit_api == true) {
            if (Utils.isConnectedToInternet(OfflineSearchActivity.this)) {
                // The scroll listener shows the load-more footer before it asks for a later page.
                // A visible footer therefore means a follow-up page, which skips the blocking
                // dialog.
                if (loadMoreRelativeLayout.getVisibility() == View.GONE) {
                    hideKeyboard(mSearchContainerLayout);
                    showProgressDialog(getString(R.string.msg_loading_online));
                }

                // The page number goes into the query, so the second page of "abc" asks for
                // name=abc&page=2.
                String url = "http://cms.example//api/v1/videos/search?name=" + searchKey + "&page=" + pageNumber;

                Log.d("Search URL", url);

                JsonArrayRequestVolley jsonArrayRequestVolley = new JsonArrayRequestVolley(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<Videos>>() {
                            }.getType();
                            ArrayList<Videos> list = gson.fromJson(response.toString(), listType);
                            // searchKey is checked again here because it may have changed while
                            // the request was in flight.
                            if (searchKey.length() > 2) {
                                if (list != null && list.size() > 0) {
                                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                                    mNoSearchResultTextView.setVisibility(View.GONE);
                                    mNoResultFoundContainer.setVisibility(View.GONE);
                                    // A null adapter means page 1 of a new search, and any later
                                    // page is appended to it.
                                    if (searchListingAdapter == null) {
                                        searchListingAdapter = new OfflineSearchListingAdapter(OfflineSearchActivity.this, list);
                                        mSearchRecyclerView.setAdapter(searchListingAdapter);
                                    } else {
                                        searchListingAdapter.addAll(list);
                                    }
                                    // Resetting the flags re-arms the scroll listener for the next
                                    // page.
                                    loading = true;
                                    hit_api = false;
                                    dismissProgressDialog();
                                    loadMoreRelativeLayout.setVisibility(View.GONE);
                                } else {
                                    // hit_api stays true on this branch, so the scroll listener
                                    // asks for no more pages.
                                    mSearchRecyclerView.setVisibility(View.GONE);
                                    mNoSearchResultTextView.setVisibility(View.VISIBLE);
                                    mNoResultFoundContainer.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mSearchRecyclerView.setVisibility(View.GONE);
                                mNoSearchResultTextView.setVisibility(View.VISIBLE);
                                mNoResultFoundContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null response ends paging for good, because the scroll listener
                            // checks noAPIHit.
                            noAPIHit = true;
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The paging flags are left as they were, so hit_api stays true after a
                        // failure.
                        dismissProgressDialog();
                        mSearchRecyclerView.setVisibility(View.GONE);
                        mNoSearchResultTextView.setVisibility(View.VISIBLE);
                        mNoResultFoundContainer.setVisibility(View.VISIBLE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }
                };
                // Connectivity is checked a second time just before the request is queued.
                if (Utils.isConnectedToInternet(this)) {
                    addVolleyRequest(jsonArrayRequestVolley, TAG, false,this);
                } else {
                    showSnackbar(mSearchContainerLayout, getString(R.string.error_no_internet_msg));
                }
            } else {
                showSnackbar(mSearchContainerLayout, getString(R.string.error_no_internet_msg));
            }
        }

    }

    // Searches the saved offline videos by name or description
    private void fetchOfflineSearchList(String keyword) {
        searchKey = keyword;
        Log.d(TAG, "search key " + searchKey);
        // Any non-empty text starts an offline search, unlike the three-character minimum of the
        // online path.
        if (searchKey.length() > 0) {
            hideKeyboard(mSearchContainerLayout);
            showProgressDialog(getString(R.string.msg_loading_offline));
            // fetchSavedContentList turns a null result into an empty list, so on the search-icon
            // path this branch always runs.
            if (offlineSavedContentList!=null) {

                // The query is trimmed and lowercased, while the fields are only lowercased. For
                // example, " Math " becomes "math" and matches a name of "Basic Maths".
                String search = searchKey.toLowerCase().trim();
                for (int i = 0; i < offlineSavedContentList.size(); i++) {
                    Log.d(TAG, "search key " + offlineSavedContentList.get(i).getName());
                    if (offlineSavedContentList.get(i).getName().toLowerCase().contains(search) || offlineSavedContentList.get(i).getDescription().toLowerCase().contains(search)) {
                        Log.d(TAG, offlineSavedContentList.get(i).getName() + "  " + offlineSavedContentList.get(i).getDescription());
                        if (offlineContentFoundList == null) {
                            offlineContentFoundList = new ArrayList<>();
                        }
                        // contains uses the equality defined by Videos, so an entry that appears
                        // twice in the saved list is shown once.
                        if (!offlineContentFoundList.contains(offlineSavedContentList.get(i))) {
                            Log.d("\u00c4rray List ", "Search Offline NO SAME OBJECT");
                            offlineContentFoundList.add(offlineSavedContentList.get(i));
                        }
                    }
                }

                // The list is still null here when nothing matched.
                if (offlineContentFoundList != null && offlineContentFoundList.size() > 0) {
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                    mNoSearchResultTextView.setVisibility(View.GONE);
                    mNoResultFoundContainer.setVisibility(View.GONE);

                    // Each offline search gets a new adapter, which replaces whatever the online
                    // path had shown.
                    searchListingAdapter = new OfflineSearchListingAdapter(OfflineSearchActivity.this, offlineContentFoundList);
                    mSearchRecyclerView.setAdapter(searchListingAdapter);
                    dismissProgressDialog();

                } else {
                    dismissProgressDialog();
                    mSearchRecyclerView.setVisibility(View.GONE);
                    mNoSearchResultTextView.setVisibility(View.VISIBLE);
                    mNoResultFoundContainer.setVisibility(View.VISIBLE);

                }
            }

        } else {
            mSearchRecyclerView.setVisibility(View.GONE);
            mNoSearchResultTextView.setVisibility(View.VISIBLE);
            mNoResultFoundContainer.setVisibility(View.VISIBLE);
        }

    }

    private void setScrollListener() {
        mSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can trigger paging, and any other scroll sets loading
                // back to true.
                if (dy > 0) {
                    hideKeyboard(mSearchContainerLayout);
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if (!hit_api) {
                            if (!noAPIHit) {
                                // The request fires once the last item is on screen. For example,
                                // 6 visible items starting at position 14 of 20 gives 6 + 14 = 20
                                // >= 20.
                                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                    // The flags are set before the request so that further scroll
                                    // events cannot send the same page twice.
                                    loading = false;
                                    hit_api = true;
                                    pageNumber += 1;
                                    loadMoreRelativeLayout.setVisibility(View.VISIBLE);
                                    fetchSearchListFromApi();
                                }
                            }
                        }
                    }
                } else {
                    loading = true;
                }
            }
        });
    }




}
