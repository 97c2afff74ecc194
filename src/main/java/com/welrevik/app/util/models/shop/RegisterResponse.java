package com.welrevik.app.util.models.shop;

/**
 * Reply of the cart user registration. It has the same shape as the login reply.
 */
public class RegisterResponse extends LoginResponse {
}
