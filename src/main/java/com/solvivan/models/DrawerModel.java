/*
 * Holds the display text of one navigation drawer row.
 */
package com.solvivan.models;

public class DrawerModel {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
