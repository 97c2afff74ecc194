/*
 * Holds one battery record with its vehicle details in eleven String fields, each with an
 * uppercase getter and setter pair; seven of them also have a second, lower-case pair. The second
 * pairs are aliases: getVehicle_register and getV_REGNO read the same V_REGNO field. Likewise
 * vehicle type, brand and model map to V_TYPE, V_BRAND and V_MODEL, and battery serial number,
 * type and brand map to BT_SINO, BT_TYPE and BT_BRAND. A value set through either name is seen
 * through both, and the last call wins.
 */
package com.welrevik.app.util.models;

public class BatteryModel {

    public String getBT_SINO() {
        return BT_SINO;
    }

    public void setBT_SINO(String BT_SINO) {
        this.BT_SINO = BT_SINO;
    }

    public String getBT_TYPE() {
        return BT_TYPE;
    }

    public void setBT_TYPE(String BT_TYPE) {
        this.BT_TYPE = BT_TYPE;
    }

    public String getBT_BRAND() {
        return BT_BRAND;
    }

    public void setBT_BRAND(String BT_BRAND) {
        this.BT_BRAND = BT_BRAND;
    }

    public String getV_TYPE() {
        return V_TYPE;
    }

    public void setV_TYPE(String v_type) {
        this.V_TYPE = v_type;
    }

    public String getV_BRAND() {
        return V_BRAND;
    }

    public void setV_BRAND(String v_brand) {
        this.V_BRAND = v_brand;
    }

    public String getV_MODEL() {
        return V_MODEL;
    }

    public void setV_MODEL(String v_model) {
        this.V_MODEL = v_model;
    }

    public String getBT_ID() {
        return BT_ID;
    }

    public void setBT_ID(String BT_ID) {
        this.BT_ID = BT_ID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSWAP_DETAILS() {
        return SWAP_DETAILS;
    }

    public void setSWAP_DETAILS(String SWAP_DETAILS) {
        this.SWAP_DETAILS = SWAP_DETAILS;
    }

    public String getSERVICE_SERIAL_NO() {
        return SERVICE_SERIAL_NO;
    }

    public void setSERVICE_SERIAL_NO(String SERVICE_SERIAL_NO) {
        this.SERVICE_SERIAL_NO = SERVICE_SERIAL_NO;
    }

    public String getV_REGNO() {
        return V_REGNO;
    }

    public void setV_REGNO(String v_regno) {
        this.V_REGNO = v_regno;
    }
    /**
     * The fields have package access, so classes in the same package can also read and write them
     * without any accessor.
     */
    String BT_ID;
    String SWAP_DETAILS;
    String SERVICE_SERIAL_NO;
    String V_REGNO;
    String V_TYPE;
    String V_BRAND;
    String V_MODEL;
    String BT_SINO;
    String BT_TYPE;
    String BT_BRAND;
    String STATUS;

    /**
     * Alias of getV_REGNO; both return V_REGNO, so no separate vehicle_register value exists.
     */
    public String getVehicle_register() {
        return V_REGNO;
    }

    public void setVehicle_register(String vehicle_register) {
        this.V_REGNO = vehicle_register;
    }

    public String getVehicle_type() {

        return V_TYPE;
    }

    public void setVehicle_type(String vehicle_type) {
        this.V_TYPE = vehicle_type;
    }

    public String getVehicle_brand() {
        return V_BRAND;
    }

    public void setVehicle_brand(String vehicle_brand) {
        this.V_BRAND = vehicle_brand;
    }

    public String getVehicle_model() {
        return V_MODEL;
    }

    public void setVehicle_model(String vehicle_model) {
        this.V_MODEL = vehicle_model;
    }

    /**
     * Alias of getBT_SINO; setBattery_serial_num and setBT_SINO overwrite each other's value.
     */
    public String getBattery_serial_num() {
        return BT_SINO;
    }

    public void setBattery_serial_num(String battery_serial_num) {
        this.BT_SINO = battery_serial_num;
    }

    public String getBattery_type() {
        return BT_TYPE;
    }

    public void setBattery_type(String battery_type) {
        this.BT_TYPE = battery_type;
    }

    /**
     * Reads BT_BRAND, the same field as getBT_BRAND.
     */
    public String getBattery_bran() {

        return BT_BRAND;
    }

    public void setBattery_bran(String battery_bran) {
        this.BT_BRAND = battery_bran;
    }
}
