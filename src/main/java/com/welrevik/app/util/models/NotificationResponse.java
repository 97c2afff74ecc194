/*
 * Carries one notification's values, such as ids, title, message, read state, creation time and
 * image fields, as public Strings with matching getters and setters.
 */
package com.welrevik.app.util.models;

public class NotificationResponse {
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * IS_READ is a String, not a boolean, so callers must compare its text; nothing here converts
     * it or limits it to particular values.
     */
    public String getIS_READ() {
        return IS_READ;
    }

    public void setIS_READ(String IS_READ) {
        this.IS_READ = IS_READ;
    }

    public String getCREATED_AT() {
        return CREATED_AT;
    }

    public void setCREATED_AT(String CREATED_AT) {
        this.CREATED_AT = CREATED_AT;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getIMAGE() {
        return IMAGE;
    }

    public void setIMAGE(String IMAGE) {
        this.IMAGE = IMAGE;
    }

    public String getIMAGE_SIZE() {
        return IMAGE_SIZE;
    }

    public void setIMAGE_SIZE(String IMAGE_SIZE) {
        this.IMAGE_SIZE = IMAGE_SIZE;
    }

    /**
     * ORIGINAL_IMAGE is stored separately from IMAGE; setting one never changes the other.
     */
    public String getORIGINAL_IMAGE() {
        return ORIGINAL_IMAGE;
    }

    public void setORIGINAL_IMAGE(String ORIGINAL_IMAGE) {
        this.ORIGINAL_IMAGE = ORIGINAL_IMAGE;
    }

    /**
     * These fields are public, so code anywhere can read or assign them without the accessors
     * above; both routes touch the same storage.
     */
    public String ID;
    public String USER_ID;
    public String MESSAGE;
    public String IS_READ;
    public String CREATED_AT;
    public String TITLE;
    public String IMAGE;
    public String IMAGE_SIZE;
    public String ORIGINAL_IMAGE;

}
