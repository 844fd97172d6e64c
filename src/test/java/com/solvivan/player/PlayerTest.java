/*
 * Robolectric tests that drive the app end to end: sign in through the Backend rule, reach
 * ContentPlayerActivity from the home feed, search, playlists, offline lists or a shared link,
 * then check views, shadow media player state, analytics log lines, toasts and backend rows.
 * Before each test, registerMedia gives every served video a two-minute duration and records each
 * ShadowMediaPlayer as it is created. current() is the newest of those players, and playing() and
 * fromHomeFeed() rely on it. soilRow, tap, find, background and logged are the shared helpers the
 * tests use to reach rows and read results.
 */
package com.solvivan.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.LauncherActivity;
import com.solvivan.activity.LoginScreenActivity;
import com.solvivan.adapter.home.HomeViewPagerAdapter;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.EncryptVideo;
import com.solvivan.helper.SaveJsonFile;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.Videos;
import com.solvivan.utils.Constants;
import com.solvivan.utils.Utils;
import com.solvivan.view.NonSwipeableViewPager;
import com.solvivan.volley.VolleySingleton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.solvivan.Backend.row;
import static com.solvivan.Backend.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Data sources built from this prefix must equal, as a DataSource, the one the app hands the
     * player, or the registered MediaInfo does not apply.
     */
    private static final String MEDIA = "http://cms.example/media/videos/";

    /**
     * JUnit rule instance; the report test reads the feedback table through its query method.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Filled by the create listener in creation order, so the last element is the newest player;
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The device can play every video the backend serves: two minutes each. */
    @Before
    public void registerMedia() {
        // Static fields can outlive a single test in the same JVM, so the flag is forced to false
        // before each one.
        Constants.IS_FROM_DEEPLINK = false;
        // Covers v001 through v008; tests that play any other file register it themselves.
        for (int i = 1; i <= 8; i++) {
            // MediaInfo(120000, 0) is a duration of 120000 ms, two minutes, with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "v00" + i + ".mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        }
        // The lambda runs for every MediaPlayer the app creates, which is how tests see players
        // they never construct.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Native graphics gives real text measurement, so the title's line breaks and ellipsis counts
     * checked below are meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeFeedVideoPlaysAndAnUpNextRowPlaysThatVideo() {
        // Replaces the two-minute entry for v002: 3605000 ms is 3605 s, which is 1 h 0 min 5 s,
        // the "01:00:05" expected below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "v002.mp4"), new ShadowMediaPlayer.MediaInfo(3605000, 0));
        ContentPlayerActivity player = fromHomeFeed(Backend.signInAsMember(), 0);
        assertEquals("Composting at home", text(player, R.id.tv_video_name));
        assertEquals("01:00:05", text(player, R.id.tv_total_time));
        RecyclerView upNext = player.findViewById(R.id.rv_up_next);
        // The first up-next row has its content hidden while its video is the one playing.
        assertEquals(View.GONE, row(upNext, 0).findViewById(R.id.ll_up_next).getVisibility());
        View next = row(upNext, 1);
        // A top of 0 for the second row shows that the hidden first row takes no height.
        assertEquals(0, next.getTop());
        assertEquals("Testing your soil", text(next, R.id.tv_video_name));
        Layout title = ((TextView) next.findViewById(R.id.tv_video_name)).getLayout();
        // Each title line must be unellipsized, and every line after the first must follow a
        // whitespace character, so the title wraps only between words.
        for (int line = 0; line < title.getLineCount(); line++) {
            assertEquals(0, title.getEllipsisCount(line));
            // getLineStart(line) - 1 is the last character of the previous line.
            assertTrue(line == 0 || Character.isWhitespace(title.getText().charAt(title.getLineStart(line) - 1)));
        }
        // Tapping the second row must switch playback to v001 and move the hidden state onto that
        // row.
        next.findViewById(R.id.ll_up_next).performClick();
        Backend.waitFor(() -> playing(MEDIA + "v001.mp4"));
        assertEquals("Testing your soil", text(player, R.id.tv_video_name));
        assertEquals(View.GONE, row(upNext, 1).findViewById(R.id.ll_up_next).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void upNextRowsScrolledFastBothWaysKeepTheirOwnThumbnails() {
        // Only v001–v008 are registered before each test, so the search result's video needs its
        // own entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "v041.mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Backend.signInAsMember().findViewById(R.id.ll_custom_ab_right).performClick();
        Activity search = Backend.next();
        ((EditText) search.findViewById(R.id.et_search_text)).setText("nutrition");
        search.findViewById(R.id.iv_search_icon).performClick();
        row(search.findViewById(R.id.rv_search_list), 0).performClick();
        // The player is started with the result list as a serializable extra; the test reads it
        // back to know which thumbnail belongs to each row.
        List<Videos> videos = (List<Videos>) Backend.started().getSerializableExtra("contentObject");
        RecyclerView upNext = Backend.next().findViewById(R.id.rv_up_next);
        ImageLoader images = VolleySingleton.getInstance(app()).getImageLoader();
        // Width and height 0 match the cache key the later get calls use.
        Backend.waitFor(() -> images.isCached(thumbnail(videos.get(1)), 0, 0));
        // Scrolling far down and back up recycles the row views while image requests may still be
        // pending.
        upNext.scrollBy(0, 100000);
        upNext.scrollBy(0, -100000);
        // A throwaway listener with no default or error image; the get calls below only fill the
        // cache.
        ImageLoader.ImageListener none = ImageLoader.getImageListener(new ImageView(app()), 0, 0);
        videos.forEach(video -> images.get(thumbnail(video), none));
        Backend.waitFor(() -> videos.stream().allMatch(video -> images.isCached(thumbnail(video), 0, 0)));
        // One second of main looper time lets queued image responses reach the rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView shown = row(upNext, 1).findViewById(R.id.iv_playlist_thumbnail);
        // assertSame compares identity: the second row must show the exact bitmap cached for the
        // second video, not one from a row that reused its view.
        assertSame(images.get(thumbnail(videos.get(1)), none).getBitmap(), ((RoundedBitmapDrawable) shown.getDrawable()).getBitmap());
    }

    private static String thumbnail(Videos video) {
        // Thumbnail URLs in the model are relative, so the CMS base is prefixed.
        return "http://cms.example/" + video.getThumbnail().getUrl();
    }

    @Test
    public void playlistPlaysInOrderAndASeededOfflinePlaylistPlaysLocalFiles() throws Exception {
        HomeScreenActivity home = Backend.signInAsMember();
        // Drawer position 1 opens the playlists screen.
        tap(home.findViewById(R.id.rv_drawer_list), 1);
        Activity playlists = Backend.next();
        View health = row(playlists.findViewById(R.id.rv_playlist), 1);
        row(health.findViewById(R.id.rv_video_list), 0).findViewById(R.id.card_video_view).performClick();
        Backend.next();
        Backend.waitFor(() -> playing(MEDIA + "v004.mp4"));
        // 121 s is one second past v004's two-minute duration, enough for completion to start the
        // next playlist entry.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
        Backend.waitFor(() -> playing(MEDIA + "v005.mp4"));

        File dir = new File(Utils.getOfflineVideoPath());
        // %1$s is the short name used for the name, uid and file names, and %2$d the numeric id
        // listed in the playlist's 'videos' field.
        String video = "{'name':'Seeded %1$s','v_uid':'%1$s','id':%2$d,'description':'','likes':'0','shares':'0','views':'0',"
                + "'thumbnail':{'url':'%1$s.png'},'video_file':{'url':'%1$s.mp4'},'quiz':{'url':''}}";
        String videos = String.format(video, "s1", 91) + "," + String.format(video, "s2", 92);
        // Single quotes keep the template readable and are turned into double quotes here; this
        // replaces every apostrophe in the string, including any in content.
        write(new File(Utils.getOfflineVideoJsonPath()), ("{'Videos':[" + videos + "],'Playlist':[{'name':'Seeded list','uid':'p1',"
                + "'thumbnail':{'url':'p1.png'},'videos':'91,92','playlist_videos':[" + videos + "]}]}").replace('\'', '"'));
        for (String name : new String[]{"s1", "s2"}) {
            // The file only has to exist; its contents are the name as text, and playback relies
            // on the MediaInfo registered for its path.
            write(new File(dir, name + ".mp4"), name);
            // 30 s durations, so the 31 s idle below runs past the end of s1.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name + ".mp4").getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        Activity offline = Backend.fromOfflineDialog(AlertDialog.BUTTON_NEUTRAL);
        row(offline.findViewById(R.id.rv_offline_video_list), 2).findViewById(R.id.card_video_view).performClick();
        Backend.next();
        Backend.waitFor(() -> playing(new File(dir, "s1.mp4").getPath()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        Backend.waitFor(() -> playing(new File(dir, "s2.mp4").getPath()));
    }

    @Test
    public void quizShowsAtItsTimeMarksTheAnswersLogsThemAndPlaybackGoesOn() {
        ContentPlayerActivity player = fromHomeFeed(Backend.signInAsMember(), 1);
        // 61 s of playback passes the first quiz's time mark, and the player must then be paused.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(PAUSED, current().getState());
        assertEquals("What does a soil test tell you?", text(player, R.id.tv_quiz_question));
        RecyclerView options = player.findViewById(R.id.rv_quiz_options);
        row(options, 1).performClick();
        // Option 1 is the wrong answer, marked wrong, while the right option 0 is highlighted as
        // right.
        Backend.waitFor(() -> background(row(options, 1)) == R.color.answer_wrong_bg);
        assertEquals(R.color.answer_right_bg, background(row(options, 0)));
        // The analytics line must carry the question id, the chosen text and the correct text.
        assertTrue(logged("quiz_event", "question_id=1", "marked_option=Tomorrow's weather", "correct_option=The soil's nutrients"));
        player.findViewById(R.id.tv_quiz_continue).performClick();
        assertEquals(STARTED, current().getState());

        // A further 31 s reaches the second quiz's mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Which household item shows that soil is alkaline?", text(player, R.id.tv_quiz_question));
        RecyclerView second = player.findViewById(R.id.rv_quiz_options);
        row(second, 1).performClick();
        Backend.waitFor(() -> background(row(second, 1)) == R.color.answer_right_bg);
        // When the chosen answer is right, the other options stay white.
        assertEquals(R.color.white, background(row(second, 0)));
        assertTrue(logged("quiz_event", "question_id=2", "marked_option=Vinegar", "correct_option=Vinegar"));
        player.findViewById(R.id.tv_quiz_continue).performClick();
        assertEquals(STARTED, current().getState());
        assertEquals(View.GONE, player.findViewById(R.id.fl_quiz).getVisibility());
    }

    @Test
    public void likeRisesInThePlayerAndTheHomeRowAndTheBackendKeepsIt() {
        Backend.signIn("asha@example.org", "asha1234");
        // Sign-in starts the next activity asynchronously; the wait lasts until an activity has
        // been started.
        Backend.waitFor(() -> Backend.started() != null);
        // Building the home activity from the started intent gives the test a controller, so home
        // can be paused and resumed like a real back navigation and its rows reloaded on resume.
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        ContentPlayerActivity player = fromHomeFeed(home.get(), 0);
        home.pause();
        assertEquals("8 likes", text(player, R.id.tv_video_like_count));
        player.findViewById(R.id.tv_video_like_count).performClick();
        Backend.waitFor(() -> text(player, R.id.tv_video_like_count).equals("9 likes"));
        player.onBackPressed();
        home.resume();
        // The home row shows the bare count, "9", not "9 likes".
        Backend.waitFor(() -> text(soilRow(home.get(), 0), R.id.tv_video_like_count).equals("9"));

        // With the app's in-memory video data cleared, a freshly launched home must still show 9,
        // so the count comes from the backend.
        app().clearVideoDataMap();
        assertEquals("9", text(soilRow((HomeScreenActivity) Backend.launch(), 0), R.id.tv_video_like_count));
    }

    @Test
    public void aFirstViewOfAVideoCountsInItsHomeRow() {
        // v023 plays from the fifth Soil health row and is not among the eight registered before
        // each test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "v023.mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Backend.signIn("asha@example.org", "asha1234");
        Backend.waitFor(() -> Backend.started() != null);
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        assertEquals("0", text(soilRow(home.get(), 4), R.id.tv_video_view_count));
        soilRow(home.get(), 4).findViewById(R.id.card_video_view).performClick();
        home.pause();
        ContentPlayerActivity player = Backend.next();
        Backend.waitFor(() -> text(player, R.id.tv_video_view_count).equals("1 views"));
        player.onBackPressed();
        home.resume();
        Backend.waitFor(() -> text(soilRow(home.get(), 4), R.id.tv_video_view_count).equals("1"));
    }

    @Test
    public void shareSendsALinkThatOpensThePlayerOnTheVideoThroughSignIn() {
        HomeScreenActivity home = Backend.signInAsMember();
        ContentPlayerActivity player = fromHomeFeed(home, 0);
        player.findViewById(R.id.tv_video_share_count).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // The shared text is the chooser's wrapped intent's EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Backend.waitFor(() -> text(player, R.id.tv_video_share_count).equals("2 shares"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("http://"))));
        // Resolving through the package manager checks that the manifest routes the link to
        // LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(LauncherActivity.class, link).setup();
        ContentPlayerActivity linked = Backend.next();
        Backend.waitFor(() -> playing(MEDIA + "v002.mp4"));
        assertEquals("Composting at home", text(linked, R.id.tv_video_name));
        linked.onBackPressed();
        // Back from a linked player starts the home screen.
        assertEquals(HomeScreenActivity.class.getName(), Backend.started().getComponent().getClassName());

        home.logout();
        // Clearing the started activities makes the next lookup see the login screen, not
        // activities left from the first launch.
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(LauncherActivity.class, link).setup();
        LoginScreenActivity login = Backend.next();
        ((EditText) login.findViewById(R.id.et_login_email_id)).setText("asha@example.org");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("asha1234");
        login.findViewById(R.id.tv_login_btn).performClick();
        // After sign-in the link's video still opens, so the target survives the login step.
        ContentPlayerActivity afterSignIn = Backend.awaitNext();
        Backend.waitFor(() -> text(afterSignIn, R.id.tv_video_name).equals("Composting at home"));
    }

    @Test
    public void bookmarkFromThePlayerIsListedAndUnbookmarkRemovesIt() {
        HomeScreenActivity home = Backend.signInAsMember();
        ContentPlayerActivity player = fromHomeFeed(home, 0);
        ImageView bookmark = player.findViewById(R.id.iv_video_bookmark);
        bookmark.performClick();
        // The icon's resource id shows the state: ic_bm_player when bookmarked, ic_bm_border when
        // not.
        Backend.waitFor(() -> shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bm_player);
        assertTrue(bookmarkList(home).contains("Composting at home"));
        bookmark.performClick();
        Backend.waitFor(() -> shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bm_border);
        assertFalse(bookmarkList(home).contains("Composting at home"));
    }

    @Test
    public void reportAbuseFromTheMenuSendsTheTextWithTheVideoId() throws Exception {
        ContentPlayerActivity player = fromHomeFeed(Backend.signInAsMember(), 0);
        player.findViewById(R.id.iv_video_menu).performClick();
        // Position 2 of the video menu opens the report dialog.
        tap(player.findViewById(R.id.rv_video_menu), 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's first EditText holds the report text.
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Spam in the comments");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        // The backend query returns each row's columns joined by '|': type "a", the text, and
        // video id 2.
        assertEquals(Collections.singletonList("a|Spam in the comments|2"), backend.query("SELECT type, data, video_id FROM feedback"));
    }

    @Test
    public void aDownloadPlaysOfflineDecryptedWithItsKeptKeyAndItsSavedQuiz() throws Exception {
        Backend.signInAsMember();
        Videos video = new Gson().fromJson(new String(Backend.readAll(new URL("http://cms.example/api/v1/videos/1").openStream()),
                StandardCharsets.UTF_8), Videos.class);
        // The unencrypted bytes, kept to recognise what the player later receives.
        byte[] original = Backend.readAll(new URL(video.getVideo_file().getUrl()).openStream());
        File dir = new File(Utils.getStorageDirectory(app(), "", ""));
        dir.mkdirs();
        Files.write(new File(dir, "tmp").toPath(), original);
        EncryptVideo encrypt = new EncryptVideo(app());
        // Encrypts "tmp" into "Testing your soil.mp4" in the same directory; the key it used is
        // read back below and stored with the video.
        encrypt.encodeFile("Testing your soil.mp4", dir.getPath(), "tmp");
        video.setLocalAddress(new File(dir, "Testing your soil.mp4").getPath());
        video.setSecretKey(encrypt.getYourKey());
        // Stores the video, with its local path and key, in the saved download list the offline
        // screen reads.
        SaveOnDisk.saveFilterList(new ArrayList<>(Collections.singletonList(video)), app(), "downloadedName", "downloadedModel");
        // The quiz file is placed at quiz/v001.json next to the directory getQuizDirectory names,
        // for the offline player to load.
        File quiz = new File(new File(Utils.getQuizDirectory(app())).getParentFile(), "quiz/v001.json");
        quiz.getParentFile().mkdirs();
        SaveJsonFile.saveJson(new String(Backend.readAll(new URL(video.getQuiz().getUrl()).openStream()), StandardCharsets.UTF_8), quiz.getPath());
        // When the player is given a file descriptor, the test reads it in full and maps it to
        // "decrypted" only if the bytes equal the original, else to "garbage"; only "decrypted"
        // has MediaInfo.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // The offset argument is not used; the stream is read from the descriptor's
                // current position.
                return Arrays.equals(original, Backend.readAll(new FileInputStream(fd))) ? "decrypted" : "garbage";
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("decrypted"), new ShadowMediaPlayer.MediaInfo(120000, 0));

        Activity saved = Backend.fromOfflineDialog(AlertDialog.BUTTON_POSITIVE);
        Backend.waitFor(() -> saved.findViewById(R.id.card_video_view) != null);
        saved.findViewById(R.id.card_video_view).performClick();
        ContentPlayerActivity player = Backend.next();
        // Playback of "decrypted" shows the player received the file decrypted with the stored
        // key.
        Backend.waitFor(() -> playing("decrypted"));
        // 61 s passes the first quiz mark, and its question must come from the saved quiz file.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("What does a soil test tell you?", text(player, R.id.tv_quiz_question));
    }

    @Test
    public void aVideoTheDeviceCannotPlayIsReportedAndLoggedAsAnError() {
        // setDataSource on v002 will throw this IOException, standing for a format the device
        // cannot play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MEDIA + "v002.mp4"), new IOException("unsupported"));
        soilRow(Backend.signInAsMember(), 0).findViewById(R.id.card_video_view).performClick();
        Backend.next();
        Backend.waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The error event must name the action and video id 2.
        assertTrue(logged("video_player_event", "action=error", "video_id=2"));
    }

    private ShadowMediaPlayer current() {
        // Null until the app has created a player.
        return players.isEmpty() ? null : players.get(players.size() - 1);
    }

    private boolean playing(String source) {
        // True only when the newest player was given this source, compared as a DataSource, and is
        // in STARTED; an older player still playing does not count.
        return current() != null && DataSource.toDataSource(source).equals(current().getDataSource()) && current().getState() == STARTED;
    }

    /** Taps a video of the home feed's "Soil health" row and waits until the player plays it. */
    private ContentPlayerActivity fromHomeFeed(HomeScreenActivity home, int position) {
        soilRow(home, position).findViewById(R.id.card_video_view).performClick();
        ContentPlayerActivity player = Backend.next();
        // Waits for the newest player, whichever source it has, to reach STARTED.
        Backend.waitFor(() -> current() != null && current().getState() == STARTED);
        return player;
    }

    private static View soilRow(HomeScreenActivity home, int position) {
        NonSwipeableViewPager pager = home.findViewById(R.id.home_view_pager);
        // Item 0 of the home pager holds the feed list.
        RecyclerView feed = ((HomeViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_home_list);
        Backend.waitFor(() -> feed.getAdapter() != null);
        // Starts at index 1, so the feed's first item is never checked as a category.
        for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
            View category = row(feed, i);
            if (text(category, R.id.tv_category_name).equals("Agriculture: Soil health")) {
                // Returns the video card at the given position within the matching category's
                // horizontal list.
                return row(category.findViewById(R.id.rv_video_list), position);
            }
        }
        // Reached when no category in the feed has that name.
        throw new AssertionError("no Soil health row");
    }

    /** Opens the bookmark list from the drawer and returns the names it shows. */
    private static List<String> bookmarkList(HomeScreenActivity home) {
        // Drawer position 3 opens the bookmark list.
        tap(home.findViewById(R.id.rv_drawer_list), 3);
        Activity bookmarks = Backend.next();
        // The wait ends only once at least one name view exists.
        Backend.waitFor(() -> bookmarks.findViewById(R.id.tv_video_name) != null);
        List<String> names = new ArrayList<>();
        // Every TextView with that id in the window is collected, in view-tree order.
        for (TextView view : find(bookmarks.getWindow().getDecorView(), TextView.class)) {
            if (view.getId() == R.id.tv_video_name) {
                names.add(view.getText().toString());
            }
        }
        // Finishing the screen lets each call open a fresh list.
        bookmarks.finish();
        return names;
    }

    private static boolean logged(String event, String... parts) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // A line matches when it starts with the event name and contains each part as a
            // substring, in any order.
            if (log.msg.startsWith(event) && Arrays.stream(parts).allMatch(log.msg::contains)) {
                return true;
            }
        }
        return false;
    }

    private static int background(View row) {
        // Throws ClassCastException if the row's background is not a ColorDrawable.
        int color = ((ColorDrawable) row.getBackground()).getColor();
        for (int id : new int[]{R.color.answer_right_bg, R.color.answer_wrong_bg, R.color.white}) {
            // Colours are compared as resolved ints, so the resource ids map back from the drawn
            // colour.
            if (ContextCompat.getColor(row.getContext(), id) == color) {
                return id;
            }
        }
        // 0 when the colour is none of the three.
        return 0;
    }

    /** Taps a row of a list that handles touches itself (RecyclerItemClickListener), not as a double tap. */
    private static void tap(RecyclerView list, int position) {
        // Advancing the main looper clock 500 ms before each tap separates it in time from any
        // earlier tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.tap(list, position);
    }

    /**
     * Depth-first search: the root comes before its children, and children in index order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static SolviVanApplication app() {
        return (SolviVanApplication) RuntimeEnvironment.getApplication();
    }

    private static void write(File file, String text) throws Exception {
        // Parent directories are created first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
