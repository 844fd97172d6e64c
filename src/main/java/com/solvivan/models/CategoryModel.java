/*
 * Holds one category as Gson parses it, with its channel data, its counts and the list of videos
 * it contains.
 */
package com.solvivan.models;

import java.util.ArrayList;

public class CategoryModel {
    private int id;

    private String name;

    private String parent_channel;

    private int subchannel_count;

    private int videos_count;

    /**
     * Gson matches fields by name by default, so this capitalised field reads a JSON key spelled
     * Videos.
     */
    private ArrayList<Videos> Videos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_channel() {
        return parent_channel;
    }

    public int getSubchannel_count() {
        return subchannel_count;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public ArrayList<Videos> getVideos() {
        return Videos;
    }

    public void setVideos(ArrayList<Videos> Videos) {
        this.Videos = Videos;
    }
}
