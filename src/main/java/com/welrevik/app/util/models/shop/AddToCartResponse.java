/*
 * Plain data holder for a response with a float success flag, a Data payload that carries one
 * Product plus cart totals, and an error list. The outer class exposes only success and data
 * through accessors. Data and Product are inner (non-static) classes, so each of their instances
 * is bound to an enclosing AddToCartResponse, and code outside this class must create them through
 * an outer instance.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class AddToCartResponse {


    /**
     * Starts as an empty list and has no accessor in this class, so only code in this package can
     * reach it.
     */
    ArrayList<Data> error = new ArrayList<>();
    Data data;
    /**
     * Stored as a float, not a boolean, so callers have to compare it numerically.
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

    public class Data {
        Product ProductObject;
        private String total;
        private int total_product_count;
        private String total_price;

        public Product getProduct() {
            return ProductObject;
        }

        public String getTotal() {
            return total;
        }

        public int getTotal_product_count() {
            return total_product_count;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setProduct(Product productObject) {
            this.ProductObject = productObject;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setTotal_product_count(int total_product_count) {
            this.total_product_count = total_product_count;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }
    }

    public class Product {

        private String product_id;
        private String name;
        private String quantity;


        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getQuantity() {
            return quantity;
        }


        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }


    }

}
