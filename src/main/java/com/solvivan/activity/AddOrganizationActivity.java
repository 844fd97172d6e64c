/*
 * Runs a three-step form for adding an organization: personal details, organization details and
 * adding members, each shown as a page of a pager whose paging is disabled. Tapping a tab,
 * pressing back or calling setFragmentPage moves the pager, and the select methods restyle the
 * three tabs so exactly one looks selected. A real page change fires onPageSelected, which
 * re-enters setFragmentPage with the stored isShowTick, so that flag must be set before any page
 * move. With the flag set, reaching step two or three swaps the previous step's icon for a tick;
 * back steps one page without a tick, or closes the screen on the first page.
 */
package com.solvivan.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.adapter.addorganization.AddOrganizationViewPagerAdapter;
import com.solvivan.utils.Utils;
import com.solvivan.view.NonSwipeableViewPager;

public class AddOrganizationActivity extends HeaderActivity implements View.OnClickListener {

    public static final String TAG = "AddOrganizationActivity";
    private LinearLayout llPersonalDetails;
    private LinearLayout llOrgDetails;
    private LinearLayout llAddMember;

    private ImageView ivPersonalDetails;
    private ImageView ivOrgDetails;
    private ImageView ivAddMember;

    private TextView tvPersonalDetails;
    private TextView tvOrgDetails;
    private TextView tvAddMember;

    private Toolbar toolbar;
    private View toolbarView;
    private TextView tvTitle;
    private ImageView ivBack;

    private NonSwipeableViewPager homeViewPager;
    private ImageView ivBackIcon;
    /**
     * Whether the step before the shown one carries its tick. It is saved with the screen, so a
     * recreated screen shows the tabs and tick of the page its pager restores.
     */
    private boolean isShowTick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);

        configureToolBar();
        initializeViews();
        setListeners();
        // The tab highlight is set before the pager has an adapter. The first page shows because a
        // new pager starts at item 0; a page restored later is highlighted through onPageSelected.
        selectPersonalDetail(true);
        setViewPager();
        if (savedInstanceState != null) isShowTick = savedInstanceState.getBoolean("is_show_tick");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_show_tick", isShowTick);
    }

    private void setListeners() {
        llPersonalDetails.setOnClickListener(this);
        llOrgDetails.setOnClickListener(this);
        llAddMember.setOnClickListener(this);
    }

    private void initializeViews() {
        llPersonalDetails = (LinearLayout) findViewById(R.id.ll_personal_detail);
        llOrgDetails = (LinearLayout) findViewById(R.id.ll_org_detail);
        llAddMember = (LinearLayout) findViewById(R.id.ll_add_member);

        ivPersonalDetails = (ImageView) findViewById(R.id.iv_personal_detail);
        ivOrgDetails = (ImageView) findViewById(R.id.iv_org_detail);
        ivAddMember = (ImageView) findViewById(R.id.iv_add_member);

        tvPersonalDetails = (TextView) findViewById(R.id.tv_personal_detail);
        tvOrgDetails = (TextView) findViewById(R.id.tv_org_detail);
        tvAddMember = (TextView) findViewById(R.id.tv_add_member);

        homeViewPager = (NonSwipeableViewPager) findViewById(R.id.add_org_view_pager);
        homeViewPager.setPagingEnabled(false);
    }


    private void setViewPager() {
        homeViewPager.setAdapter(new AddOrganizationViewPagerAdapter(getSupportFragmentManager()));
        // Pages up to three away from the current one stay attached, so switching among steps 0 to
        // 2 keeps their fragments instead of recreating them.
        homeViewPager.setOffscreenPageLimit(3);
        homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs whenever a tab tap, back press or setFragmentPage call actually changes the
                // page; passing the field keeps a tick that a caller of setFragmentPage just asked
                // for, while the value onClick cleared leaves none.
                setFragmentPage(position, isShowTick);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void configureToolBar() {
        toolbar = (Toolbar) findViewById(R.id.add_org_toolbar);
        setSupportActionBar(toolbar);

        // Both kinds of inset are zeroed so the custom view starts at the toolbar's edge with no
        // default gap.
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        // Inflated without a parent and attached only through setCustomView below; if there is no
        // support action bar, the back icon keeps its listener but is never shown.
        toolbarView = LayoutInflater.from(this).inflate(
                R.layout.add_organization_toolbar_layout, null);
        ivBack = (ImageView) toolbarView.findViewById(R.id.iv_back_icon);
        ivBack.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A tab or the back icon moves without a tick.
        isShowTick = false;
        // The flag is cleared above, before this switch, because each select call moves the pager
        // and onPageSelected then reuses the field's value.
        switch (view.getId()) {
            case R.id.ll_personal_detail:
                selectPersonalDetail(true);
                break;

            case R.id.ll_org_detail:
                selectOrgDetail(true);
                break;
            case R.id.ll_add_member:
                selectAddMember(true);
                break;
            case R.id.iv_back_icon:
                onBackPressed();
                break;
        }
    }

    /**
     * With true, jumps to page 2, highlights this tab and resets the other two through their false
     * branches; with false it only restores the normal look, so these calls never recurse further.
     */
    private void selectAddMember(boolean isSelected) {
        if (isSelected) {
            homeViewPager.setCurrentItem(2, false);
            selectOrgDetail(false);
            selectPersonalDetail(false);
            llAddMember.setBackgroundResource(R.drawable.add_org_selected_bg);
            tvAddMember.setTextColor(ContextCompat.getColor(this, R.color.org_selected_text_color));
            ivAddMember.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_profile_white));
            setTopMargin(true, llAddMember);
        } else {
            setTopMargin(false, llAddMember);
            llAddMember.setBackgroundResource(R.drawable.add_org_normal_bg);
            tvAddMember.setTextColor(ContextCompat.getColor(this, R.color.org_normal_text_color));
            ivAddMember.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_member));
        }
    }


    /**
     * Gives the selected tab a top margin of Utils.dipToPixels(5f, this) and the others none. The
     * cast requires the tab's parent to be a LinearLayout, otherwise it throws ClassCastException.
     */
    private void setTopMargin(boolean isSelected, LinearLayout ll) {
        if (isSelected) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.setMargins(0, Utils.dipToPixels(5f, this), 0, 0);
            ll.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            ll.setLayoutParams(layoutParams);
        }
    }


    /**
     * Same pattern as selectAddMember, for page 1 and the organization tab.
     */
    private void selectOrgDetail(boolean isSelected) {
        if (isSelected) {
            homeViewPager.setCurrentItem(1, false);
            selectPersonalDetail(false);
            selectAddMember(false);
            llOrgDetails.setBackgroundResource(R.drawable.add_org_selected_bg);
            tvOrgDetails.setTextColor(ContextCompat.getColor(this, R.color.org_selected_text_color));
            ivOrgDetails.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_org_details_white));
            setTopMargin(true, llOrgDetails);
        } else {
            setTopMargin(false, llOrgDetails);
            llOrgDetails.setBackgroundResource(R.drawable.add_org_normal_bg);
            tvOrgDetails.setTextColor(ContextCompat.getColor(this, R.color.org_normal_text_color));
            ivOrgDetails.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_org_details));
        }
    }


    /**
     * Same pattern for page 0; its normal state sets the orange personal icon, which also replaces
     * any tick shown on this tab.
     */
    private void selectPersonalDetail(boolean isSelected) {
        if (isSelected) {
            homeViewPager.setCurrentItem(0, false);
            selectOrgDetail(false);
            selectAddMember(false);
            llPersonalDetails.setBackgroundResource(R.drawable.add_org_selected_bg);
            tvPersonalDetails.setTextColor(ContextCompat.getColor(this, R.color.org_selected_text_color));
            ivPersonalDetails.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_personal_detail));
            setTopMargin(true, llPersonalDetails);
        } else {
            setTopMargin(false, llPersonalDetails);
            llPersonalDetails.setBackgroundResource(R.drawable.add_org_normal_bg);
            tvPersonalDetails.setTextColor(ContextCompat.getColor(this, R.color.org_normal_text_color));
            ivPersonalDetails.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_personal_detail_orange));
        }

    }

    /**
     * The field is written first so that the nested onPageSelected call sees the same flag and
     * keeps the tick. A page number of 3 or more, or a negative one, matches no case and changes
     * nothing but the flag.
     */
    public void setFragmentPage(int mPageNo, boolean isShowTick) {
        this.isShowTick = isShowTick;
        if (mPageNo < 3) {
            switch (mPageNo) {
                case 0:
                    selectPersonalDetail(true);
                    homeViewPager.setCurrentItem(mPageNo, false);
                    break;
                case 1:
                    selectOrgDetail(true);
                    homeViewPager.setCurrentItem(mPageNo, false);
                    // The tick is set after selectOrgDetail because that call resets the personal
                    // icon to its normal drawable; setting it earlier would be overwritten. The
                    // same holds for the organization icon in case 2.
                    if (isShowTick) {
                        ivPersonalDetails.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_checked_circle));
                    }
                    break;
                case 2:
                    selectAddMember(true);
                    homeViewPager.setCurrentItem(mPageNo, false);
                    if (isShowTick) {
                        ivOrgDetails.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_checked_circle));
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Example: on page 2, back calls setFragmentPage(1, false); the organization tab is selected
     * and the personal icon returns to its normal image, so ticks shown earlier are dropped. On
     * page 0 the activity finishes.
     */
    private void handleBackPress() {
        if (homeViewPager.getCurrentItem() > 0) {
            setFragmentPage(homeViewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }
}
