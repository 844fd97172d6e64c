package com.solvivan.activity;

public class PlaylistActivity extends BaseActivity {
}
