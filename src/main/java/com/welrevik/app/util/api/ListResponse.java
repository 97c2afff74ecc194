/*
 * Wraps a list reply: status and error come from the envelope, and data holds each row as a Data,
 * in reply order.
 */
package com.welrevik.app.util.api;

import java.util.List;

/**
 * Envelope of a list reply: {"status":..,"error":..,"data":[{..},..]}. Gson fills it by field name.
 */
public class ListResponse {

    private String status;
    private String error;
    private List<Data> data;

    public ListResponse() {
    }

    /**
     * This builds a reply with no rows, so getData returns null, not an empty list. Callers check
     * for null before iterating.
     */
    public ListResponse(String status, String error) {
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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
