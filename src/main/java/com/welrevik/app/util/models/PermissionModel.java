/*
 * Describes one permission by ID, NAME, DESCRIPTION and TYPE, exposed both as public fields and
 * through getters and setters.
 */
package com.welrevik.app.util.models;

public class PermissionModel {
    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    /**
     * ID is a boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer ID;
    public String NAME;
    public String DESCRIPTION;
    public String TYPE;
}
