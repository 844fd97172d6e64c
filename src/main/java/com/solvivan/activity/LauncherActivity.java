package com.solvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvivan.utils.SharedPreferencesData;

/**
 * Start of the app: opens the screen that fits what is stored.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(this);
        Class<?> next;
        if (sharedPreferencesData.getLanguage().isEmpty()) {
            next = LanguageActivity.class;
        } else if (sharedPreferencesData.getUserLoginStatus()) {
            next = HomeScreenActivity.class;
        } else {
            next = LoginScreenActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
