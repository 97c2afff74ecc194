package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

/**
 * The payment methods offered at checkout. The app only checks that there is at least one.
 */
public class GetPaymentMethodsResponse {

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        ArrayList<PaymentMethods> payment_methods = new ArrayList<>();

        public ArrayList<PaymentMethods> getPayment_methods() {
            return payment_methods;
        }
    }

    public static class PaymentMethods {
    }
}
