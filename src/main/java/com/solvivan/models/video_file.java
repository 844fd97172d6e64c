package com.solvivan.models;

import java.io.Serializable;

public class video_file implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
