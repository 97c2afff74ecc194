/*
 * Holds a user's USER_ID, STATUS and CREATED_AT as private Strings behind plain getters and
 * setters.
 */
package com.welrevik.app.util.models;

public class UserListModel {
    private String USER_ID;

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCREATED_AT() {
        return CREATED_AT;
    }

    public void setCREATED_AT(String CREATED_AT) {
        this.CREATED_AT = CREATED_AT;
    }

    /**
     * Every field stays null until its setter is called; none has a default.
     */
    private String STATUS;

    private String CREATED_AT;


}
