/*
 * Gson model for the reply to adding or updating an invited member: an active flag, the
 * organization user id, a message and a status. Fields are bound to JSON keys by @SerializedName.
 * The accessors copy values unchanged, and toString shows them under the JSON key names.
 */
package com.solvivan.models.invitemember;

import com.google.gson.annotations.SerializedName;

public class AddInviteMemberSuccessModel {

    /**
     * is_active : false
     * org_user_id : 1414
     * message : Successful user updation.
     * status : 200
     */

    @SerializedName("is_active")
    private boolean isActive;

    @SerializedName("org_user_id")
    private int orgUserId;

    /**
     * Free text from the reply, stored as received; it may be null when the key is absent.
     */
    @SerializedName("message")
    private String message;

    /**
     * Numeric status from the body; it stays 0 when the key is missing.
     */
    @SerializedName("status")
    private int status;

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Returns false both when the reply says false and when the key is absent.
     */
    public boolean isIsActive() {
        return isActive;
    }

    public void setOrgUserId(int orgUserId) {
        this.orgUserId = orgUserId;
    }

    public int getOrgUserId() {
        return orgUserId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return
                "AddInviteMemberSuccessModel{" +
                        "is_active = '" + isActive + '\'' +
                        ",org_user_id = '" + orgUserId + '\'' +
                        ",message = '" + message + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
