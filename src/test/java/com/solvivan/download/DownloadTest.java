/*
 * Tests downloading, encrypted storage, offline playback and deletion of videos under Robolectric.
 * Each test either seeds the offline folder and its JSON index on disk or downloads through the
 * category screens. Any DownloadService and DownloadingStatusService starts are then run by hand
 * with runServices, which keeps one controller per service in the services map and numbers each
 * start with startId. Results are read back through saved(), the list SaveOnDisk keeps, and are
 * compared byte by byte with the backend's files, fetched again with fetch.
 */
package com.solvivan.download;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.CategoryListingActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.OfflineSearchActivity;
import com.solvivan.activity.OfflineVideoActivity;
import com.solvivan.activity.SavedVideoListActivity;
import com.solvivan.adapter.SavedVideoListAdapter;
import com.solvivan.adapter.download.DownloadListAdapter;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.DecVideo;
import com.solvivan.helper.EncryptVideo;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.service.DownloadService;
import com.solvivan.service.DownloadingStatusService;
import com.solvivan.utils.Utils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.solvivan.Backend.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void offlineVideosFromTheDialogShowPlayAndDelete() throws Exception {
        File dir = new File(Utils.getOfflineVideoPath());
        // Template for one seeded video record, written with single quotes so it fits in a Java
        // string; they become double quotes before the index is written. The arguments are name
        // suffix, v_uid, numeric id, thumbnail base and video file base.
        String video = "{'name':'Seeded %s','v_uid':'%s','id':%d,'description':'','likes':'0','shares':'0','views':'0',"
                + "'thumbnail':{'url':'%s.png'},'video_file':{'url':'%s.mp4'},'quiz':{'url':''}}";
        String a = String.format(video, "soil", "s1", 91, "s1", "s1");
        String b = String.format(video, "water", "s2", 92, "s2", "s2");
        // The seeded files hold only their own names as text; the test checks their paths and
        // whether they exist, never their contents.
        for (String name : new String[]{"s1.mp4", "s2.mp4", "s1.png", "s2.png", "p1.png"}) {
            write(new File(dir, name), name);
        }
        // The index lists both videos plus a playlist p1 of ids 91 and 92 that carries the same
        // two records, so the offline screen shows three rows: s1, s2 and then the playlist.
        write(new File(Utils.getOfflineVideoJsonPath()), ("{'Videos':[" + a + "," + b + "],'Playlist':[{'name':'Seeded list',"
                + "'uid':'p1','thumbnail':{'url':'p1.png'},'videos':'91,92','playlist_videos':[" + a + "," + b + "]}]}")
                .replace('\'', '"'));

        Backend.signInAsMember();
        OfflineVideoActivity offline = Backend.fromOfflineDialog(AlertDialog.BUTTON_NEUTRAL);
        RecyclerView list = offline.findViewById(R.id.rv_offline_video_list);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.card_video_view).performClick();
        List<DataSource> played = new ArrayList<>();
        // Records every data source the player opens and reports a 60-second clip. It is installed
        // before Backend.next() brings the player up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        ContentPlayerActivity player = Backend.next();
        Backend.waitFor(() -> played.contains(DataSource.toDataSource(new File(dir, "s1.mp4").getPath())));
        player.finish();
        row(list, 2).findViewById(R.id.card_video_view).performClick();
        // The playlist row passes the player a list of videos with the offlinePlaylist flag. The
        // second entry's URL has become the local path of s2.mp4.
        Intent play = shadowOf(offline).getNextStartedActivity();
        assertTrue(play.getBooleanExtra("offlinePlaylist", false));
        Videos listed = ((ArrayList<Videos>) play.getSerializableExtra("contentObject")).get(1);
        assertEquals(new File(dir, "s2.mp4").getPath(), listed.getVideo_file().getUrl());

        // Confirming the delete removes s1.mp4 and rewrites the JSON index so that only the s2
        // record remains.
        row(list, 0).findViewById(R.id.iv_delete_saved_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(new File(dir, "s1.mp4").exists());
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(Utils.getOfflineVideoJsonPath()).toPath()),
                StandardCharsets.UTF_8));
        assertEquals(1, seed.getJSONArray("Videos").length());
        assertEquals("s2", seed.getJSONArray("Videos").getJSONObject(0).getString("v_uid"));
    }

    @Test
    public void downloadsFromACategoryGridQueueAndLandEncrypted() throws Exception {
        CategoryContentListingActivity grid = openCategory(Backend.signInAsMember(), "Agriculture: Soil health");
        RecyclerView list = grid.findViewById(R.id.rv_category_content_listing);
        View first = row(list, 0);
        View second = row(list, 1);
        first.findViewById(R.id.iv_download).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.pb_download).getVisibility());
        runServices();
        // The second tap must come while the first download is running, which is what sends that
        // video to the queue and shows its queue icon.
        Backend.waitFor(() -> app().getDownloadingList() != null && !app().getDownloadingList().isEmpty());
        second.findViewById(R.id.iv_download).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_queue).getVisibility());
        assertEquals(1, app().getQueueList().size());
        // Runs whatever starts the app requested in the meantime on the same service instances,
        // and waits until both videos are saved and the queue is empty.
        runServices();
        Backend.waitFor(() -> saved() != null && saved().size() == 2);
        assertTrue(app().getQueueList().isEmpty());
        for (Videos video : saved()) {
            byte[] original = fetch(video.getVideo_file().getUrl());
            byte[] stored = Files.readAllBytes(new File(video.getLocalAddress()).toPath());
            // Each backend clip is 96 KiB (98304 bytes) and is stored at that length. Its first
            // 65536 bytes differ from the source and the rest match, so only a 64 KiB head is
            // encrypted, and the video's secret key decodes the whole file back.
            assertEquals(96 * 1024, stored.length);
            assertFalse(Arrays.equals(Arrays.copyOf(original, 65536), Arrays.copyOf(stored, 65536)));
            assertArrayEquals(Arrays.copyOfRange(original, 65536, original.length), Arrays.copyOfRange(stored, 65536, stored.length));
            FileInputStream plain = new DecVideo(grid, video.getSecretKey()).decodeFile(video.getLocalAddress());
            assertArrayEquals(original, Backend.readAll(plain));
        }
        // The first video's quiz is saved as quiz/v001.json under the parent of
        // Utils.getQuizDirectory.
        File quiz = new File(new File(Utils.getQuizDirectory(grid)).getParentFile(), "quiz/v001.json");
        Backend.waitFor(quiz::exists);
        row(list, 0).findViewById(R.id.iv_download).performClick();
        // The condition is already true, so the call only does whatever waitFor does before its
        // first check; the tap's effects must be in place for the checks below.
        Backend.waitFor(() -> true);
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(Backend.shows(grid, grid.getString(R.string.msg_already_downloaded)));
    }

    @Test
    public void aVideoShorterThan64KiBDecryptsWhole() throws Exception {
        // Keeps 1000 bytes of a backend clip, far below the 65536-byte encrypted head, to check
        // that a file ending inside the head round-trips.
        byte[] original = Arrays.copyOf(fetch("http://cms.example/media/videos/v001.mp4"), 1000);
        File dir = new File(Utils.getStorageDirectory(app(), "", ""));
        dir.mkdirs();
        Files.write(new File(dir, "tmp").toPath(), original);
        EncryptVideo encrypt = new EncryptVideo(app());
        // encodeFile reads tmp from the directory and writes short.mp4 beside it. The key for
        // decoding is read back from the same EncryptVideo instance.
        encrypt.encodeFile("short.mp4", dir.getPath(), "tmp");
        FileInputStream plain = new DecVideo(app(), encrypt.getYourKey()).decodeFile(new File(dir, "short.mp4").getPath());
        assertArrayEquals(original, Backend.readAll(plain));
    }

    @Test
    public void savedVideosWorkWithoutAConnection() throws Exception {
        HomeScreenActivity home = Backend.signInAsMember();
        // Two downloads from Soil health and one from Irrigation give two category groups. The
        // test takes saved().get(0) to be the video in the first row of the Soil health group.
        download(home, "Agriculture: Soil health", 0);
        download(home, "Agriculture: Soil health", 1);
        download(home, "Agriculture: Irrigation", 0);
        byte[] original = fetch(saved().get(0).getVideo_file().getUrl());
        // The positive button of the offline dialog opens the saved-videos screen, grouped by
        // category. Its group titles lack the "Agriculture: " part shown on the home feed.
        SavedVideoListActivity screen = Backend.fromOfflineDialog(AlertDialog.BUTTON_POSITIVE);
        RecyclerView list = screen.findViewById(R.id.rv_saved_video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Soil health", ((TextView) row(list, 0).findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals("Irrigation", ((TextView) row(list, 1).findViewById(R.id.tv_category_name)).getText().toString());
        RecyclerView soil = row(list, 0).findViewById(R.id.rv_video_list);
        assertEquals(2, soil.getAdapter().getItemCount());

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(soil, 0).findViewById(R.id.card_video_view).performClick();
        ContentPlayerActivity player = Backend.next();
        Backend.waitFor(() -> ((TextView) player.findViewById(R.id.tv_total_time)).length() > 0);
        // The player decrypts into its cache directory, and one file there must equal the original
        // clip.
        assertTrue(decrypted(player, original));
        player.finish();

        String path = saved().get(0).getLocalAddress();
        row(soil, 0).findViewById(R.id.iv_popup_menu).performClick();
        // Delete sits in the row's pop-up menu, which shows in its own window and so needs
        // chooseFromMenu. Confirming drops the row and the file, leaving 2 of the 3 saved videos.
        chooseFromMenu(screen, screen.getString(R.string.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> soil.getAdapter().getItemCount() == 1);
        assertFalse(new File(path).exists());
        assertEquals(2, saved().size());
        ((DownloadListAdapter) list.getAdapter()).addAll(Backend.page(CategoryModel.class));
        // After a page of categories is appended to the grouped adapter, the list must still lay
        // out its last row.
        Backend.assertLaysOutItsLastRow(list);

        screen.findViewById(R.id.ll_sort_by).performClick();
        Backend.waitFor(() -> true);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The sort dialog opens with choice 1 checked. Picking choice 0 swaps the grouped adapter
        // for a SavedVideoListAdapter listing the 2 remaining videos.
        assertEquals(1, choices.getCheckedItemPosition());
        choices.performItemClick(null, 0, 0);
        Backend.waitFor(() -> list.getAdapter() instanceof SavedVideoListAdapter);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.ll_search).performClick();
        OfflineSearchActivity search = Backend.next();
        ((EditText) search.findViewById(R.id.et_search_text)).setText("IRRIG");
        // The query is upper case yet matches Drip irrigation basics, and nothing else.
        search.findViewById(R.id.iv_search_icon).performClick();
        RecyclerView found = search.findViewById(R.id.rv_search_list);
        assertEquals(1, found.getAdapter().getItemCount());
        View result = row(found, 0);
        assertEquals("Drip irrigation basics", ((TextView) result.findViewById(R.id.tv_video_name)).getText().toString());
        result.findViewById(R.id.iv_video_bookmark).performClick();
        // From this screen, bookmarking shows the no-internet message and downloading starts no
        // service. The card still plays the decrypted saved copy.
        Backend.waitFor(() -> Backend.shows(search, search.getString(R.string.error_no_internet_msg)));
        result.findViewById(R.id.iv_download).performClick();
        assertNull(shadowOf(app()).getNextStartedService());
        byte[] drip = fetch(saved().stream().filter(video -> video.getName().equals("Drip irrigation basics")).findFirst().get()
                .getVideo_file().getUrl());
        result.findViewById(R.id.card_video_view).performClick();
        ContentPlayerActivity played = Backend.next();
        Backend.waitFor(() -> ((TextView) played.findViewById(R.id.tv_total_time)).length() > 0);
        assertTrue(decrypted(played, drip));
    }

    @Test
    public void offlineSearchWithNothingDownloadedShowsNoResult() {
        Backend.signInAsMember();
        SavedVideoListActivity screen = Backend.fromOfflineDialog(AlertDialog.BUTTON_POSITIVE);
        screen.findViewById(R.id.ll_search).performClick();
        OfflineSearchActivity search = Backend.next();
        ((EditText) search.findViewById(R.id.et_search_text)).setText("soil");
        search.findViewById(R.id.iv_search_icon).performClick();
        // With nothing downloaded, the search shows the no-result container and hides the list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_no_result_found_container).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rv_search_list).getVisibility());
    }

    @Test
    public void aRowOpenedWhileItsVideoDownloadsHearsTheEnd() throws Exception {
        RecyclerView groups = BookmarkTest.openBookmarks(Backend.signInAsMember()).findViewById(R.id.rv_saved_video_list);
        row(groups, 0).findViewById(R.id.tv_view_all).performClick();
        CategoryListingActivity grid = Backend.next();
        // Row 0 of the listing that group 0's View all opens holds video v003.
        row(grid.findViewById(R.id.rv_category_listing), 0).findViewById(R.id.iv_download).performClick();
        runServices();
        // The downloading list is keyed by video uid. Once v003 is in it, a second listing is
        // opened, so a freshly bound row meets a download already under way and shows its progress
        // bar.
        Backend.waitFor(() -> app().getDownloadingList() != null && app().getDownloadingList().containsKey("v003"));
        row(groups, 0).findViewById(R.id.tv_view_all).performClick();
        RecyclerView list = ((CategoryListingActivity) Backend.next()).findViewById(R.id.rv_category_listing);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.pb_download).getVisibility());
        runServices();
        // The end of a download is announced as a "downloading" broadcast whose progressStatus is
        // progressSuccess and whose name is v003. The row opened mid-download must then change its
        // icon.
        Backend.waitFor(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(intent -> "downloading".equals(intent.getAction())
                && "progressSuccess".equals(intent.getStringExtra("progressStatus")) && "v003".equals(intent.getStringExtra("name"))));
        ImageView icon = row(list, 0).findViewById(R.id.iv_download);
        assertEquals(R.drawable.ic_download_blue, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Whether the player has the downloaded video decrypted in its cache. */
    private static boolean decrypted(Activity player, byte[] original) throws Exception {
        boolean decrypted = false;
        for (File file : player.getCacheDir().listFiles()) {
            // The |= keeps scanning every entry; any regular file equal to the clip makes the
            // result true.
            decrypted |= file.isFile() && Arrays.equals(original, Files.readAllBytes(file.toPath()));
        }
        return decrypted;
    }

    /**
     * Keyed by service class name. A controller is created on the first start and reused
     * afterwards, so later starts reach the same service instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Grows across all runServices calls, so each start command gets a new id.
     */
    private int startId;

    /** Runs the downloads the app asked for, as the device does: one running instance of each service. */
    private void runServices() throws Exception {
        // Drains every start the app has requested. Starts of other services are taken off the
        // queue and dropped.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(DownloadService.class.getName()) || name.equals(DownloadingStatusService.class.getName())) {
                if (!services.containsKey(name)) {
                    // create() runs only the first time a service is seen; every intent then goes
                    // through startCommand with flags 0.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    /** Downloads the video at a position of a home feed category's grid and waits until it is saved. */
    private void download(HomeScreenActivity home, String category, int position) throws Exception {
        // saved() is null until something has been saved, which counts as 0; the wait ends when
        // exactly one more video is saved.
        int count = saved() == null ? 0 : saved().size();
        RecyclerView grid = openCategory(home, category).findViewById(R.id.rv_category_content_listing);
        row(grid, position).findViewById(R.id.iv_download).performClick();
        runServices();
        Backend.waitFor(() -> saved() != null && saved().size() == count + 1);
    }

    /** Chooses an item of the pop-up menu shown last. */
    private static void chooseFromMenu(Activity screen, String title) {
        // A pop-up menu is its own window, and the last view the window manager holds is taken to
        // be the menu shown most recently.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                menu.performItemClick(null, i, 0);
                Backend.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search, checking each parent before its children; returns the first view of the
     * type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SolviVanApplication app() {
        return (SolviVanApplication) RuntimeEnvironment.getApplication();
    }

    private static ArrayList<Videos> saved() {
        // Can be null before any download, and callers check for that.
        return SaveOnDisk.getFilterList(app(), "downloadedName", "downloadedModel");
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the URL, which gives the backend's copy of a clip to compare
        // against.
        return Backend.readAll(new URL(url).openStream());
    }

    /** Opens a category of the home feed by its title, as a user does. */
    private static CategoryContentListingActivity openCategory(HomeScreenActivity home, String title) {
        // Tapping a category's title on the home feed opens its content grid.
        BookmarkTest.homeRow(home, title).findViewById(R.id.tv_category_name).performClick();
        return Backend.next();
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing parent folders, so seeding works on a fresh storage directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
