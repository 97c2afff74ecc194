/*
 * Maps the cart reply into nested types. The outer data holds the product list and the total, and
 * each Products entry is one cart line. The outer data stays null when the reply lacks it, so
 * callers check getData before use.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

/**
 * The cart: its products and the raw total. Ids, quantities and prices that the app shows as text
 * arrive as strings; price_raw and total_raw are numbers.
 */
public class GetOrderListResponse {

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * products starts as an empty list, so a reply without the key gives an empty list rather
         * than null.
         */
        ArrayList<Products> products = new ArrayList<>();
        /**
         * total_raw is a float, so a missing total reads as 0.0, and precision drops beyond about
         * seven significant digits.
         */
        private float total_raw;

        public ArrayList<Products> getProducts() {
            return products;
        }

        public float getTotal_raw() {
            return total_raw;
        }
    }

    public static class Products {

        private String key;
        private String product_id;
        private String name;
        private String model;
        private String minimum;
        private String price;
        /**
         * price_raw is the value to compute with, but quantity is text. A line total therefore
         * needs a parse first: quantity "2" at 149.5 gives 299.0.
         */
        private float price_raw;
        private String quantity;
        private String thumb;

        public String getKey() {
            return key;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getMinimum() {
            return minimum;
        }

        public String getPrice() {
            return price;
        }

        public float getPrice_raw() {
            return price_raw;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
