/*
 * Maps a user record from JSON with upper-snake keys through @SerializedName, with a getter and
 * setter for each field. The setters allow the object to be built or changed in code as well as by
 * Gson.
 */
package com.welrevik.app.util.api;

import com.google.gson.annotations.SerializedName;
import com.welrevik.app.util.models.PermissionRequest;

import java.util.ArrayList;

public class UserDetailsModel {

    @SerializedName("PERMISSIONS")
    private ArrayList<PermissionRequest> PERMISSIONS;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPERMISSIONS.
     */
    public void setPERMISSIONS(ArrayList<PermissionRequest> PERMISSIONS) {
        this.PERMISSIONS = PERMISSIONS;
    }

    /**
     * Returns the stored reference, which may be null; changes made through it alter this model.
     */
    public ArrayList<PermissionRequest> getPERMISSIONS() {
        return this.PERMISSIONS;
    }

    /**
     * Ids are kept as strings exactly as sent; nothing here parses them or checks their format.
     */
    @SerializedName("SHOP_ID")
    private String shopId;

    public void setSHOPID(String shopId) {
        this.shopId = shopId;
    }

    public String getSHOPID() {
        return this.shopId;
    }

    @SerializedName("USER_ID")
    private String userId;

    public void setUSERID(String userId) {
        this.userId = userId;
    }

    public String getUSERID() {
        return this.userId;
    }

    @SerializedName("ROLE_ID")
    private String roleId;

    public void setROLEID(String roleId) {
        this.roleId = roleId;
    }

    public String getROLEID() {
        return this.roleId;
    }

    @SerializedName("LOCATION_ID")
    private String locationId;

    public void setLOCATIONID(String locationId) {
        this.locationId = locationId;
    }

    public String getLOCATIONID() {
        return this.locationId;
    }

    @SerializedName("LAST_NAME")
    private String lastName;

    public void setLASTNAME(String lastName) {
        this.lastName = lastName;
    }

    public String getLASTNAME() {
        return this.lastName;
    }

    @SerializedName("EMAIL")
    private String email;

    public void setEMAIL(String email) {
        this.email = email;
    }

    public String getEMAIL() {
        return this.email;
    }

    @SerializedName("FIRST_NAME")
    private String firstName;

    public void setFIRSTNAME(String firstName) {
        this.firstName = firstName;
    }

    public String getFIRSTNAME() {
        return this.firstName;
    }

    @SerializedName("MOBILE")
    private String mobile;

    public void setMOBILE(String mobile) {
        this.mobile = mobile;
    }

    public String getMOBILE() {
        return this.mobile;
    }
}
