/*
 * Mutable holder for one enquiry entry: brand, model, description, remarks, quantity, year, shop
 * category, image paths, attached files and lists of brand and model names. Every field is public,
 * so other code can write the fields directly and skip the setters.
 */
package com.welrevik.app.util.models.shop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EnquiryListModel {

    /**
     * The getter below has the same name as this field; Java keeps fields and methods in separate
     * namespaces, so both compile.
     */
    public String isVehicleTypeCilck;
    /**
     * Only SHOP_CATEGORY gets the empty-string initializer. BRAND, like the other String and list
     * fields, starts as null.
     */
    public String BRAND,SHOP_CATEGORY="";
    public String MODEL;
    public String DESCRIPTION;
    public String REMARKS;
    public String QTY;
    public String YEAR;
    public List<String> IMAGE;
    public List<File>files;
    public ArrayList<String>brands,modelsname;

    public String isVehicleTypeCilck() {
        return isVehicleTypeCilck;
    }

    public void setVehicleTypeCilck(String vehicleTypeCilck) {
        isVehicleTypeCilck = vehicleTypeCilck;
    }

    public String getSHOP_CATEGORY() {
        return SHOP_CATEGORY;
    }

    public void setSHOP_CATEGORY(String SHOP_CATEGORY) {
        this.SHOP_CATEGORY = SHOP_CATEGORY;
    }

    public ArrayList<String> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<String> brands) {
        this.brands = brands;
    }

    public List<File> getfiles() {
        return files;
    }

    public void setfiles(List<File> files) {
        this.files = files;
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

    public ArrayList<String> getModelsname() {
        return modelsname;
    }

    public void setModelsname(ArrayList<String> modelsname) {
        this.modelsname = modelsname;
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

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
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

    public void setIMAGE(List<String> IMAGE) {
        // A null argument is replaced by an empty list, so getIMAGE is non-null after any setIMAGE
        // call. It still returns null before the first call or after a direct write to the field.
        this.IMAGE = IMAGE==null? new ArrayList<String>():IMAGE;
    }

    @Override
    public String toString() {
        // Leaves out isVehicleTypeCilck, SHOP_CATEGORY, files, brands and modelsname, and prints
        // any null field as the text null.
        return "EnquiryListModel{" +
                "BRAND='" + BRAND + '\'' +
                ", MODEL='" + MODEL + '\'' +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", REMARKS='" + REMARKS + '\'' +
                ", QTY='" + QTY + '\'' +
                ", YEAR='" + YEAR + '\'' +
                ", IMAGE=" + IMAGE +
                '}';
    }
}
