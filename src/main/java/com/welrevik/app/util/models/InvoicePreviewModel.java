package com.welrevik.app.util.models;

import com.welrevik.app.util.api.Data;

/**
 * Holds the job card whose invoice is being created or previewed.
 */
public class InvoicePreviewModel {

    private Data data;

    public InvoicePreviewModel() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
