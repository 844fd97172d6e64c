/*
 * Holds the progress of one video download: the video, a percentage and a flag for whether it is
 * downloading. DownloadService keeps one instance per video id in the application's downloading
 * map.
 */
package com.solvivan.models;

public class DownloadingModel {

    private Videos data;
    /**
     * Set from 0 up to 100 as bytes arrive.
     */
    private int downloadPercent;
    private boolean isDownloadable;

    public DownloadingModel() {

    }

    public Videos getData() {
        return data;
    }

    public void setData(Videos data) {
        this.data = data;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }
}
