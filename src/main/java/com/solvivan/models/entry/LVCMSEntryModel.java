/*
 * Gson model for an entry reply that carries an active flag, user and organization ids and a
 * status code. Each field is bound to its JSON key by @SerializedName, and the accessors only read
 * and write those fields. toString lists the values under their JSON key names.
 */
package com.solvivan.models.entry;

import com.google.gson.annotations.SerializedName;

public class LVCMSEntryModel {

    /**
     * is_active : true
     * user_id : 2
     * org_user_id : 1175
     * org_id : 5
     * status : 200
     */

    @SerializedName("is_active")
    private boolean isActive;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("org_user_id")
    private int orgUserId;

    @SerializedName("org_id")
    private int orgId;

    /**
     * Read from the JSON body; it is a number in the payload and is not taken from the network
     * response.
     */
    @SerializedName("status")
    private int status;

    public void setIsActive(boolean isActive){
        this.isActive = isActive;
    }

    /**
     * The getter name repeats the prefix of the field name, which matters to any code that looks
     * up accessors by name.
     */
    public boolean isIsActive(){
        return isActive;
    }

    public void setUserId(int userId){
        this.userId = userId;
    }

    public int getUserId(){
        return userId;
    }

    public void setOrgUserId(int orgUserId){
        this.orgUserId = orgUserId;
    }

    public int getOrgUserId(){
        return orgUserId;
    }

    public void setOrgId(int orgId){
        this.orgId = orgId;
    }

    public int getOrgId(){
        return orgId;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return status;
    }

    @Override
    public String toString(){
        // Labels follow the JSON keys, so the output can be matched against the raw reply.
        return
                "LVCMSEntryModel{" +
                        "is_active = '" + isActive + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",org_user_id = '" + orgUserId + '\'' +
                        ",org_id = '" + orgId + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
