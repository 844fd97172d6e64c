/*
 * IntentService that downloads one video per intent, and IntentService runs those intents one at a
 * time on a worker thread. onHandleIntent reads the URL, file name, list position, ResultReceiver
 * and Videos data, chooses a storage directory, and may start a quiz fetch. It then streams the
 * bytes into a file in 1024-byte chunks. After each chunk it updates the application's downloading
 * map and sends the progress to the receiver. At 100 percent it calls EncryptVideo.encodeFile,
 * drops the map entry and sends the save path and key. The fields are set again for each intent,
 * so the helper methods depend on them having been assigned first in onHandleIntent.
 */
package com.solvivan.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.helper.EncryptVideo;
import com.solvivan.helper.SaveJsonFile;
import com.solvivan.models.DownloadingModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.volley.JsonObjRequestVolley;
import com.solvivan.volley.VolleySingleton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is a service which takes care of the downloads.
 */
public class DownloadService extends IntentService {
    /**
     * Result code for every message sent to the receiver; the Bundle contents tell progress,
     * completion and failure apart.
     */
    public static final int UPDATE_PROGRESS = 8344;
    /**
     * Used as the log tag and as the Volley request tag. It takes the simple name of
     * IntentService, not of this class, so it reads "IntentService".
     */
    public static final String TAG = IntentService.class.getSimpleName();
    /**
     * Keyed by the video's v_uid; after each change it is written back to the application with
     * setDownloadingList.
     */
    private HashMap<String, DownloadingModel> downloadingList;
    private ResultReceiver receiver;
    private Videos videos;
    private EncryptVideo encVideo;
    private String pathToSave;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        encVideo = new EncryptVideo(this);
        final String urlToDownload = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("name");
        Log.d("file_name", fileName);
        // A missing position extra gives -1, and that value is passed back to the receiver
        // unchanged.
        int position = intent.getIntExtra("contentPosition", -1);
        receiver = intent.getParcelableExtra("receiver");
        videos = (Videos) intent.getSerializableExtra("videoData");
        downloadingList = ((SolviVanApplication) getApplication()).getDownloadingList();
        ArrayList<String> queueList = ((SolviVanApplication) getApplication()).getQueueList();
        String baseName = fileName.split("\\.")[0];
        // The video leaves the application's queue list as soon as its own download starts.
        if (queueList != null && queueList.contains(videos.getV_uid())) {
            queueList.remove(videos.getV_uid());
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();
            // pick a storage directory with enough room for the file
            pathToSave = Utils.getStorageDirectory(this, fileLength);
            // An empty path means no directory was chosen; stopDownloading reports -1 and nothing
            // is downloaded.
            if (pathToSave.isEmpty()) {
                stopDownloading();
                return;
            }

            // A quiz URL that is null, empty or the literal text "null" skips the fetch; the video
            // download goes on either way.
            if (videos.getQuiz().getUrl() != null && !videos.getQuiz().getUrl().isEmpty() && !videos.getQuiz().getUrl()
                    .equals("null")) {
                getQuiz(videos.getQuiz().getUrl());
            }

            // Registers the entry at 0 percent before any bytes arrive, so the video already shows
            // as downloading.
            setDownloadingData(videos.getV_uid(), 0, true);

            Log.d("content_length", fileLength + " ");
            input = new BufferedInputStream(connection.getInputStream());
            // Output stream
            File dirFile = new File(pathToSave);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // Bytes are written under the current time in milliseconds rather than under the given
            // name; that name and the directory go to encodeFile afterwards.
            String encryptedFileName = String.valueOf(System.currentTimeMillis());
            File tempFile = new File(dirFile, encryptedFileName);
            output = new FileOutputStream(tempFile, false);
            byte data[] = new byte[1024];
            long total = 0;
            int count = 0;
            // Only used to build the savePath sent to the receiver on completion.
            File savedFile = new File(dirFile, fileName);
            while ((count = input.read(data)) != -1) {
                total += count;
                // writing data to file
                output.write(data, 0, count);
                // Computed in long, so large files do not overflow int. For example, 512 of 2048
                // bytes gives 25, and the final chunk gives exactly 100, which selects the
                // completion branch.
                int progress = (int) ((total * 100) / fileLength);
                setDownloadingData(videos.getV_uid(), progress, true);

                // sending progress to ui
                if (progress < 100) {
                    Bundle resultData = new Bundle();
                    resultData.putInt("progress", progress);
                    resultData.putInt("contentPosition", position);
                    receiver.send(UPDATE_PROGRESS, resultData);
                } else {
                    Log.d(TAG, "onHandleIntent: downloaded");
                    encVideo.encodeFile(fileName, pathToSave, encryptedFileName);
                    HashMap<String, DownloadingModel> list = ((SolviVanApplication) getApplication()).getDownloadingList();
                    // Completed downloads leave the map, so the map holds only in-flight entries.
                    if (list != null && list.containsKey(videos.getV_uid())) {
                        list.remove(videos.getV_uid());
                        ((SolviVanApplication) getApplication()).setDownloadingList(list);
                    }
                    Bundle resultData = new Bundle();
                    resultData.putInt("progress", 100);
                    resultData.putInt("contentPosition", position);
                    resultData.putString("savePath", savedFile.toString());
                    // The key from EncryptVideo travels back with the path, so the receiver gets
                    // both at once.
                    resultData.putSerializable("secretKey", encVideo.getYourKey());
                    receiver.send(UPDATE_PROGRESS, resultData);
                }
            }
        } catch (IOException | RuntimeException e) {
            // On an I/O or runtime failure the entry is removed, then the downloadCompletedListing
            // and downloading broadcasts are sent with no extras.
            e.printStackTrace();
            HashMap<String, DownloadingModel> list = ((SolviVanApplication) getApplication()).getDownloadingList();
            if (list != null && list.containsKey(videos.getV_uid())) {
                list.remove(videos.getV_uid());
                ((SolviVanApplication) getApplication()).setDownloadingList(list);
            }
            Intent completedListingIntent = new Intent();
            completedListingIntent.setAction("downloadCompletedListing");
            this.sendBroadcast(completedListingIntent);

            Intent downloadingIntent = new Intent();
            downloadingIntent.setAction("downloading");
            this.sendBroadcast(downloadingIntent);
        } catch (Exception e) {
            // Other exceptions, from the cipher setup, are only printed; the entry stays in the
            // downloading list and the receiver gets no message.
            e.printStackTrace();
        } finally {
            // Runs for success and for both catch branches. Each stream is closed only if it was
            // opened.
            try {
                if (output != null) {
                    output.close();
                    output.flush();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes f if it exists, then writes the buffer to dirPath/fileName, which can be a different
     * file from f. Write errors are printed, not rethrown.
     */
    private void saveFile(File f, byte[] buffer, String fileName, String dirPath) {
        if (f.exists()) {
            f.delete();
        }
        File dirFile = new File(dirPath);
        File file = new File(dirFile, fileName);
        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            stream.write(buffer);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopDownloading() {
        HashMap<String, DownloadingModel> list = ((SolviVanApplication) getApplication()).getDownloadingList();
        // An empty or null map is left as it is; otherwise this video's entry is removed.
        if (list != null && list.size() > 0) {
            list.remove(videos.getV_uid());
            ((SolviVanApplication) getApplication()).setDownloadingList(list);
        }
        Bundle resultData = new Bundle();
        // -1 marks a failed start, and unlike the progress messages no contentPosition is
        // included.
        resultData.putInt("progress", -1);
        receiver.send(UPDATE_PROGRESS, resultData);
    }

    private void setDownloadingData(String key, int progress, boolean isDownloading) {
        // A null map from the application is replaced by a fresh one, which is then written back
        // at the end.
        if (downloadingList == null) {
            downloadingList = new HashMap<>();
        }
        if (downloadingList.containsKey(key)) {
            // An existing entry keeps its Videos data, and only the flag and percentage change.
            DownloadingModel model = downloadingList.get(key);
            model.setDownloadable(isDownloading);
            model.setDownloadPercent(progress);
            downloadingList.put(key, model);
        } else {
            DownloadingModel model = new DownloadingModel();
            model.setDownloadPercent(progress);
            // New entries take the current videos field, so this must run after onHandleIntent has
            // set it.
            model.setData(videos);
            model.setDownloadable(isDownloading);
            downloadingList.put(key, model);
        }
        ((SolviVanApplication) getApplication()).setDownloadingList(downloadingList);
    }

    private void getQuiz(String url) {
        // The reply comes on the main thread, maybe after the next download has begun.
        final String vUid = videos.getV_uid();
        if (Utils.isConnectedToInternet(this)) {
            JsonObjRequestVolley quizListRequest =
                    new JsonObjRequestVolley(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("quiz_response", response.toString());
                            // Replies without a "quiz" key are logged but not stored.
                            if (response.has("quiz")) {
                                storeQuizFile(response.toString(), vUid);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("quiz_response_error", error.getMessage() + " ");
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Sends no extra headers with the quiz request.
                            return new HashMap<>();
                        }
                    };
            if (Utils.isConnectedToInternet(this)) {
                VolleySingleton.getInstance(this).addRequestToQueue(quizListRequest, TAG);
            }
        }
    }

    private void storeQuizFile(String content, String vUid) {
        String dirPath = Utils.getQuizDirectory(this);
        // Replaces the last path segment with "quiz", so "a/b/c" gives "a/b/quiz". A path with no
        // "/" makes lastIndexOf return -1, and substring then throws.
        String baseDirectory = dirPath.substring(0, dirPath.lastIndexOf("/"));
        baseDirectory = baseDirectory + File.separator + "quiz";
        File dirFile = new File(baseDirectory);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The file is named after the video id, such as "abc.json", so a later fetch for the same
        // video replaces it.
        SaveJsonFile.saveJson(content, baseDirectory + File.separator + vUid + ".json");
    }
}
