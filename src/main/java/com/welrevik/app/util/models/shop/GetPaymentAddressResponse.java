/*
 * Maps a payment-address reply onto plain nested classes whose field names match the JSON keys.
 * Data keeps both an address list and a single address_id, and each Address carries only its own
 * id.
 */
package com.welrevik.app.util.models.shop;

import java.util.ArrayList;

/**
 * The customer's payment addresses, or the id of the current one.
 */
public class GetPaymentAddressResponse {

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        ArrayList<Address> addresses = new ArrayList<>();
        private String address_id;

        public ArrayList<Address> getAddresses() {
            return addresses;
        }

        public String getAddress_id() {
            return address_id;
        }
    }

    public static class Address {

        private String address_id;

        public String getAddress_id() {
            return address_id;
        }
    }
}
