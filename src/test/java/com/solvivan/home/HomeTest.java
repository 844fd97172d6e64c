/*
 * Checks the home screen under Robolectric for an approved member and a pending one. It covers the
 * banner and category feed, the four bottom tabs, the notification and channel pages, the
 * navigation drawer with logout, push-token registration, and behaviour when the backend or the
 * network is down. Helpers reach into the view pager's pages through HomeViewPagerAdapter. Taps on
 * tabs and drawer items go through tap, which then advances the main looper one second. Dialogs
 * are read with latestDialog and pressed with click. Started activities and services are read from
 * the application's shadow, and each read consumes one entry.
 */
package com.solvivan.home;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.AddOrganizationActivity;
import com.solvivan.activity.BookmarkActivity;
import com.solvivan.activity.ChangePasswordActivity;
import com.solvivan.activity.ChangeVideoLanguageActivity;
import com.solvivan.activity.FAQListActivity;
import com.solvivan.activity.FeedbackActivityV1;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.LoginScreenActivity;
import com.solvivan.activity.OfflineVideoActivity;
import com.solvivan.activity.PlaylistActivity;
import com.solvivan.activity.SavedVideoListActivity;
import com.solvivan.activity.SearchVideoActivity;
import com.solvivan.activity.SolvivanSupportActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.adapter.home.HomeViewPagerAdapter;
import com.solvivan.adapter.home.SupportListingAdapter;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.fcm.FCM_RegistrationIntentService;
import com.solvivan.fcm.FCM_SharedPreferenceData;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Constants;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.view.NonSwipeableViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import static com.solvivan.Backend.text;
import static com.solvivan.Backend.row;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a 360dp-wide, 2400dp-tall screen, so lists lay out many rows without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The Robolectric application, whose shadow records the activities and services the app
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void tap(View view, float x, float y) {
        Backend.tap(view, x, y);
        // Advancing the main-looper clock one second lets work posted with a delay after the tap
        // run before the test checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tapTab(HomeScreenActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        // The tab strip is the TabLayout's first child, and its children are the tab views; the
        // point (1, 1) lies just inside the chosen tab.
        tap(((LinearLayout) tabs.getChildAt(0)).getChildAt(position), 1, 1);
    }

    private static int currentPage(HomeScreenActivity home) {
        return ((NonSwipeableViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem();
    }

    private static RecyclerView pageList(HomeScreenActivity home, int position) {
        NonSwipeableViewPager pager = home.findViewById(R.id.home_view_pager);
        // Each page is an item of the pager's adapter with its own rv_home_list. Page 0 is Home,
        // or Support for a pending member; 1 is Notifications; 2 is Channels.
        return ((HomeViewPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.rv_home_list);
    }

    /** The list's row at the position, scrolled into view. */
    private static int icon(View parent, int id) {
        // Returns the resource id the drawable was created from, as Robolectric's shadow records
        // it, so a test can tell which icon is showing.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Whether the image shows a picture fetched from the backend (its pictures are 160 pixels wide). */
    private static boolean loaded(View parent, int id) {
        ImageView image = parent.findViewById(id);
        // A drawable that is not a bitmap, or a bitmap of any other width, counts as not loaded.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160;
    }

    /** The host draws no frames: moves the drawer's slide on as a frame would. */
    private static boolean slid(DrawerLayout drawer) {
        // Returns true so it can lead an && in a waitFor condition, advancing the slide on every
        // check.
        drawer.computeScroll();
        return true;
    }

    private String startedScreen() {
        // Consumes the next started-activity intent, and throws a NullPointerException if none was
        // started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the button's handlers finish before the test checks.
        shadowOf(getMainLooper()).idle();
    }

    /** The first video card of the home page's "Agriculture: Soil health" row. */
    private static View soilHealthCard(HomeScreenActivity home) {
        RecyclerView feed = pageList(home, 0);
        Backend.waitFor(() -> feed.getChildCount() > 1);
        View soil = null;
        // Scans the attached children for the title. After a miss it calls row for the next
        // position and scans again, so the loop ends only once the row is among the attached
        // children.
        for (int position = 1; soil == null; row(feed, position++)) {
            // Child 0 is skipped, because at the top of the feed it is the banner.
            for (int child = 1; child < feed.getChildCount(); child++) {
                if (text(feed.getChildAt(child), R.id.tv_category_name).equals("Agriculture: Soil health")) {
                    soil = feed.getChildAt(child);
                }
            }
        }
        RecyclerView videos = soil.findViewById(R.id.rv_video_list);
        // The row's inner video list fills separately, so the test waits for its first card.
        Backend.waitFor(() -> videos.getChildCount() > 0);
        return videos.getChildAt(0);
    }

    @Test
    public void memberSeesBannerAndCategoriesAndSwitchesTabs() {
        HomeScreenActivity home = Backend.signInAsMember();
        RecyclerView feed = pageList(home, 0);
        // Waits until the banner, and then the card thumbnail, show 160-pixel pictures from the
        // backend.
        Backend.waitFor(() -> feed.getChildCount() > 1 && loaded(feed.getChildAt(0), R.id.iv_banner));
        View card = soilHealthCard(home);
        Backend.waitFor(() -> loaded(card, R.id.iv_video_thumbnail));
        assertEquals("Composting at home", text(card, R.id.tv_video_name));
        assertEquals("25", text(card, R.id.tv_video_view_count));
        assertEquals("8", text(card, R.id.tv_video_like_count));
        assertEquals("1", text(card, R.id.tv_video_share_count));

        // Arrays indexed by tab position: action-bar title, tab label, selected icon and whether
        // the search area shows; only Home and Channels show search.
        String[] titles = {"SolviVan", "Notifications", "Channels", "Profile"};
        String[] tabNames = {"Home", "Notifications", "Channels", "Profile"};
        int[] selectedIcons = {R.drawable.ic_home_accent, R.drawable.ic_bottom_notification_selected,
                R.drawable.ic_bottom_menu_category_selected, R.drawable.ic_bottom_profile_selected};
        int[] search = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        // Visits every tab and ends back on Home, after which the Channels tab must show its
        // unselected icon again.
        for (int position : new int[]{1, 2, 3, 0}) {
            tapTab(home, position);
            assertEquals(position, currentPage(home));
            assertEquals(titles[position], text(home.getWindow().getDecorView(), R.id.tv_action_bar_title));
            assertEquals(search[position], home.findViewById(R.id.ll_custom_ab_right).getVisibility());
            View tab = tabs.getTabAt(position).getCustomView();
            assertEquals(tabNames[position], text(tab, R.id.tv_tab_name));
            assertEquals(selectedIcons[position], icon(tab, R.id.iv_home_tab_icon));
        }
        assertEquals(R.drawable.ic_home_category_unselected, icon(tabs.getTabAt(2).getCustomView(), R.id.iv_home_tab_icon));
    }

    @Test
    public void homeRowsAreRedrawnWithLikesMadeElsewhereWhenFlagged() {
        Backend.signIn("asha@example.org", "asha1234");
        // signIn does not return the home screen, so the test waits for the started intent and
        // builds the activity itself, which lets it pause and resume that activity.
        Backend.waitFor(() -> Backend.started() != null);
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("8", text(soilHealthCard(controller.get()), R.id.tv_video_like_count));

        controller.pause();
        // The application's like map carries likes made elsewhere. The entry under key 2 sets 9
        // likes and the liked state, which the test expects on the Composting at home card.
        Videos liked = new Videos();
        liked.setLikes("9");
        liked.setVideoLikeStatus(1);
        HashMap<Integer, Videos> likes = new HashMap<>();
        likes.put(2, liked);
        ((SolviVanApplication) app).setVideoLikeMap(likes);
        // With this flag set, resuming must redraw the card with 9 likes instead of 8.
        Constants.LIKE_SHARE_VIEW_STATUS = true;
        controller.resume();
        Backend.waitFor(() -> text(soilHealthCard(controller.get()), R.id.tv_video_like_count).equals("9"));
        controller.pause();
    }

    @Test
    public void pendingMemberSeesSupportPageAndOtherTabsDoNotReact() {
        Backend.signIn("ravi@example.org", "ravi1234");
        // A member awaiting approval gets the Support page where Home would be.
        HomeScreenActivity home = Backend.awaitNext();
        RecyclerView support = pageList(home, 0);
        Backend.waitFor(() -> support.getAdapter() != null);
        // Row 0 of the support list is a plain text view with the approval notice, and categories
        // start at row 1.
        assertEquals(home.getString(R.string.support_video_approval_text), ((TextView) row(support, 0)).getText().toString());
        View category = row(support, 1);
        assertEquals("Getting started", text(category, R.id.tv_category_name));
        RecyclerView videos = category.findViewById(R.id.rv_video_list);
        Backend.waitFor(() -> videos.getChildCount() > 0);
        assertEquals("How to use the app", text(videos.getChildAt(0), R.id.tv_video_name));
        assertEquals("Support", text(((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(0).getCustomView(), R.id.tv_tab_name));
        assertEquals(View.GONE, home.findViewById(R.id.ll_custom_ab_right).getVisibility());

        // Each of tabs 1 to 3 is tapped, and each tap must leave the pager on page 0 with the home
        // title.
        for (int position = 1; position < 4; position++) {
            tapTab(home, position);
            assertEquals(0, currentPage(home));
            assertEquals("SolviVan", text(home.getWindow().getDecorView(), R.id.tv_action_bar_title));
        }
        ((SupportListingAdapter) support.getAdapter()).addAll(Backend.page(CategoryModel.class));
        // After a page of categories is appended to the support adapter, the list must still lay
        // out its last row.
        Backend.assertLaysOutItsLastRow(support);
    }

    @Test
    public void notificationTabListsBroadcastsAndOpeningOneMarksItRead() {
        HomeScreenActivity home = Backend.signInAsMember();
        tapTab(home, 1);
        RecyclerView list = pageList(home, 1);
        // There are two broadcasts: the newer one is unread and hides its tick, while the older
        // one shows it.
        Backend.waitFor(() -> list.getChildCount() == 2);
        View unread = row(list, 0);
        assertEquals("New videos on irrigation are online.", text(unread, R.id.tv_notification_msg));
        assertEquals(View.INVISIBLE, unread.findViewById(R.id.iv_tick).getVisibility());
        assertEquals("Welcome to the new video library.", text(row(list, 1), R.id.tv_notification_msg));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_tick).getVisibility());

        // Opening the unread broadcast confirms with a toast; a freshly launched home screen then
        // shows its tick.
        unread.findViewById(R.id.rl_notification).performClick();
        Backend.waitFor(() -> "Marked as read".equals(ShadowToast.getTextOfLatestToast()));

        HomeScreenActivity again = (HomeScreenActivity) Backend.launch();
        tapTab(again, 1);
        RecyclerView reloaded = pageList(again, 1);
        Backend.waitFor(() -> reloaded.getChildCount() == 2);
        assertEquals(View.VISIBLE, row(reloaded, 0).findViewById(R.id.iv_tick).getVisibility());
    }

    @Test
    public void channelTabListsChannelsAndOpensOne() {
        HomeScreenActivity home = Backend.signInAsMember();
        tapTab(home, 2);
        RecyclerView list = pageList(home, 2);
        Backend.waitFor(() -> list.getChildCount() > 0);
        // There are three channels, and Agriculture has 2 sub-channels. Health, with id 2, opens
        // its sub-channel screen with its name and id as extras.
        assertEquals(3, list.getAdapter().getItemCount());
        View agriculture = row(list, 0);
        assertEquals("Agriculture", text(agriculture, R.id.tv_channel_name));
        assertEquals("2", text(agriculture, R.id.tv_sub_channel_count));
        assertEquals("Health", text(row(list, 1), R.id.tv_channel_name));
        assertEquals("Education", text(row(list, 2), R.id.tv_channel_name));

        row(list, 1).findViewById(R.id.card_channel_video_view).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals(SubChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("Health", channel.getStringExtra("categoryName"));
        assertEquals(2, channel.getIntExtra("categoryId", 0));
    }

    @Test
    public void drawerShowsNameAndOpensEachItemAndLogsOut() {
        HomeScreenActivity home = Backend.signInAsMember();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.main_activity_toolbar);
        // Clicks every image button in the toolbar, among them the drawer toggle.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // slid advances the drawer's slide on each check, since nothing else draws frames.
        Backend.waitFor(() -> slid(drawer) && drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Asha Patil", text(drawer, R.id.tv_drawer_username));

        RecyclerView items = drawer.findViewById(R.id.rv_drawer_list);
        // Drawer titles and the screen each one opens, by position. Logout opens a confirmation
        // dialog rather than a screen, so its entry is null.
        String[] titles = {"Search", "Playlists", "Saved videos", "Bookmarks", "Feedback", "Logout", "FAQ",
                "Change Video Language", "Change Password", "Support", "Add organisation"};
        Class<?>[] screens = {SearchVideoActivity.class, PlaylistActivity.class, SavedVideoListActivity.class,
                BookmarkActivity.class, FeedbackActivityV1.class, null, FAQListActivity.class,
                ChangeVideoLanguageActivity.class, ChangePasswordActivity.class, SolvivanSupportActivity.class,
                AddOrganizationActivity.class};
        assertEquals(titles.length, items.getAdapter().getItemCount());
        for (int position = 0; position < titles.length; position++) {
            View item = row(items, position);
            assertEquals(titles[position], text(item, R.id.title));
            assertNotNull(((ImageView) item.findViewById(R.id.iv_drawer_icon)).getDrawable());
            // Each item is tapped at its centre in the list's coordinates, and startedScreen then
            // consumes the intent the tap started.
            tap(items, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
            if (screens[position] != null) {
                assertEquals(screens[position].getName(), startedScreen());
            }
        }
        Backend.waitFor(() -> slid(drawer) && !drawer.isDrawerOpen(GravityCompat.START));

        // The latest dialog is still the logout confirmation from position 5, because the later
        // items open screens, not dialogs.
        AlertDialog confirm = latestDialog();
        assertEquals(home.getString(R.string.msg_logout_confirmation), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling starts nothing and leaves the member signed in.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(new SharedPreferencesData(app).getUserLoginStatus());

        // Logout is tapped again and confirmed. The login screen starts on a cleared task, the
        // login status and session token are reset, and a new launch lands on the login screen.
        View logout = row(items, 5);
        tap(items, logout.getX() + logout.getWidth() / 2f, logout.getY() + logout.getHeight() / 2f);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("You have been logged out", ShadowToast.getTextOfLatestToast());
        SharedPreferencesData preferences = new SharedPreferencesData(app);
        assertFalse(preferences.getUserLoginStatus());
        assertEquals("", preferences.getUserSessionToken());
        assertTrue(Backend.launch() instanceof LoginScreenActivity);
    }

    private void runRegistrationService() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FCM_RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Checks that the next started service is the registration service, then runs its work
        // synchronously on the test thread.
        Robolectric.buildIntentService(FCM_RegistrationIntentService.class, service).create().handleIntent();
    }

    @Test
    public void pushRegistrationStoresTokenOnceSent() {
        Backend.signInAsMember();
        runRegistrationService();
        SharedPreferencesData preferences = new SharedPreferencesData(app);
        // The token status turns true once the token is sent, and a later launch then starts no
        // registration service.
        Backend.waitFor(preferences::getRegistrationTokenStatus);
        assertNotNull(FCM_SharedPreferenceData.getInstance(app).getFCM_Token());

        Backend.launch();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serverOutageLeavesPagesEmptyAndRegistrationIsRequestedAgain() {
        Backend.signInAsMember();
        // The current proxy port is kept for restoring; setting it to 1 makes the backend
        // unreachable, and the test expects that failure.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        // The token is still obtained, but sending it fails, so its status stays false.
        runRegistrationService();
        HomeScreenActivity home = (HomeScreenActivity) Backend.launch();
        Backend.waitFor(() -> home.getString(R.string.something_went_wrong_text).equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar that sits beside the home list is hidden after the failure.
        assertEquals(View.GONE, ((View) pageList(home, 0).getParent()).findViewById(R.id.pb_home_list).getVisibility());
        assertNotNull(FCM_SharedPreferenceData.getInstance(app).getFCM_Token());
        assertFalse(new SharedPreferencesData(app).getRegistrationTokenStatus());

        System.setProperty("http.proxyPort", port);
        // The launch during the outage requested registration again. With the port restored,
        // running that request now sets the status.
        runRegistrationService();
        Backend.waitFor(new SharedPreferencesData(app)::getRegistrationTokenStatus);
    }

    @Test
    public void offlineStartOffersDownloadsAndRetryBuildsTheHomePages() {
        Backend.signInAsMember();
        // loseConnection returns the network info that was active, which is kept here to reconnect
        // later.
        NetworkInfo connected = Backend.loseConnection();
        HomeScreenActivity home = (HomeScreenActivity) Backend.launch();
        AlertDialog offline = latestDialog();
        assertTrue(offline.isShowing());
        assertEquals("Downloaded Videos", offline.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Offline Videos", offline.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Retry", offline.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // While offline, the home screen shows the three-button dialog and builds no pages.
        assertNull(((NonSwipeableViewPager) home.findViewById(R.id.home_view_pager)).getAdapter());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected);
        // Once the network is restored, Retry builds the pages and all four tabs.
        click(offline, DialogInterface.BUTTON_NEGATIVE);
        RecyclerView feed = pageList(home, 0);
        Backend.waitFor(() -> feed.getChildCount() > 1);
        assertEquals(4, ((TabLayout) home.findViewById(R.id.home_tabs)).getTabCount());
    }

    @Test
    public void offlineDialogRetriesWhileOfflineAndOpensTheDownloadScreens() {
        Backend.signInAsMember();
        Backend.loseConnection();
        Backend.launch();
        AlertDialog first = latestDialog();
        click(first, DialogInterface.BUTTON_NEGATIVE);
        // Retry while still offline replaces the dialog with a new one.
        assertTrue(latestDialog() != first && latestDialog().isShowing());

        // Downloaded Videos opens the saved list. Offline Videos opens the offline screen and
        // finishes the home screen.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SavedVideoListActivity.class.getName(), startedScreen());

        HomeScreenActivity home = (HomeScreenActivity) Backend.launch();
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(OfflineVideoActivity.class.getName(), startedScreen());
        assertTrue(home.isFinishing());
    }
}
