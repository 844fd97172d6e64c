package com.solvivan.activity;

public class ContentPlayerActivity extends HeaderActivity {
}
