package com.solvivan.models.playlist;

import com.solvivan.models.Thumbnail;
import com.solvivan.models.Videos;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlist implements Serializable {
    private String name;

    private String uid;

    private Thumbnail thumbnail;

    private String videos;

    private ArrayList<Videos> playlist_videos;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public String getVideos() {
        return videos;
    }

    public ArrayList<Videos> getPlaylist_videos() {
        return playlist_videos;
    }

    public void setPlaylist_videos(ArrayList<Videos> playlist_videos) {
        this.playlist_videos = playlist_videos;
    }
}
