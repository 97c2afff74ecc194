/*
 * Pairs a RESOURCE_ID with a PERMISSION String.
 */
package com.welrevik.app.util.models;

public class PermissionRequest {

    public Integer getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public void setRESOURCE_ID(Integer RESOURCE_ID) {
        this.RESOURCE_ID = RESOURCE_ID;
    }

    public String getPERMISSION() {
        return PERMISSION;
    }

    public void setPERMISSION(String PERMISSION) {
        this.PERMISSION = PERMISSION;
    }

    /**
     * RESOURCE_ID is a boxed Integer that stays null until set; both fields have package access.
     */
    Integer RESOURCE_ID;
    String PERMISSION;

}
