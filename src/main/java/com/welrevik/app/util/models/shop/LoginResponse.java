/*
 * Data holder for a login response: a float success flag, a list of error strings, and a Data
 * payload of customer details such as ids, names, contact fields, status values and cart and
 * wishlist counts. Data is an inner (non-static) class, so each Data instance is tied to an
 * enclosing LoginResponse and must be created through one. Code outside this class can read the
 * error list and also replace it.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class LoginResponse {


    /**
     * Starts as an empty list. setError stores the given list itself, even null, so getError can
     * return null after such a call.
     */
    ArrayList<String> error = new ArrayList<>();
    Data data;
    /**
     * Stored as a float, not a boolean, so callers have to test it numerically.
     */
    private float success;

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

    public class Data {

        /**
         * Every id is kept as a String, so the caller must parse them before comparing or sorting
         * them as numbers.
         */
        private String customer_id;
        private String customer_group_id;
        private String store_id;
        private String language_id;
        private String firstname;
        private String lastname;
        private String email;
        private String telephone;
        private String fax;

        /**
         * newsletter and status are Strings, not flags, so the caller decides what any yes/no
         * meaning is.
         */
        private String newsletter;
        private String address_id;
        private String ip;
        private String status;
        /**
         * safe and code are opaque Strings; nothing in this class reads or checks them.
         */
        private String safe;
        private String code;

        /**
         * date_added is raw text; nothing here parses it or checks its format.
         */
        private String date_added;
        /**
         * wishlist_total is a String while cart_count_products is a float, so the two counts need
         * different handling when read.
         */
        private String wishlist_total;
        private float cart_count_products;

        public String getCustomer_id() {
            return customer_id;
        }

        public String getCustomer_group_id() {
            return customer_group_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getLanguage_id() {
            return language_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getEmail() {
            return email;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getFax() {
            return fax;
        }


        public String getNewsletter() {
            return newsletter;
        }

        public String getAddress_id() {
            return address_id;
        }

        public String getIp() {
            return ip;
        }

        public String getStatus() {
            return status;
        }

        public String getSafe() {
            return safe;
        }

        public String getCode() {
            return code;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getWishlist_total() {
            return wishlist_total;
        }

        /**
         * Returns the float as stored; a whole count such as 3 comes back as 3.0, so cast it
         * before showing it as an integer.
         */
        public float getCart_count_products() {
            return cart_count_products;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public void setCustomer_group_id(String customer_group_id) {
            this.customer_group_id = customer_group_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setLanguage_id(String language_id) {
            this.language_id = language_id;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setEmail(String email) {
            this.email = email;
        }


        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public void setNewsletter(String newsletter) {
            this.newsletter = newsletter;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSafe(String safe) {
            this.safe = safe;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public void setWishlist_total(String wishlist_total) {
            this.wishlist_total = wishlist_total;
        }

        /**
         * Accepts any float, including negative or fractional values; no range check is made.
         */
        public void setCart_count_products(float cart_count_products) {
            this.cart_count_products = cart_count_products;
        }

    }
}
