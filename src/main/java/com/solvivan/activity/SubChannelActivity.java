package com.solvivan.activity;

public class SubChannelActivity extends BaseActivity {

    public static final String TAG = SubChannelActivity.class.getSimpleName();
}
