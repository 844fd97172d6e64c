package com.solvivan.fcm;

import android.app.IntentService;
import android.content.Intent;

public class FCM_RegistrationIntentService extends IntentService {

    public FCM_RegistrationIntentService() {
        super(FCM_RegistrationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
