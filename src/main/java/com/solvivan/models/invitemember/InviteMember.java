package com.solvivan.models.invitemember;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteMember implements Serializable {

    @SerializedName("data")
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        @SerializedName("email_id")
        private String emailId;

        @SerializedName("phone_no")
        private String phoneNo;

        @SerializedName("group_id")
        private int groupId;

        @SerializedName("role_id")
        private int roleId;

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public String getEmailId() {
            return emailId;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public int getRoleId() {
            return roleId;
        }
    }
}
