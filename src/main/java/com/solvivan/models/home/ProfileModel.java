package com.solvivan.models.home;

import com.google.gson.annotations.SerializedName;

public class ProfileModel {

    @SerializedName("status")
    private int status;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("pincode")
    private String pincode;

    @SerializedName(value = "aadhar", alternate = {"aadhaar"})
    private String aadhar;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPincode() {
        return pincode;
    }

    public String getAadhar() {
        return aadhar;
    }
}
