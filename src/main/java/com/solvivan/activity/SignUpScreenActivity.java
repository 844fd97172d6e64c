package com.solvivan.activity;

public class SignUpScreenActivity extends HeaderActivity {

    public static final String TAG = SignUpScreenActivity.class.getSimpleName();
}
