package com.solvivan.activity;

public class SavedVideoListActivity extends HeaderActivity {

    public static final String TAG = SavedVideoListActivity.class.getSimpleName();

    public void refreshList() {
    }
}
