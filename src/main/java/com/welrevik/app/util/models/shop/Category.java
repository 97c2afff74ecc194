/*
 * Data holder for one catalog node, with identifiers, name, seo_url, image links, description and
 * filters. Two child lists let a Category contain further Category and SubCategory objects, so
 * nodes can nest to any depth. Nothing here checks that a child's parent_id matches the node that
 * holds it, so the tree stays consistent only if whoever fills it keeps it so.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class Category {

    /**
     * Identifiers are stored as floats; category_id and the later id field are separate values,
     * and no code here keeps them equal.
     */
    private float category_id;
    /**
     * Both child lists start empty, so their getters return a non-null list unless a setter was
     * given null. The setters store the caller's list itself.
     */
    ArrayList<Category> categories = new ArrayList<>();
    ArrayList<SubCategory> sub_categories= new ArrayList<>();
    private float parent_id;
    private String name;
    private String seo_url;
    private String image;
    private String original_image;
    private Filters filters;

    private float id;
    private String description;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<SubCategory> getSub_categories() {
        return sub_categories;
    }

    public void setSub_categories(ArrayList<SubCategory> sub_categories) {
        this.sub_categories = sub_categories;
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

    public Filters getFilters() {
        return filters;
    }

    public float getId() {
        return id;
    }

    public String getDescription() {
        return description;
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

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Static nested class, so it can be created without a Category. filter_groups starts empty,
     * holds untyped entries and has no accessor.
     */
    public static class Filters {
        ArrayList<Object> filter_groups = new ArrayList<>();

    }

}
