package com.welrevik.app.util.models.shop;

/**
 * Reply of the shop token request; data.access_token is sent back as "Bearer <token>".
 */
public class TokenResponse {

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
