/*
 * Builds the signed-in home screen: a bottom TabLayout bound to a four-page, non-swipeable
 * ViewPager, plus a navigation drawer and a toolbar. onCreate sets the window transitions,
 * inflates the layout, wires the drawer and toolbar, then calls setHomeScreen. When the device is
 * online, that starts screen tracking and FCM registration and builds the pages and their custom
 * tab views; when offline, it shows a blocking offline dialog instead. The stored org status flag
 * picks the first page, the tab icon sets, the search icon and whether tabs 1 to 3 accept touches.
 * currentFragmentSelectedPosition is kept in step by the tab listener and drives back navigation,
 * search icon visibility and profile keyboard handling.
 */
package com.solvivan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.transition.Fade;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solvivan.R;
import com.solvivan.adapter.home.HomeViewPagerAdapter;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.fcm.FCM_RegistrationIntentService;
import com.solvivan.fcm.FCM_SharedPreferenceData;
import com.solvivan.fragment.ListingFragment;
import com.solvivan.fragment.home.ChannelFragment;
import com.solvivan.fragment.home.NotificationListingFragment;
import com.solvivan.fragment.home.ProfileFragment;
import com.solvivan.fragment.home.SupportVideoListingFragment;
import com.solvivan.fragment.navdrawer.NavigationDrawerFragment;
import com.solvivan.helper.PDPTransition;
import com.solvivan.interfaces.SwitchFragmentsCallback;
import com.solvivan.models.home.TabModel;
import com.solvivan.utils.Constants;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;
import com.solvivan.view.NonSwipeableViewPager;

import java.util.ArrayList;

public class HomeScreenActivity extends DrawerActivity implements NavigationDrawerFragment.FragmentDrawerListener, SwitchFragmentsCallback, NavigationDrawerFragment.DrawerEventsCallback {

    public static final String TAG = "HomeScreenActivity";
    public static final int CONTENT_PLAYER_REQUEST = 321;
    public static final int PROFILE_UPDATE_REQUEST_CODE = 234;
    /**
     * Passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 123;
    private ChannelFragment channelFragment;
    private HomeViewPagerAdapter adapter;
    private ListingFragment listingFragment;
    private NonSwipeableViewPager homeViewPager;
    private FrameLayout mainFrameLayout;
    private TabLayout homeTabLayout;
    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment drawerFragment;

    /**
     * Set by whichFragment when a fragment reports itself through SwitchFragmentsCallback.
     */
    private Fragment currentFragment;
    private String currentLanguage;
    /**
     * Index of the selected page, written by the tab listener; it starts at 0 to match the page
     * shown first.
     */
    private int currentFragmentSelectedPosition = 0;
    private ProfileFragment profileFragment;
    /**
     * Tab models for the selected state, index-aligned with the pager pages (0 to 3);
     * tabModelUnselectedArrayList holds the unselected state at the same indices.
     */
    private ArrayList<TabModel> tabModelArrayList;
    private ArrayList<TabModel> tabModelUnselectedArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTransition runs before setContentView because Window.requestFeature throws once
        // content has been added. The layout must be inflated before setNavigationDrawer and
        // initializeViews look up views, and initializeViews must run before setHomeScreen, which
        // uses the pager and tab layout.
        super.onCreate(savedInstanceState);
        setTransition();
        setContentView(R.layout.activity_main);
        setNavigationDrawer();

        initializeViews();
        useToolBar();
        initToolBar();
        setLeftIconDrawableVisibility(false);
        setHomeScreen();


    }

    private void setHomeScreen() {
        // The order below matters: the tab lists and the pager adapter must exist before
        // setUpTabLayout creates one tab per page and styles it, and isFromNotification needs the
        // adapter already set so it can change pages.
        if (Utils.isConnectedToInternet(HomeScreenActivity.this)) {

            setScreenTracker();
            initializeFCM();
            initializeTabArrayList();
            setHomeViewPager();
            setUpTabLayout();
            isFromNotification();
        } else {
            // No pages or tabs are built here; the dialog's retry button calls setHomeScreen
            // again, so the online path can still run later.
            showOfflineAlert();
        }
    }

    private void isFromNotification() {
        // Any non-null value under push_notification_from_key opens page 1, the
        // NotificationListingFragment; the value itself is not read further.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("push_notification_from_key")) {
                if (getIntent().getExtras().getString("push_notification_from_key") != null) {
                    if (homeViewPager != null) {
                        // setupWithViewPager keeps the tabs in step with the pager, so this
                        // selects tab 1 and fires the tab listener, which updates the title, the
                        // stored position and the styling.
                        homeViewPager.setCurrentItem(1);
                    }
                }
            }
        }
    }

    /**
     * Logic Method: This method shows the offline alert with options to open {@link OfflineVideoActivity}, {@link SavedVideoListActivity} or retry the network call
     */
    private void showOfflineAlert() {
        /*Logic to navigate to the saved videos list*/
        DialogInterface.OnClickListener downloadVideoBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(HomeScreenActivity.this, SavedVideoListActivity.class));
                finish();
            }
        };
        DialogInterface.OnClickListener retryBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setHomeScreen();
            }
        };
        String offlineMsgHeader = getString(R.string.error_offline);
        String offlineVideosText = getString(R.string.txt_offline_videos);
        String downloadedVideosText = getString(R.string.txt_downloaded_videos);
        String retryText = getString(R.string.txt_retry);
        /*Logic to navigate to the Offline Videos Activity*/
        DialogInterface.OnClickListener offlineVideoBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(HomeScreenActivity.this, OfflineVideoActivity.class));
                finish();
            }
        };
        // Non-cancelable, so the user must choose: the neutral button opens OfflineVideoActivity,
        // the positive button opens SavedVideoListActivity, and the negative button retries. Both
        // navigation buttons finish this activity.
        showNoInternetDialog(offlineMsgHeader, offlineVideosText, downloadedVideosText, retryText, offlineVideoBtnListener, downloadVideoBtnListener, retryBtnListener, false);
    }

    /**
     * Method: showNoInternetDialog shows an alert dialog with the given message and three buttons; the texts and
     * listeners come in the order neutral, positive, negative.
     *
     * @param message message shown in the dialog
     */
    private void showNoInternetDialog(String message, String neutralText, String positiveText, String negativeText, DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener positiveListener,
                                      DialogInterface.OnClickListener negativeListener, boolean isCancelable) {
        // Buttons are mapped by role, not by argument order: positiveText and positiveListener go
        // to the positive button, and so on.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.setNeutralButton(neutralText, neutralListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    private void initializeTabArrayList() {
        // Both lists are rebuilt on each call, so a retry after going back online does not append
        // duplicates.
        tabModelArrayList = new ArrayList<TabModel>();

        // Org users get a Home first tab and non-org users get a Support first tab, matching the
        // first page that setHomeViewPager adds.
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            TabModel tabModel1 = new TabModel();
            tabModel1.setTabIcon(R.drawable.ic_home_accent);
            tabModel1.setTabText(getString(R.string.text_home));
            tabModelArrayList.add(tabModel1);

        } else {
            TabModel tabModel1 = new TabModel();
            tabModel1.setTabIcon(R.drawable.ic_bottom_menu_support);
            tabModel1.setTabText(getString(R.string.text_support));
            tabModelArrayList.add(tabModel1);
        }
        TabModel tabModel2 = new TabModel();
        tabModel2.setTabIcon(R.drawable.ic_bottom_notification_selected);
        tabModel2.setTabText(getString(R.string.text_notification));
        tabModelArrayList.add(tabModel2);

        TabModel tabModel3 = new TabModel();
        tabModel3.setTabIcon(R.drawable.ic_bottom_menu_category_selected);
        tabModel3.setTabText(getString(R.string.text_channel));
        tabModelArrayList.add(tabModel3);

        TabModel tabModel4 = new TabModel();
        tabModel4.setTabIcon(R.drawable.ic_bottom_profile_selected);
        tabModel4.setTabText(getString(R.string.text_profile));
        tabModelArrayList.add(tabModel4);


        //For unselected tabs

        tabModelUnselectedArrayList = new ArrayList<TabModel>();
        // In the unselected list the first tab uses the same drawable in both branches; only its
        // text differs.
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            TabModel tabModel1 = new TabModel();
            tabModel1.setTabIcon(R.drawable.ic_home_bottom_home_unselected);
            tabModel1.setTabText(getString(R.string.text_home));
            tabModelUnselectedArrayList.add(tabModel1);

        } else {
            TabModel tabModel1 = new TabModel();
            tabModel1.setTabIcon(R.drawable.ic_home_bottom_home_unselected);
            tabModel1.setTabText(getString(R.string.text_support));
            tabModelUnselectedArrayList.add(tabModel1);
        }

        // The org status is read again for each remaining tab; org and non-org users get different
        // unselected icon sets for tabs 1 to 3.
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            TabModel unselectedTabModel2 = new TabModel();
            unselectedTabModel2.setTabIcon(R.drawable.ic_notification_unselected);
            unselectedTabModel2.setTabText(getString(R.string.text_notification));
            tabModelUnselectedArrayList.add(unselectedTabModel2);
        } else {
            TabModel unselectedTabModel2 = new TabModel();
            unselectedTabModel2.setTabIcon(R.drawable.ic_bottom_notification_grey);
            unselectedTabModel2.setTabText(getString(R.string.text_notification));
            tabModelUnselectedArrayList.add(unselectedTabModel2);
        }
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            TabModel unselectedTabModel3 = new TabModel();
            unselectedTabModel3.setTabIcon(R.drawable.ic_home_category_unselected);
            unselectedTabModel3.setTabText(getString(R.string.text_channel));
            tabModelUnselectedArrayList.add(unselectedTabModel3);
        } else {
            TabModel unselectedTabModel3 = new TabModel();
            unselectedTabModel3.setTabIcon(R.drawable.ic_bottom_channel_grey);
            unselectedTabModel3.setTabText(getString(R.string.text_channel));
            tabModelUnselectedArrayList.add(unselectedTabModel3);
        }
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            TabModel unselectedTabModel4 = new TabModel();
            unselectedTabModel4.setTabIcon(R.drawable.ic_home_profile_unselected);
            unselectedTabModel4.setTabText(getString(R.string.text_profile));
            tabModelUnselectedArrayList.add(unselectedTabModel4);
        } else {
            TabModel unselectedTabModel4 = new TabModel();
            unselectedTabModel4.setTabIcon(R.drawable.ic_bottom_profile_grey);
            unselectedTabModel4.setTabText(getString(R.string.text_profile));
            tabModelUnselectedArrayList.add(unselectedTabModel4);
        }
    }

    private void initializeViews() {
        homeViewPager = (NonSwipeableViewPager) findViewById(R.id.home_view_pager);
        homeTabLayout = (TabLayout) findViewById(R.id.home_tabs);
    }

    private void setUpTabLayout() {
        // setupWithViewPager creates one tab per adapter page (four here), so getTabAt(i) below is
        // non-null for each index of the four-entry list.
        homeTabLayout.setupWithViewPager(homeViewPager);
        for (int i = 0; i < tabModelArrayList.size(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.custom_home_tab, null);

            TextView textView = (TextView) view.findViewById(R.id.tv_tab_name);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_tab_icon);

            // Tab 0 starts in the selected look, with the selected-list icon and the selected
            // color, because the pager opens on page 0. The other tabs take the unselected icon
            // and a color that depends on org status.
            if (i == 0) {
                textView.setText(tabModelArrayList.get(i).getTabText());
                imageView.setImageDrawable(ContextCompat.getDrawable(this, tabModelArrayList.get(i).getTabIcon()));
                textView.setTextColor(Color.parseColor("#d12523"));
            } else {
                textView.setText(tabModelUnselectedArrayList.get(i).getTabText());
                imageView.setImageDrawable(ContextCompat.getDrawable(this, tabModelUnselectedArrayList.get(i).getTabIcon()));
                if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
                    textView.setTextColor(Color.parseColor("#757575"));
                } else {
                    textView.setTextColor(Color.parseColor("#c7c7c7"));
                }


            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            homeTabLayout.getTabAt(i).setCustomView(view);

        }
        // Runs after the custom views are set, so the touch blockers are attached to the finished
        // tab strip.
        disableTabClickEvent();
    }

    private void setHomeViewPager() {
        adapter = new HomeViewPagerAdapter(getSupportFragmentManager());

        // All three fields are created on each call; listingFragment is added to the pager only
        // for org users, while channelFragment and profileFragment are always pages 2 and 3.
        listingFragment = new ListingFragment();
        channelFragment = new ChannelFragment();
        profileFragment = new ProfileFragment();
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            adapter.addFragment(listingFragment);
        } else {
            adapter.addFragment(new SupportVideoListingFragment());
        }
        adapter.addFragment(new NotificationListingFragment());
        adapter.addFragment(channelFragment);
        adapter.addFragment(profileFragment);


        homeViewPager.setAdapter(adapter);
        // With the limit equal to the page count (4), every page stays alive when switching tabs,
        // so profileFragment keeps its state for the drawer keyboard callbacks.
        homeViewPager.setOffscreenPageLimit(adapter.getCount());
        // Paging by swipe is turned off, so pages change only through tab selection or
        // setCurrentItem calls.
        homeViewPager.setPagingEnabled(false);

        homeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The position must be stored before showHideSearchBar runs, because that method
                // reads currentFragmentSelectedPosition rather than the tab.
                setHomePageTitle(tab.getPosition());
                currentFragmentSelectedPosition = tab.getPosition();
                setOnSelectView(homeTabLayout, tab.getPosition());
                homeViewPager.setCurrentItem(tab.getPosition());
                showHideSearchBar();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected icon and color on the tab being left; onTabSelected
                // styles the new tab.
                setUnSelectView(homeTabLayout, tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // nothing to do here
            }
        });
    }

    private void setHomePageTitle(int position) {
        // Page 0 always shows the app name, whatever text its tab has; positions outside 0 to 3
        // leave the title unchanged.
        switch (position) {
            case 0:
                setTitleTextView(getString(R.string.app_name));
                break;
            case 1:
                setTitleTextView(getString(R.string.text_notification));
                break;
            case 2:
                setTitleTextView(getString(R.string.text_channel));
                break;
            case 3:
                setTitleTextView(getString(R.string.text_profile));
                break;
        }
    }

    private void disableTabClickEvent() {
        // Child 0 of the TabLayout is the strip that holds one view per tab.
        LinearLayout tabStrip = ((LinearLayout) homeTabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // For non-org users, tabs 1 to 3 get a touch listener that consumes every event, so
            // they cannot be tapped; org users get no listener. Programmatic setCurrentItem calls,
            // such as from a notification or switchToProfileFragment, still change the page.
            if (!new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus())
                if (i == 1 || i == 2 || i == 3) {
                    tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
        }
    }

    public void setOnSelectView(TabLayout tabLayout, int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // Both the tab and its custom view are null-checked, so a position without a tab or custom
        // view is ignored.
        if (tab != null) {
            View tabView = tab.getCustomView();
            if (tabView != null) {
                TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tv_tab_name);
                ImageView ivIcon = (ImageView) tabView.findViewById(R.id.iv_home_tab_icon);
                tvTabTitle.setTextColor(Color.parseColor("#d12523"));
                ivIcon.setImageResource(tabModelArrayList.get(position).getTabIcon());
            }
        }

    }

    public void setUnSelectView(TabLayout tabLayout, int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            View tabView = tab.getCustomView();
            if (tabView != null) {
                TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tv_tab_name);
                ImageView ivIcon = (ImageView) tabView.findViewById(R.id.iv_home_tab_icon);
                // Uses one fixed unselected color for both user types, unlike the org-dependent
                // color that setUpTabLayout sets at first.
                tvTabTitle.setTextColor(Color.parseColor("#757575"));
                ivIcon.setImageResource(tabModelUnselectedArrayList.get(position).getTabIcon());
            }
        }
    }

    private void setScreenTracker() {
        String token = new SharedPreferencesData(HomeScreenActivity.this).getUserSessionToken();
        String uuid = new SharedPreferencesData(HomeScreenActivity.this).getUserSessionUUID();

        // Tracking runs only when both session values are non-empty; logout writes empty strings
        // to both, so a logged-out session is not tracked.
        if (!token.isEmpty() && !uuid.isEmpty()) {
            SolviVanApplication application = (SolviVanApplication) getApplication();
            application.trackScreen(new SharedPreferencesData(HomeScreenActivity.this).getUserSessionToken(), new SharedPreferencesData(HomeScreenActivity.this).getUserSessionUUID(), TAG);
        }
    }

    private void setNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Needs the drawer fragment from the inflated layout, so it can only run after
        // setContentView.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, mToolbar);
        // Registers this activity for drawer item selections; the drawer open and close callbacks
        // arrive through onDrawerOpenedCalled and onDrawerClosedCalled.
        drawerFragment.setDrawerListener(this);
    }

    //Set Transition for the App
    private void setTransition() {
        // Window content transitions need API 21, so older devices skip them and keep the default
        // animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());

            getWindow().setSharedElementEnterTransition(new PDPTransition());
            getWindow().setSharedElementExitTransition(new PDPTransition());
        }
    }

    private void initToolBar() {
        setTitleTextView(getResources().getString(R.string.app_name));
        setLeftIconDrawableVisibility(false);
        // The right toolbar icon (search) is shown only for org users; showHideSearchBar applies
        // the same rule when tabs change.
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            setRightIconDrawableVisibility(true);
            setRightIconDrawable(ContextCompat.getDrawable(HomeScreenActivity.this, R.drawable.ic_search_black));
        } else {
            setRightIconDrawableVisibility(false);
        }
    }

    /**
     * Method :  asks the user to confirm before logging out
     */
    public void logoutUser() {
        showLogoutConfirmationDialog();
    }

    public void logout() {
        // Clears the stored session and profile data and zeroes the stored IDs, so the next launch
        // starts logged out.
        new SharedPreferencesData(this).setUserLoginStatus(false);
        new SharedPreferencesData(this).setLVCMSUserORGStatus(false);
        new SharedPreferencesData(this).setUserSessionToken("");
        new SharedPreferencesData(this).setUserSessionUUID("");
        new SharedPreferencesData(this).setUsername("");
        new SharedPreferencesData(this).setLVCMSOrgId(0);
        new SharedPreferencesData(this).setUserOrganizationId(0);
        new SharedPreferencesData(this).setLVCMSUserId(0);
        // Resetting the registration token status makes startFCMRegistrationService start the
        // registration service again after the next login.
        new SharedPreferencesData(getApplicationContext()).setRegistrationTokenStatus(false);
        new SharedPreferencesData(this).setUserProfileStatus(false);
        new SharedPreferencesData(this).setUserPincode("");
        new SharedPreferencesData(this).setUserAadhar("");
        new SharedPreferencesData(this).setUserEmailId("");
        new SharedPreferencesData(this).setUserPhoneNumber("");
        // Closes the drawer if it is open before leaving.
        onClose();
        ((SolviVanApplication) getApplicationContext()).setAppLocale();
        Intent intent = new Intent(this, LoginScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, this activity included, so
        // the back button from the login screen cannot return to the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(new Bundle());
        startActivity(intent);
        showMessage(getString(R.string.logout_success));
    }

    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(getString(R.string.msg_logout_confirmation));
        // Non-cancelable, so only OK or Cancel closes the dialog; logout runs only on OK.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        logout();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.text_cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {

    }

    /**
     * Page 3 holds ProfileFragment, the last page added.
     */
    public void switchToProfileFragment() {
        if (homeViewPager != null) {
            // Selecting page 3 also selects tab 3 through the pager link, so the listener restyles
            // the tabs and hides the search icon even for non-org users, whose tab 3 ignores
            // touches.
            homeViewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onOpen() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("called ", "profile update ");
        // Only the profile update request is handled, and only a RESULT_OK result refreshes the
        // username shown in the drawer; other request codes are ignored.
        switch (requestCode) {
            case PROFILE_UPDATE_REQUEST_CODE:
                Log.d("called ", "profile update 1");
                if (resultCode == RESULT_OK) {
                    setUserProfileData();
                }
                break;
        }
    }

    private void setUserProfileData() {
        if (drawerFragment != null) {
            drawerFragment.setUsername();
        }
    }

    @Override
    public void onBackPressed() {


        // Back closes an open drawer first, then returns from any other page to page 0, and
        // finishes the activity only when page 0 is already showing.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        } else {
            if (currentFragmentSelectedPosition != 0) {


                if (homeViewPager != null) {
                    // The pager link fires the tab listener, which sets
                    // currentFragmentSelectedPosition back to 0, so the next back press finishes.
                    homeViewPager.setCurrentItem(0);
                }

            } else {
                finish();
            }
        }

    }

    @Override
    public void switchFragment(Fragment fragment, int fragmentId, Object data) {

    }

    /**
     * @param fragment  fragment to be switched
     * @param fragmentId Id of fragment
     * @param data      optional,data to be passed
     */
    @Override
    public void switchFragmentAddToBackStack(Fragment fragment, int fragmentId, Object data, boolean isAnimation) {
        // The fragment ID string is used as both the tag and the back-stack name.
        // commitAllowingStateLoss lets the commit go through after state has been saved without
        // throwing, but the change may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment, String.valueOf(fragmentId)).addToBackStack(String.valueOf(fragmentId)).commitAllowingStateLoss();
    }

    /**
     * Finishes the activity when at most one back stack entry is left and pops the back stack if it is not empty.
     */
    @Override
    public void popBackStack(boolean isAnimation) {
        // Example: with one entry the activity finishes and that entry is also popped; with three
        // entries only the top one is popped, leaving two.
        if ((getSupportFragmentManager().getBackStackEntryCount() == 1) || getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            finish();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_custom_ab_right:
                // Connectivity is checked at tap time; when offline, a message is shown instead of
                // opening the search screen.
                if (Utils.isConnectedToInternet(HomeScreenActivity.this)) {
                    Intent intent = new Intent(HomeScreenActivity.this, SearchVideoActivity.class);
                    startActivity(intent);
                } else {
                    showMessage(getString(R.string.error_no_internet_msg));
                }
                break;
        }
    }

    @Override
    public void whichFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LIKE_SHARE_VIEW_STATUS is a static flag shared across the app; it is reset when this
        // screen pauses and again when it is destroyed.
        if (Constants.LIKE_SHARE_VIEW_STATUS) {
            Constants.LIKE_SHARE_VIEW_STATUS = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constants.LIKE_SHARE_VIEW_STATUS) {
            Constants.LIKE_SHARE_VIEW_STATUS = false;
        }
    }

    @Override
    public void onClose() {
        // Safe to call whether or not the drawer is open; logout relies on this.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics sees this screen's visible
        // span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void initializeFCM() {
        // FCM registration is attempted only for logged-in users and only when Play Services is
        // usable.
        if (new SharedPreferencesData(HomeScreenActivity.this).getUserLoginStatus()) {
            if (checkPlayServices()) {
                initApp();
            }
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // On a resolvable error, the Play Services dialog is shown; otherwise the error is logged
        // and the activity finishes. Both cases return false, so registration is skipped.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void initApp() {
        startFCMRegistrationService();
    }

    /**
     * startFCMRegistrationService starts FCM_RegistrationIntentService, which generates the registration token,
     * unless a token is stored and already sent.
     */
    private void startFCMRegistrationService() {
        // The non-short-circuit & evaluates both sides. Example: after logout a token may still be
        // stored, but the status flag is false, so sentToken is false and the service starts.
        boolean sentToken = ((FCM_SharedPreferenceData.getInstance(getApplicationContext()).getFCM_Token() != null) & new SharedPreferencesData(HomeScreenActivity.this).getRegistrationTokenStatus());
        if (!sentToken) {
            Intent intent = new Intent(this, FCM_RegistrationIntentService.class);
            startService(intent);
        }
        // String concatenation logs the text null when no token is stored instead of throwing.
        Log.d("token ", FCM_SharedPreferenceData.getInstance(getApplicationContext()).getFCM_Token() + "");
    }

    @Override
    public void onDrawerOpenedCalled() {
        // Opening the drawer hides the profile page's keyboard and cursors; closing it (below)
        // hides the keyboard and shows the cursors again.
        hideProfileKeyboardAndCursors();
    }

    @Override
    public void onDrawerClosedCalled() {
        Log.d("on drawer closed", "called");
        hideProfileKeyboardShowCursors();
    }

    public void hideProfileKeyboardShowCursors() {
        if (homeViewPager != null && adapter != null) {
            // Acts only when the stored page is a ProfileFragment; the profileFragment field is
            // the same instance the adapter holds at page 3.
            if (adapter.getItem(currentFragmentSelectedPosition) instanceof ProfileFragment) {
                if (profileFragment != null) {
                    profileFragment.hideKeyboardShowCursors();
                }
            }
        }
    }

    public void hideProfileKeyboardAndCursors() {
        if (homeViewPager != null && adapter != null) {
            if (adapter.getItem(currentFragmentSelectedPosition) instanceof ProfileFragment) {
                if (profileFragment != null) {
                    profileFragment.hideKeyboardAndCursors();
                }
            }
        }
    }

    private void showHideSearchBar() {
        if (homeViewPager != null && adapter != null) {
            // The search icon is hidden on the profile and notification pages. On other pages it
            // follows org status: for example, an org user on page 2 sees it, while a non-org user
            // on page 0 does not.
            if (!(adapter.getItem(currentFragmentSelectedPosition) instanceof ProfileFragment) && !(adapter.getItem(currentFragmentSelectedPosition) instanceof NotificationListingFragment)) {
                showSearchBar();
            } else {
                hideSearchBar();
            }
        }
    }

    private void hideSearchBar() {
        setRightIconDrawableVisibility(false);
    }

    private void showSearchBar() {
        if (new SharedPreferencesData(HomeScreenActivity.this).getLVCMSUserORGStatus()) {
            setRightIconDrawableVisibility(true);
        } else {
            setRightIconDrawableVisibility(false);
        }
    }
}
