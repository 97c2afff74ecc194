package com.welrevik.app.util.models.shop;

/**
 * A single product, with the same keys as a product in a product list.
 */
public class Product extends ProductsResponse.ProductData {
}
