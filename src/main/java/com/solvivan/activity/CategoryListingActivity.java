package com.solvivan.activity;

public class CategoryListingActivity extends BaseActivity {
}
