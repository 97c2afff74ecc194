package com.welrevik.app.util.api.shoppingCart;

import java.util.HashMap;

/**
 * One shop call for ShoppingCartApi: the operation name, the body params, and an optional tail
 * that is appended to the URL as it is (for example a search text or a product id).
 */
public class ShoppingCartApiRequest {

    private String operation;
    private HashMap<String, String> params;
    private String otherData;

    public ShoppingCartApiRequest(String operation, HashMap<String, String> params) {
        this.operation = operation;
        this.params = params;
    }

    public ShoppingCartApiRequest(String operation, HashMap<String, String> params, String otherData) {
        this.operation = operation;
        this.params = params;
        this.otherData = otherData;
    }

    public String getOperation() {
        return operation;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getOtherData() {
        return otherData;
    }
}
