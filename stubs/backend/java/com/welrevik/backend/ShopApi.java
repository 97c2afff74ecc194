/*
 * Stand-in for the shop backend: the OpenCart store with its REST API that the app reaches through
 * SHOP_API_URL (http://localhost:18089/shop/index.php?). The route and its extra parameters come in
 * the query string, the call's parameters as a JSON body. The catalogue and the shipping and payment
 * methods come from shop-data.json; tokens, customers, carts and orders are kept in memory
 * (a customer's orders are listed by rest/order/orders).
 * Payment itself runs through a billing service that is not part of this stand-in, so the pay page
 * never leads to checkout/success.
 */
package com.welrevik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the shop routes from memory. handle parses the query string and the JSON body, looks up
 * the session by its Bearer token, and passes each call to call, keyed as the HTTP method plus the
 * route; only the token request and the pay page skip that path. The category and product routes,
 * login and register need only a valid token, while any other route also needs a customer logged
 * in on that session. Checkout choices are stored on the session, and POST confirm turns the cart
 * into a pending order only once both addresses, a shipping quote and a payment method are set;
 * PUT confirm then marks that order complete and empties the cart. handle sends each reply with
 * HTTP status 200 and reports the outcome as success 1 or 0 in the JSON, and it is synchronized,
 * so the shared maps and counters serve one request at a time.
 */
public class ShopApi implements HttpHandler {

    /** One access token's session: the customer logged in on it and the checkout choices made so far. */
    static class Session {
        Customer customer;
        JsonObject paymentAddress, shippingAddress, shippingQuote, paymentMethod, order;
    }

    /** A registered customer, kept by e-mail. The cart and the address book outlive sessions. */
    static class Customer {
        String id, firstname, lastname, email, telephone, password;
        List<JsonObject> addresses = new ArrayList<>();
        List<CartItem> cart = new ArrayList<>();
        List<JsonObject> orders = new ArrayList<>();
    }

    static class CartItem {
        String key;
        int productId, quantity;
    }

    private final JsonObject shopData;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Customer> customers = new HashMap<>();
    private int lastCustomerId, lastAddressId, lastCartKey, lastOrderId;

    public ShopApi(JsonObject shopData) {
        this.shopData = shopData;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject params = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String route = query.getOrDefault("route", "");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;

        if (route.equals("rest/confirm/confirm") && "pay".equals(query.get("page"))) {
            send(exchange, "text/html; charset=utf-8", payPage(session));
            return;
        }
        JsonObject reply;
        if (route.equals("feed/rest_api/gettoken")) {
            reply = token(auth, query.get("grant_type"));
        } else if (session == null) {
            reply = failure("Access token is missing, invalid or expired.");
        } else {
            reply = call(exchange.getRequestMethod() + " " + route, query, params, session);
        }
        send(exchange, "application/json; charset=utf-8", reply.toString());
    }

    /** Any non-empty client key gets a new access token with a session of its own. */
    private JsonObject token(String key, String grantType) {
        if (key == null || key.isEmpty() || !"client_credentials".equals(grantType))
            return failure("Client key and grant_type=client_credentials are required.");
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(accessToken, new Session());
        JsonObject data = new JsonObject();
        data.addProperty("access_token", accessToken);
        return success(data);
    }

    private JsonObject call(String call, Map<String, String> query, JsonObject p, Session s) {
        switch (call) {
            case "POST rest/login/login":
                return login(s, str(p, "email"), str(p, "password"));
            case "POST rest/register/register":
                return register(s, p);
            case "GET feed/rest_api/categories":
                return success(shopData.get("categories"));
            case "GET feed/rest_api/products":
                return products(query.get("id"), query.getOrDefault("search", ""), query.get("category"));
        }
        if (s.customer == null) return failure("User is not logged in.");
        Customer c = s.customer;
        JsonObject data = new JsonObject();
        switch (call) {
            case "POST rest/logout/logout":
                s.customer = null;
                s.paymentAddress = s.shippingAddress = s.shippingQuote = s.paymentMethod = s.order = null;
                return success(null);
            case "POST rest/cart/cart":
                return addToCart(c, p);
            case "GET rest/cart/cart":
                return cart(c);
            case "PUT rest/cart/cart":
                CartItem item = cartItem(c, str(p, "key"));
                if (item == null) return failure("Cart item not found.");
                item.quantity = Integer.parseInt(str(p, "quantity"));
                return success(null);
            case "DELETE rest/cart/cart":
                if (!c.cart.remove(cartItem(c, str(p, "key")))) return failure("Cart item not found.");
                return success(null);
            case "GET rest/payment_address/paymentaddress":
                if (!c.addresses.isEmpty()) data.add("address_id", c.addresses.get(0).get("address_id"));
                JsonArray addresses = new JsonArray();
                c.addresses.forEach(addresses::add);
                data.add("addresses", addresses);
                return success(data);
            case "POST rest/payment_address/paymentaddress":
                if ("1".equals(query.get("existing"))) {
                    s.paymentAddress = address(c, str(p, "address_id"));
                    return s.paymentAddress == null ? failure("Warning: Payment address required!") : success(null);
                }
                return newPaymentAddress(c, p, s);
            case "POST rest/shipping_address/shippingaddress":
                if (!"1".equals(query.get("existing"))) break;
                s.shippingAddress = address(c, str(p, "address_id"));
                return s.shippingAddress == null ? failure("Warning: Shipping address required!") : success(null);
            case "GET rest/shipping_method/shippingmethods":
                if (s.shippingAddress == null) return failure("Warning: Shipping address required!");
                data.add("shipping_methods", shopData.get("shipping_methods"));
                return success(data);
            case "POST rest/shipping_method/shippingmethods":
                s.shippingQuote = null;
                for (JsonElement method : shopData.getAsJsonArray("shipping_methods"))
                    for (JsonElement quote : method.getAsJsonObject().getAsJsonArray("quote"))
                        if (str(quote.getAsJsonObject(), "code").equals(str(p, "shipping_method")))
                            s.shippingQuote = quote.getAsJsonObject();
                return s.shippingQuote == null ? failure("Warning: Shipping method required!") : success(null);
            case "GET rest/payment_method/payments":
                if (s.paymentAddress == null) return failure("Warning: Payment address required!");
                data.add("payment_methods", shopData.get("payment_methods"));
                return success(data);
            case "POST rest/payment_method/payments":
                if (!"1".equals(str(p, "agree"))) return failure("Warning: You must agree to the Terms & Conditions!");
                s.paymentMethod = null;
                for (JsonElement method : shopData.getAsJsonArray("payment_methods"))
                    if (str(method.getAsJsonObject(), "code").equals(str(p, "payment_method")))
                        s.paymentMethod = method.getAsJsonObject();
                return s.paymentMethod == null ? failure("Warning: Payment method required!") : success(null);
            case "POST rest/confirm/confirm":
                return confirm(c, s);
            case "PUT rest/confirm/confirm":
                if (s.order == null || !str(s.order, "status").equals("pending")) return failure("No confirmed order to complete.");
                s.order.addProperty("status", "complete");
                c.cart.clear();
                data.add("order_id", s.order.get("order_id"));
                return success(data);
            case "GET rest/order/orders":
                JsonArray orders = new JsonArray();
                c.orders.forEach(orders::add);
                return success(orders);
        }
        return failure("Unknown route: " + call);
    }

    private JsonObject login(Session s, String email, String password) {
        if (s.customer != null) return failure("User is logged in.");
        Customer c = customers.get(email);
        if (c == null || !c.password.equals(password)) return failure("No match for E-Mail Address and/or Password.");
        s.customer = c;
        return success(customerView(c));
    }

    /** Creates the customer (without an address: checkout adds one) and logs it in on this token. */
    private JsonObject register(Session s, JsonObject p) {
        if (s.customer != null) return failure("User is logged in.");
        if (str(p, "email").isEmpty() || str(p, "password").isEmpty()) return failure("E-Mail Address and Password are required.");
        if (customers.containsKey(str(p, "email"))) return failure("Warning: E-Mail Address is already registered!");
        if (!str(p, "password").equals(str(p, "confirm"))) return failure("Password confirmation does not match password!");
        Customer c = new Customer();
        c.id = String.valueOf(++lastCustomerId);
        c.firstname = str(p, "firstname");
        c.lastname = str(p, "lastname");
        c.email = str(p, "email");
        c.telephone = str(p, "telephone");
        c.password = str(p, "password");
        customers.put(c.email, c);
        s.customer = c;
        return success(customerView(c));
    }

    private JsonObject customerView(Customer c) {
        JsonObject view = new JsonObject();
        view.addProperty("customer_id", c.id);
        view.addProperty("firstname", c.firstname);
        view.addProperty("lastname", c.lastname);
        view.addProperty("email", c.email);
        view.addProperty("telephone", c.telephone);
        return view;
    }

    /** One product by id, or the list matching the search text (in the name) and the category. */
    private JsonObject products(String id, String search, String category) {
        JsonArray list = new JsonArray();
        for (JsonElement element : shopData.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (id != null) {
                if (str(product, "product_id").equals(id)) return success(productView(product));
            } else if (str(product, "name").toLowerCase().contains(search.toLowerCase())
                    && (category == null || category.isEmpty() || inCategory(product, category))) {
                list.add(productView(product));
            }
        }
        return id != null ? failure("Product not found.") : success(list);
    }

    private static boolean inCategory(JsonObject product, String categoryId) {
        for (JsonElement id : product.getAsJsonArray("categories")) if (id.getAsString().equals(categoryId)) return true;
        return false;
    }

    private JsonObject productView(JsonObject product) {
        JsonObject view = product.deepCopy();
        view.remove("categories");
        view.add("id", product.get("product_id"));
        view.addProperty("price_formated", money(product.get("price").getAsDouble()));
        view.addProperty("special_formated", money(product.get("special").getAsDouble()));
        return view;
    }

    private JsonObject product(int productId) {
        for (JsonElement element : shopData.getAsJsonArray("products"))
            if (element.getAsJsonObject().get("product_id").getAsInt() == productId) return element.getAsJsonObject();
        return null;
    }

    /** The special price when there is one, else the price. */
    private static double unitPrice(JsonObject product) {
        double special = product.get("special").getAsDouble();
        return special > 0 ? special : product.get("price").getAsDouble();
    }

    /** Adds to the cart; the same product again raises its quantity. product_id may come as "42.0". */
    private JsonObject addToCart(Customer c, JsonObject p) {
        int productId = (int) Double.parseDouble(str(p, "product_id"));
        if (product(productId) == null) return failure("Product not found.");
        int quantity = Integer.parseInt(str(p, "quantity"));
        CartItem item = null;
        for (CartItem existing : c.cart) if (existing.productId == productId) item = existing;
        if (item == null) {
            item = new CartItem();
            item.key = String.valueOf(++lastCartKey);
            item.productId = productId;
            c.cart.add(item);
        }
        item.quantity += quantity;
        JsonObject data = new JsonObject();
        data.addProperty("total_product_count", c.cart.size());
        data.addProperty("total_price", money(cartTotal(c)));
        return success(data);
    }

    private CartItem cartItem(Customer c, String key) {
        for (CartItem item : c.cart) if (item.key.equals(key)) return item;
        return null;
    }

    private double cartTotal(Customer c) {
        double total = 0;
        for (CartItem item : c.cart) total += unitPrice(product(item.productId)) * item.quantity;
        return total;
    }

    /** data is [] for an empty cart, else {total_raw, products}. */
    private JsonObject cart(Customer c) {
        if (c.cart.isEmpty()) return success(new JsonArray());
        JsonArray products = new JsonArray();
        for (CartItem item : c.cart) {
            JsonObject product = product(item.productId);
            JsonObject line = new JsonObject();
            line.addProperty("key", item.key);
            line.addProperty("product_id", String.valueOf(item.productId));
            line.add("name", product.get("name"));
            line.add("model", product.get("model"));
            line.add("minimum", product.get("minimum"));
            line.addProperty("price", money(unitPrice(product)));
            line.addProperty("price_raw", unitPrice(product));
            line.addProperty("quantity", String.valueOf(item.quantity));
            line.add("thumb", product.get("image"));
            products.add(line);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_raw", cartTotal(c));
        data.add("products", products);
        return success(data);
    }

    /** Adds a new address to the customer's address book and makes it the payment address. */
    private JsonObject newPaymentAddress(Customer c, JsonObject p, Session s) {
        String[] fields = {"firstname", "lastname", "address_1", "address_2", "city", "postcode", "country_id", "zone_id"};
        JsonObject address = new JsonObject();
        address.addProperty("address_id", String.valueOf(++lastAddressId));
        for (String field : fields) {
            if (str(p, field).isEmpty() && !field.equals("address_2") && !field.equals("postcode"))
                return failure(field + " is required.");
            address.addProperty(field, str(p, field));
        }
        c.addresses.add(address);
        s.paymentAddress = address;
        return success(null);
    }

    private JsonObject address(Customer c, String addressId) {
        for (JsonObject address : c.addresses) if (str(address, "address_id").equals(addressId)) return address;
        return null;
    }

    /** Turns the cart into a pending order; the pay page and complete_order work on it. */
    private JsonObject confirm(Customer c, Session s) {
        if (c.cart.isEmpty()) return failure("Your shopping cart is empty!");
        if (s.paymentAddress == null || s.shippingAddress == null) return failure("Warning: Address required!");
        if (s.shippingQuote == null) return failure("Warning: Shipping method required!");
        if (s.paymentMethod == null) return failure("Warning: Payment method required!");
        s.order = new JsonObject();
        s.order.addProperty("order_id", ++lastOrderId);
        s.order.addProperty("status", "pending");
        s.order.addProperty("total", cartTotal(c) + Double.parseDouble(str(s.shippingQuote, "cost")));
        c.orders.add(s.order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", lastOrderId);
        data.addProperty("total", money(s.order.get("total").getAsDouble()));
        return success(data);
    }

    private String payPage(Session s) {
        String text = s == null || s.order == null || !str(s.order, "status").equals("pending")
                ? "<p>There is no order waiting for payment.</p>"
                : "<h1>Order #" + str(s.order, "order_id") + "</h1><p>Amount due: " + money(s.order.get("total").getAsDouble()) + "</p>"
                + "<p>Online payment is not available here: it runs through a billing service outside this shop.</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>" + text + "</body></html>";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String money(double amount) {
        return "\u20B9" + String.format(Locale.US, "%.2f", amount);
    }

    private static JsonObject success(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.add("error", new JsonArray());
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        JsonArray error = new JsonArray();
        error.add(message);
        reply.add("error", error);
        return reply;
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
