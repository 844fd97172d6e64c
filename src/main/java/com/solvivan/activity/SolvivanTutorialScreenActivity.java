/*
 * Pages through a fixed three-page tutorial in a ViewPager, where each page is a
 * TutorialViewFragment built from its position. The next button moves forward one page. On the
 * last page, or when skip is tapped, the screen records the first-time status as true, opens
 * LoginScreenActivity and finishes itself.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.fragment.tutorialview.TutorialViewFragment;
import com.solvivan.utils.SharedPreferencesData;

/**
 * Tutorial pages shown after the language is chosen; leads to the sign-in screen.
 */
public class SolvivanTutorialScreenActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * Sets both the pager's page count and the limit that onClick compares against.
     */
    private static final int PAGE_COUNT = 3;
    private ViewPager tutorialViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solvivan_tutorial_screen);
        tutorialViewPager = findViewById(R.id.vp_tutorial);
        tutorialViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TutorialViewFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        TextView tvNext = findViewById(R.id.tv_tutorial_next);
        tvNext.setOnClickListener(this);
        findViewById(R.id.tv_tutorial_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Index of the page after the current one: 1 on the first page and 3 on the last. Since 3
        // is not below PAGE_COUNT, next on the last page falls through to the finish branch.
        int next = tutorialViewPager.getCurrentItem() + 1;
        if (v.getId() == R.id.tv_tutorial_next && next < PAGE_COUNT) {
            tutorialViewPager.setCurrentItem(next);
        } else if (v.getId() == R.id.tv_tutorial_next || v.getId() == R.id.tv_tutorial_skip) {
            new SharedPreferencesData(this).setAppUserFirstTimeStatus(true);
            startActivity(new Intent(this, LoginScreenActivity.class));
            // Finishing removes the tutorial from the back stack, so pressing back from login does
            // not return here.
            finish();
        }
    }
}
