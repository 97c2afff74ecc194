/*
 * Wraps a reply whose data is plain text, kept unparsed alongside the status and error strings.
 */
package com.welrevik.app.util.api;

/**
 * Envelope of a text reply: {"status":..,"error":..,"data":"..."}. Gson fills it by field name.
 */
public class StringResponse {

    private String status;
    private String error;
    private String data;

    public StringResponse() {
    }

    /**
     * data is left null, and with no setter only a parsed reply fills it.
     */
    public StringResponse(String status, String error) {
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

    public String getData() {
        return data;
    }
}
