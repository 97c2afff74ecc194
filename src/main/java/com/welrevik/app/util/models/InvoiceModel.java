package com.welrevik.app.util.models;

/**
 * One invoice line. It is sent in invoice_items and read back from them, so the field names are
 * the JSON keys. Every value is text, the numbers included.
 */
public class InvoiceModel {

    private String description;
    private String qty;
    private String unit_price;
    private String amount;
    private String gst;
    private String total_after_gst;
    private String type;

    public InvoiceModel() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getTotal_after_gst() {
        return total_after_gst;
    }

    public void setTotal_after_gst(String total_after_gst) {
        this.total_after_gst = total_after_gst;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
