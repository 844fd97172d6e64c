package com.solvivan.activity;

public abstract class DrawerActivity extends BaseActivity {
}
