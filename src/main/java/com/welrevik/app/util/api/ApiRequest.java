/*
 * Describes one API call: an operation name, a method, and either a loose params map or a Payload.
 * The Invoke*Api tasks serialize the whole object with Gson as the POST body, so these field names
 * become the JSON keys.
 */
package com.welrevik.app.util.api;

import java.util.HashMap;

public class ApiRequest {
    private HashMap Params ;
    private String Operation;
    private String Method;

    public ApiRequest(String operation, String method, Payload payload) {
        Operation = operation;
        Method = method;
        Payload = payload;
    }

    public ApiRequest(String operation, String method, HashMap params) {
        Operation = operation;
        Method = method;
        Params = params;
    }

    public ApiRequest(String operation, String method) {
        Operation = operation;
        Method = method;
    }

    public HashMap getParams() {
        return Params;
    }

    public void setParams(HashMap params) {
        Params = params;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public Payload getPayload() {
        return Payload;
    }

    public void setPayload(Payload payload) {
        Payload = payload;
    }

    /**
     * The field shares its type's name, so inside this class `Payload = payload` assigns this
     * field.
     */
    private Payload Payload;

    /**
     * Creates the map on the first call; the first argument becomes the map key and the second its
     * value.
     */
    public void addParams(String param,String key){
        if(Params==null){
            Params = new HashMap();
        }
        Params.put(param,key);

    }

}
