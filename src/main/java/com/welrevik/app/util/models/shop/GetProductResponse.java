/*
 * Holds a float success flag, one Product exposed through getData and setData, and an untyped
 * error list that starts empty and has no accessor.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

public class GetProductResponse  {
    private float success;
    Product DataObject;
    ArrayList<Object> error = new ArrayList<>();

    public float getSuccess() {
        return success;
    }

    public Product getData() {
        return DataObject;
    }

    public void setSuccess(float success) {
        this.success = success;
    }

    public void setData(Product productobject) {
        this.DataObject = productobject;
    }



}
