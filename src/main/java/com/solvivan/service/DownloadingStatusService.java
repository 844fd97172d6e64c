package com.solvivan.service;

import android.app.IntentService;
import android.content.Intent;

public class DownloadingStatusService extends IntentService {

    public static final String TAG = DownloadingStatusService.class.getName();

    public DownloadingStatusService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
