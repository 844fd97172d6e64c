package com.solvivan.models.broadcast;

import com.google.gson.annotations.SerializedName;

public class BroadcastModel {

    @SerializedName("broadcast_message_id")
    private int broadcastMessageId;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private boolean status;

    public int getBroadcastMessageId() {
        return broadcastMessageId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
