/*
 * Models a list of order summaries: the outer object carries a success value, an error list and an
 * ArrayList of Order entries under data, and each Order may point to a Currency record. Currency
 * and Order are non-static inner classes, so outside code creates them through an outer instance,
 * as in response.new Order(). Every accessor stores or returns its value unchanged.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class OrdersListResponse {
 /**
  * Currency display details kept as strings. decimal_place must be parsed before use: "2" becomes
  * 2, which would show 3.5 as 3.50.
  */
 public class Currency{

     private String currency_id;

     private String symbol_left;

     private String symbol_right;

     private String decimal_place;

     private String value;
     public String getCurrency_id() {
         return currency_id;
     }

     public String getSymbol_left() {
         return symbol_left;
     }

     public String getSymbol_right() {
         return symbol_right;
     }

     public String getDecimal_place() {
         return decimal_place;
     }

     public String getValue() {
         return value;
     }

     public void setCurrency_id(String currency_id) {
         this.currency_id = currency_id;
     }

     public void setSymbol_left(String symbol_left) {
         this.symbol_left = symbol_left;
     }

     public void setSymbol_right(String symbol_right) {
         this.symbol_right = symbol_right;
     }

     public void setDecimal_place(String decimal_place) {
         this.decimal_place = decimal_place;
     }

     public void setValue(String value) {
         this.value = value;
     }
 }

    public class Order{

        private String order_id;

        private String name;

        private String status;

        private String date_added;

        /**
         * A count held as an int, not a list of items as in the detailed order model; it defaults
         * to 0 if never set.
         */
        private int products;

        private String total;
        private String currency_code;

        private String currency_value;

        /**
         * A string here, unlike the float total_raw on the detail model's products, so any numeric
         * use needs a parse.
         */
        private String total_raw;

        /**
         * As a float, a value near 1,700,000,000 is kept only to the nearest 128.
         */
        private float timestamp;

        /**
         * The field name differs from its accessors getCurrency and setCurrency, so anything that
         * matches by field name sees CurrencyObject, while bean-style access sees currency. The
         * field stays null until it is set.
         */
        Currency CurrencyObject;

        public String getOrder_id() {
            return order_id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getDate_added() {
            return date_added;
        }

        public int getProducts() {
            return products;
        }

        public String getTotal() {
            return total;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public String getCurrency_value() {
            return currency_value;
        }

        public String getTotal_raw() {
            return total_raw;
        }

        public float getTimestamp() {
            return timestamp;
        }

        public Currency getCurrency() {
            return CurrencyObject;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public void setProducts(int products) {
            this.products = products;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public void setCurrency_value(String currency_value) {
            this.currency_value = currency_value;
        }

        public void setTotal_raw(String total_raw) {
            this.total_raw = total_raw;
        }

        public void setTimestamp(float timestamp) {
            this.timestamp = timestamp;
        }

        public void setCurrency(Currency currency) {
            this.CurrencyObject = currency;
        }
    }
    private float success;

    ArrayList<Object> error = new ArrayList<>();

    /**
     * Created empty, but setData can replace it with another list or with null; getData returns
     * whichever list is held, not a copy.
     */
    ArrayList<Order> data = new ArrayList<>();

    public float getSuccess() {
        return success;
    }

    public ArrayList<Order> getData() {
        return data;
    }

    public void setSuccess(float success) {
        this.success = success;
    }

    public void setData(ArrayList<Order> data) {
        this.data = data;
    }
}
