/*
 * Models a product-list reply as a list of ProductData entries whose field names match the reply's
 * JSON keys. Product and ProductDetailsResponse.Data both extend ProductData, so a list entry, a
 * single product and a product looked up by id all read the same keys.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

/**
 * Products found by a search or a category. Numbers come back as float, because the reply passes
 * through a map that holds every JSON number as a Double.
 */
public class ProductsResponse {

    ArrayList<ProductData> data = new ArrayList<>();

    public ArrayList<ProductData> getData() {
        return data;
    }

    public static class ProductData {

        /**
         * The boxed id can be null when its key is missing, while every float field then stays 0.
         * A caller that needs a whole product_id must cast it, for example 42.0f to 42.
         */
        private Integer id;
        private float product_id;
        private String name;
        private String model;
        private String description;
        private String image;
        private float price;
        /**
         * Each formatted string is kept beside its numeric price or special, so display text and
         * arithmetic read different fields.
         */
        private String price_formated;
        private float special;
        private String special_formated;
        private float quantity;
        /**
         * minimum is held as text, unlike the float quantity, so comparing the two needs a parse
         * first.
         */
        private String minimum;

        public Integer getId() {
            return id;
        }

        public float getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public float getPrice() {
            return price;
        }

        public String getPrice_formated() {
            return price_formated;
        }

        public float getSpecial() {
            return special;
        }

        public String getSpecial_formated() {
            return special_formated;
        }

        public float getQuantity() {
            return quantity;
        }

        public String getMinimum() {
            return minimum;
        }
    }
}
