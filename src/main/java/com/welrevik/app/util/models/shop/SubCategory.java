/*
 * Describes a category with numeric ids, a name, an SEO URL, two image strings, a Filters object
 * and a list of Category entries. Values are set and read through plain accessors with no checks.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class SubCategory {
    /**
     * Created empty; getCategories returns this same list, so adding to the result changes this
     * object.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    /**
     * A non-static inner class whose filter_groups list is package-private, created empty and has
     * no accessors.
     */
    public class Filters {
        ArrayList<Object> filter_groups = new ArrayList<>();
    }
    /**
     * Floats hold integers exactly only up to 16,777,216, so an id of 16,777,217 is stored as
     * 16,777,216 and two ids can collide.
     */
    private float category_id;

    private float parent_id;

    private String name;

    private String seo_url;

    private String image;

    private String original_image;

    /**
     * Null until setFilters is called, so getFilters callers must check for null.
     */
    private Filters filters;

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public float getCategory_id() {
        return category_id;
    }

    public float getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getSeo_url() {
        return seo_url;
    }

    public String getImage() {
        return image;
    }

    public String getOriginal_image() {
        return original_image;
    }

    public void setCategory_id(float category_id) {
        this.category_id = category_id;
    }

    public void setParent_id(float parent_id) {
        this.parent_id = parent_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeo_url(String seo_url) {
        this.seo_url = seo_url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOriginal_image(String original_image) {
        this.original_image = original_image;
    }
}
