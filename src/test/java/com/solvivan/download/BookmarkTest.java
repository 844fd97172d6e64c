/*
 * Drives the bookmark feature end to end under Robolectric against the Backend rule. A member
 * bookmarks videos from the home feed's "Agriculture: Soil health" row. The Bookmarks screen,
 * reached through the drawer, is then checked and edited, and each change is confirmed in the
 * backend's bookmarks table for user 501. The helpers openBookmarks and homeRow are also used by
 * DownloadTest. rows flattens the screen's two-level list, groups that each hold a video list,
 * into a map keyed by video name.
 */
package com.solvivan.download;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.BookmarkActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.adapter.home.HomeViewPagerAdapter;
import com.solvivan.view.NonSwipeableViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static com.solvivan.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void bookmarksFromTheHomeFeedShowInBookmarksAndGo() throws Exception {
        HomeScreenActivity home = Backend.signInAsMember();
        RecyclerView soil = homeRow(home, "Agriculture: Soil health").findViewById(R.id.rv_video_list);
        String first = name(row(soil, 0));
        String second = name(row(soil, 1));
        row(soil, 0).findViewById(R.id.iv_video_bookmark).performClick();
        row(soil, 1).findViewById(R.id.iv_video_bookmark).performClick();
        // The member begins with one bookmark, so two taps bring the table to 3 rows; later checks
        // show that this bookmark is video "3", Drip irrigation basics.
        Backend.waitFor(() -> bookmarked().size() == 3);

        BookmarkActivity bookmarks = openBookmarks(home);
        Map<String, View> rows = rows(bookmarks);
        assertEquals(new TreeSet<>(Arrays.asList("Drip irrigation basics", first, second)), rows.keySet());
        // Tapping the bookmark toggle on the Bookmarks screen removes the video, and the row goes
        // only when the screen refreshes, so the test waits for the row to vanish before reading
        // the table.
        rows.get(first).findViewById(R.id.ll_video_bookmark).performClick();
        Backend.waitFor(() -> !rows(bookmarks).containsKey(first));
        assertEquals(2, bookmarked().size());
        bookmarks.finish();

        // The home row still shows the second video as bookmarked, so the same icon now removes
        // it: 2 rows become 1, leaving only the original bookmark with id 3.
        row(soil, 1).findViewById(R.id.iv_video_bookmark).performClick();
        Backend.waitFor(() -> bookmarked().size() == 1);
        assertEquals(Arrays.asList("3"), bookmarked());
        ImageView icon = row(soil, 1).findViewById(R.id.iv_video_bookmark);
        assertEquals(R.drawable.ic_bm_border, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singleton("Drip irrigation basics"), rows(openBookmarks(home)).keySet());
    }

    @Test
    public void theEmptiedListShowsABookmarkAddedElsewhereOnReturn() {
        HomeScreenActivity home = Backend.signInAsMember();
        // Built through an ActivityController rather than from the drawer, so the test can pause
        // and resume this screen itself.
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class).setup();
        BookmarkActivity bookmarks = controller.get();
        View empty = bookmarks.findViewById(R.id.tv_saved_list_empty);
        Backend.waitFor(() -> ((RecyclerView) bookmarks.findViewById(R.id.rv_saved_video_list)).getAdapter() != null);
        rows(bookmarks).get("Drip irrigation basics").findViewById(R.id.ll_video_bookmark).performClick();
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // While this screen is paused a bookmark is added from the home feed; on resume the screen
        // must hide the empty view and list just that video.
        controller.pause();
        RecyclerView soil = homeRow(home, "Agriculture: Soil health").findViewById(R.id.rv_video_list);
        row(soil, 0).findViewById(R.id.iv_video_bookmark).performClick();
        Backend.waitFor(() -> bookmarked().size() == 1);
        controller.resume();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Collections.singleton(name(row(soil, 0))), rows(bookmarks).keySet());
    }

    private List<String> bookmarked() {
        try {
            // Ordering by video_id keeps the result stable so it can be compared with a fixed
            // list. Any failure is rethrown unchecked, so the conditions passed to waitFor can
            // call it without handling checked exceptions.
            return backend.query("SELECT video_id FROM bookmarks WHERE org_user_id=501 ORDER BY video_id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps Bookmarks in the home screen's drawer and waits for the list. */
    static BookmarkActivity openBookmarks(HomeScreenActivity home) {
        RecyclerView drawer = home.findViewById(R.id.rv_drawer_list);
        // Position 3 of the drawer list is the Bookmarks item, matching the title order HomeTest
        // checks.
        View row = row(drawer, 3);
        // The tap is sent to the list as a touch down and, 50 ms later, a touch up at the row's
        // centre. getLeft and getTop are relative to the list, so the point is in the list's own
        // coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        BookmarkActivity bookmarks = Backend.awaitNext();
        RecyclerView list = bookmarks.findViewById(R.id.rv_saved_video_list);
        // Callers read the list only after it has an adapter.
        Backend.waitFor(() -> list.getAdapter() != null);
        return bookmarks;
    }

    /** The bookmarked video rows by video name, over every channel group. */
    private static Map<String, View> rows(BookmarkActivity bookmarks) {
        RecyclerView list = bookmarks.findViewById(R.id.rv_saved_video_list);
        // A TreeMap keyed by name gives a sorted key set that equals any set of the same names;
        // two videos with one name would collapse into a single entry.
        Map<String, View> rows = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView videos = row(list, i).findViewById(R.id.rv_video_list);
            for (int j = 0; j < videos.getAdapter().getItemCount(); j++) {
                rows.put(name(row(videos, j)), row(videos, j));
            }
        }
        return rows;
    }

    /** The home feed's row of a category, by its title. */
    static View homeRow(HomeScreenActivity home, String title) {
        NonSwipeableViewPager pager = home.findViewById(R.id.home_view_pager);
        RecyclerView feed = ((HomeViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_home_list);
        Backend.waitFor(() -> feed.getAdapter() != null);
        // Position 0 of the feed is the banner, not a category, so the search starts at 1. If no
        // title matches, the test fails with the title in the message.
        for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
            if (((TextView) row(feed, i).findViewById(R.id.tv_category_name)).getText().toString().equals(title)) {
                return row(feed, i);
            }
        }
        throw new AssertionError("no category " + title);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString();
    }

}
