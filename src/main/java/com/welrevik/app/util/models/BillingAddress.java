/*
 * Carries one billing address as eight String values: ID, SHOP_ID and LOCATION_ID, plus two
 * address lines, city, state and PINCODE. Each is read and replaced through a plain getter and
 * setter with no checks.
 */
package com.welrevik.app.util.models;

public class BillingAddress {
    String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSHOP_ID() {
        return SHOP_ID;
    }

    public void setSHOP_ID(String SHOP_ID) {
        this.SHOP_ID = SHOP_ID;
    }

    public String getLOCATION_ID() {
        return LOCATION_ID;
    }

    public void setLOCATION_ID(String LOCATION_ID) {
        this.LOCATION_ID = LOCATION_ID;
    }

    public String getLINE_1() {
        return LINE_1;
    }

    public void setLINE_1(String LINE_1) {
        this.LINE_1 = LINE_1;
    }

    public String getLINE_2() {
        return LINE_2;
    }

    public void setLINE_2(String LINE_2) {
        this.LINE_2 = LINE_2;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getPINCODE() {
        return PINCODE;
    }

    public void setPINCODE(String PINCODE) {
        this.PINCODE = PINCODE;
    }

    /**
     * These fields have package access, so same-package code can set them directly. None is
     * validated, so PINCODE keeps whatever text it is given rather than a parsed number.
     */
    String SHOP_ID;
    String LOCATION_ID;
    String LINE_1;
    String LINE_2;
    String CITY;
    String STATE;
    String PINCODE;


}
