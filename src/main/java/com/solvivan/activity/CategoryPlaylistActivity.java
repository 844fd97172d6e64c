package com.solvivan.activity;

public class CategoryPlaylistActivity extends BaseActivity {
}
