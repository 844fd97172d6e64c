package com.solvivan.models.home;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdateModel {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
