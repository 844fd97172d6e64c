package com.solvivan.fcm;

import android.content.Context;

public class FCM_SharedPreferenceData {

    public static FCM_SharedPreferenceData getInstance(Context context) {
        return new FCM_SharedPreferenceData();
    }

    public String getFCM_Token() {
        return null;
    }
}
