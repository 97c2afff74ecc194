/*
 * Carries a branch's values between screens as a mutable object filled field by field. Most values
 * have a getter and a setter. shopId, firstName, lastName and shoplogo can be set but have no
 * getter here. latitude and longitude also lack getters, but they are public, so readers access
 * the fields directly.
 */
package com.welrevik.app.util.models;

/**
 * Branch values handed from the branch list (or the workshop info screen) to the branch form.
 * editMode false means a new branch.
 */
public class WorkshopFlowData {

    /**
     * editMode is a primitive, so a new object starts as false, the new-branch case, until
     * setEditMode(true) is called.
     */
    private boolean editMode;
    /**
     * locationId is null on a fresh object until setLocationId is called.
     */
    private String locationId;
    private String shopId;
    private String branchName;
    private String firstName;
    private String lastName;
    private String pinCode;
    private String state;
    private String city;
    private String addresLine1;
    private String addresLine2;
    private String gst;
    private String contactName;
    private String mobileNumber;
    private String email;
    private String locationBuildingNo;
    private String locationStreetName;
    private String shoplogo;
    /**
     * These are public and also settable through setLatitude and setLongitude. Both hold the
     * position as text, so a caller parses them before numeric use.
     */
    public String latitude;
    public String longitude;

    /**
     * The constructor sets nothing, so every string starts null and editMode false.
     */
    public WorkshopFlowData() {
    }

    /**
     * The getter is named get rather than is, so code looking for isEditMode won't find it.
     */
    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddresLine1() {
        return addresLine1;
    }

    public void setAddresLine1(String addresLine1) {
        this.addresLine1 = addresLine1;
    }

    public String getAddresLine2() {
        return addresLine2;
    }

    public void setAddresLine2(String addresLine2) {
        this.addresLine2 = addresLine2;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocationBuildingNo() {
        return locationBuildingNo;
    }

    public void setLocationBuildingNo(String locationBuildingNo) {
        this.locationBuildingNo = locationBuildingNo;
    }

    public String getLocationStreetName() {
        return locationStreetName;
    }

    public void setLocationStreetName(String locationStreetName) {
        this.locationStreetName = locationStreetName;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
