/*
 * Holds the values collected while a job card is added or edited: vehicle details, customer
 * contact and address, selected lists of inventory, complaints, work and tyres, tyre,
 * wheel-alignment, battery and towing details, images keyed by integer, and two status flags. Each
 * value sits in its own field with a getter and setter that read or replace it directly, with no
 * checks or conversion, so every text value stays a String, including numbers such as year and
 * amount. The four lists and the image map start empty. clearAllAddCardData resets the object for
 * reuse by setting almost every field to null or false.
 */
package com.welrevik.app.util.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCardData {
    private String registrationNumber;
    private String brandName;
    private String modelName;
    /**
     * The four selection lists begin as empty, non-null lists, but clearAllAddCardData sets them
     * to null. After a clear, a caller that adds to getSelectedInventoryList() or one of the other
     * list getters without first calling the matching setter gets a NullPointerException.
     */
    private ArrayList<String> selectedInventoryList = new ArrayList<>();
    private ArrayList<String> selectedComplaintsList = new ArrayList<>();
    private ArrayList<String> selectedWorkList = new ArrayList<>();
    /**
     * Kept apart from the single WHICH_TYRE string below; no code here copies values between the
     * list and the string, so each must be set on its own.
     */
    private ArrayList<String> selectedWhichTyre = new ArrayList<>();
    private String fuelName;
    /**
     * Has package access, unlike its neighbours, so classes in com.welrevik.app.util.models can
     * read or assign it without going through getFuelLevel or setFuelLevel.
     */
    String fuelLevel;
    private String color;
    private String year;
    private String gst;
    /**
     * IS_TYRE_CHANGE and IS_WHEEL_ALIGNMENT are Strings, not booleans, so any text a caller sets
     * is stored unchanged, and a clear leaves them null, not false.
     */
    private String IS_TYRE_CHANGE;
    private String IS_WHEEL_ALIGNMENT;
    private String WHEEL_ALIGNMENT_REMARKS;
    private String vehicletype;
    private String BATTERY_BRANDS;
    private String TYRE_BRANDS;
    private String WHICH_TYRE;
    private String TYRE_TYPE;

    private String TOWING_REASON;

    /*Battery Servicing*/
    private String BATTERY_MODEL;
    private String BATTERY_YEAR;
    private String BATTERY_WARRENTY;
    private String BATTERY_REMARKS;

    /*Other Work*/
    private String TYPE_OF_WORK_OTHER;
    private String TYPE_OF_WORK;

    /**
     * Resets the object for another job card: both flags become false and every other field except
     * otherInventory becomes null. The order of the assignments does not matter, since none reads
     * another field. Because the lists and the image map become null rather than new empty ones,
     * the state after a clear differs from a freshly built AddCardData, whose getters for those
     * five return empty collections.
     */
    public void clearAllAddCardData() {
        isEditingJobCard = false;
        isSearchFound = false;
        registrationNumber = null;
        brandName = null;
        modelName = null;
        fuelName = null;
        fuelLevel = null;
        year = null;
        color = null;
        deliveryDate = null;
        estimatedAmount = null;
        customerName = null;
        mobileNumber = null;
        emailId = null;
        address = null;
        addressTwo = null;
        state = null;
        city = null;
        pinCode = null;
        gst = null;
        instructions = null;
        // Nulling drops only this object's reference; a list a caller got earlier through a getter
        // keeps its contents but is no longer seen by this object.
        selectedInventoryList = null;
        selectedComplaintsList = null;
        selectedWorkList = null;
        selectedWhichTyre = null;
        encodedImagesMap = null;
        odometerValue = null;
        JobCardNumber = null;
        BATTERY_BRANDS = null;
        TYRE_BRANDS = null;
        TYRE_TYPE = null;
        WHICH_TYRE = null;
        TOWING_REASON = null;
        TYPE_OF_WORK = null;
        TYPE_OF_WORK_OTHER = null;
        BATTERY_MODEL = null;
        BATTERY_REMARKS = null;
        BATTERY_WARRENTY = null;
        BATTERY_YEAR = null;
        vehicletype = null;
        IS_WHEEL_ALIGNMENT = null;
        IS_TYRE_CHANGE = null;
        WHEEL_ALIGNMENT_REMARKS = null;
    }

    public String getWHEEL_ALIGNMENT_REMARKS() {
        return WHEEL_ALIGNMENT_REMARKS;
    }

    public void setWHEEL_ALIGNMENT_REMARKS(String WHEEL_ALIGNMENT_REMARKS) {
        this.WHEEL_ALIGNMENT_REMARKS = WHEEL_ALIGNMENT_REMARKS;
    }

    public String getIS_WHEEL_ALIGNMENT() {
        return IS_WHEEL_ALIGNMENT;
    }

    public void setIS_WHEEL_ALIGNMENT(String IS_WHEEL_ALIGNMENT) {
        this.IS_WHEEL_ALIGNMENT = IS_WHEEL_ALIGNMENT;
    }



    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getIS_TYRE_CHANGE() {
        return IS_TYRE_CHANGE;
    }

    public void setIS_TYRE_CHANGE(String IS_TYRE_CHANGE) {
        this.IS_TYRE_CHANGE = IS_TYRE_CHANGE;
    }

    public String getTYRE_TYPE() {
        return TYRE_TYPE;
    }

    public void setTYRE_TYPE(String TYRE_TYPE) {
        this.TYRE_TYPE = TYRE_TYPE;
    }

    public ArrayList<String> getSelectedWhichTyre() {
        return selectedWhichTyre;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show through getSelectedWhichTyre(); passing null makes the getter return null.
     */
    public void setSelectedWhichTyre(ArrayList<String> selectedWhichTyre) {
        this.selectedWhichTyre = selectedWhichTyre;
    }

    public String getBATTERY_MODEL() {
        return BATTERY_MODEL;
    }

    public void setBATTERY_MODEL(String BATTERY_MODEL) {
        this.BATTERY_MODEL = BATTERY_MODEL;
    }

    public String getBATTERY_YEAR() {
        return BATTERY_YEAR;
    }

    public void setBATTERY_YEAR(String BATTERY_YEAR) {
        this.BATTERY_YEAR = BATTERY_YEAR;
    }

    public String getBATTERY_WARRENTY() {
        return BATTERY_WARRENTY;
    }

    public void setBATTERY_WARRENTY(String BATTERY_WARRENTY) {
        this.BATTERY_WARRENTY = BATTERY_WARRENTY;
    }

    public String getBATTERY_REMARKS() {
        return BATTERY_REMARKS;
    }

    public void setBATTERY_REMARKS(String BATTERY_REMARKS) {
        this.BATTERY_REMARKS = BATTERY_REMARKS;
    }

    public String getTYPE_OF_WORK_OTHER() {
        return TYPE_OF_WORK_OTHER;
    }

    public void setTYPE_OF_WORK_OTHER(String TYPE_OF_WORK_OTHER) {
        this.TYPE_OF_WORK_OTHER = TYPE_OF_WORK_OTHER;
    }

    public ArrayList<String> getSelectedWorkList() {
        return selectedWorkList;
    }

    public void setSelectedWorkList(ArrayList<String> selectedWorkList) {
        this.selectedWorkList = selectedWorkList;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getBATTERY_BRANDS() {
        return BATTERY_BRANDS;
    }

    public void setBATTERY_BRANDS(String BATTERY_BRANDS) {
        this.BATTERY_BRANDS = BATTERY_BRANDS;
    }

    public String getTYRE_BRANDS() {
        return TYRE_BRANDS;
    }

    public void setTYRE_BRANDS(String TYRE_BRANDS) {
        this.TYRE_BRANDS = TYRE_BRANDS;
    }

    public String getWHICH_TYRE() {
        return WHICH_TYRE;
    }

    public void setWHICH_TYRE(String WHICH_TYRE) {
        this.WHICH_TYRE = WHICH_TYRE;
    }

    public String getTOWING_REASON() {
        return TOWING_REASON;
    }

    public void setTOWING_REASON(String TOWING_REASON) {
        this.TOWING_REASON = TOWING_REASON;
    }

    public String getTYPE_OF_WORK() {
        return TYPE_OF_WORK;
    }

    public void setTYPE_OF_WORK(String TYPE_OF_WORK) {
        this.TYPE_OF_WORK = TYPE_OF_WORK;
    }





    public String getJobCardNumber() {
        return JobCardNumber;
    }

    public void setJobCardNumber(String jobCardNumber) {
        JobCardNumber = jobCardNumber;
    }

    /**
     * A primitive boolean, so it reads false on a new object and again after clearAllAddCardData.
     */
    private boolean isSearchFound;

    /**
     * Not reset by clearAllAddCardData, so a value set here survives a clear and carries into the
     * next job card entered with the same object unless setOtherInventory is called.
     */
    private String otherInventory;

    /**
     * Images are Strings keyed by an Integer. Putting a second value under an existing key
     * replaces the first, and iteration follows HashMap's unspecified order, not insertion order.
     */
    private Map<Integer,String> encodedImagesMap=new HashMap<>();
    public String getOtherInventory() {
        return otherInventory;
    }

    public void setOtherInventory(String otherInventory) {
        this.otherInventory = otherInventory;
    }

    /**
     * Returns the live map, so callers can put entries into it directly; after a clear it returns
     * null until setEncodedImagesMap supplies a map.
     */
    public Map<Integer,String> getEncodedImagesMap() {
        return encodedImagesMap;
    }

    public void setEncodedImagesMap(Map<Integer,String> encodedImagesMap) {
        this.encodedImagesMap = encodedImagesMap;
    }


    private String odometerValue;

    public boolean isSearchFound() {
        return isSearchFound;
    }

    public void setSearchFound(boolean searchFound) {
        isSearchFound = searchFound;
    }

    private boolean isEditingJobCard;


    /**
     * Declared with a capitalised name, which is why setJobCardNumber can assign it without this.
     * when its parameter is jobCardNumber.
     */
    private String JobCardNumber;

    public boolean isEditingJobCard() {
        return isEditingJobCard;
    }

    public void setEditingJobCard(boolean editingJobCard) {
        isEditingJobCard = editingJobCard;
    }

    private String addressTwo;

    public String getAddressTwo() {
        return addressTwo;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String pinCode;

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    private String instructions;

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Kept as text, so no parsing, rounding or range check happens here; an empty string and null
     * are both accepted.
     */
    private String estimatedAmount;

    public String getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(String estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    private String customerName;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    private String mobileNumber;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    private String emailId;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Held as a String with no format check; whatever form the caller uses is returned unchanged.
     */
    private String deliveryDate;

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public ArrayList<String> getSelectedComplaintsList() {
        return selectedComplaintsList;
    }

    public void setSelectedComplaintsList(ArrayList<String> selectedComplaintsList) {
        this.selectedComplaintsList = selectedComplaintsList;
    }

    /**
     * Returns the live list rather than a copy, so adding to the result changes this object's
     * selection directly.
     */
    public ArrayList<String> getSelectedInventoryList() {
        return selectedInventoryList;
    }

    public void setSelectedInventoryList(ArrayList<String> selectedInventoryList) {
        this.selectedInventoryList = selectedInventoryList;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getOdometerValue() {
        return odometerValue;
    }

    public void setOdometerValue(String odometerValue) {
        this.odometerValue = odometerValue;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(String fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public String getFuelName() {
        return fuelName;
    }

    public void setFuelName(String fuelName) {
        this.fuelName = fuelName;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
