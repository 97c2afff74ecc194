/*
 * Wraps a reply whose data is a single Data row. Status and error come from the envelope, and data
 * has a getter but no setter.
 */
package com.welrevik.app.util.api;

/**
 * Envelope of an object reply: {"status":..,"error":..,"data":{..}}. Gson fills it by field name.
 */
public class ObjectResponse {

    private String status;
    private String error;
    private Data data;

    public ObjectResponse() {
    }

    /**
     * data is left null, so getData on a reply built here returns null.
     */
    public ObjectResponse(String status, String error) {
        this.status = status;
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Data getData() {
        return data;
    }
}
