/*
 * Holds one customer entry, with mobile, name, email and created date as Strings, plus a selected
 * flag that the getters and setters read and replace directly.
 */
package com.welrevik.app.util.models;

public class NotificationUserListModel {

    private String CUSTOMERMOBILE;

    public void setCUSTOMERMOBILE(String CUSTOMERMOBILE) {
        this.CUSTOMERMOBILE = CUSTOMERMOBILE;
    }

    public String getCUSTOMERMOBILE() {
        return CUSTOMERMOBILE;
    }

    private String CUSTOMERNAME;

    public void setCUSTOMERNAME(String CUSTOMERNAME) {
        this.CUSTOMERNAME = CUSTOMERNAME;
    }

    public String getCUSTOMERNAME() {
        return CUSTOMERNAME;
    }

    private String CUSTOMEREMAIL;

    public void setCUSTOMEREMAIL(String CUSTOMEREMAIL) {
        this.CUSTOMEREMAIL = CUSTOMEREMAIL;
    }

    public String getCUSTOMEREMAIL() {
        return CUSTOMEREMAIL;
    }

    /**
     * A primitive boolean, so a new entry starts unselected until setSelected(true) is called.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCREATED_DATE() {
        return CREATED_DATE;
    }

    public void setCREATED_DATE(String CREATED_DATE) {
        this.CREATED_DATE = CREATED_DATE;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of their order, so the getter
     * above still reads it.
     */
    private String CREATED_DATE;

}
