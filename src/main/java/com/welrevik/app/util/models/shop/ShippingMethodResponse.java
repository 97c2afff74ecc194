/*
 * Models a shipping-methods response with a success value, a string error list and a Data object.
 * Data holds a code, a comment and a list of ShippingMethods, each grouping a title, sort order,
 * error flag and a list of Quote entries. All three nested classes are non-static inner classes,
 * created through an outer instance. Every accessor stores or returns its value unchanged, and
 * list getters return the live list.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class ShippingMethodResponse {
    /**
     * One selectable option, with cost and text kept as strings, so comparing costs needs a parse
     * first.
     */
    public class Quote {

        private String code;

        private String title;

        private String cost;

        private String tax_class_id;

        private String text;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getCost() {
            return cost;
        }

        public String getTax_class_id() {
            return tax_class_id;
        }

        public String getText() {
            return text;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public void setTax_class_id(String tax_class_id) {
            this.tax_class_id = tax_class_id;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
    public class ShippingMethods{

        private String title;

        /**
         * Text, so "10" sorts before "2" unless the values are parsed.
         */
        private String sort_order;

        /**
         * Read by both getError and isError, so either name gives the same result; it defaults to
         * false.
         */
        private boolean error;

        /**
         * Starts empty; setQuote can replace it, even with null, after which getQuote returns
         * null.
         */
        ArrayList<Quote> quote = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public String getSort_order() {
            return sort_order;
        }

        public boolean getError() {
            return error;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public ArrayList<Quote> getQuote() {
            return quote;
        }

        public void setQuote(ArrayList<Quote> quote) {
            this.quote = quote;
        }

        public boolean isError() {
            return error;
        }
    }
    public class Data{

        private String code;

        private String comment;

        ArrayList<ShippingMethods> shipping_methods = new ArrayList<>();

        public String getCode() {
            return code;
        }

        public String getComment() {
            return comment;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public ArrayList<ShippingMethods> getShipping_methods() {
            return shipping_methods;
        }

        public void setShipping_methods(ArrayList<ShippingMethods> shipping_methods) {
            this.shipping_methods = shipping_methods;
        }
    }
    private float success;

    /**
     * Null until setData is called.
     */
    Data data;

    /**
     * Holds String elements, unlike the Object error lists in the other response models here, and
     * has both a getter and a setter.
     */
    ArrayList<String> error = new ArrayList<>();

    public float getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public void setSuccess(float success) {
        this.success = success;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public void setError(ArrayList<String> error) {
        this.error = error;
    }
}
