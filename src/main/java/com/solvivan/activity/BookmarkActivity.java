/*
 * Loads a user's bookmarked videos from the server and shows them in a RecyclerView, grouped
 * either by channel or by the age of the bookmark. onCreate builds the toolbar and views, then
 * requests the list. A JSON array reply is parsed with Gson and handed to setBookmarkData, while a
 * status/message object is shown as a snackbar over the empty view. Every redraw goes through
 * setAdapter, which rereads the application's bookmark list and groups it into CategoryModel
 * groups for one shared BookmarkListAdapter, choosing the grouping from sortPosition. Sort changes
 * arrive as a "sort_action" broadcast whose receiver is registered only between onResume and
 * onPause, and hitRemoveBookmarkApi posts a removal and redraws when it succeeds.
 */
package com.solvivan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.bookmark.BookmarkListAdapter;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.fragment.download.DownloadSortFragment;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkActivity extends HeaderActivity implements View.OnClickListener {

    private final String TAG = SavedVideoListActivity.class.getSimpleName();
    private Toolbar toolbar;
    private View toolbarView;
    private TextView tvContentTitle;
    private ImageView ivBackIcon;
    private LinearLayout llBookmarkSearch, llBookmarkBack, llBookmarkSort;
    private ImageView ivSortBy;
    private RecyclerView rvSavedList;
    private GridLayoutManager mLayoutManager;
    private ArrayList<Videos> savedVideoList;
    private ArrayList<CategoryModel> categoryWiseDownloadList, dateWiseDownloadList;
    private TextView tvSavedListEmpty;
    private BookmarkListAdapter adapter;
    private GridSpacingItemDecoration gridSpacingItemDecoration;
    private Gson gson;
    private RelativeLayout rlParentView;
    /**
     * Passed to the sort dialog and read by setAdapter; any value other than 0 draws the channel
     * grouping.
     */
    private int sortPosition = 1; // 0 for time, 1 for category by default
    /**
     * Runs on the main thread, so the progress dialog wraps a synchronous regroup. An intent
     * without extras is ignored, and a missing "sort_position" extra reads as 0, which selects the
     * time grouping.
     */
    private BroadcastReceiver sortByReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras()!=null){
                showProgressDialog(getString(R.string.msg_loading));
                int position = intent.getExtras().getInt("sort_position");
                sortDownloads(position);
                dismissProgressDialog();
            }
        }
    };
    private RelativeLayout rlBookmarkProgressLayout;
    private ProgressBar pbBookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        configureToolBar();

        initializeView();

        setRecyclerView();

        // Runs last because its callbacks touch the progress layout, the RecyclerView and the
        // empty-state text.
        hitBookmarkListApi();
    }

    /**
     * Posts {"video": {"org_user_id", "locale"}} through Results.bookmarkList. On success the raw
     * string goes to setResponse; on error a generic snackbar is shown; both paths hide the
     * progress layout. When offline, only a no-internet snackbar appears and the progress layout
     * is never shown.
     */
    private void hitBookmarkListApi() {
        if (Utils.isConnectedToInternet(BookmarkActivity.this)) {
            showBookmarkProgressBar();
            final Results results = new Results(BookmarkActivity.this);
            final JSONObject jsonObject = getBookmarkObject();
            results.bookmarkList(jsonObject);
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    Log.d(TAG, "onSuccess: " + response.getStringResponse());
                    setResponse(response.getStringResponse());
                    hideBookmarkProgressBar();
                }

                @Override
                public void onError(String error) {
                    hideBookmarkProgressBar();
                    showSnackbar(rlParentView,getString(R.string.something_went_wrong_text));
                }
            });
        } else {
            showSnackbar(rlParentView,getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Sends the payload from getAddBookmarkObject to Results.removeBookmark. On success,
     * removeBookmarkFromList drops the video before setAdapter redraws from the application list,
     * and then the server message is shown. An error string goes through the same message parser.
     */
    public void hitRemoveBookmarkApi(final Videos video) {
        if (Utils.isConnectedToInternet(BookmarkActivity.this)){
            final SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(BookmarkActivity.this);
            String queryParama = "&locale="+sharedPreferencesData.getLanguage();
            final Results results = new Results(BookmarkActivity.this);
            final JSONObject jsonObject = getAddBookmarkObject(video.getId());
            results.removeBookmark(jsonObject);
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    removeBookmarkFromList(video);
                    setAdapter();
                    setRemoveResponse(response.getStringResponse());
                }

                @Override
                public void onError(String error) {
                    setRemoveResponse(error);
                }
            });
        } else {
            showSnackbar(rlParentView,getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Shows the message only when the body parses as a JSON object holding both "status" and
     * "message". Any other body, including a plain error string from onError, is only printed as a
     * stack trace, and nothing is shown.
     */
    private void setRemoveResponse(String stringResponse) {
        try {
            JSONObject responseObject = new JSONObject(stringResponse);
            if (responseObject.has("status") && responseObject.has("message")){
                String message = responseObject.getString("message");
                showSnackbar(rlParentView,message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"video": {"org_user_id", "video_id", "locale"}} from stored preferences. If any put
     * fails it returns null, and that null is passed as is to Results.removeBookmark.
     */
    private JSONObject getAddBookmarkObject(int videoId) {
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonObjectVideos = new JSONObject();

        try {
            SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(BookmarkActivity.this);
            jsonObjectVideos.put("org_user_id", sharedPreferencesData.getUserOrganizationId());

            jsonObjectVideos.put("video_id", videoId);

            jsonObjectVideos.put("locale", sharedPreferencesData.getLanguage());

            jsonObject.put("video", jsonObjectVideos);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Tells the two reply shapes apart by parsing. An object with both "status" and "message"
     * means there is no list, so the message is shown with the empty view. An object missing
     * either key changes nothing on screen.
     */
    private void setResponse(String stringResponse) {
        try {

            JSONObject responseObject = new JSONObject(stringResponse);
            if (responseObject.has("status") && responseObject.has("message")){
                String message = responseObject.getString("message");
                showSnackbar(rlParentView,message);
                rvSavedList.setVisibility(View.GONE);
                tvSavedListEmpty.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // not a status object, so the response is the bookmark list itself
            Type listType = new TypeToken<List<Videos>>() {}.getType();
            // Parsing as an object throws for a JSON array, which Gson then reads as List<Videos>;
            // for example, "[{...},{...}]" gives two Videos. setAdapter rereads the application
            // list afterward, so what is drawn is whatever the application holds after
            // setBookmarkData.
            savedVideoList = gson.fromJson(stringResponse, listType);
            setBookmarkData(savedVideoList);
            setAdapter();
        }
    }

    /**
     * Same wrapper as getAddBookmarkObject but without video_id. It returns null on a
     * JSONException.
     */
    private JSONObject getBookmarkObject() {
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonObjectVideos = new JSONObject();

        try {
            SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(BookmarkActivity.this);
            jsonObjectVideos.put("org_user_id", sharedPreferencesData.getUserOrganizationId());

            jsonObjectVideos.put("locale", sharedPreferencesData.getLanguage());

            jsonObject.put("video", jsonObjectVideos);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }


    @Override
    protected void configureToolBar() {
        toolbar = findViewById(R.id.download_toolbar);
        setSupportActionBar(toolbar);
        // Zeroing both inset pairs lets the custom view span the full toolbar width.
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        LayoutInflater inflater = LayoutInflater.from(this);
        toolbarView = inflater.inflate(R.layout.download_toolbar_layout, null);
        //initializations
        ivBackIcon = toolbarView.findViewById(R.id.iv_back_arrow);
        ivSortBy = toolbarView.findViewById(R.id.iv_sort_by);
        tvContentTitle = toolbarView.findViewById(R.id.tv_download_title);
        llBookmarkSearch = toolbarView.findViewById(R.id.ll_search);
        llBookmarkBack = toolbarView.findViewById(R.id.ll_back_arrow);
        llBookmarkSort = toolbarView.findViewById(R.id.ll_sort_by);

        llBookmarkSearch.setOnClickListener(this);
        llBookmarkBack.setOnClickListener(this);
        llBookmarkSort.setOnClickListener(this);

        // The sort control starts hidden; setAdapter hides it again whenever the list is empty.
        llBookmarkSort.setVisibility(View.GONE);

        // The default title and home icon are turned off so only the inflated toolbarView shows.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }

        tvContentTitle.setText(getString(R.string.txt_bookmarks));
    }

    private void initializeView() {

        rvSavedList = findViewById(R.id.rv_saved_video_list);
        tvSavedListEmpty = findViewById(R.id.tv_saved_list_empty);
        rlParentView = findViewById(R.id.rl_parent_view);
        rlBookmarkProgressLayout = findViewById(R.id.rl_bookmark_progress);
        pbBookmark = findViewById(R.id.pb_bookmark_channel);

        // initial state
        tvSavedListEmpty.setVisibility(View.GONE);
        // This single instance is what setResponse uses to read the bookmark array.
        gson = new Gson();
    }

    private void setRecyclerView() {
        rvSavedList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        // HeaderActivity gets the click first. The switch then handles the three toolbar
        // containers wired in configureToolBar, and other ids pass through untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back_arrow:
                onBackPressed();
                break;
            case R.id.ll_sort_by:
                openSortByDialog();
                break;
            case R.id.ll_search:
                // Search opens only when online; otherwise a message is shown and no activity
                // starts.
                if (Utils.isConnectedToInternet(BookmarkActivity.this)) {
                    startActivity(new Intent(BookmarkActivity.this, SearchVideoActivity.class));
                } else {
                    showMessage(getString(R.string.error_no_internet_msg));
                }
                break;
        }
    }

    private void openSortByDialog() {
        DownloadSortFragment sotByDialog = new DownloadSortFragment();
        Bundle bundle = new Bundle();
        // The current choice goes under "sort_position", the same key sortByReceiver reads back.
        bundle.putInt("sort_position", sortPosition);
        sotByDialog.setArguments(bundle);
        sotByDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Reloads the application's list and buckets each video by the index 0 to 3 from
     * Utils.convertTimestampToDate; any other index drops the video. Non-empty buckets become
     * groups with ids 1 to 4 in that fixed order. For example, videos at indexes 0, 3, 0 give two
     * groups: id 1 with two videos and id 4 with one.
     */
    private void prepareDownloadTimeWiseData() {

        savedVideoList = ((SolviVanApplication) getApplication()).getBookmarkList();
        if (savedVideoList != null && savedVideoList.size() > 0) {
            ArrayList<Videos> firstWeekList = new ArrayList<>();
            ArrayList<Videos> lastMonthList = new ArrayList<>();
            ArrayList<Videos> lastSixMonthList = new ArrayList<>();
            ArrayList<Videos> previousList = new ArrayList<>();

            // Recreated on each non-empty call so a regroup starts with no old groups.
            dateWiseDownloadList = new ArrayList<>();
            for (Videos video : savedVideoList) {
                int downloadTime = Utils.convertTimestampToDate(video.getTimestamp());
                switch (downloadTime) {
                    case 0:
                        firstWeekList.add(video);
                        break;
                    case 1:
                        lastMonthList.add(video);
                        break;
                    case 2:
                        lastSixMonthList.add(video);
                        break;
                    case 3:
                        previousList.add(video);
                        break;
                }
            }

            // Empty buckets are skipped, so group ids can have gaps but keep their order.
            if (firstWeekList.size() > 0) {
                CategoryModel category = new CategoryModel();
                category.setId(1);
                category.setName(getString(R.string.txt_recent_bookmarks));
                category.setVideos(firstWeekList);

                dateWiseDownloadList.add(category);
            }

            if (lastMonthList.size() > 0) {
                CategoryModel category = new CategoryModel();
                category.setId(2);
                category.setName(getString(R.string.txt_last_month));
                category.setVideos(lastMonthList);

                dateWiseDownloadList.add(category);
            }

            if (lastSixMonthList.size() > 0) {
                CategoryModel category = new CategoryModel();
                category.setId(3);
                category.setName(getString(R.string.txt_last_six_month));
                category.setVideos(lastSixMonthList);

                dateWiseDownloadList.add(category);
            }

            if (previousList.size() > 0) {
                CategoryModel category = new CategoryModel();
                category.setId(4);
                category.setName(getString(R.string.txt_previous_bookmarks));
                category.setVideos(previousList);

                dateWiseDownloadList.add(category);
            }

        } else {
            categoryWiseDownloadList = new ArrayList<>();
        }

    }




    /**
     * Groups the application's list by channel id. Groups follow the order in which each channel
     * first appears, videos keep list order, and each group is named from its first video's
     * channel. Channel ids 5, 7, 5 give group 5 with the first and third videos and group 7 with
     * the second. The list must be non-null, since its size is read without a check.
     */
    private void prepareDownloadCategoryWiseData() {

        savedVideoList = ((SolviVanApplication) getApplication()).getBookmarkList();
        categoryWiseDownloadList = new ArrayList<>();
        for (int i=0; i<savedVideoList.size(); i++){
            boolean isCategoryFound = false;
            Videos video = savedVideoList.get(i);
            int channelId = video.getChannel_id();
            int position = 0;
            if (categoryWiseDownloadList.size() > 0){
               CategoryModel category = null;
                // Linear search over existing groups, so the work grows with groups times videos.
                for (int k=0; k<categoryWiseDownloadList.size(); k++){
                    category = categoryWiseDownloadList.get(k);
                    if (category.getId() == channelId){
                        position = k;
                        isCategoryFound = true;
                        break;
                    }
                }
                // A group whose video list is null gets a fresh one before the add. Setting it
                // back at the same index stores the same object again.
                if (isCategoryFound){
                    ArrayList<Videos> videosArrayList = category.getVideos();
                    if (videosArrayList==null)
                    videosArrayList = new ArrayList<>();
                    videosArrayList.add(video);
                    category.setVideos(videosArrayList);

                    categoryWiseDownloadList.set(position,category);
                } else {
                    CategoryModel newCategory = new CategoryModel();
                    newCategory.setId(channelId);
                    newCategory.setName(video.getChannel());
                    ArrayList<Videos> videosArrayList = new ArrayList<>();
                    videosArrayList.add(video);
                    newCategory.setVideos(videosArrayList);

                    categoryWiseDownloadList.add(newCategory);
                }
            } else {
                CategoryModel category = new CategoryModel();
                category.setId(channelId);
                category.setName(video.getChannel());
                ArrayList<Videos> videosArrayList = new ArrayList<>();
                videosArrayList.add(video);
                category.setVideos(videosArrayList);
                categoryWiseDownloadList.add(category);
            }
        }
    }


    /**
     * The application's bookmark list is the source of truth. A null or empty list switches to the
     * empty view instead of building groups, and a non-empty one switches back to the list.
     */
    private void setAdapter() {

        // Overwrites the field with the application's list, so the regroup below works from that
        // list.
        savedVideoList = ((SolviVanApplication) getApplication()).getBookmarkList();

        if (savedVideoList != null && savedVideoList.size() > 0) {
           rvSavedList.setVisibility(View.VISIBLE);
           tvSavedListEmpty.setVisibility(View.GONE);
           // Only 0 draws the time grouping; 1 or any other value draws the channel grouping.
           if (sortPosition == 0){
                setTimeWiseAdapter();
           } else {
                setCategoryWiseAdapter();
           }
        } else {
            llBookmarkSort.setVisibility(View.GONE);
            rvSavedList.setVisibility(View.GONE);

            tvSavedListEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the choice is unchanged. Choice 0 goes through setAdapter, which also
     * handles the empty view. Choice 1 calls setCategoryWiseAdapter directly. Any other value is
     * stored but redraws nothing.
     */
    private void sortDownloads(int position) {
        if (sortPosition != position){
            sortPosition = position;
            switch (sortPosition){
                case 0:
                    setAdapter();
                    break;
                case 1:
                    setCategoryWiseAdapter();
                    break;
            }
        }
    }


    /**
     * The null check reads the field's current value, after which prepareDownloadCategoryWiseData
     * reloads the list itself. After the first call the one adapter is kept and fed new groups
     * through setBookmarkList, so switching the grouping never replaces the RecyclerView's
     * adapter.
     */
    private void setCategoryWiseAdapter() {
        if (savedVideoList!=null){
            prepareDownloadCategoryWiseData();
        }

        if (adapter != null) {
            adapter.setBookmarkList(categoryWiseDownloadList);
        } else {
            adapter = new BookmarkListAdapter(BookmarkActivity.this, categoryWiseDownloadList);
            rvSavedList.setAdapter(adapter);
        }

    }

    /**
     * Same reuse rule as setCategoryWiseAdapter, applied to the age-bucket groups.
     */
    private void setTimeWiseAdapter() {
        if (savedVideoList!=null){
            prepareDownloadTimeWiseData();
        }

        if (adapter != null) {
            adapter.setBookmarkList(dateWiseDownloadList);
        } else {
            adapter = new BookmarkListAdapter(BookmarkActivity.this, dateWiseDownloadList);
            rvSavedList.setAdapter(adapter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterBroadCast();
    }

    private void unregisterBroadCast() {
        unregisterReceiver(sortByReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadCast();
        // adapter stays null until the first successful load, so this redraw runs only on later
        // resumes and picks up the application's current list.
        if (adapter!=null){
            setAdapter();
        }
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach sortByReceiver.
        intentFilter.addAction("sort_action");
        registerReceiver(sortByReceiver, intentFilter);
    }

    /**
     * The overlay layout and the bar are toggled together here and in hideBookmarkProgressBar.
     */
    private void showBookmarkProgressBar() {
        rlBookmarkProgressLayout.setVisibility(View.VISIBLE);
        pbBookmark.setVisibility(View.VISIBLE);
    }

    private void hideBookmarkProgressBar() {
        rlBookmarkProgressLayout.setVisibility(View.GONE);
        pbBookmark.setVisibility(View.GONE);
    }

}
