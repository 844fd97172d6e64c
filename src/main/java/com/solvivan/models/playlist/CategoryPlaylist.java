package com.solvivan.models.playlist;

import java.util.ArrayList;

public class CategoryPlaylist {
    private String category;

    private ArrayList<Playlist> playlists;

    public String getCategory() {
        return category;
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }
}
