package com.solvivan.models.organizationsambhag;

import com.google.gson.annotations.SerializedName;

public class SambhagModel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
