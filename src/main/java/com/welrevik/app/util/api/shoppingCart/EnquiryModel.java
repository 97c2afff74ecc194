/*
 * Holds one enquiry item as public string fields plus a list of image strings, with matching
 * accessors.
 */
package com.welrevik.app.util.api.shoppingCart;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are public and their names already match the upper-case keys, so Gson can read or
 * write them without annotations.
 */
public class EnquiryModel {
    public String SHOP_CATEGORY;
    public String BRAND;
    public String MODEL;
    public String DESCRIPTION;
    public String REMARKS;
    /**
     * Quantity and year are kept as text, so numeric checks are left to whoever uses them.
     */
    public String QTY;
    public String YEAR;
    public List<String> IMAGE;

    /**
     * An explicit no-arg constructor; every field starts null, IMAGE included, until it is set.
     */
    public EnquiryModel() {
    }

    public String getSHOP_CATEGORY() {
        return SHOP_CATEGORY;
    }

    public void setSHOP_CATEGORY(String SHOP_CATEGORY) {
        this.SHOP_CATEGORY = SHOP_CATEGORY;
    }

    public String getBRAND() {
        return BRAND;
    }

    public void setBRAND(String BRAND) {
        this.BRAND = BRAND;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String remarks) {
        this.REMARKS = remarks;
    }

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getYEAR() {
        return YEAR;
    }

    public void setYEAR(String YEAR) {
        this.YEAR = YEAR;
    }

    public List<String> getIMAGE() {
        return IMAGE;
    }

    /**
     * A null argument is replaced with an empty list, so after this call getIMAGE never returns
     * null. Because IMAGE is public and starts null, it can still be null if this setter is never
     * called or the field is assigned directly.
     */
    public void setIMAGE(List<String> IMAGE) {
        if (IMAGE == null)
            IMAGE = new ArrayList<>();
        this.IMAGE = IMAGE;
    }
}
