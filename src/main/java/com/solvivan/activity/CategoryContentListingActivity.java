package com.solvivan.activity;

public class CategoryContentListingActivity extends BaseActivity {

    public static final String TAG = CategoryContentListingActivity.class.getSimpleName();
}
