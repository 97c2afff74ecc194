package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

/**
 * All shop categories under data. Each entry is a shop Category.
 */
public class GetCategoriesResponse {

    ArrayList<Category> data = new ArrayList<>();

    public ArrayList<Category> getData() {
        return data;
    }

    public static class Category extends com.welrevik.app.util.models.shop.Category {
    }
}
