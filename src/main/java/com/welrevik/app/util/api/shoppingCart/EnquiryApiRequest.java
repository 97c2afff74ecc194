/*
 * Carries one request to the enquiry endpoint as an operation name, a method and a payload string,
 * which EnquiryStringApi serializes as the whole POST body.
 */
package com.welrevik.app.util.api.shoppingCart;

public class EnquiryApiRequest {

    /**
     * Gson writes field names unchanged, so the body keys are Operation, Method and Payload;
     * renaming these fields changes what the server receives.
     */
    private String Operation;
    private String Method;
    private String Payload;


    public EnquiryApiRequest(String operation, String method, String payload) {
        Operation = operation;
        Method = method;
        Payload = payload;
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

    public String getPayload() {
        return Payload;
    }

    public void setPayload(String payload) {
        Payload = payload;
    }
}
