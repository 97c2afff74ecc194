/*
 * Describes one role through seven public String fields: id, name, description, access, supervisor
 * role id, status and last modified date. Each is also reachable through a getter and setter.
 */
package com.welrevik.app.util.models;

public class RolesModel {
    public String getROLE_ID() {
        return ROLE_ID;
    }

    public void setROLE_ID(String ROLE_ID) {
        this.ROLE_ID = ROLE_ID;
    }

    public String getROLE_NAME() {
        return ROLE_NAME;
    }

    public void setROLE_NAME(String ROLE_NAME) {
        this.ROLE_NAME = ROLE_NAME;
    }

    public String getROLE_DESC() {
        return ROLE_DESC;
    }

    public void setROLE_DESC(String ROLE_DESC) {
        this.ROLE_DESC = ROLE_DESC;
    }

    /**
     * ROLE_ACCESS is a single String; this class neither splits nor interprets it.
     */
    public String getROLE_ACCESS() {
        return ROLE_ACCESS;
    }

    public void setROLE_ACCESS(String ROLE_ACCESS) {
        this.ROLE_ACCESS = ROLE_ACCESS;
    }

    public String getSUPERVISOR_ROLE_ID() {
        return SUPERVISOR_ROLE_ID;
    }

    public void setSUPERVISOR_ROLE_ID(String SUPERVISOR_ROLE_ID) {
        this.SUPERVISOR_ROLE_ID = SUPERVISOR_ROLE_ID;
    }

    public String getROLE_STATUS() {
        return ROLE_STATUS;
    }

    public void setROLE_STATUS(String ROLE_STATUS) {
        this.ROLE_STATUS = ROLE_STATUS;
    }

    /**
     * LAST_MODIFIED_DATE is kept as text, so no date parsing or ordering happens here.
     */
    public String getLAST_MODIFIED_DATE() {
        return LAST_MODIFIED_DATE;
    }

    public void setLAST_MODIFIED_DATE(String LAST_MODIFIED_DATE) {
        this.LAST_MODIFIED_DATE = LAST_MODIFIED_DATE;
    }

    /**
     * Because the fields are public, assignments can bypass the setters; both paths share the same
     * storage.
     */
    public String ROLE_ID;
    public String ROLE_NAME;
    public String ROLE_DESC;
    public String ROLE_ACCESS;
    public String SUPERVISOR_ROLE_ID;
    public String ROLE_STATUS;
    public String LAST_MODIFIED_DATE;

}
