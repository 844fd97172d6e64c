/*
 * Exercises the browsing screens end to end against the Backend rule: home tabs, channels and
 * sub-channels, category grids, playlists, support, bookmarks and search. Most tests sign in,
 * reach a list through a home tab or the drawer, then read row text, follow a click to the next
 * activity or check the intent that starts the content player. Helpers wrap the repeated steps.
 * Other tests append pages to adapters, cut the network, or run the download service to watch rows
 * update.
 */
package com.solvivan.browse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.BookmarkActivity;
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.CategoryListingActivity;
import com.solvivan.activity.CategoryPlaylistActivity;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.PlaylistActivity;
import com.solvivan.activity.SearchVideoActivity;
import com.solvivan.activity.SolvivanSupportActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.adapter.CategoryListingAdapter;
import com.solvivan.adapter.CategoryPlaylistAdapter;
import com.solvivan.adapter.ListingAdapter;
import com.solvivan.adapter.bookmark.BookmarkListAdapter;
import com.solvivan.adapter.channel.ChannelAdapter;
import com.solvivan.adapter.channel.SubChannelListingAdapter;
import com.solvivan.adapter.home.ActiveUserSupportListingAdapter;
import com.solvivan.adapter.home.HomeViewPagerAdapter;
import com.solvivan.adapter.search.SearchChannelAdapter;
import com.solvivan.adapter.search.SearchListingAdapter;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.models.playlist.Playlist;
import com.solvivan.models.channel.ChannelListingModel;
import com.solvivan.service.DownloadService;
import com.solvivan.view.NonSwipeableViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static com.solvivan.Backend.text;
import static com.solvivan.Backend.row;
import static com.solvivan.Backend.tap;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The Robolectric application, used to read intents and services started anywhere in the app
     * and to reach the app's shared video view and like maps.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the tab at the position, then takes the list from the fragment the pager adapter holds
     * for that tab, waiting for its adapter so callers can read rows at once. In these tests
     * position 0 is the feed and 2 the channel list.
     */
    private static RecyclerView homePage(HomeScreenActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        tap(((LinearLayout) tabs.getChildAt(0)).getChildAt(position), 1, 1);
        NonSwipeableViewPager pager = home.findViewById(R.id.home_view_pager);
        RecyclerView list = ((HomeViewPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.rv_home_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Opens the navigation drawer by clicking every image button in the toolbar, waits until it is
     * open, taps the drawer row at the position and returns the activity that starts; here 1 gives
     * playlists and 9 support.
     */
    private static <T extends Activity> T fromDrawer(HomeScreenActivity home, int position) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.main_activity_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // computeScroll is called on each check because it steps the drawer's settling animation
        // forward until the drawer reports open.
        Backend.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        tap((RecyclerView) drawer.findViewById(R.id.rv_drawer_list), position);
        return Backend.next();
    }

    /** The list's row at the position, scrolled into view; a screen's list once it has loaded. */
    private static String title(Activity screen) {
        // A screen's title is the action bar title text found anywhere in its window, not only in
        // the activity's own layout.
        return text(screen.getWindow().getDecorView(), R.id.tv_action_bar_title);
    }

    /**
     * The count is every item the adapter reports, trailing cards included: the Soil health row
     * counts 6, five videos plus its view-all card at position 5.
     */
    private static int count(RecyclerView list) {
        Backend.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    /**
     * Takes the next started activity and checks it is the player opened on a playlist with the
     * given id and content position; pass -1 when the intent should carry no position, since -1 is
     * the default read.
     */
    private void assertPlayerStarted(String playlistId, int position) {
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("playlist", player.getStringExtra("type"));
        assertEquals(playlistId, player.getStringExtra("playlistId"));
        assertEquals(position, player.getIntExtra("contentPosition", -1));
    }

    /**
     * Signs in, opens the channel tab and clicks the first channel's card, leaving that channel's
     * screen as the next activity; the tests expect it to be Agriculture.
     */
    private void openAgriculture() {
        HomeScreenActivity home = Backend.signInAsMember();
        row(homePage(home, 2), 0).findViewById(R.id.card_channel_video_view).performClick();
    }

    @Test
    public void channelShowsItsUploadsAndSubChannelsAndViewAllListsASubChannel() {
        openAgriculture();
        SubChannelActivity channel = Backend.next();
        assertEquals("Agriculture", title(channel));
        RecyclerView rows = channel.findViewById(R.id.rv_sub_channel);
        // Three rows: the channel's own uploads, then one per sub-channel, Soil health and
        // Irrigation.
        assertEquals(3, count(channel.findViewById(R.id.rv_sub_channel)));
        View uploads = row(rows, 0);
        assertEquals("Uploaded to this channel", text(uploads, R.id.tv_sub_channel_header_name));
        // The uploads row keeps its channel block hidden, unlike the sub-channel rows that show a
        // name.
        assertEquals(View.GONE, uploads.findViewById(R.id.ll_channel_parent).getVisibility());
        assertEquals("Choosing good seed", text(row(uploads, R.id.rv_video_list, 0), R.id.tv_video_name));
        View soil = row(rows, 1);
        assertEquals("Sub-channels", text(soil, R.id.tv_sub_channel_header_name));
        assertEquals("Soil health", text(soil, R.id.tv_category_name));
        assertEquals(6, count(soil.findViewById(R.id.rv_video_list)));
        assertEquals("Irrigation", text(row(rows, 2), R.id.tv_category_name));

        // Item 5 is the view-all card, which is why the full listing it opens holds five videos.
        row(soil, R.id.rv_video_list, 5).findViewById(R.id.card_category_view_all_video_view).performClick();
        CategoryContentListingActivity all = Backend.next();
        assertEquals("Soil health", title(all));
        assertEquals(5, count(all.findViewById(R.id.rv_category_content_listing)));
        assertEquals("Green manure", text(row(all.findViewById(R.id.rv_category_content_listing), 4), R.id.tv_video_name));
    }

    @Test
    public void channelVideoOpensThePlayerAndRowsShowFreshCountsOnReturn() {
        openAgriculture();
        // The channel screen is built from the started intent with its own controller, not through
        // Backend.next, so the test can later stop, restart and resume it and deliver the player's
        // result.
        ActivityController<SubChannelActivity> controller = Robolectric.buildActivity(SubChannelActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView rows = controller.get().findViewById(R.id.rv_sub_channel);
        row(row(rows, 1), R.id.rv_video_list, 1).findViewById(R.id.card_video_view).performClick();
        // Peeked, not taken, so assertPlayerStarted can still consume the same intent; this copy
        // later starts the player.
        Intent player = shadowOf(app).peekNextStartedActivity();
        // The row click starts the player for a result, with request code 321.
        assertEquals(321, shadowOf(controller.get()).peekNextStartedActivityForResult().requestCode);
        assertPlayerStarted("4", 1);

        controller.pause().stop();
        // Gives Robolectric's media player this video's source with a duration of 120000 ms and no
        // preparation delay, so the player screen can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cms.example/media/videos/v001.mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Robolectric.buildActivity(ContentPlayerActivity.class, player).setup();
        // Once the player has recorded a view for video 1 in the application's view map, a like
        // status and a like count of 13 for the same video are put into the application's like
        // map.
        Backend.waitFor(() -> ((SolviVanApplication) app).getVideoViewMap().containsKey(1));
        Videos liked = new Videos();
        liked.setVideoLikeStatus(1);
        liked.setLikes("13");
        HashMap<Integer, Videos> likes = new HashMap<>();
        likes.put(1, liked);
        ((SolviVanApplication) app).setVideoLikeMap(likes);
        // Returning RESULT_OK and cycling the screen through restart and resume must rebind the
        // row from the application's maps, giving likes 13 and views 1.
        shadowOf(controller.get()).receiveResult(player, Activity.RESULT_OK, null);
        controller.restart().resume();
        assertEquals("13", text(row(row(rows, 1), R.id.rv_video_list, 1), R.id.tv_video_like_count));
        assertEquals("1", text(row(row(rows, 1), R.id.rv_video_list, 1), R.id.tv_video_view_count));
    }

    /**
     * For each paged list, row 0 is read first so the list has loaded, a further page from
     * Backend.page is appended through the adapter's addAll, and the list must lay out its new
     * last row at once.
     */
    @Test
    public void listsLayOutAFurtherPageAtOnce() {
        HomeScreenActivity home = Backend.signInAsMember();
        RecyclerView channels = homePage(home, 2);
        row(channels, 0).findViewById(R.id.card_channel_video_view).performClick();
        ((ChannelAdapter) channels.getAdapter()).addAll(Backend.page(ChannelListingModel.class));
        Backend.assertLaysOutItsLastRow(channels);
        RecyclerView subChannels = ((SubChannelActivity) Backend.next()).findViewById(R.id.rv_sub_channel);
        row(subChannels, 0);
        ((SubChannelListingAdapter) subChannels.getAdapter()).addAll(Backend.page(CategoryModel.class));
        Backend.assertLaysOutItsLastRow(subChannels);

        RecyclerView drawer = home.findViewById(R.id.rv_drawer_list);
        // The drawer list is tapped directly without opening the drawer; item 9 leads to support
        // and item 3 to bookmarks.
        tap(drawer, 9);
        RecyclerView support = ((SolvivanSupportActivity) Backend.next()).findViewById(R.id.rv_support);
        row(support, 0);
        ((ActiveUserSupportListingAdapter) support.getAdapter()).addAll(Backend.page(CategoryModel.class));
        Backend.assertLaysOutItsLastRow(support);
        tap(drawer, 3);
        RecyclerView bookmarks = ((BookmarkActivity) Backend.next()).findViewById(R.id.rv_saved_video_list);
        row(bookmarks, 0);
        ((BookmarkListAdapter) bookmarks.getAdapter()).addAll(Backend.page(CategoryModel.class));
        Backend.assertLaysOutItsLastRow(bookmarks);

        // The right side of the custom action bar opens search; the query from the search icon
        // fills both a video list and a channel list, each paged on its own.
        home.findViewById(R.id.ll_custom_ab_right).performClick();
        SearchVideoActivity search = Backend.next();
        ((EditText) search.findViewById(R.id.et_search_text)).setText("nutrition");
        search.findViewById(R.id.iv_search_icon).performClick();
        RecyclerView videos = search.findViewById(R.id.rv_search_list);
        RecyclerView found = search.findViewById(R.id.rv_search_channel_list);
        row(videos, 0);
        row(found, 0);
        ((SearchListingAdapter) videos.getAdapter()).addAll(Backend.page(Videos.class));
        Backend.assertLaysOutItsLastRow(videos);
        ((SearchChannelAdapter) found.getAdapter()).addAll(Backend.page(ChannelListingModel.class));
        Backend.assertLaysOutItsLastRow(found);
    }

    @Test
    public void homeFeedViewAllShowsTheCategoryGrid() {
        HomeScreenActivity home = Backend.signInAsMember();
        RecyclerView feed = homePage(home, 0);
        View soil = null;
        // Starts at row 1 and stops at the first category whose name reads Agriculture: Soil
        // health.
        for (int position = 1; soil == null; position++) {
            View category = row(feed, position);
            soil = text(category, R.id.tv_category_name).equals("Agriculture: Soil health") ? category : null;
        }
        row(soil, R.id.rv_video_list, 5).findViewById(R.id.card_category_view_all_video_view).performClick();
        CategoryContentListingActivity grid = Backend.next();
        assertEquals("Soil health", title(grid));
        View composting = row(grid.findViewById(R.id.rv_category_content_listing), 0);
        assertEquals("Composting at home", text(composting, R.id.tv_video_name));
        assertEquals("03:00", text(composting, R.id.tv_video_end_time));
        View rotation = row(grid.findViewById(R.id.rv_category_content_listing), 3);
        assertEquals("Crop rotation plan", text(rotation, R.id.tv_video_name));
        assertEquals("03:30", text(rotation, R.id.tv_video_end_time));
        assertEquals("1.5k", text(rotation, R.id.tv_video_like_count));
        assertEquals("61", text(rotation, R.id.tv_video_view_count));
        assertEquals("4", text(rotation, R.id.tv_video_share_count));
    }

    /**
     * Opens the category grid with only a name and id in the intent and no video list, so the
     * screen has to fetch the list itself.
     */
    private CategoryContentListingActivity openCategoryWithoutList() {
        Intent intent = new Intent(app, CategoryContentListingActivity.class).putExtra("categoryName", "Soil health").putExtra("categoryId", 4);
        return Robolectric.buildActivity(CategoryContentListingActivity.class, intent).setup().get();
    }

    @Test
    public void categoryOpenedWithoutAListLoadsItFromTheBackend() {
        Backend.signInAsMember();
        // Keeps the current proxy port, then points the JVM's HTTP proxy at port 1 so the screen's
        // request cannot connect.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        CategoryContentListingActivity unreachable = openCategoryWithoutList();
        // A failed load shows the generic error toast and leaves the grid without an adapter.
        Backend.waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) unreachable.findViewById(R.id.rv_category_content_listing)).getAdapter());

        // With the port restored, the same intent loads five videos.
        System.setProperty("http.proxyPort", port);
        CategoryContentListingActivity category = openCategoryWithoutList();
        assertEquals(5, count(category.findViewById(R.id.rv_category_content_listing)));
        assertEquals("Testing your soil", text(row(category.findViewById(R.id.rv_category_content_listing), 1), R.id.tv_video_name));
    }

    @Test
    public void drawerPlaylistsShowByCategoryAndStartThePlayer() {
        PlaylistActivity playlists = fromDrawer(Backend.signInAsMember(), 1);
        assertEquals("Playlists", title(playlists));
        RecyclerView categories = playlists.findViewById(R.id.rv_playlist);
        assertEquals(2, count(playlists.findViewById(R.id.rv_playlist)));
        assertEquals("Health", text(row(categories, 1), R.id.tv_category_name));
        View family = row(row(categories, 1), R.id.rv_video_list, 0);
        assertEquals("Family health", text(family, R.id.tv_video_name));
        assertEquals("2 Videos", text(family, R.id.tv_video_count));
        family.findViewById(R.id.card_video_view).performClick();
        // Playlist clicks carry no content position, hence -1.
        assertPlayerStarted("pl-family", -1);

        // View all on the first category, Agriculture, opens the per-category playlist screen.
        row(categories, 0).findViewById(R.id.tv_view_all).performClick();
        CategoryPlaylistActivity agriculture = Backend.next();
        assertEquals("Agriculture", title(agriculture));
        View farming = row(agriculture.findViewById(R.id.rv_category_playlist), 0);
        assertEquals("Farming essentials", text(farming, R.id.tv_video_name));
        assertEquals("3 Videos", text(farming, R.id.tv_video_count));
        farming.findViewById(R.id.card_video_view).performClick();
        assertPlayerStarted("pl-farming", -1);
    }

    @Test
    public void drawerSupportShowsSupportCategoriesAndTheirVideos() {
        SolvivanSupportActivity support = fromDrawer(Backend.signInAsMember(), 9);
        assertEquals("Support", title(support));
        View category = row(support.findViewById(R.id.rv_support), 0);
        assertEquals("Getting started", text(category, R.id.tv_category_name));
        View video = row(category, R.id.rv_video_list, 0);
        assertEquals("How to use the app", text(video, R.id.tv_video_name));
        assertEquals("01:00", text(video, R.id.tv_video_end_time));
        video.findViewById(R.id.card_video_view).performClick();
        // Support videos also open the player in playlist mode, starting at content position 0.
        assertPlayerStarted("10", 0);
    }

    @Test
    public void supportVideosOfflineShowTheNoConnectionMessageAndTheScreenStays() {
        SolvivanSupportActivity support = fromDrawer(Backend.signInAsMember(), 9);
        View category = row(support.findViewById(R.id.rv_support), 0);
        View video = row(category, R.id.rv_video_list, 0);
        // Connectivity is dropped after the rows are on screen, so both clicks below take the
        // offline path.
        Backend.loseConnection();
        String noConnection = support.getString(R.string.error_no_internet_msg);

        video.findViewById(R.id.card_video_view).performClick();
        Backend.waitFor(() -> Backend.shows(support, noConnection));
        // Advancing the main looper ten seconds lets the message go away, so the next check proves
        // view all shows it anew rather than seeing the old one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(Backend.shows(support, noConnection));
        category.findViewById(R.id.tv_view_all).performClick();
        Backend.waitFor(() -> Backend.shows(support, noConnection));
        // Neither click starts an activity and the support screen does not finish.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(support.isFinishing());
    }

    /**
     * Signs in with another account whose feed row 1 is a support category and opens that row's
     * view all, which leads to the category listing.
     */
    private CategoryListingActivity pendingMembersSupportViewAll() {
        Backend.signIn("ravi@example.org", "ravi1234");
        HomeScreenActivity home = Backend.awaitNext();
        row(homePage(home, 0), 1).findViewById(R.id.tv_view_all).performClick();
        return Backend.next();
    }

    @Test
    public void pendingMembersSupportViewAllListsTheCategory() {
        CategoryListingActivity category = pendingMembersSupportViewAll();
        assertEquals("Getting started", title(category));
        assertEquals(1, count(category.findViewById(R.id.rv_category_listing)));
        View video = row(category.findViewById(R.id.rv_category_listing), 0);
        assertEquals("How to use the app", text(video, R.id.tv_video_name));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void categoryListingRowShowsTheDownloadAndIsReboundWhenItCompletes() {
        CategoryListingActivity category = pendingMembersSupportViewAll();
        RecyclerView grid = category.findViewById(R.id.rv_category_listing);
        // Tapping download swaps in the row's progress bar straight away, before any service runs.
        row(grid, 0).findViewById(R.id.iv_download).performClick();
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.pb_download).getVisibility());

        // Other started services are skipped until the download service's intent, which is then
        // run through create and one start command with start id 1.
        Intent download = shadowOf(app).getNextStartedService();
        while (!download.getComponent().getClassName().equals(DownloadService.class.getName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // When the download finishes the row is rebound: the progress bar is gone and the download
        // button is back.
        Backend.waitFor(() -> row(grid, 0).findViewById(R.id.pb_download).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iv_download).getVisibility());
        row(grid, 0).findViewById(R.id.iv_download).performClick();
        // A second tap on the button after the download starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Appends a further page to the home feed, a category grid and a category's playlists,
     * checking each list lays out its new last row.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void pagesAddedToTheFeedTheGridAndThePlaylistsShowAsNewRows() {
        HomeScreenActivity home = Backend.signInAsMember();
        RecyclerView feed = homePage(home, 0);
        ((ListingAdapter) feed.getAdapter()).addAll(Backend.page(CategoryModel.class));
        Backend.assertLaysOutItsLastRow(feed);

        row(feed, 1).findViewById(R.id.tv_category_name).performClick();
        CategoryContentListingActivity grid = Backend.next();
        RecyclerView videos = grid.findViewById(R.id.rv_category_content_listing);
        // The grid's page is a copy of the videos passed in its own intent extra, so appending
        // repeats those videos as new rows.
        ArrayList<Videos> page = new ArrayList<>((ArrayList<Videos>) grid.getIntent().getSerializableExtra("categoryList"));
        ((CategoryListingAdapter) videos.getAdapter()).addAll(page);
        Backend.assertLaysOutItsLastRow(videos);

        row(fromDrawer(home, 1).findViewById(R.id.rv_playlist), 0).findViewById(R.id.tv_view_all).performClick();
        CategoryPlaylistActivity agriculture = Backend.next();
        RecyclerView playlists = agriculture.findViewById(R.id.rv_category_playlist);
        ((CategoryPlaylistAdapter) playlists.getAdapter()).addAll(new ArrayList<>((ArrayList<Playlist>) agriculture.getIntent().getSerializableExtra("playlist")));
        Backend.assertLaysOutItsLastRow(playlists);
    }
}
