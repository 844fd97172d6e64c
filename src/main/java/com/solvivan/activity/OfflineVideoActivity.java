/*
 * Shows the videos saved for offline viewing in a grid, or a message when there are none. onCreate
 * first loads the seed JSON into the application object. That step gives the video, thumbnail and
 * quiz paths of each video the offline directory as a prefix, and stores the playlists as raw
 * JSON. fetchData then rebuilds the playlists from that JSON with the same path prefixing, reads
 * the video list back from the application and hands both to the adapter. On large screens,
 * rotating the device switches the grid between four and two columns.
 */
package com.solvivan.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.OfflineVideoAdapter;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.GridSpacingItemDecoration;
import com.solvivan.models.Quiz;
import com.solvivan.models.Thumbnail;
import com.solvivan.models.Videos;
import com.solvivan.models.playlist.Playlist;
import com.solvivan.models.video_file;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineVideoActivity extends BaseActivity {

    private final String TAG = OfflineVideoActivity.class.getSimpleName();
    private RecyclerView rvSavedList;
    private ArrayList<Videos> offlineVideoList;
    private ArrayList<Playlist> playlists;
    private TextView tvSavedListEmpty;
    private Gson gson;
    private GridLayoutManager mLayoutManager;
    private OfflineVideoAdapter adapter;
    private GridSpacingItemDecoration gridSpacingItemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video);

        setScreenTracker();
        gson = new Gson();
        initToolBar();
        initializeView();
        setRecyclerView();
        // loadSeedData must run before fetchData, because fetchData reads the lists that the seed
        // step stores on the application.
        loadSeedData();
        fetchData();

    }
    private void setScreenTracker(){

        String session_token = new SharedPreferencesData(this).getUserSessionToken();
        String uuid = new SharedPreferencesData(this).getUserSessionUUID();

        // Screen tracking happens only when both the session token and the UUID are non-empty.
        if(!session_token.isEmpty() && !uuid.isEmpty()){
            ((SolviVanApplication)getApplication()).trackScreen(
                    new SharedPreferencesData(this).getUserSessionToken(),
                    new SharedPreferencesData(this).getUserSessionUUID(),
                    TAG);
        }
    }

    private void initializeView() {
        rvSavedList = (RecyclerView) findViewById(R.id.rv_offline_video_list);
        tvSavedListEmpty = (TextView) findViewById(R.id.tv_offline_list_empty);
        tvSavedListEmpty.setVisibility(View.GONE);
    }

    private void fetchData(){
        // The playlists must be built before setAdapter, which passes them to the adapter together
        // with the videos.
        setOfflineList();
        offlineVideoList=((SolviVanApplication)getApplication()).getOfflineVideosList();
        // A null or empty video list shows the empty message in place of the grid.
        if(offlineVideoList!=null&&offlineVideoList.size()>0){
            setAdapter();
        }else{
            rvSavedList.setVisibility(View.GONE);
            tvSavedListEmpty.setVisibility(View.VISIBLE);
        }

    }
    private void setOfflineList(){
        playlists = new ArrayList<>();
        final String playlistJson=((SolviVanApplication)getApplication()).getOfflinePlaylist();
        if(playlistJson!=null&&!playlistJson.isEmpty()){

            ArrayList<Playlist> list=new Gson().fromJson(playlistJson,new TypeToken<List<Playlist>>() {}.getType());

            if(list!=null){
                for(int i=0;i<list.size();i++){
                    Playlist playlist=list.get(i);
                    ArrayList<Videos> videos;
                    ArrayList<Videos> storedVideos=playlist.getPlaylist_videos();
                    videos = new ArrayList<>();
                    if(storedVideos!=null){
                        for(int j=0;j<storedVideos.size();j++){
                            Videos video=storedVideos.get(j);
                            video_file videoFile=video.getVideo_file();
                            // Stored file names are relative. For example, "a.mp4" becomes the
                            // offline directory followed by the separator and "a.mp4". The stored
                            // playlist JSON keeps the relative names, so each parse adds the
                            // prefix exactly once.
                            videoFile.setUrl(Utils.getOfflineVideoPath()+ File.separator+videoFile.getUrl());
                            Thumbnail thumbnail=video.getThumbnail();
                            thumbnail.setUrl(Utils.getOfflineVideoPath()+ File.separator+thumbnail.getUrl());
                            video.setVideo_file(videoFile);
                            video.setThumbnail(thumbnail);
                            Quiz quiz=video.getQuiz();
                            // The quiz path gets the prefix only when a quiz exists and has a
                            // non-empty URL.
                            if(quiz!=null&&quiz.getUrl()!=null&&!quiz.getUrl().isEmpty()){
                                quiz.setUrl(Utils.getOfflineVideoPath() + File.separator + quiz.getUrl());
                                video.setQuiz(quiz);
                            }

                            videos.add(video);
                        }
                    }
                    playlist.setPlaylist_videos(videos);
                    // Index i always equals the current size here, so this appends in the stored
                    // order.
                    playlists.add( i,playlist);

                }
            }

        }


    }
    /**
     * Loads the seeded offline content into the application, the videos with local paths.
     */
    private void loadSeedData() {
        String json = Utils.fetchFromLocalJson(Utils.getOfflineVideoJsonPath());
        if (json == null || json.isEmpty()) {
            // Without a seed file, the application keeps whatever lists it already held.
            return;
        }
        try {
            JSONObject seedObject = new JSONObject(json);
            JSONArray videosArray = seedObject.optJSONArray("Videos");
            JSONArray playlistArray = seedObject.optJSONArray("Playlist");
            // A missing "Videos" array is parsed as "[]", which gives an empty list.
            ArrayList<Videos> videos = gson.fromJson(videosArray != null ? videosArray.toString() : "[]",
                    new TypeToken<ArrayList<Videos>>() {}.getType());
            for (Videos video : videos) {
                String path = Utils.getOfflineVideoPath() + File.separator;
                // The parsed objects are changed in place, so both lists stored below see the
                // absolute paths.
                video.getVideo_file().setUrl(path + video.getVideo_file().getUrl());
                video.getThumbnail().setUrl(path + video.getThumbnail().getUrl());
                if (video.getQuiz() != null && video.getQuiz().getUrl() != null && !video.getQuiz().getUrl().isEmpty()) {
                    video.getQuiz().setUrl(path + video.getQuiz().getUrl());
                }
            }
            SolviVanApplication application = (SolviVanApplication) getApplication();
            application.setOfflineVideosList(videos);
            // Passing a copy keeps the two application lists separate in membership, while they
            // share the same Videos objects.
            application.setOfflineList(new ArrayList<>(videos));
            // The playlists are stored as raw JSON with relative paths, and setOfflineList adds
            // the prefixes when it parses them.
            application.setOfflinePlaylist(playlistArray != null ? playlistArray.toString() : "[]");
        } catch (JSONException e) {
            // In this block, only the JSONObject constructor throws JSONException, so a malformed
            // seed leaves the application state untouched.
            e.printStackTrace();
        }
    }

    private void setAdapter(){
        adapter=new OfflineVideoAdapter(this,offlineVideoList,playlists);
        rvSavedList.setAdapter(adapter);
    }

    private void initToolBar() {
        setTitleTextView(getString(R.string.txt_offline_videos));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
    }

    private void setRecyclerView() {

        // The same resource span count drives both the decoration and the layout manager, so they
        // agree on the column count.
        gridSpacingItemDecoration = new GridSpacingItemDecoration(getResources().getInteger(R.integer.category_span_count), getResources().getDimensionPixelSize(R.dimen.category_grid_spacing), true);
        mLayoutManager = new GridLayoutManager(OfflineVideoActivity.this,getResources().getInteger(R.integer.category_span_count));
        rvSavedList.setLayoutManager(mLayoutManager);
        rvSavedList.addItemDecoration(gridSpacingItemDecoration);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is rounded before it is compared, so 6.5 rounds to 7 and qualifies, while 6.4
        // rounds to 6 and keeps the span count set at creation.
        long screenSizeround=Math.round(Utils.getScreenSize(this));
        Log.d("screen_size_roundoff",""+screenSizeround);
        if(screenSizeround>=7){
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLayoutManager.setSpanCount(4);
            } else {
                mLayoutManager.setSpanCount(2);
            }
            // The spacing is rebuilt for the new column count.
            rvSavedList.removeItemDecoration(gridSpacingItemDecoration);
            gridSpacingItemDecoration = new GridSpacingItemDecoration(mLayoutManager.getSpanCount(), getResources().getDimensionPixelSize(R.dimen.category_grid_spacing), true);
            rvSavedList.addItemDecoration(gridSpacingItemDecoration);
        }

    }
}
