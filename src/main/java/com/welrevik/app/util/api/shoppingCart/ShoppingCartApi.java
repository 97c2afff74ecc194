/*
 * Runs one call against a shop REST API, or a public pincode lookup, on an AsyncTask background
 * thread and hands the decoded JSON to an ApiResponse callback. doInBackground takes the first
 * ShoppingCartApiRequest, turns its getParams() into a JSON body, picks the Authorization value
 * and switches on getOperation() to choose the route, the HTTP verb and any query suffix taken
 * from getOtherData(). Each HTTP reply, successful or not, is parsed into a TreeMap. An
 * unreachable network or an exception yields a map with status "failure" instead. onPostExecute
 * then hides the loading popup and passes the map to processFinish.
 */
package com.welrevik.app.util.api.shoppingCart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiResponse;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The result is a raw TreeMap filled by Gson from untyped JSON: keys are Strings, numbers become
 * Double, nested objects become maps and arrays become lists. For example, {"success":1} arrives
 * as success -> 1.0. As with any AsyncTask, an instance can be executed only once, so each call
 * needs a new ShoppingCartApi.
 */
public class ShoppingCartApi extends AsyncTask<ShoppingCartApiRequest, Void, TreeMap> {

    /**
     * Media type for the request body. The params JSON is wrapped with it once, and every case
     * that attaches a body sends that same instance.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Receives the result in onPostExecute. Only the constructor sets it, and onPostExecute calls
     * it with no null check, so it must be non-null.
     */
    public ApiResponse response = null;
    /**
     * Used for the URL and key string resources, the reachability check and building aQuery. The
     * task holds it for its whole run.
     */
    Context context;
    /**
     * Built from context in the constructor. It supplies the value read with
     * grabString("CART_TOKEN") and is used again when the task ends to hide the popup.
     */
    AQuery aQuery;
    /**
     * Each task builds its own client with OkHttp's default settings and makes at most one call
     * with it.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Only stores the callback and context and builds aQuery. Nothing is sent until execute() is
     * called with a request.
     */
    public ShoppingCartApi(Context con, ApiResponse response) {
        this.response = response;
        this.context = con;
        aQuery = new AQuery(context);
    }

    /**
     * Reads only params[0] and ignores any further requests. If execute() is called with none, the
     * array access at the Gson step throws before the try block, so that exception is not turned
     * into a failure map. Returns the parsed reply, a failure map, or null for an operation the
     * switch does not list.
     */
    @Override
    protected TreeMap doInBackground(ShoppingCartApiRequest... params) {
        // Filled directly only on the token error path and the two failure paths. Every successful
        // parse replaces it with the map Gson builds.
        TreeMap resultsMap = new TreeMap<>();
        // Gathers error text for the failure maps. It holds at most one entry, since each path
        // that adds to it returns right after.
        ArrayList<String> ErrorList;
        ErrorList = new ArrayList<>();

        // One Gson instance serves both the request serialization and every response parse below.
        Gson gson = new Gson();
        // The params are serialized for every operation, including GET ones that never attach the
        // body.
        String json = gson.toJson(params[0].getParams());

        // Logs the operation name before any reachability check, so unknown operations are logged
        // too.
        Log.i("API Request: ", params[0].getOperation());

        //Local variables
        String URL = context.getString(R.string.SHOP_API_URL);
        // The token request is authorised with the app key, every other call with the stored cart token
        String AuthToken;
        // Operation names are compared with exact, case-sensitive equals, both here and in the
        // switch. A differently cased name gets the CART_TOKEN value here and falls to default
        // below.
        if (params[0].getOperation().equals("token_request")) {
            AuthToken = context.getResources().getString(R.string.SHOP_API_KEY);
        } else
            AuthToken = aQuery.grabString("CART_TOKEN");

        // Built once, outside the try block. Only cases that call post, put or delete with an
        // argument send it.
        RequestBody body = RequestBody.create(json, JSON);

        // An exception in the reachability check, the call, reading the body or Gson parsing ends
        // in the catch block's failure map. That includes a reply that is not a JSON object.
        try {

            // Reachability is checked before the operation is looked at. So while offline, even an
            // unknown operation returns the network failure map rather than null.
            if (ApplicationUtil.isNetworkReachable(context)) {

                // Every case returns from inside its try-with-resources on both branches, so none
                // falls through to the next. A new case must do the same or break explicitly.
                // Routes are appended straight onto SHOP_API_URL, so that string has to end where
                // a query parameter can begin, for example after '?'.
                switch (params[0].getOperation()) {

                    case "token_request":

                        // header() sets the app key as the Authorization value, sent exactly as
                        // the resource holds it; no scheme prefix is added here. The params JSON
                        // is POSTed with grant_type=client_credentials in the query.
                        Request tokenrequest = new Request.Builder().header("Authorization", AuthToken)
                                .url(URL + "route=feed/rest_api/gettoken&grant_type=client_credentials").post(body).build();
                        // try-with-resources closes the response after the return value has been
                        // built, releasing the connection on every branch.
                        try (Response responsetoken = client.newCall(tokenrequest).execute()) {

                            // Unlike every other case, a failed token call does not parse the
                            // body. It puts the HTTP status message under "error", and sets no
                            // "status" key.
                            if (!responsetoken.isSuccessful()) {
                                json = responsetoken.message();
                                Log.e("API Error: ", json);
                                resultsMap.put("error", json);
                                return resultsMap;
                            } else {

                                // string() consumes the body, so it can be read only once; the
                                // parse below works from this copy.
                                json = responsetoken.body().string();
                                // The parsed token reply replaces the empty map and is returned as
                                // the server sent it, with no key checks here.
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "logout":

                        // This case and every later shop case send the CART_TOKEN value through
                        // addHeader, plus an explicit JSON Content-Type header.
                        Request logout_request = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/logout/logout").post(body).build();
                        try (Response responserequest = client.newCall(logout_request).execute()) {

                            // A non-2xx reply is still parsed from its body as JSON, so callers
                            // see the server's error object rather than a status code. An empty
                            // body makes Gson return null.
                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                // On success the raw body is logged at info level before parsing.
                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "register_cart_user":

                        // POSTs the serialized params to the register route and returns the reply
                        // map as parsed, whatever its contents.
                        Request create_account = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/register/register").post(body).build();

                        try (Response responserequest = client.newCall(create_account).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "login_cart_user":

                        // Same shape as register: a POST of the params body, with the reply map
                        // returned unchanged.
                        Request user_login = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/login/login").post(body).build();

                        try (Response responserequest = client.newCall(user_login).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_all_categories":

                        // A GET that does not attach the params body. The Content-Type header is
                        // still added, though nothing is sent.
                        Request get_all_categories = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=feed/rest_api/categories").get().build();

                        try (Response responserequest = client.newCall(get_all_categories).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_category_by_id":

                        // getOtherData() is appended as the id with no encoding here. A null value
                        // becomes the text "null", and a value holding '&' would add further
                        // parameters.
                        Request get_category_byId = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=feed/rest_api/categories&id=" + params[0].getOtherData()).get().build();

                        try (Response responserequest = client.newCall(get_category_byId).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_products_list":

                        // The category for the product list comes from getOtherData() the same
                        // way; for example, "25" gives route=feed/rest_api/products&category=25.
                        Request get_products_bycategory = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=feed/rest_api/products&category=" + params[0].getOtherData()).get().build();

                        try (Response responserequest = client.newCall(get_products_bycategory).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_products_by_id":

                        Request get_products_byId = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=feed/rest_api/products&id=" + params[0].getOtherData()).get().build();

                        // Logs the same full product URL under tag_urls before the call is made.
                        Log.d("tag_urls", URL + "route=feed/rest_api/products&id=" + params[0].getOtherData());
                        try (Response responserequest = client.newCall(get_products_byId).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "get_all_orders":

                        Request get_all_orders = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/order/orders&limit=50&page=" + (params[0].getOtherData() == null ? "0" : params[0].getOtherData())).get().build();

                        try (Response responserequest = client.newCall(get_all_orders).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "get_order_by_id":

                        // Same orders route as get_all_orders, but with an id and no paging
                        // parameters.
                        Request get_order_byId = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/order/orders&id=" + params[0].getOtherData()).get().build();

                        try (Response responserequest = client.newCall(get_order_byId).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "add_to_cart":

                        // add_to_cart, remove_from_cart, get_cart_list and update_quantity all use
                        // the same cart route. Only the verb tells them apart: POST, DELETE with
                        // the body, GET and PUT.
                        Request add_to_cart = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/cart/cart").post(body).build();

                        try (Response responserequest = client.newCall(add_to_cart).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "remove_from_cart":

                        Request remove_fromcart = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/cart/cart").delete(body).build();

                        try (Response responserequest = client.newCall(remove_fromcart).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "get_cart_list":

                        // Reads the cart for whatever CART_TOKEN value was read above; the params
                        // body is not sent.
                        Request get_cartlist = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/cart/cart").get().build();

                        try (Response responserequest = client.newCall(get_cartlist).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "update_quantity":

                        Request update_cartlist = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/cart/cart").put(body).build();

                        try (Response responserequest = client.newCall(update_cartlist).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_payment_address":

                        // A GET on the payment address route; set_payment_address POSTs to the
                        // same route.
                        Request get_payment_address = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/payment_address/paymentaddress").get().build();

                        try (Response responserequest = client.newCall(get_payment_address).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "set_payment_address":

                        Request set_payment_address = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/payment_address/paymentaddress").post(body).build();

                        try (Response responserequest = client.newCall(set_payment_address).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "set_existing_payment_address":

                        Request set_existing_payment = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/payment_address/paymentaddress&existing=1").post(body).build();

                        try (Response responserequest = client.newCall(set_existing_payment).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "set_existing_shipping_address":

                        Request set_existing_shipping = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/shipping_address/shippingaddress&existing=1").post(body).build();

                        try (Response responserequest = client.newCall(set_existing_shipping).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_shipping_methods":

                        Request get_shipping_method = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/shipping_method/shippingmethods").get().build();

                        try (Response responserequest = client.newCall(get_shipping_method).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "set_shipping_method":

                        Request set_shipping_method = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/shipping_method/shippingmethods").post(body).build();

                        try (Response responserequest = client.newCall(set_shipping_method).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "get_payment_method":

                        Request get_payment_method = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/payment_method/payments").get().build();

                        try (Response responserequest = client.newCall(get_payment_method).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "set_payment_method":

                        Request set_payment_method = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/payment_method/payments").post(body).build();

                        try (Response responserequest = client.newCall(set_payment_method).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "confirm_order":

                        Request confirm_order = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/confirm/confirm").post(body).build();

                        try (Response responserequest = client.newCall(confirm_order).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "complete_order":

                        Request complete_order = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/confirm/confirm").put(body).build();

                        try (Response responserequest = client.newCall(complete_order).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }
                    case "empty_cart":

                        Request empty_cart = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=rest/cart/emptycart").delete().build();

                        try (Response responserequest = client.newCall(empty_cart).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "get_all_products_list":

                        // getOtherData() holds the search text, which ProductFragment encodes, and
                        // any "&category=" suffix.
                        Request get_search_list = new Request.Builder().addHeader("Authorization", AuthToken)
                                .addHeader("Content-Type", "application/json")
                                .url(URL + "route=feed/rest_api/products&search=" + params[0].getOtherData()).get().build();

                        // Logs the search URL, built from the same getOtherData() text, under
                        // tag_urls.
                        Log.d("tag_urls", URL + "route=feed/rest_api/products&search=" + params[0].getOtherData());
                        try (Response responserequest = client.newCall(get_search_list).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    case "pin_code":

                        // Public pincode lookup, sent without the shop's auth header
                        Request pin_code = new Request.Builder()
                                .url("https://www.postalpincode.in/api/pincode/" + params[0].getOtherData()).get().build();

                        // Logs the lookup URL. getOtherData() is the pincode and is appended as a
                        // path segment.
                        Log.d("tag_urls", "https://www.postalpincode.in/api/pincode/" + params[0].getOtherData());
                        // This reply goes through the same TreeMap parse, so it must be a JSON
                        // object; otherwise the catch block returns a failure map.
                        try (Response responserequest = client.newCall(pin_code).execute()) {

                            if (!responserequest.isSuccessful()) {

                                return gson.fromJson(responserequest.body().string(), TreeMap.class);

                            } else {

                                json = responserequest.body().string();
                                Log.i("API Response: ", json);
                                resultsMap = gson.fromJson(json, TreeMap.class);
                                return resultsMap;
                            }
                        }

                    default:
                        // An operation not listed here returns null, and onPostExecute passes it
                        // straight to processFinish.
                        return null;
                }

            } else {
                // The offline result: status "failure", a one-message error list and an empty data
                // list.
                resultsMap.put("status", "failure");
                ErrorList.add("Network is not available.");
                resultsMap.put("error", ErrorList);
                resultsMap.put("data", new ArrayList<>());
                return resultsMap;
            }

        } catch (Exception ex) {
            // The stack trace is printed to stderr here and logged again through Log.e on the next
            // line.
            ex.printStackTrace();
            Log.e("ListAPI Error: ", "Failed to invoke echo", ex);
            // The exception result has status and error keys but, unlike the offline map, no data
            // key. getMessage() may add a null entry to the list.
            resultsMap.put("status", "failure");
            ErrorList.add(ex.getMessage());
            resultsMap.put("error", ErrorList);
            return resultsMap;
        }
    }

    /**
     * Runs on the main thread after doInBackground returns. It hides the popup first, then
     * delivers the map.
     */
    @Override
    protected void onPostExecute(TreeMap data) {
        aQuery.hidePopupLoadin();
        super.onPostExecute(data);
        // processFinish receives every outcome: a parsed reply, a failure map, Gson's null for an
        // empty body, or null from an unknown operation. Callers must check for null and for the
        // status and error keys.
        response.processFinish(data);
    }
}
