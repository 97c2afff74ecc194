package com.welrevik.app.util.models.shop;

/**
 * One product looked up by id. Its data has the same keys as a product in a product list.
 */
public class ProductDetailsResponse {

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends ProductsResponse.ProductData {
    }
}
