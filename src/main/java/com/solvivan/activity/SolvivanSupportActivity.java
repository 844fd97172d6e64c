package com.solvivan.activity;

public class SolvivanSupportActivity extends BaseActivity {
}
