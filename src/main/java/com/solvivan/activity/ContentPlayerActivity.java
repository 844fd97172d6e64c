/*
 * Plays a list of videos one after another with MediaPlayer on a SurfaceView, with an up-next
 * list, view, like and share counts, bookmarking, a feedback menu and timed quiz questions.
 * onCreate picks the source: one video or a playlist fetched from the content API, or a list
 * passed in the intent; setVideoList clamps the start index and playVideo loads one item. A
 * downloaded copy is decrypted on a worker thread and played from its file descriptor, otherwise
 * the URL is played. onPrepared starts playback, and a handler polls every 500 ms to move the seek
 * bar and show quiz questions when their time is reached.
 */
package com.solvivan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.UpNextAdapter;
import com.solvivan.adapter.contentplayer.VideoMenuAdapter;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.fragment.QuizFragment;
import com.solvivan.helper.DecVideo;
import com.solvivan.helper.DottedSeekBar;
import com.solvivan.helper.RecyclerItemClickListener;
import com.solvivan.helper.SaveJsonFile;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.Videos;
import com.solvivan.models.quiz.Questions;
import com.solvivan.utils.Constants;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ContentPlayerActivity extends HeaderActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "ContentPlayerActivity";
    private static final String CMS_URL = "http://cms.example/api/v1/";
    private static final String VIDEO_LINK = "http://cms.example/videos/";
    private SharedPreferencesData sharedPreferencesData;
    private SolviVanApplication application;
    private ArrayList<Videos> videoList;
    /**
     * Index of the current video in videoList; setVideoList clamps it into range and playVideo
     * moves it.
     */
    private int position;
    /**
     * isPrepared gates seeking and play/pause; playVideo resets it and onPrepared sets it.
     * isFromDeepLink is a copy of a global flag taken once in onCreate.
     */
    private boolean isOfflinePlaylist, isFromDeepLink, isPrepared;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private DottedSeekBar sbPlayer;
    private ImageView ivPlayPause, ivBookmark;
    private TextView tvCurrentTime, tvTotalTime, tvVideoName, tvVideoDescription, tvViews, tvLikes, tvShares;
    private RecyclerView rvUpNext, rvVideoMenu;
    private FrameLayout flQuiz;
    private UpNextAdapter upNextAdapter;
    /**
     * questions and questionShown are parallel arrays: questionShown[i] marks question i as shown,
     * so each question appears once per load of a video; currentQuestion is the one last shown,
     * read by the quiz receiver.
     */
    private Questions[] questions;
    private boolean[] questionShown;
    private Questions currentQuestion;
    private Handler handler = new Handler();

    /**
     * Keeps rescheduling itself even when nothing plays, so the loop runs from onResume until
     * onPause removes it. The position is in whole seconds to match the seek bar, e.g. 12,750 ms
     * gives 12.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int second = mediaPlayer.getCurrentPosition() / 1000;
                sbPlayer.setProgress(second);
                tvCurrentTime.setText(Utils.timeConversion(second));
                checkQuiz(second);
            }
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Reports an answer for the current video and the question last shown; registered in onCreate
     * and unregistered in onDestroy, so it covers the whole life of the screen.
     */
    private BroadcastReceiver quizReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Videos video = videoList.get(position);
            application.setGAQuizEvent(TAG, sharedPreferencesData.getUserSessionUUID(), "quiz_answered", video.getV_uid(),
                    String.valueOf(video.getId()), String.valueOf(currentQuestion.getId()),
                    intent.getStringExtra("correct_answered"), intent.getStringExtra("selected_answered"));
        }
    };

    /**
     * Shared by the list fetch and the like and share calls; it closes the screen only when there
     * is still no video list, that is, when the first fetch failed.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingContainer();
            showMessage(getString(R.string.something_went_wrong_text));
            if (videoList == null) {
                finish();
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_player);
        sharedPreferencesData = new SharedPreferencesData(this);
        application = (SolviVanApplication) getApplication();
        // The global flag is consumed, copied and then cleared, so a player opened later in the
        // usual way doesn't treat itself as opened from a link.
        isFromDeepLink = Constants.IS_FROM_DEEPLINK;
        Constants.IS_FROM_DEEPLINK = false;
        initializeViews();
        registerReceiver(quizReceiver, new IntentFilter("quiz_answered"));

        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("contentPosition");
        isOfflinePlaylist = bundle.getBoolean("offlinePlaylist");
        // Source order: a single video id wins, then an online playlist or category, else the list
        // passed in the intent, which is also the path for offline playlists.
        if (bundle.containsKey("videoId")) {
            fetchVideos(Request.Method.GET, CMS_URL + "videos/" + bundle.getInt("videoId") + "?user_id="
                    + sharedPreferencesData.getLVCMSUserId());
        } else if ("playlist".equals(bundle.getString("type")) && !isOfflinePlaylist) {
            // A categoryName in the bundle selects the categories endpoint; both are fetched with
            // POST, which carries the body built in fetchVideos with the language filter.
            fetchVideos(Request.Method.POST, CMS_URL + (bundle.containsKey("categoryName") ? "categories/" : "playlists/")
                    + bundle.getString("playlistId"));
        } else {
            setVideoList((ArrayList<Videos>) bundle.getSerializable("contentObject"));
        }
    }

    private void initializeViews() {
        ((SurfaceView) findViewById(R.id.sv_player)).getHolder().addCallback(this);
        sbPlayer = (DottedSeekBar) findViewById(R.id.sb_player);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivBookmark = (ImageView) findViewById(R.id.iv_video_bookmark);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvVideoName = (TextView) findViewById(R.id.tv_video_name);
        tvVideoDescription = (TextView) findViewById(R.id.tv_video_description);
        tvViews = (TextView) findViewById(R.id.tv_video_view_count);
        tvLikes = (TextView) findViewById(R.id.tv_video_like_count);
        tvShares = (TextView) findViewById(R.id.tv_video_share_count);
        rvUpNext = (RecyclerView) findViewById(R.id.rv_up_next);
        rvVideoMenu = (RecyclerView) findViewById(R.id.rv_video_menu);
        flQuiz = (FrameLayout) findViewById(R.id.fl_quiz);

        // Quiz times show as dots on the bar; setQuiz supplies them once a quiz is loaded.
        sbPlayer.setDotsDrawable(R.drawable.ic_quiz_dot);
        sbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only once prepared; the bar counts seconds, so the value is scaled to
                // milliseconds, e.g. 75 becomes 75,000.
                if (isPrepared) {
                    mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                    tvCurrentTime.setText(Utils.timeConversion(seekBar.getProgress()));
                    logEvent("seek");
                }
            }
        });
        ivPlayPause.setOnClickListener(this);
        ivBookmark.setOnClickListener(this);
        tvLikes.setOnClickListener(this);
        tvShares.setOnClickListener(this);
        findViewById(R.id.iv_video_menu).setOnClickListener(this);
        rvUpNext.setLayoutManager(new LinearLayoutManager(this));

        rvVideoMenu.setLayoutManager(new LinearLayoutManager(this));
        // The order of these three menu rows must match the order of the code array used in the
        // click handler below.
        rvVideoMenu.setAdapter(new VideoMenuAdapter(this, new ArrayList<>(Arrays.asList(getString(R.string.menu_query),
                getString(R.string.menu_suggestion), getString(R.string.menu_report_abuse)))));
        rvVideoMenu.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int menuPosition) {
                rvVideoMenu.setVisibility(View.GONE);
                // The code array is indexed by the tapped menu row, and the feedback is sent for
                // the video currently playing.
                gotoContentFeedback(new String[]{"q", "s", "a"}[menuPosition], videoList.get(position).getId());
            }
        }));
    }

    private void fetchVideos(int method, String url) {
        // Without a connection the screen closes at once, since it has nothing to play.
        if (!Utils.isConnectedToInternet(this)) {
            showMessage(getString(R.string.error_no_internet_msg));
            finish();
            return;
        }
        showLoadingContainer();
        // videoObject(null) gives the user and locale envelope without a video_id; the chosen
        // video languages are added comma-joined, e.g. "en" and "fr" give "en,fr".
        JSONObject jsonObject = videoObject(null);
        try {
            jsonObject.getJSONObject("video").put("video_language", TextUtils.join(",", sharedPreferencesData.getVideoLanguage()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(method, url, jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingContainer();
                // The single-video endpoint may return one object, so the text is wrapped in
                // brackets to parse every reply as a list, e.g. {"id":5} becomes [{"id":5}].
                String json = response.trim().startsWith("[") ? response : "[" + response + "]";
                setVideoList(new Gson().<ArrayList<Videos>>fromJson(json, new TypeToken<ArrayList<Videos>>() {
                }.getType()));
            }
        }, errorListener);
    }

    private void setVideoList(ArrayList<Videos> videos) {
        // A missing or empty list closes the screen with the generic message.
        if (videos == null || videos.isEmpty()) {
            showMessage(getString(R.string.something_went_wrong_text));
            finish();
            return;
        }
        videoList = videos;
        // Clamps the start index from the intent, e.g. 7 with three videos becomes 2, and -1
        // becomes 0.
        position = Math.max(0, Math.min(position, videos.size() - 1));
        // Offline seed videos carry absolute local thumbnail paths.
        isOfflinePlaylist = isOfflinePlaylist || videos.get(0).getThumbnail().getUrl().startsWith(File.separator);
        // This activity is the up-next click listener; taps arrive in onClick as ll_up_next with
        // the row index in a tag.
        upNextAdapter = new UpNextAdapter(this, this, videoList, isOfflinePlaylist, position);
        rvUpNext.setAdapter(upNextAdapter);
        playVideo(position);
    }

    private void playVideo(int index) {
        // Order matters: the open question is removed and the old player released before the new
        // one is made, and isPrepared is reset so the controls ignore taps until onPrepared.
        removeQuiz();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        position = index;
        upNextAdapter.setUpNextPosition(index);
        final Videos video = videoList.get(index);
        tvVideoName.setText(video.getName());
        tvVideoDescription.setText(video.getDescription());
        showCounts(video);
        showBookmark(video);
        // The previous video's quiz and dots are cleared before loadQuiz, which may fill them in
        // later.
        questions = null;
        sbPlayer.setDots(new int[0]);
        sbPlayer.setProgress(0);
        tvCurrentTime.setText("");
        isPrepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The surface may not exist yet; surfaceCreated attaches it later in that case.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        // A valid download is played instead of streaming, and it also decides where the quiz is
        // read from.
        final Videos downloaded = findDownloaded(video);
        loadQuiz(video, downloaded != null);
        if (downloaded != null) {
            // The captured player lets the worker's result be dropped if another video started
            // meanwhile and replaced mediaPlayer.
            final MediaPlayer player = mediaPlayer;
            // Decrypting copies the whole file, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final FileInputStream fis = new DecVideo(ContentPlayerActivity.this, downloaded.getSecretKey())
                            .decodeFile(downloaded.getLocalAddress());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Prepares only if this is still the current player; a stale decrypted
                            // stream is ignored.
                            if (player == mediaPlayer) {
                                prepare(fis, video.getVideo_file().getUrl());
                            }
                        }
                    });
                }
            }).start();
        } else if (video.getVideo_file().getUrl().contains("http") && !Utils.isConnectedToInternet(this)) {
            showMessage(getString(R.string.error_no_internet_msg));
        } else {
            // Local paths and online URLs go straight to prepare.
            prepare(null, video.getVideo_file().getUrl());
        }
    }

    /**
     * Uses one source: the decrypted stream's descriptor when given, else the url. prepareAsync
     * returns at once and onPrepared or onError follows; a failure while setting up is routed to
     * onError, so the user sees the same message as for a playback error.
     */
    private void prepare(FileInputStream fis, String url) {
        try {
            if (fis != null) {
                mediaPlayer.setDataSource(fis.getFD());
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The saved download of this video, when its file and the key kept at download time are there.
     */
    private Videos findDownloaded(Videos video) {
        // A match needs the same v_uid, a stored key and a local file that still exists, so a
        // deleted file falls back to streaming.
        ArrayList<Videos> downloadedList = SaveOnDisk.getFilterList(this, "downloadedName", "downloadedModel");
        if (downloadedList != null) {
            for (Videos downloaded : downloadedList) {
                if (downloaded.getV_uid() != null && downloaded.getV_uid().equals(video.getV_uid())
                        && downloaded.getSecretKey() != null && new File(downloaded.getLocalAddress()).exists()) {
                    return downloaded;
                }
            }
        }
        return null;
    }

    private void loadQuiz(final Videos video, boolean downloaded) {
        String url = video.getQuiz() == null ? null : video.getQuiz().getUrl();
        // For downloads the quiz is read from a "quiz" folder beside the quiz directory, named by
        // v_uid, e.g. "/a/b/c" gives "/a/b/quiz/<v_uid>.json".
        if (downloaded) {
            String dirPath = Utils.getQuizDirectory(this);
            setQuiz(SaveJsonFile.getJson(dirPath.substring(0, dirPath.lastIndexOf("/")) + File.separator + "quiz"
                    + File.separator + video.getV_uid() + ".json"));
        } else if (url == null || url.isEmpty() || url.equals("null")) {
            return;
        } else if (url.contains("http")) {
            // With a null error listener, a failed quiz fetch just leaves the video without
            // questions.
            send(Request.Method.GET, url, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply that arrives after the user moved to another video is ignored.
                    if (video == videoList.get(position)) {
                        setQuiz(response);
                    }
                }
            }, null);
        } else {
            // Any other value is read as a local JSON path.
            setQuiz(Utils.fetchFromLocalJson(url));
        }
    }

    private void setQuiz(String json) {
        if (json == null) {
            return;
        }
        try {
            // Expects {"quiz":{"questions":[...]}}; malformed JSON leaves questions null, so no
            // quiz shows.
            questions = new Gson().fromJson(new JSONObject(json).getJSONObject("quiz").getJSONArray("questions").toString(),
                    Questions[].class);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Shown-flags start fresh for each load; the dots are the question times in seconds, e.g.
        // questions at 30 and 90 put two dots on the bar.
        questionShown = new boolean[questions.length];
        int[] dots = new int[questions.length];
        for (int i = 0; i < questions.length; i++) {
            dots[i] = questions[i].getTime();
        }
        sbPlayer.setDots(dots);
    }

    private void checkQuiz(int second) {
        if (questions == null) {
            return;
        }
        for (int i = 0; i < questions.length; i++) {
            // Shows at most one question per tick, the first that is due and not yet shown;
            // seeking past several makes the rest appear on later ticks after playback resumes,
            // and seeking back doesn't show a question twice.
            if (!questionShown[i] && second >= questions[i].getTime()) {
                questionShown[i] = true;
                mediaPlayer.pause();
                ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
                currentQuestion = questions[i];
                flQuiz.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_quiz, QuizFragment.newInstance(questions[i])).commit();
                return;
            }
        }
    }

    /**
     * Removes the question and resumes playback with the pause icon.
     */
    public void closeQuiz() {
        removeQuiz();
        mediaPlayer.start();
        ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
    }

    /**
     * Also run by playVideo, so a question that is open when the video changes goes away.
     */
    private void removeQuiz() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_quiz);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        flQuiz.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // Duration in whole seconds, at least 1 so the bar always has a range, e.g. 500 ms gives 1
        // and 125,400 ms gives 125.
        int seconds = Math.max(1, mp.getDuration() / 1000);
        sbPlayer.setMax(seconds);
        tvTotalTime.setText(Utils.timeConversion(seconds));
        mp.start();
        ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        logEvent("play");
        // Each prepare counts as a view, so playing a video again from the list sends another view
        // call.
        hitViewApi(videoList.get(position));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        logEvent("complete");
        // Plays the next video on its own; after the last one it stops and shows the play icon.
        if (position + 1 < videoList.size()) {
            playVideo(position + 1);
        } else {
            ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        logEvent("error");
        showMessage(getString(R.string.something_went_wrong_text));
        // Returning true marks the error as handled, so MediaPlayer doesn't go on to call
        // onCompletion.
        return true;
    }

    private void logEvent(String action) {
        Videos video = videoList.get(position);
        // The seek bar progress, in seconds, is sent with each event.
        application.setGAEvent(TAG, sharedPreferencesData.getUserSessionUUID(), "", action, video.getName(),
                sbPlayer.getProgress(), String.valueOf(video.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_up_next:
                // Up-next rows carry their index in a tag keyed by this string resource.
                playVideo((int) v.getTag(R.string.click_playlist));
                break;
            case R.id.iv_play_pause:
                // Taps before onPrepared are ignored.
                if (!isPrepared) {
                    break;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    logEvent("pause");
                } else {
                    mediaPlayer.start();
                    ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                    logEvent("play");
                }
                break;
            case R.id.tv_video_like_count:
                likeVideo();
                break;
            case R.id.tv_video_share_count:
                shareVideo();
                break;
            case R.id.iv_video_bookmark:
                toggleBookmark();
                break;
            case R.id.iv_video_menu:
                rvVideoMenu.setVisibility(rvVideoMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                // Other ids fall through to the superclass handler.
                super.onClick(v);
                break;
        }
    }

    /**
     * Lazily creates the application's like map; it holds videos by id with their latest like
     * state.
     */
    private HashMap<Integer, Videos> getLikeMap() {
        if (application.getVideoLikeMap() == null) {
            application.setVideoLikeMap(new HashMap<Integer, Videos>());
        }
        return application.getVideoLikeMap();
    }

    private HashMap<Integer, Videos> getShareMap() {
        if (application.getVideoShareMap() == null) {
            application.setVideoShareMap(new HashMap<Integer, Videos>());
        }
        return application.getVideoShareMap();
    }

    /**
     * Merges cached state into the video before display: a like-map entry overrides likes and the
     * liked flag (status 1 means liked), the view map overrides views, and a share-map count is
     * used only when it is above zero.
     */
    private void showCounts(Videos video) {
        Videos liked = getLikeMap().get(video.getId());
        if (liked != null) {
            video.setLikes(liked.getLikes());
            video.setIs_liked(liked.getVideoLikeStatus() == 1);
        }
        Videos shared = getShareMap().get(video.getId());
        Integer views = application.getVideoViewMap().get(video.getId());
        tvViews.setText(getString(R.string.txt_player_views, views != null ? String.valueOf(views) : video.getViews()));
        tvLikes.setText(getString(R.string.txt_player_likes, video.getLikes()));
        tvLikes.setTextColor(ContextCompat.getColor(this, video.is_liked() ? R.color.colorAccent : R.color.question_color));
        tvShares.setText(getString(R.string.txt_player_shares, shared != null && shared.getVideoShareCount() > 0
                ? String.valueOf(shared.getVideoShareCount()) : video.getShares()));
    }

    private void showBookmark(Videos video) {
        ivBookmark.setImageResource(isBookmarked(video) ? R.drawable.ic_bm_player : R.drawable.ic_bm_border);
    }

    private boolean isBookmarked(Videos video) {
        return application.getBookmarkMap() != null && application.getBookmarkMap().containsKey(video.getId());
    }

    private void likeVideo() {
        final Videos video = videoList.get(position);
        if (!Utils.isConnectedToInternet(this)) {
            showSnackbar(tvLikes, getString(R.string.error_no_internet_msg));
            return;
        }
        JSONObject jsonObject = videoObject(video);
        try {
            // Sends the opposite of the current liked state; the server's reply, not this request,
            // sets the new state.
            jsonObject.getJSONObject("video").put("like", !video.is_liked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Request.Method.POST, CMS_URL + "videos/like", jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    video.setIs_liked(responseObject.getBoolean("is_liked"));
                    video.setLikes(responseObject.getString("likes"));
                    // Status 1 marks liked and 2 not liked; showCounts reads 1 back as liked.
                    video.setVideoLikeStatus(video.is_liked() ? 1 : 2);
                    getLikeMap().put(video.getId(), video);
                    Constants.LIKE_SHARE_VIEW_STATUS = true;
                    logEvent("like");
                    // Redraws the counts for the video current now, which may differ from the
                    // liked one if the user moved on.
                    showCounts(videoList.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(getString(R.string.something_went_wrong_text));
                }
            }
        }, errorListener);
    }

    private void shareVideo() {
        final Videos video = videoList.get(position);
        if (!Utils.isConnectedToInternet(this)) {
            showSnackbar(tvShares, getString(R.string.error_no_internet_msg));
            return;
        }
        // The request is queued, then the event and the share chooser follow right away without
        // waiting for the reply.
        send(Request.Method.POST, CMS_URL + "videos/share", videoObject(video), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    video.setVideoShareCount(Integer.parseInt(new JSONObject(response).getString("shares")));
                    // Stored in the share map so showCounts prefers this count over the video's
                    // own shares field.
                    getShareMap().put(video.getId(), video);
                    Constants.LIKE_SHARE_VIEW_STATUS = true;
                    showCounts(videoList.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
        logEvent("share");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the video name followed by the video link built from its id.
        intent.putExtra(Intent.EXTRA_TEXT, video.getName() + " " + VIDEO_LINK + video.getId());
        startActivity(Intent.createChooser(intent, getString(R.string.txt_share_video)));
    }

    private void hitViewApi(final Videos video) {
        // Views are only counted online, and failures are ignored.
        if (!Utils.isConnectedToInternet(this)) {
            return;
        }
        send(Request.Method.POST, CMS_URL + "videos/view", videoObject(video), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    application.getVideoViewMap().put(video.getId(), Integer.parseInt(new JSONObject(response).getString("views")));
                    Constants.LIKE_SHARE_VIEW_STATUS = true;
                    showCounts(videoList.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void toggleBookmark() {
        final Videos video = videoList.get(position);
        if (!Utils.isConnectedToInternet(this)) {
            showSnackbar(ivBookmark, getString(R.string.error_no_internet_msg));
            return;
        }
        // Captured before the call, so the reply applies the action that was requested, and it
        // also picks the endpoint below.
        final boolean bookmarked = isBookmarked(video);
        Results results = new Results(this);
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType responseType) {
                try {
                    JSONObject responseObject = new JSONObject(responseType.getStringResponse());
                    // A non-200 status in the body shows the server's message and leaves local
                    // bookmarks unchanged; a body that can't be parsed is treated as success.
                    if (responseObject.getInt("status") != 200) {
                        showMessage(responseObject.getString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (bookmarked) {
                    removeBookmarkFromList(video);
                } else {
                    addBookmarkVideoFromList(video);
                }
                Constants.LIKE_SHARE_VIEW_STATUS = true;
                logEvent("bookmark");
                showBookmark(videoList.get(position));
            }

            @Override
            public void onError(String error) {
                showMessage(getString(R.string.something_went_wrong_text));
            }
        });
        // The callback is attached above, before the request is started here.
        if (bookmarked) {
            results.removeBookmark(videoObject(video));
        } else {
            results.addBookmark(videoObject(video));
        }
    }

    /**
     * Common request envelope {"video":{user_id, org_user_id, locale, video_id}}, with video_id
     * only when a video is given.
     */
    private JSONObject videoObject(Videos video) {
        JSONObject jsonObject = new JSONObject();
        JSONObject videoObject = new JSONObject();
        try {
            videoObject.put("user_id", sharedPreferencesData.getLVCMSUserId());
            videoObject.put("org_user_id", sharedPreferencesData.getUserOrganizationId());
            videoObject.put("locale", sharedPreferencesData.getLanguage());
            if (video != null) {
                videoObject.put("video_id", video.getId());
            }
            jsonObject.put("video", videoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Wraps StringRequest so it sends a JSON body, or none when body is null; with a null onError,
     * failures are ignored.
     */
    private void send(int method, String url, final JSONObject body, Response.Listener<String> listener,
                      Response.ErrorListener onError) {
        StringRequest request = new StringRequest(method, url, listener, onError) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body == null ? null : body.toString().getBytes();
            }
        };
        // Every player request goes out under this class's tag.
        addVolleyRequest(request, TAG, false, this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a player created later by playVideo can attach to it.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached so the player doesn't keep drawing to a surface that is gone.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the progress loop; onPause removes it so it doesn't keep rescheduling while the
        // screen is in the background.
        handler.post(progressRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressRunnable);
        // Playback pauses on leaving and does not restart on resume; the user taps play to
        // continue.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
            logEvent("pause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(quizReceiver);
        if (mediaPlayer != null) {
            // Released and nulled so the progress loop and surface callbacks skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A link opened the player in a fresh task, so home is started behind it.
        if (isFromDeepLink) {
            startActivity(new Intent(this, HomeScreenActivity.class));
        }
        super.onBackPressed();
    }
}
