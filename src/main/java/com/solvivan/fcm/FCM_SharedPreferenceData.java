/*
 * Keeps one push-messaging token in a private preferences file. Each getInstance call builds a new
 * wrapper over the same file, so every instance reads the same stored value.
 */
package com.solvivan.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class FCM_SharedPreferenceData {

    private static final String FCM_PREFERENCES = "fcm_preferences";
    private static final String FCM_TOKEN = "fcm_token";
    private SharedPreferences sharedPrefs;

    private FCM_SharedPreferenceData(Context context) {
        sharedPrefs = context.getSharedPreferences(FCM_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static FCM_SharedPreferenceData getInstance(Context context) {
        return new FCM_SharedPreferenceData(context);
    }

    /**
     * Returns null until a token has been stored.
     */
    public String getFCM_Token() {
        return sharedPrefs.getString(FCM_TOKEN, null);
    }

    public void setFCM_Token(String token) {
        sharedPrefs.edit().putString(FCM_TOKEN, token).apply();
    }
}
