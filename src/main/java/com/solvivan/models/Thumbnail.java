/*
 * Serializable thumbnail with an optional Small entry and an image URL.
 */
package com.solvivan.models;

import java.io.Serializable;

public class Thumbnail implements Serializable {
    private Small small;

    private String url = "";

    public Small getSmall() {
        return small;
    }

    public void setSmall(Small small) {
        this.small = small;
    }

    public String getUrl() {
        if (url != null) {
            // Spaces are encoded only on read, so "a b.jpg" is returned as "a%20b.jpg" while the
            // field keeps the raw text.
            return url.replace(" ", "%20");
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override public String toString() {
        return "ClassPojo [small = " + small + ", url = " + url + "]";
    }
}
