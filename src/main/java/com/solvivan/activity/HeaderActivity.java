/*
 * Places each subclass's layout inside a shared header layout that keeps its toolbar hidden and
 * adds a full-screen loading overlay, shown and hidden by the two loading methods. setContentView
 * must run before showLoadingContainer, because only it assigns the overlay field.
 */
package com.solvivan.activity;

import android.content.res.Configuration;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solvivan.R;

/**
 * Primary header which is do not have navigation drawer
 */
public abstract class HeaderActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "HeaderActivity";
    /**
     * Stays null until setContentView runs, so showLoadingContainer would throw before then.
     */
    private RelativeLayout loading_relativeLayout;

    @Override
    protected boolean useBaseActivityToolBar() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(R.layout.activity_header);
        FrameLayout actContent = (FrameLayout) findViewById(R.id.fl_drawer_activity_container);
        loading_relativeLayout = (RelativeLayout) findViewById(R.id.loading_relativeLayout);
        // The subclass layout is attached into the shared layout's container frame, so later
        // findViewById calls reach both layouts.
        getLayoutInflater().inflate(layoutResID, actContent, true);
        // Points the inherited toolbar field at the header's toolbar before hiding it.
        mToolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * to show the main progress bar if the ui is busy
     */
    public void showLoadingContainer() {
        Log.d("container progress bar", "visible header activity");
        loading_relativeLayout.setVisibility(View.VISIBLE);
        // A clickable overlay consumes touches, so views beneath cannot be tapped while busy.
        loading_relativeLayout.setClickable(true);
    }

    /**
     * to hide the main progress bar if it is shown
     */
    public void dismissLoadingContainer() {
        // The null check allows calls before setContentView, and the visibility check makes
        // repeated calls do nothing.
        if (loading_relativeLayout != null && loading_relativeLayout.getVisibility() == View.VISIBLE) {
            Log.d("container progress bar", "gone header activity");
            loading_relativeLayout.setVisibility(View.GONE);
            loading_relativeLayout.setClickable(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
