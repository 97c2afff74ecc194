package com.welrevik.app.util.models.shop;

/**
 * One category looked up by id. Only its sub-category type is used by the app.
 */
public class CategoryDetailsResponse {

    public static class SubCategory extends com.welrevik.app.util.models.shop.SubCategory {
    }
}
