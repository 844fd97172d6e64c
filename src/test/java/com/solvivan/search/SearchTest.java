/*
 * Robolectric tests that drive the search screen as a signed-in member. openSearch opens the
 * screen from the home action bar and keeps the activity and its video and channel lists in
 * fields, and search types a keyword and taps the search icon. Results arrive asynchronously, so
 * each test hands Backend.waitFor the condition its next assertion depends on. The first test
 * covers paging and the screens opened from a result, the second the no-result state, and the
 * third bookmarking.
 */
package com.solvivan.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.SearchVideoActivity;
import com.solvivan.activity.SubChannelActivity;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.models.Videos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * These fields are set by openSearch, so every test must call it first, because every helper
     * below reads them.
     */
    private SearchVideoActivity search;
    private RecyclerView videos, channels;

    private void openSearch() {
        HomeScreenActivity home = Backend.signInAsMember();
        home.findViewById(R.id.ll_custom_ab_right).performClick();
        // The tap starts the search activity, which Backend.next returns. Both lists are looked up
        // once here, so the later assertions read the same view objects.
        search = Backend.next();
        videos = (RecyclerView) search.findViewById(R.id.rv_search_list);
        channels = (RecyclerView) search.findViewById(R.id.rv_search_channel_list);
    }

    private void search(String keyword) {
        ((EditText) search.findViewById(R.id.et_search_text)).setText(keyword);
        search.findViewById(R.id.iv_search_icon).performClick();
    }

    /**
     * Both conditions must hold: the no-result container shows and the video list is gone.
     */
    private boolean noResult() {
        return search.findViewById(R.id.rl_no_result_found_container).getVisibility() == View.VISIBLE
                && videos.getVisibility() == View.GONE;
    }

    /**
     * Takes one recorded activity start off Robolectric's application shadow, so each start is
     * returned only once and the order of taps matters.
     */
    private static Intent takeStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchShowsVideosAndChannelsPagesAndOpensThem() {
        openSearch();
        search("nutrition");
        // Waiting for the channel list to show as well as the adapter means both parts of the
        // result have arrived before the counts are read.
        Backend.waitFor(() -> videos.getAdapter() != null && channels.getVisibility() == View.VISIBLE);
        assertEquals(10, videos.getAdapter().getItemCount());
        assertEquals(1, channels.getAdapter().getItemCount());

        // Scrolling far past the end reaches the bottom and fetches another page; a count of 11
        // means it added one video to the first ten.
        videos.scrollBy(0, 10000);
        Backend.waitFor(() -> videos.getAdapter().getItemCount() == 11);
        View loadMore = search.findViewById(R.id.loadMoreRelativeLayout);
        // A second scroll to the bottom shows the load-more row while the next page is fetched,
        // and the row hides again once that fetch returns.
        videos.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        Backend.waitFor(() -> loadMore.getVisibility() == View.GONE);
        // After that fetch, scrolling up and down again must neither show the row nor change the
        // count from 11.
        videos.scrollBy(0, -10000);
        videos.scrollBy(0, 10000);
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(11, videos.getAdapter().getItemCount());

        videos.scrollBy(0, -10000);
        // Back at the top, the row at position 1 has to be laid out before it can be clicked.
        Backend.waitFor(() -> videos.findViewHolderForAdapterPosition(1) != null);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = takeStarted();
        assertEquals(ContentPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the whole result list plus the tapped index, so reading the list at that
        // index must give the tapped video. A missing index gives -1, and get then throws.
        ArrayList<Videos> list = (ArrayList<Videos>) player.getSerializableExtra("contentObject");
        assertEquals("Nutrition for toddlers", list.get(player.getIntExtra("contentPosition", -1)).getName());

        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent channel = takeStarted();
        assertEquals(SubChannelActivity.class.getName(), channel.getComponent().getClassName());
        // The tapped channel opens the sub-channel screen with its category name and id as extras.
        assertEquals("Nutrition", channel.getStringExtra("categoryName"));
        assertEquals(6, channel.getIntExtra("categoryId", 0));
    }

    @Test
    public void shortOrUnmatchedKeywordShowsNoResult() {
        openSearch();
        search("nutrition");
        Backend.waitFor(() -> videos.getAdapter() != null && channels.getVisibility() == View.VISIBLE);
        // A two-letter keyword shows the no-result state at once with no wait, and it also hides
        // the channels left over from the first search.
        search("nu");
        assertEquals(true, noResult());
        assertEquals(View.GONE, channels.getVisibility());
        search("xyzzy");
        // An unmatched keyword needs a wait before the no-result state shows.
        Backend.waitFor(this::noResult);
        assertEquals(View.GONE, channels.getVisibility());
    }

    @Test
    public void bookmarkFromResult() {
        openSearch();
        search("nutrition");
        Backend.waitFor(() -> videos.findViewHolderForAdapterPosition(0) != null);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_bookmark).performClick();
        SolviVanApplication app = (SolviVanApplication) RuntimeEnvironment.getApplication();
        // The bookmark lands in the application's bookmark map under key 41. The check allows the
        // map to be null until the response arrives.
        Backend.waitFor(() -> app.getBookmarkMap() != null && app.getBookmarkMap().containsKey(41));
    }
}
