/*
 * Builds the navigation drawer: a username header and a list of menu rows, each of which opens a
 * screen or logs out. Row titles and target screens live in two parallel arrays indexed by tap
 * position. The host must implement DrawerEventsCallback, call setUp and call setDrawerListener
 * before any row is tapped, because the tap handler uses what all three provide. Opening the
 * drawer refreshes the username and notifies the host.
 */
package com.solvivan.fragment.navdrawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.activity.AddOrganizationActivity;
import com.solvivan.activity.BookmarkActivity;
import com.solvivan.activity.ChangePasswordActivity;
import com.solvivan.activity.ChangeVideoLanguageActivity;
import com.solvivan.activity.FAQListActivity;
import com.solvivan.activity.FeedbackActivityV1;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.PlaylistActivity;
import com.solvivan.activity.SavedVideoListActivity;
import com.solvivan.activity.SearchVideoActivity;
import com.solvivan.activity.SolvivanSupportActivity;
import com.solvivan.adapter.NavigationDrawerAdapter;
import com.solvivan.helper.RecyclerItemClickListener;
import com.solvivan.models.DrawerModel;
import com.solvivan.utils.SharedPreferencesData;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {

    /**
     * The order here sets both the row order and each row's meaning; each index must match the
     * same index in DRAWER_SCREENS, and both arrays hold eleven entries.
     */
    private static final int[] DRAWER_TITLES = {R.string.nav_menu_search_text, R.string.nav_menu_playlists_text,
            R.string.nav_menu_saved_videos_text, R.string.txt_bookmarks, R.string.txt_feedback, R.string.logout,
            R.string.nav_menu_faq_text, R.string.nav_menu_change_video_language_text, R.string.change_password_text,
            R.string.text_support, R.string.nav_menu_add_organisation_text};
    /**
     * The null at index 5 is the logout row, which has no screen and is handled by openScreen
     * instead.
     */
    private static final Class<?>[] DRAWER_SCREENS = {SearchVideoActivity.class, PlaylistActivity.class,
            SavedVideoListActivity.class, BookmarkActivity.class, FeedbackActivityV1.class, null,
            FAQListActivity.class, ChangeVideoLanguageActivity.class, ChangePasswordActivity.class,
            SolvivanSupportActivity.class, AddOrganizationActivity.class};
    /**
     * Must equal the index of the logout title and of the null screen entry, otherwise a tap on
     * logout would try to start a null class.
     */
    private static final int LOGOUT_POSITION = 5;

    private View containerView;
    private TextView tvUsername;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private FragmentDrawerListener drawerListener;
    private DrawerEventsCallback drawerEventsCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement DrawerEventsCallback, so the
        // missing dependency fails at attach time rather than on the first drawer event.
        drawerEventsCallback = (DrawerEventsCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        tvUsername = (TextView) view.findViewById(R.id.tv_drawer_username);
        RecyclerView rvDrawerList = (RecyclerView) view.findViewById(R.id.rv_drawer_list);
        rvDrawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDrawerList.setAdapter(new NavigationDrawerAdapter(getActivity(), getDrawerItems()));
        rvDrawerList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The host listener is told first, then the drawer closes and the chosen screen
                // opens; drawerListener, mDrawerLayout and containerView must already be set.
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
                openScreen(position);
            }
        }));
        setUsername();
        return view;
    }

    /**
     * Makes one DrawerModel per title id and resolves each string now, so the adapter gets plain
     * text in DRAWER_TITLES order.
     */
    private List<DrawerModel> getDrawerItems() {
        List<DrawerModel> drawerItems = new ArrayList<>();
        for (int title : DRAWER_TITLES) {
            DrawerModel drawerModel = new DrawerModel();
            drawerModel.setTitle(getString(title));
            drawerItems.add(drawerModel);
        }
        return drawerItems;
    }

    private void openScreen(int position) {
        // Position 5 calls logoutUser on the host, which must be a HomeScreenActivity; any other
        // index starts its matching class, so position 2 starts SavedVideoListActivity.
        if (position == LOGOUT_POSITION) {
            ((HomeScreenActivity) getActivity()).logoutUser();
        } else {
            startActivity(new Intent(getActivity(), DRAWER_SCREENS[position]));
        }
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId names this fragment's container in the activity layout, and closeDrawer uses
        // that view later.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The name is read again on every open, so a change saved elsewhere shows up the
                // next time the drawer opens.
                setUsername();
                drawerEventsCallback.onDrawerOpenedCalled();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerEventsCallback.onDrawerClosedCalled();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is deferred with post so that it runs after the current setup code returns and
        // the toggle icon matches the drawer's actual state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        drawerListener = listener;
    }

    /**
     * Reads the name from preferences on each call, and needs onCreateView to have run so that
     * tvUsername exists.
     */
    public void setUsername() {
        tvUsername.setText(new SharedPreferencesData(getActivity()).getUsername());
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface DrawerEventsCallback {
        void onOpen();

        void onClose();

        void onDrawerOpenedCalled();

        void onDrawerClosedCalled();
    }
}
