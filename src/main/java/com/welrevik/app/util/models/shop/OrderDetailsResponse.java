/*
 * Models one order's full detail as a tree of plain objects. The outer response holds a success
 * value, one Order under data and an error list. The Order owns lists of Product lines, Total rows
 * and History entries, plus a Currency. Every nested class here is a non-static inner class, so
 * outside code creates one through an outer instance, as in response.new Order(), and each
 * instance keeps a hidden reference to that outer object. Each getter returns its field as stored
 * and each setter overwrites it, with no checks or conversion.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class OrderDetailsResponse {
    /**
     * One status entry of the order, holding three strings exactly as they were set. Because
     * date_added is text, sorting entries by it compares characters, not times: "9" sorts after
     * "10" unless every value has the same fixed width.
     */
    public class History{

        /**
         * Stays null until setDate_added is called; the getter then returns null rather than an
         * empty string.
         */
        private String date_added;

        private String status;

        private String comment;

        /**
         * Returns the stored reference unchanged, so a caller that sorts or formats history needs
         * to handle null and parse the text itself.
         */
        public String getDate_added() {
            return date_added;
        }

        public String getStatus() {
            return status;
        }

        public String getComment() {
            return comment;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
    /**
     * One row of the order's totals list, with every value kept as text. Ordering rows by
     * sort_order as strings puts "10" before "2", so numeric ordering needs parsing first.
     */
    public class Total{

        private String order_total_id;

        /**
         * Nothing ties this to the enclosing Order's own order_id; the two can differ if they are
         * set separately.
         */
        private String order_id;

        private String code;

        private String title;

        /**
         * A string, so summing several rows means parsing each one, and a null or non-numeric
         * value fails at that parse step, not when it is stored here.
         */
        private String value;

        /**
         * Text, not a number; Integer.parseInt on it throws NumberFormatException if the value is
         * not a whole number.
         */
        private String sort_order;

        public String getOrder_total_id() {
            return order_total_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getSort_order() {
            return sort_order;
        }

        public void setOrder_total_id(String order_total_id) {
            this.order_total_id = order_total_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }
    }
    /**
     * One line item of the order. Quantity, price and total are kept as strings, and price_raw and
     * total_raw hold float counterparts. Nothing in this class keeps the string and float forms in
     * agreement, so updating one does not change the other.
     */
    public class Product{

        private String product_id;

        private String order_product_id;

        private String name;

        private String model;

        private String image;

        /**
         * Held as text, so multiplying it by price_raw first needs a parse, which throws
         * NumberFormatException on something like "2 pcs".
         */
        private String quantity;

        private String price;

        private String total;

        /**
         * A binary float, so a value such as 0.1 is stored only approximately, and a sum of many
         * such values can drift in its last digits.
         */
        private float price_raw;

        /**
         * Defaults to 0.0 when never set, which looks the same as a real zero.
         */
        private float total_raw;

        /**
         * Package-private with no accessor, so only code in this package reads it. It starts as an
         * empty list rather than null, and its elements are plain Objects that readers must cast.
         */
        ArrayList<Object> option = new ArrayList();

        public String getProduct_id() {
            return product_id;
        }

        public String getOrder_product_id() {
            return order_product_id;
        }

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getImage() {
            return image;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getTotal() {
            return total;
        }

        public float getPrice_raw() {
            return price_raw;
        }

        public float getTotal_raw() {
            return total_raw;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setOrder_product_id(String order_product_id) {
            this.order_product_id = order_product_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Stores the float as given; there is no rounding to a number of decimal places here.
         */
        public void setPrice_raw(float price_raw) {
            this.price_raw = price_raw;
        }

        public void setTotal_raw(float total_raw) {
            this.total_raw = total_raw;
        }
    }
    /**
     * The order record itself: identity and store fields, customer contact, a payment address
     * block and a shipping address block, then status, currency, dates and the lists of products,
     * totals and histories. The payment_* and shipping_* groups repeat the same kinds of parts,
     * but they are independent fields, so copying one address into the other means calling each
     * setter in turn.
     */
    public class Order{

        /**
         * Kept as a string, so comparing two orders by id needs equals rather than ==.
         */
        private String order_id;

        /**
         * Stored apart from invoice_prefix. A full invoice label must be built by joining the two,
         * and plain string concatenation of a null part yields the text "null".
         */
        private String invoice_no;

        private String invoice_prefix;

        private String store_id;

        private String store_name;

        private String store_url;

        private String customer_id;

        private String firstname;

        private String lastname;

        private String telephone;

        private String email;

        private String payment_firstname;

        private String payment_lastname;

        private String payment_company;

        private String payment_address_1;

        private String payment_address_2;

        private String payment_postcode;

        private String payment_city;

        private String payment_zone_id;

        private String payment_zone;

        private String payment_zone_code;

        private String payment_country_id;

        private String payment_country;

        private String payment_iso_code_2;

        private String payment_iso_code_3;

        /**
         * Kept verbatim; nothing here fills it from the other payment fields.
         */
        private String payment_address_format;

        private String payment_method;

        /**
         * Package-private with no accessor, created empty and holding untyped elements, so readers
         * in this package must cast each entry.
         */
        ArrayList<Object> shipping_custom_field = new ArrayList();

        private String shipping_firstname;

        private String shipping_lastname;

        private String shipping_company;

        private String shipping_address_1;

        private String shipping_address_2;

        private String shipping_postcode;

        private String shipping_city;

        private String shipping_zone_id;

        private String shipping_zone;

        private String shipping_zone_code;

        private String shipping_country_id;

        private String shipping_country;

        private String shipping_iso_code_2;

        private String shipping_iso_code_3;

        private String shipping_address_format;

        private String shipping_method;

        private String comment;

        /**
         * Stored on its own, apart from the totals and products lists; nothing here recomputes it,
         * so it can disagree with them if they are set independently.
         */
        private String total;

        private String order_status_id;

        private String language_id;

        private String currency_id;

        /**
         * These flat currency fields sit beside the Currency object below, and nothing here keeps
         * the two in step.
         */
        private String currency_code;

        /**
         * A string; using it in arithmetic first needs a parse, such as Double.parseDouble("1.25")
         * giving 1.25.
         */
        private String currency_value;

        private String date_modified;

        private String date_added;

        private String ip;

        /**
         * A single combined string, separate from the payment_* parts above; setting either one
         * leaves the other unchanged.
         */
        private String payment_address;

        private String shipping_address;

        /**
         * The four lists are created along with the Order and have no setters, so callers fill
         * them by adding to the list a getter returns. That getter hands back this same list, not
         * a copy, so any change made through it alters the Order.
         */
        ArrayList<Product> products = new ArrayList<>();

        /**
         * Package-private with no accessor, created empty, with Object elements.
         */
        ArrayList<Object> vouchers = new ArrayList<>();

        ArrayList<Total> totals = new ArrayList<>();

        ArrayList<History> histories = new ArrayList<>();

        /**
         * A float has a 24-bit significand, so a value such as 1,700,000,000 is held only to the
         * nearest multiple of 128.
         */
        private float timestamp;

        /**
         * Refers to a Currency type visible in this package without an import. It stays null until
         * setCurrency is called.
         */
        Currency currency;

        /**
         * Returns the live list; clearing the result clears the Order's products.
         */
        public ArrayList<Product> getProducts() {
            return products;
        }

        public ArrayList<Total> getTotals() {
            return totals;
        }

        public ArrayList<History> getHistories() {
            return histories;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getInvoice_no() {
            return invoice_no;
        }

        public String getInvoice_prefix() {
            return invoice_prefix;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_url() {
            return store_url;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public String getPayment_firstname() {
            return payment_firstname;
        }

        public String getPayment_lastname() {
            return payment_lastname;
        }

        public String getPayment_company() {
            return payment_company;
        }

        public String getPayment_address_1() {
            return payment_address_1;
        }

        public String getPayment_address_2() {
            return payment_address_2;
        }

        public String getPayment_postcode() {
            return payment_postcode;
        }

        public String getPayment_city() {
            return payment_city;
        }

        public String getPayment_zone_id() {
            return payment_zone_id;
        }

        public String getPayment_zone() {
            return payment_zone;
        }

        public String getPayment_zone_code() {
            return payment_zone_code;
        }

        public String getPayment_country_id() {
            return payment_country_id;
        }

        public String getPayment_country() {
            return payment_country;
        }

        public String getPayment_iso_code_2() {
            return payment_iso_code_2;
        }

        public String getPayment_iso_code_3() {
            return payment_iso_code_3;
        }

        public String getPayment_address_format() {
            return payment_address_format;
        }

        public String getPayment_method() {
            return payment_method;
        }


        public String getShipping_firstname() {
            return shipping_firstname;
        }

        public String getShipping_lastname() {
            return shipping_lastname;
        }

        public String getShipping_company() {
            return shipping_company;
        }

        public String getShipping_address_1() {
            return shipping_address_1;
        }

        public String getShipping_address_2() {
            return shipping_address_2;
        }

        public String getShipping_postcode() {
            return shipping_postcode;
        }

        public String getShipping_city() {
            return shipping_city;
        }

        public String getShipping_zone_id() {
            return shipping_zone_id;
        }

        public String getShipping_zone() {
            return shipping_zone;
        }

        public String getShipping_zone_code() {
            return shipping_zone_code;
        }

        public String getShipping_country_id() {
            return shipping_country_id;
        }

        public String getShipping_country() {
            return shipping_country;
        }

        public String getShipping_iso_code_2() {
            return shipping_iso_code_2;
        }

        public String getShipping_iso_code_3() {
            return shipping_iso_code_3;
        }

        public String getShipping_address_format() {
            return shipping_address_format;
        }

        public String getShipping_method() {
            return shipping_method;
        }

        public String getComment() {
            return comment;
        }

        public String getTotal() {
            return total;
        }

        public String getOrder_status_id() {
            return order_status_id;
        }

        public String getLanguage_id() {
            return language_id;
        }

        public String getCurrency_id() {
            return currency_id;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public String getCurrency_value() {
            return currency_value;
        }

        public String getDate_modified() {
            return date_modified;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getIp() {
            return ip;
        }

        public String getPayment_address() {
            return payment_address;
        }

        public String getShipping_address() {
            return shipping_address;
        }

        /**
         * Returns the rounded float described at the field, not an exact integer.
         */
        public float getTimestamp() {
            return timestamp;
        }

        public Currency getCurrency() {
            return currency;
        }


        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setInvoice_no(String invoice_no) {
            this.invoice_no = invoice_no;
        }

        public void setInvoice_prefix(String invoice_prefix) {
            this.invoice_prefix = invoice_prefix;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public void setStore_url(String store_url) {
            this.store_url = store_url;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPayment_firstname(String payment_firstname) {
            this.payment_firstname = payment_firstname;
        }

        public void setPayment_lastname(String payment_lastname) {
            this.payment_lastname = payment_lastname;
        }

        public void setPayment_company(String payment_company) {
            this.payment_company = payment_company;
        }

        public void setPayment_address_1(String payment_address_1) {
            this.payment_address_1 = payment_address_1;
        }

        public void setPayment_address_2(String payment_address_2) {
            this.payment_address_2 = payment_address_2;
        }

        public void setPayment_postcode(String payment_postcode) {
            this.payment_postcode = payment_postcode;
        }

        public void setPayment_city(String payment_city) {
            this.payment_city = payment_city;
        }

        public void setPayment_zone_id(String payment_zone_id) {
            this.payment_zone_id = payment_zone_id;
        }

        public void setPayment_zone(String payment_zone) {
            this.payment_zone = payment_zone;
        }

        public void setPayment_zone_code(String payment_zone_code) {
            this.payment_zone_code = payment_zone_code;
        }

        public void setPayment_country_id(String payment_country_id) {
            this.payment_country_id = payment_country_id;
        }

        public void setPayment_country(String payment_country) {
            this.payment_country = payment_country;
        }

        public void setPayment_iso_code_2(String payment_iso_code_2) {
            this.payment_iso_code_2 = payment_iso_code_2;
        }

        public void setPayment_iso_code_3(String payment_iso_code_3) {
            this.payment_iso_code_3 = payment_iso_code_3;
        }

        public void setPayment_address_format(String payment_address_format) {
            this.payment_address_format = payment_address_format;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }

        public void setShipping_firstname(String shipping_firstname) {
            this.shipping_firstname = shipping_firstname;
        }

        public void setShipping_lastname(String shipping_lastname) {
            this.shipping_lastname = shipping_lastname;
        }

        public void setShipping_company(String shipping_company) {
            this.shipping_company = shipping_company;
        }

        public void setShipping_address_1(String shipping_address_1) {
            this.shipping_address_1 = shipping_address_1;
        }

        public void setShipping_address_2(String shipping_address_2) {
            this.shipping_address_2 = shipping_address_2;
        }

        public void setShipping_postcode(String shipping_postcode) {
            this.shipping_postcode = shipping_postcode;
        }

        public void setShipping_city(String shipping_city) {
            this.shipping_city = shipping_city;
        }

        public void setShipping_zone_id(String shipping_zone_id) {
            this.shipping_zone_id = shipping_zone_id;
        }

        public void setShipping_zone(String shipping_zone) {
            this.shipping_zone = shipping_zone;
        }

        public void setShipping_zone_code(String shipping_zone_code) {
            this.shipping_zone_code = shipping_zone_code;
        }

        public void setShipping_country_id(String shipping_country_id) {
            this.shipping_country_id = shipping_country_id;
        }

        public void setShipping_country(String shipping_country) {
            this.shipping_country = shipping_country;
        }

        public void setShipping_iso_code_2(String shipping_iso_code_2) {
            this.shipping_iso_code_2 = shipping_iso_code_2;
        }

        public void setShipping_iso_code_3(String shipping_iso_code_3) {
            this.shipping_iso_code_3 = shipping_iso_code_3;
        }

        public void setShipping_address_format(String shipping_address_format) {
            this.shipping_address_format = shipping_address_format;
        }

        public void setShipping_method(String shipping_method) {
            this.shipping_method = shipping_method;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setOrder_status_id(String order_status_id) {
            this.order_status_id = order_status_id;
        }

        public void setLanguage_id(String language_id) {
            this.language_id = language_id;
        }

        public void setCurrency_id(String currency_id) {
            this.currency_id = currency_id;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public void setCurrency_value(String currency_value) {
            this.currency_value = currency_value;
        }

        public void setDate_modified(String date_modified) {
            this.date_modified = date_modified;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPayment_address(String payment_address) {
            this.payment_address = payment_address;
        }

        public void setShipping_address(String shipping_address) {
            this.shipping_address = shipping_address;
        }

        public void setTimestamp(float timestamp) {
            this.timestamp = timestamp;
        }

        public void setCurrency(Currency currency) {
            this.currency = currency;
        }
    }
    /**
     * A float rather than a boolean. Whole numbers such as 0 and 1 are exact in a float, so an
     * equality test against them behaves as expected.
     */
    private float success;

    /**
     * Has no default object, unlike the lists, so getData returns null until setData is called and
     * callers must check for it.
     */
    Order data;

    /**
     * Created empty, with Object elements, and reachable only from this package because it has no
     * accessor here.
     */
    ArrayList<Object> error = new ArrayList<>();

    public float getSuccess() {
        return success;
    }

    public Order getData() {
        return data;
    }

    public void setSuccess(float success) {
        this.success = success;
    }

    public void setData(Order data) {
        this.data = data;
    }
}
