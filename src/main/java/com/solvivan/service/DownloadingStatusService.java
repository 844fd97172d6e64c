package com.solvivan.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.SaveOnDisk;
import com.solvivan.models.DownloadingModel;
import com.solvivan.models.Videos;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Watches a running download and tells the receiver how it ended.
 */
public class DownloadingStatusService extends IntentService {

    public static final String TAG = DownloadingStatusService.class.getName();
    public static final int DOWNLOADING_STATUS = 8444;
    private static final long POLL_INTERVAL = 200;
    private static final long SAVE_WAIT = 3000;

    public DownloadingStatusService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String videoUid = intent.getStringExtra("name");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        SolviVanApplication application = (SolviVanApplication) getApplication();
        HashMap<String, DownloadingModel> downloadingList = application.getDownloadingList();
        while (downloadingList != null && downloadingList.containsKey(videoUid)) {
            pause();
            downloadingList = application.getDownloadingList();
        }
        // DownloadService drops the entry before the receiver saves the video, so give it time.
        long end = System.currentTimeMillis() + SAVE_WAIT;
        boolean saved = isSaved(videoUid);
        while (!saved && System.currentTimeMillis() < end) {
            pause();
            saved = isSaved(videoUid);
        }
        Bundle resultData = new Bundle();
        resultData.putString("name", videoUid);
        resultData.putString("progressStatus", saved ? "progressSuccess" : "progressFailed");
        receiver.send(DOWNLOADING_STATUS, resultData);
    }

    private void pause() {
        try {
            Thread.sleep(POLL_INTERVAL);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean isSaved(String videoUid) {
        ArrayList<Videos> downloadedList = SaveOnDisk.getFilterList(this, "downloadedName", "downloadedModel");
        if (downloadedList != null) {
            for (Videos video : downloadedList) {
                if (videoUid.equals(video.getV_uid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
