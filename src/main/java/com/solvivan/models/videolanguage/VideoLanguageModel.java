package com.solvivan.models.videolanguage;

import com.google.gson.annotations.SerializedName;

public class VideoLanguageModel {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
