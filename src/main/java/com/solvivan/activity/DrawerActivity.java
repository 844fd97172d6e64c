/*
 * Lets subclasses use a toolbar from their own layout: the base toolbar is turned off, and after
 * each layout is set, the main_activity_toolbar view becomes the action bar.
 */
package com.solvivan.activity;

import android.support.v7.widget.Toolbar;

import com.solvivan.R;

public abstract class DrawerActivity extends BaseActivity {

    @Override
    protected boolean useBaseActivityToolBar() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(mToolbar);
    }
}
