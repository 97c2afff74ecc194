/*
 * Holds one address, mostly set once through the twelve-argument constructor, with the position
 * kept as latitude and longitude text. Only the typed details (building number, street name,
 * nearby) and fromMap can be changed afterwards through setters. The geocoder parts and the
 * position have no setters, and country and featureName also have no getter, so they are stored
 * but not read back through this class.
 */
package com.welrevik.app.util.models;

/**
 * An address picked on the map: the geocoder's parts, the position as text, and the details the
 * user typed. fromMap tells that it came from the map screen.
 */
public class LocationModel {

    private String address;
    private String city;
    private String state;
    private String country;
    private String postalCode;
    private String featureName;
    /**
     * The position is held as text, not a number, so a caller parses it, for example with
     * Double.parseDouble, before using it as a coordinate.
     */
    private String latitude;
    private String longitude;
    private boolean fromMap;
    private String buildingNumber;
    private String streetName;
    private String nearby;

    /**
     * Every field stays null, and fromMap false, until set. Only the typed details and fromMap can
     * be set afterwards, so the address, position and geocoder parts of an object built here stay
     * null.
     */
    public LocationModel() {
    }

    /**
     * Arguments are taken in field order, with latitude before longitude. Swapping the two still
     * compiles but stores a wrong position.
     */
    public LocationModel(String address, String city, String state, String country, String postalCode,
                         String featureName, String latitude, String longitude, boolean fromMap,
                         String buildingNumber, String streetName, String nearby) {
        this.address = address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
        this.featureName = featureName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fromMap = fromMap;
        this.buildingNumber = buildingNumber;
        this.streetName = streetName;
        this.nearby = nearby;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isFromMap() {
        return fromMap;
    }

    public void setFromMap(boolean fromMap) {
        this.fromMap = fromMap;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getNearby() {
        return nearby;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }
}
