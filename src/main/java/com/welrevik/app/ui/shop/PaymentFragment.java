/*
 * Runs the shop checkout as a chain of asynchronous cart API calls, then shows a payment page in
 * an embedded WebView. Each step shows the loading popup, sends one request and starts the next
 * step only from its callback when the response passes the success check. If any check fails the
 * chain stops quietly. Saved strings in aQuery (email, mobile, shop address fields, userName,
 * CART_TOKEN) are shared between the steps. The WebView's redirects decide the outcome: a checkout
 * page shows the failure dialog, and the shop's success page completes the order, sends the
 * notification and shows the success dialog.
 */
package com.welrevik.app.ui.shop;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApi;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApiRequest;
import com.welrevik.app.util.models.shop.GetPaymentAddressResponse;
import com.welrevik.app.util.models.shop.GetPaymentMethodsResponse;
import com.welrevik.app.util.models.shop.ShippingMethodResponse;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PaymentFragment extends BaseFragment {

    /**
     * Made visible only when invokeWebView starts loading the payment page.
     */
    @BindView(R.id.paymentWebView)
    WebView paymentWebView;
    /**
     * Used only as the parent for layout parameters when the order status popup is inflated; the
     * popup is not attached to it.
     */
    @BindView(R.id.paymentContent)
    ViewGroup paymentContent;

    /**
     * Gives the loading popup, toasts and saved key/value strings. It is created in onCreateView,
     * so every step below depends on that having run first.
     */
    private AQuery aQuery;
    /**
     * Holds the address typed into the email dialog; the address that is saved for later steps
     * goes through aQuery under "email".
     */
    private String emailId;
    private boolean isSuccess;

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);
        // The binding must happen before any bound view is used, and it is handed to setUnbinder
        // so it can be released later.
        setUnbinder(ButterKnife.bind(this, v));
        aQuery = new AQuery(getContext());

        // TextUtils.isEmpty is true for both a null and an empty saved email, so either case asks
        // the user for an email before checkout starts.
        if ((TextUtils.isEmpty(aQuery.grabString("email")))) {
            checkEmail();
        } else {
            proceedToPay();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume to refresh the navigation markers and the title.
        FRAGMENT_TAG = this.getClass().getSimpleName();

        // Screens reached with lastFragment set to "start" keep their markers and title; otherwise
        // the back target becomes the cart screen.
        if (!ApplicationUtil.lastFragment.equals("start")) {
            ApplicationUtil.lastFragment = "view_cart_fragment";
            ApplicationUtil.currentFragment = "payment_fragment";
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.shop) + " -> " + "Payment");
        }
    }


    /**
     * Asks for an email in a dialog that cannot be cancelled, so the user can only leave it by
     * saving an address successfully.
     */
    private void checkEmail() {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.bio_input_dialog, null, false);
        final EditText editText = rootView.findViewById(R.id.email_id);
        editText.requestFocus();
        final Button button = rootView.findViewById(R.id.btn_submit);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(rootView);
        alertDialog.setCancelable(false);

        alertDialog.setTitle(getResources().getString(R.string.mail_id));

        final AlertDialog dialog = alertDialog.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows an error on the input; no request is sent.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    editText.setError(getResources().getString(R.string.mail_id));
                } else {

                    aQuery.showPopupLoading();
                    emailId = editText.getText().toString();
                    Payload payload = new Payload();
                    payload.USER_ID = aQuery.grabString("mobile");
                    payload.EMAIL = emailId;

                    ApiRequest request = new ApiRequest("updateEmailToUser", "post", payload);
                    InvokeStringApi get = new InvokeStringApi(getActivity(), new ApiResponse() {
                        @Override
                        public void processFinish(Object output) {
                            StringResponse response = (StringResponse) output;
                            aQuery.hidePopupLoadin();
                            // On success the email is saved so the next visit skips this dialog,
                            // and checkout continues. On failure a toast is shown and the dialog
                            // stays open so the user can try again.
                            if (response != null && response.getData() != null) {
                                aQuery.saveString("email", editText.getText().toString());
                                proceedToPay();
                                dialog.dismiss();
                            } else {
                                aQuery.toast(getResources().getString(R.string.shop_err));
                            }

                        }
                    });
                    get.execute(request);
                }
            }
        });

        dialog.show();
    }


    /**
     * First cart step, and also where checkout restarts after a new payment address is saved.
     * Stored addresses lead into the existing address path; none leads to setPaymentAddress.
     */
    private void proceedToPay() {

        aQuery.showPopupLoading();

        HashMap<String, String> params = new HashMap<>();
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("get_payment_address", params);
        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();

            // Gson turns JSON numbers into Double, so a success value of 1 prints as "1.0" and
            // passes, 0 prints as "0.0" and stops the chain, and a response with no success key
            // counts as success. Every later cart step uses the same check.
            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {

                Gson gson = new Gson();
                // The untyped response map is turned back into JSON and read again as the typed
                // response model.
                String jsonInStringResponse = gson.toJson(response);
                GetPaymentAddressResponse.Data data = gson.fromJson(jsonInStringResponse, GetPaymentAddressResponse.class).getData();

                ArrayList<GetPaymentAddressResponse.Address> addresses = data.getAddresses();
                if (addresses != null && addresses.size() != 0) {
                    // The first stored address is used, so with addresses whose ids are 7 and 9,
                    // id 7 is sent.
                    setExistingPaymentAddress((data.getAddresses() != null && data.getAddresses().size() > 0) ? data.getAddresses().get(0).getAddress_id() : data.getAddress_id());
                } else {
                    setPaymentAddress();
                }
            }
        });


        shoppingCartApi.execute(shoppingCartApiRequest);
    }


    /**
     * Marks the chosen address as the payment address, then passes the same id on to set the
     * shipping address.
     */
    private void setExistingPaymentAddress(String address_id) {

        /* To set Existing Payment Address */
        HashMap<String, String> params = new HashMap<>();
        params.put("address_id", address_id);
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("set_existing_payment_address", params);
        aQuery.showPopupLoading();

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();
            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                setExistingShippingAddress(address_id);
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }


    /**
     * Asks for the shop address, filling each field from its saved value, with a null saved value
     * shown as empty text.
     */
    private void populateAddress() {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.address_input_dialog, null, false);

        final TextInputEditText editTextshopCity = rootView.findViewById(R.id.shopCity);
        final TextInputEditText shopAddressTxt = rootView.findViewById(R.id.shopAddress);
        final MaterialSpinner shopStateSpinner = rootView.findViewById(R.id.shopStateSpinner);
        final TextInputEditText editTextshopZip = rootView.findViewById(R.id.shopPincode);

        editTextshopCity.setText(aQuery.grabString("SHOP_CITY") == null ? "" : aQuery.grabString("SHOP_CITY"));
        shopAddressTxt.setText(aQuery.grabString("SHOP_ADD1") == null ? "" : aQuery.grabString("SHOP_ADD1"));
        editTextshopZip.setText(aQuery.grabString("SHOP_ZIP") != null ? aQuery.grabString("SHOP_ZIP") : "");
        final Button button = rootView.findViewById(R.id.address_submit);

        // The state list comes from ApplicationUtil, and the chosen state name is later turned
        // into a zone id by the same class.
        ArrayAdapter<String> statesAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ApplicationUtil.getStatesArray());
        shopStateSpinner.setAdapter(statesAdapter);
        editTextshopCity.requestFocus();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(rootView);
        alertDialog.setCancelable(false);

        alertDialog.setTitle(getResources().getString(R.string.your_add));
        final AlertDialog dialog = alertDialog.create();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the city is required here. setPaymentAddress needs all four fields, though,
                // so an empty address or zip brings this dialog back after saving.
                if (TextUtils.isEmpty(editTextshopCity.getText().toString())) {
                    aQuery.toast(getResources().getString(R.string.address_err));
                } else {
                    aQuery.showPopupLoading();
                    Payload payload = new Payload();
                    payload.SHOP_ID = aQuery.grabString("shop");
                    payload.SHOP_ADD1 = shopAddressTxt.getText().toString();
                    // getSelectedItem is read without a null check, so a state must be selected
                    // before submitting.
                    payload.SHOP_STATE = shopStateSpinner.getSelectedItem().toString();
                    payload.SHOP_CITY = editTextshopCity.getText().toString();
                    payload.SHOP_ZIP = editTextshopZip.getText().toString();
                    payload.SHOP_ZONE_ID = ApplicationUtil.getZoneId(shopStateSpinner.getSelectedItem().toString());
                    ApiRequest request = new ApiRequest("updateShopAddressDetails", "put", payload);
                    InvokeStringApi get = new InvokeStringApi(getActivity(), new ApiResponse() {
                        @Override
                        public void processFinish(Object output) {
                            StringResponse response = (StringResponse) output;
                            aQuery.hidePopupLoadin();
                            // Any status other than "failure", compared without case, counts as
                            // success. On failure the server's error text is shown, or a generic
                            // message when there is no response.
                            if (response != null && !response.getStatus().equalsIgnoreCase("failure")) {
                                // The values are saved first because setPaymentAddress reads them
                                // back from aQuery, not from the dialog.
                                aQuery.saveString("SHOP_STATE", shopStateSpinner.getSelectedItem().toString());
                                aQuery.saveString("SHOP_CITY", editTextshopCity.getText().toString());
                                aQuery.saveString("SHOP_ZIP", editTextshopZip.getText().toString());
                                aQuery.saveString("SHOP_ADD1", shopAddressTxt.getText().toString());

                                setPaymentAddress();
                                dialog.dismiss();
                            } else {
                                aQuery.toast(response != null ? response.getError() : getResources().getString(R.string.shop_err));
                            }

                        }
                    });
                    get.execute(request);
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends the saved shop address as the cart's payment address when all four saved fields are
     * non-null and non-empty; otherwise it opens the address dialog.
     */
    private void setPaymentAddress() {

        /* To set payment Address */
        if (aQuery.grabString("SHOP_CITY") != null && !aQuery.grabString("SHOP_CITY").isEmpty() &&
                aQuery.grabString("SHOP_ZIP") != null && !aQuery.grabString("SHOP_ZIP").isEmpty() &&
                aQuery.grabString("SHOP_STATE") != null && !aQuery.grabString("SHOP_STATE").isEmpty() &&
                aQuery.grabString("SHOP_ADD1") != null && !aQuery.grabString("SHOP_ADD1").isEmpty()) {

            aQuery.showPopupLoading();
            HashMap<String, String> params = new HashMap<>();
            // Both first name and last name are filled with the stored userName.
            params.put("firstname", aQuery.grabString("userName"));
            params.put("lastname", aQuery.grabString("userName"));
            params.put("city", aQuery.grabString("SHOP_CITY"));
            // Address text longer than 125 characters is cut, so a 130 character address is sent
            // as its first 125 characters.
            params.put("address_1", (aQuery.grabString("SHOP_ADD1") != null && aQuery.grabString("SHOP_ADD1").length() > 125) ? aQuery.grabString("SHOP_ADD1").substring(0, 125) : aQuery.grabString("SHOP_ADD1"));
            params.put("address_2", "---");
            params.put("country_id", "99");
            params.put("postcode", aQuery.grabString("SHOP_ZIP"));
            // The saved state name is turned into the zone id the cart expects.
            params.put("zone_id", ApplicationUtil.getZoneId(aQuery.grabString("SHOP_STATE")));


            ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("set_payment_address", params);
            ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
                TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
                aQuery.hidePopupLoadin();
                if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                    // After the address is stored, checkout restarts from proceedToPay so the
                    // address list is read again and the existing address path is taken.
                    proceedToPay();
                }
            });
            shoppingCartApi.execute(shoppingCartApiRequest);

        } else {
            populateAddress();
        }

    }


    /**
     * Uses the payment address id as the shipping address too, then asks for shipping methods.
     */
    private void setExistingShippingAddress(String address_id) {
        /* To set Existing Shipping Address */
        HashMap<String, String> params = new HashMap<>();
        aQuery.showPopupLoading();
        params.put("address_id", address_id);

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("set_existing_shipping_address", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();

            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                getShippingMethod();
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * Continues only when at least one shipping method is returned, and always picks the first
     * one.
     */
    private void getShippingMethod() {
        aQuery.showPopupLoading();
        /* To Get Shipping Method */
        HashMap<String, String> params = new HashMap<>();

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("get_shipping_methods", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();

            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {

                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                ShippingMethodResponse shippingMethodResponse = gson.fromJson(jsonInStringResponse, ShippingMethodResponse.class);

                ArrayList<ShippingMethodResponse.ShippingMethods> shippingMethods = shippingMethodResponse.getData().getShipping_methods();

                if (shippingMethods != null && shippingMethods.size() != 0) {
                    setShippingMethod(shippingMethods.get(0));
                }
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * Sends the code of the method's first quote, so the quote list must not be empty.
     */
    private void setShippingMethod(ShippingMethodResponse.ShippingMethods shippingMethods) {
        aQuery.showPopupLoading();
        /* To Set shipping Method */
        HashMap<String, String> params = new HashMap<>();
        // With quotes whose codes are A and B, only A is sent.
        params.put("shipping_method", shippingMethods.getQuote().get(0).getCode());
        params.put("comment", "Sparit Order");

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("set_shipping_method", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();

            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                getPaymentMethod();
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * The returned list is only checked for being non-empty; the method actually chosen is the
     * fixed code sent by setPaymentMethod.
     */
    private void getPaymentMethod() {
        /* To Get Payment Method */
        HashMap<String, String> params = new HashMap<>();
        aQuery.showPopupLoading();

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("get_payment_method", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();

            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                GetPaymentMethodsResponse getPaymentMethodsResponse = gson.fromJson(jsonInStringResponse, GetPaymentMethodsResponse.class);

                ArrayList<GetPaymentMethodsResponse.PaymentMethods> paymentMethods = getPaymentMethodsResponse.getData().getPayment_methods();

                if (paymentMethods != null && paymentMethods.size() != 0) {
                    setPaymentMethod();
                }
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * Selects a fixed payment method and sends agree as "1" to accept the terms, then confirms the
     * order.
     */
    private void setPaymentMethod() {
        aQuery.showPopupLoading();
        /* To Set Payment Method  */
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_method", "razorpay");
        params.put("agree", "1");
        params.put("comment", "Sparit Payment");

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("set_payment_method", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();

            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                confirmOrder();
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * Unlike the other steps, the popup is hidden after the success branch has run, not before it.
     */
    private void confirmOrder() {
        /* To Confirm Order */
        HashMap<String, String> params = new HashMap<>();
        aQuery.showPopupLoading();

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("confirm_order", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;

            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                invokeWebView();
            }
            aQuery.hidePopupLoadin();
        });
        shoppingCartApi.execute(shoppingCartApiRequest);

    }


    /**
     * Shows the payment page for the confirmed order and watches its navigation to detect the
     * result.
     */
    private void invokeWebView() {

        aQuery.showPopupLoading();
        paymentWebView.setVisibility(View.VISIBLE);

        WebSettings webSettings = paymentWebView.getSettings();
        // JavaScript is turned on so the page's scripts can run. On Lollipop and newer, mixed
        // content is never allowed, so secure pages cannot load insecure resources.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // These headers go with the first page request only, and Authorization carries the saved
        // cart token so the page belongs to this cart.
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", aQuery.grabString("CART_TOKEN"));
        params.put("Content-Type", "application/json");
        params.put("Accept", "application/json");

        // The route is appended directly to the resource URL, so that URL must already end where
        // query text can follow.
        paymentWebView.loadUrl(getResources().getString(R.string.SHOP_API_URL) + "route=rest/confirm/confirm&page=pay", params);
        paymentWebView.setWebViewClient(new WebViewClient() {
            // Android N and newer call this overload; older versions call the string version
            // below, and both send the URI to handleUri.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleUri(uri);
            }

            @SuppressWarnings("deprecation")
            // for API < 24
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUri(uri);
            }

            // Returning true keeps the WebView from loading the URL and lets the app react;
            // returning false lets the page load normally.
            private boolean handleUri(final Uri uri) {
                Log.i("Payment", "Uri =" + uri);
                final String host = uri.getHost();
                String path = uri.toString();
                // This match is on the whole URL text and does not check the host, so any URL
                // containing "checkout/checkout" shows the failure dialog.
                if (path.contains("checkout/checkout")) {
                    showCustomDialog(false);
                    return true;
                } else if (path.contains("checkout/success") && isShopUri(uri)) {
                    completeOrder();
                    return true;
                }

                return false;
            }

            // Compares host and scheme with the configured shop URL, ignoring case. A URI with no
            // host or scheme never matches, so its success path is loaded normally and
            // completeOrder is not called.
            private boolean isShopUri(final Uri uri) {
                Uri shopUri = Uri.parse(getResources().getString(R.string.SHOP_API_URL));
                return uri.getHost() != null && uri.getHost().equalsIgnoreCase(shopUri.getHost())
                        && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(shopUri.getScheme());
            }
        });
    }

    /**
     * Closes the order on the server, then sends the order id on to the notification request.
     */
    private void completeOrder() {

        HashMap<String, String> params = new HashMap<>();
        aQuery.showPopupLoading();
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("complete_order", params);

        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), output -> {
            TreeMap<Object, Object> response = (TreeMap<Object, Object>) output;
            aQuery.hidePopupLoadin();
            if (response != null && (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0"))) {
                Gson gson = new Gson();
                String jsonInStringResponse = gson.toJson(response);
                Log.e("SVB==============", jsonInStringResponse);
                TreeMap<Object, Object> map = response;
                Map<Object, Object> responseMap = (Map<Object, Object>) map.get("data");
                // Gson gives numeric values as Double, so the order id is converted to a whole
                // number. The data map and the order_id key must be present, or this throws.
                Double d = (Double) responseMap.get("order_id");
                // For example 1234.0 becomes 1234 and is sent as "1234".
                String order_id = String.valueOf(d.longValue());
                placeOrderNotification(order_id);
                // The markers are set so that navigation after the order treats the landing screen
                // as the back target.
                ApplicationUtil.lastFragment = "landing_fragment";
                ApplicationUtil.currentFragment = "payment_fragment";
                Toast.makeText(getContext(), "Order Placed", Toast.LENGTH_SHORT).show();
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * Sends the user's mobile, saved email and order id to the notification API. The success
     * dialog appears only when this call returns data.
     */
    private void placeOrderNotification(String order_id) {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        payload.USER_ID = aQuery.grabString("mobile");
        payload.EMAIL = aQuery.grabString("email");
        payload.ORDER_ID = order_id;
        ApiRequest request = new ApiRequest("placeOrderNotification", "post", payload);
        InvokeStringApi get = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                aQuery.hidePopupLoadin();
                if (response != null && (response.getData() != null))
                    showCustomDialog(true);
                else
                    aQuery.toast(getResources().getString(R.string.shop_err));

                aQuery.hidePopupLoadin();
            }
        });
        get.execute(request);
    }

    /**
     * The popup layout shows the success look by default, and the failure branch repaints it.
     * Pressing its only button clears the cart and opens the next screen on success, or goes back
     * on failure.
     */
    private void showCustomDialog(boolean success) {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.order_status_popup, paymentContent, false);
        final Button button = rootView.findViewById(R.id.order_status_button);
        final ImageView imageView = rootView.findViewById(R.id.order_status_image);
        final TextView heading = rootView.findViewById(R.id.order_status_heading);
        final TextView content = rootView.findViewById(R.id.order_status_content);

        if (!success) {
            // The background is mutated first so the recolor does not change other buttons sharing
            // the drawable. It must be a StateListDrawable whose first child is a
            // GradientDrawable, or the casts throw; that child gets a 4-pixel failure-colored
            // edge.
            final GradientDrawable buttonEdge = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) button.getBackground().mutate()).getConstantState())
                    .getChildren()[0];
            buttonEdge.setStroke(4, getContext().getResources().getColor(R.color.alertFailed));
            rootView.findViewById(R.id.order_status_background)
                    .setBackgroundColor(getContext().getResources().getColor(R.color.alertFailed));
            imageView.setImageResource(R.drawable.failed);
            heading.setText(getContext().getResources().getText(R.string.failed));
            content.setText(getContext().getResources().getText(R.string.order_failure_message));
            button.setTextColor(getContext().getResources().getColor(R.color.alertFailed));
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(rootView);
        final AlertDialog dialog = alertDialog.create();
        // Made non-cancellable so the button is the only way out and its navigation always runs.
        dialog.setCancelable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (success) {
                    // Both cart collections are cleared only after a successful order, before
                    // leaving the screen.
                    selectedCartItems.clear();
                    cartItemsCost.clear();
                    moveToLanding(view);
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        dialog.show();
    }

    /**
     * Navigates through MainActivity's shared navController using the openSubCategory action.
     */
    public void moveToLanding(View view) {
        MainActivity.navController.navigate(R.id.openSubCategory);
    }

}
