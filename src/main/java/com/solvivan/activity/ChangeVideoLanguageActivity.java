/*
 * Lets the user pick video languages from a list fetched from the server and stores the choice in
 * shared preferences as a comma-separated string. On create, the activity snapshots the stored set
 * into prevLanguageList, sets up the two lists and starts the request. On success, the reply is
 * parsed with Gson; if nothing is stored yet, every returned name is saved as the default, and
 * then the adapters are built. Save writes the list adapter's selection and restarts at the home
 * screen, while back writes the snapshot again, undoing defaults stored during this visit.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.videolanguage.SelectedLanguageAdapter;
import com.solvivan.adapter.videolanguage.VideoLanguageListAdapter;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.models.videolanguage.VideoLanguageModel;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ChangeVideoLanguageActivity extends HeaderActivity implements View.OnClickListener {
    public static final String TAG = "ChangeVideoLanguageActivity";
    private ImageView ivBackIcon;
    private Toolbar toolbar;
    private View toolbarView;
    private TextView tvContentTitle, btnSave;
    private RecyclerView rvSelectedLanguage, rvVideoLanguage;
    private RadioButton rbHindi, rbEnglish;
    private RelativeLayout rlParentView, rlVideoProgressLayout,svChangeLangauge;
    private SelectedLanguageAdapter selectedLanguageAdapter;
    private ArrayList<String> languageList;
    private ProgressBar pbVideo;
    /**
     * Holds the stored set as last read in setUserSelectedLanguageData.
     */
    private Set<String> userSelectedLanguageSet;
    private ArrayList<VideoLanguageModel> videoLanguageModelArrayList;
    private VideoLanguageListAdapter videoLanguageListAdapter;
    /**
     * Snapshot taken before the request, which may overwrite the stored value with defaults;
     * onBackPressed writes this snapshot back.
     */
    private Set<String> prevLanguageList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_video_language);
        configureToolBar();
        initializeViews();
        // Runs before hitVideoLanguageApi so the snapshot holds the value from before any defaults
        // are written.
        storePrevLanguages();
        setUpRecyclerView();
        setListeners();
        hitVideoLanguageApi();
    }

    private void storePrevLanguages() {
       prevLanguageList = new HashSet<>();
        // The null check guards addAll, so a missing stored value leaves the snapshot as an empty
        // set.
        if (new SharedPreferencesData(ChangeVideoLanguageActivity.this).getVideoLanguage()!=null)
       prevLanguageList.addAll(new SharedPreferencesData(ChangeVideoLanguageActivity.this).getVideoLanguage());
    }

    private void hitVideoLanguageApi() {
        if (Utils.isConnectedToInternet(this)) {
            // While loading, the save button and content are hidden, so save cannot be tapped
            // before the adapter exists.
            showChangeVideoProgress();
            Results requests = new Results(this);
            requests.videoLanguage();
            requests.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    hideChangeVideoProgress();
                    // The reply is parsed as a JSON array of VideoLanguageModel, and each success
                    // replaces the list. Defaults are stored before the adapters are built.
                    videoLanguageModelArrayList = new Gson().fromJson(responseType.getStringResponse(), new TypeToken<ArrayList<VideoLanguageModel>>() {
                    }.getType());
                    setUserSelectedLanguageData();
                    setAdapter();
                }

                @Override
                public void onError(String errorMessage) {
                    // On failure, the progress layout is hidden and no list or message is shown.
                    hideChangeVideoProgress();
                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }


    /**
     * The first call creates both adapters. Later calls refresh the list adapter and push its
     * current selection into the horizontal strip adapter.
     */
    public void setAdapter() {
        if (videoLanguageListAdapter == null) {
            videoLanguageListAdapter = new VideoLanguageListAdapter(this, videoLanguageModelArrayList);
            rvVideoLanguage.setAdapter(videoLanguageListAdapter);
        } else {
            videoLanguageListAdapter.notifyDataSetChanged();
        }


        if (selectedLanguageAdapter == null) {
            selectedLanguageAdapter = new SelectedLanguageAdapter(this);
            rvSelectedLanguage.setAdapter(selectedLanguageAdapter);
        }else{
            // Reached only on a later call, after the block above has already created
            // videoLanguageListAdapter, so it is non-null here.
            selectedLanguageAdapter.addLanguageList(videoLanguageListAdapter.getSelectedLanguageSet());
        }



    }

    private void setUpRecyclerView() {
        // Selected languages are shown in a horizontal strip, and the full list is shown
        // vertically.
        rvSelectedLanguage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvVideoLanguage.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setSelectedLanguage() {
        Set<String> selctedLang = new SharedPreferencesData(this).getVideoLanguage();
        if (!selctedLang.isEmpty()) {
            if (selctedLang.equals("hi")) {
                rbHindi.setChecked(true);
            } else {
                rbEnglish.setChecked(true);
            }
        } else {
            rbHindi.setChecked(true);
        }
    }

    private void setListeners() {
        btnSave.setOnClickListener(this);
    }

    private void initializeViews() {
        rbHindi = (RadioButton) findViewById(R.id.rb_hindi);
        rbEnglish = (RadioButton) findViewById(R.id.rb_english);
        btnSave = (TextView) findViewById(R.id.btn_save);
        rlParentView = (RelativeLayout) findViewById(R.id.rl_parent_view);
        rvSelectedLanguage = (RecyclerView) findViewById(R.id.rv_selected_language);
        rvVideoLanguage = (RecyclerView) findViewById(R.id.rv_video_language);
        rlVideoProgressLayout = (RelativeLayout) findViewById(R.id.rl_video_progress);
        pbVideo = (ProgressBar) findViewById(R.id.pb_video);
        svChangeLangauge = (RelativeLayout) findViewById(R.id.sv_change_language_parent);
        languageList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.video_languages)));
    }

    @Override
    protected void configureToolBar() {
        // Follows the same custom-view toolbar pattern as other screens, but here the back control
        // is iv_back_arrow.
        toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        toolbarView = LayoutInflater.from(this).inflate(R.layout.setting_toolbar_layout, null);

        ivBackIcon = (ImageView) toolbarView.findViewById(R.id.iv_back_arrow);
        tvContentTitle = (TextView) toolbarView.findViewById(R.id.tv_setting_title);

        ivBackIcon.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }

        tvContentTitle.setText(getString(R.string.nav_menu_change_video_language_text));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_save:
                saveVideoLanguage();
                break;
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }


    private void saveVideoLanguage() {
        // storeVideoLanguages writes the stored value, while storePrevLanguages only reads it. The
        // current selection is saved, when the list has loaded, and then the app restarts.
        if (videoLanguageListAdapter != null)
            storeVideoLanguages(videoLanguageListAdapter.getSelectedLanguageSet());
        // Runs even when the list never loaded, in which case nothing is stored and the app simply
        // restarts.
        refreshApp();
    }

    private void refreshApp() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK leaves the home screen as the only activity in the new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity is finished, writing the snapshot back so that defaults or
        // changes made on this screen are discarded.
        storeVideoLanguages(prevLanguageList);
    }

    /**
     * Joins each entry with a trailing comma, so {"en"} becomes "en," and an empty set becomes "".
     * Order follows the set's iteration order, which a HashSet does not fix.
     */
    private void storeVideoLanguages(Set<String> languageSet) {
        ArrayList<String> languages = new ArrayList<>(languageSet);
        String restultLang = "";
        for (int i=0;i<languages.size();i++){
            restultLang+=languages.get(i).concat(",");
        }

        new SharedPreferencesData(this).setVideoLanguage(restultLang);
    }

    private void showChangeVideoProgress() {
        // Mirror of hideChangeVideoProgress: shows the progress views and hides the save button
        // and content.
        rlVideoProgressLayout.setVisibility(View.VISIBLE);
        pbVideo.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        svChangeLangauge.setVisibility(View.GONE);
    }

    private void hideChangeVideoProgress() {
        rlVideoProgressLayout.setVisibility(View.GONE);
        pbVideo.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        svChangeLangauge.setVisibility(View.VISIBLE);
    }

    /**
     * Writes defaults only when the stored set is non-null and empty; a null set skips this. Every
     * returned name is joined with trailing commas, so names Hindi and English give
     * "Hindi,English,". A null or empty reply stores "".
     */
    private void setUserSelectedLanguageData(){
         userSelectedLanguageSet = new SharedPreferencesData(this).getVideoLanguage();
        if (userSelectedLanguageSet!=null && userSelectedLanguageSet.size()==0){
            String  selectedData  = "";
            if (videoLanguageModelArrayList!=null&& !videoLanguageModelArrayList.isEmpty()){
                for (int i = 0;i<videoLanguageModelArrayList.size();i++){
                    selectedData+=videoLanguageModelArrayList.get(i).getName().concat(",");
                }
            }

            Log.d("selected language",selectedData+"00");
            new SharedPreferencesData(this).setVideoLanguage(selectedData);

        }
    }
}
