package com.solvivan.models.organizationsambhag;

import com.google.gson.annotations.SerializedName;

public class OrganizationSuccessModel {

    @SerializedName("org_user_id")
    private int orgUserId;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private int status;

    public int getOrgUserId() {
        return orgUserId;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
