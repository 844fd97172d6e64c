package com.solvivan.activity;

public class SearchVideoActivity extends HeaderActivity {

    public static final String TAG = SearchVideoActivity.class.getSimpleName();
}
