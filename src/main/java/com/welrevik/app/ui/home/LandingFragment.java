/*
 * Runs the home screen: it shows a grid of feature tiles, loads the user's profile, permissions
 * and shop details into the AQuery string store, and signs the same user into a separate
 * shopping-cart service. Creating the view starts the cart chain, which fetches a cart token, then
 * logs in, then registers only when login reports no matching account. Each resume first obtains a
 * Firebase messaging token and then calls getHomePageDetails. That response fills the stored keys
 * and the inherited usersPermissions map, redraws the tiles and handles any pending notification.
 * Tile clicks and the loan dialog read the stored keys that earlier responses wrote, so they
 * depend on that load having succeeded.
 */
package com.welrevik.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.offers.SendMessageFragment;
import com.welrevik.app.ui.shop.SearchSparesFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApi;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApiRequest;
import com.welrevik.app.util.models.PermissionRequest;
import com.welrevik.app.util.models.shop.GetOrderListResponse;
import com.welrevik.app.util.models.shop.LoginResponse;
import com.welrevik.app.util.models.shop.RegisterResponse;
import com.welrevik.app.util.models.shop.TokenResponse;
import com.spareitapp.application.R;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Uses members inherited from BaseFragment, namely usersPermissions, selectedCardData, screen,
 * isNotified, FRAGMENT_TAG, moveToNextFragment, updateCartData, hideKeyboard and setUnbinder, so
 * several steps here change state that other screens read.
 */
public class LandingFragment extends BaseFragment {

    /**
     * Wraps context-based helpers used throughout: a persistent string store
     * (grabString/saveString), a blocking loading popup, and toasts.
     */
    private AQuery aQuery;
    Toolbar toolbar;
    /**
     * Holds the latest Firebase instance token, written inside the getInstanceId callback before
     * it is sent as DEVICE_TOKEN.
     */
    String token;
    ImageView close;
    /**
     * Set each time the loan popup is built; send_data's callback dismisses this same instance, so
     * the popup must be built first.
     */
    AlertDialog dialog1;
    /**
     * Bound from the loan popup layout in get_loan_popup; send_data reads the typed values, so
     * they are null until that popup has been created.
     */
    TextInputEditText shopName, shopAddress, shop_owner, profileMobile, profileEmail, monthly_turn, loan_amount, pan_number, aadhar_number;
    Button req_loan;

    @BindView(R.id.home_items_list)
    RecyclerView homeItemsList;

    /**
     * Tile labels and drawables are parallel lists: the label at index i belongs with the icon at
     * index i, and tile clicks route by comparing the label text.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<Integer> iconList = new ArrayList<>();

    /**
     * Replaced by each permissions response; its entries are copied into usersPermissions keyed by
     * resource id.
     */
    private ArrayList<PermissionRequest> permissionRequests = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds homeItemsList from this view, and the returned unbinder goes to
        // BaseFragment.
        View view = inflater.inflate(R.layout.fragment_landing, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        // Casts the host to MainActivity, so this fragment can only be hosted there; clearing the
        // toolbar menu removes items that a previous screen added.
        toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.getMenu().clear();
        // Starts the cart token, login and register chain; it runs once per view creation, whereas
        // the homepage load in onResume runs on every resume.
        getToken();
        hideKeyboard(getActivity());
        // Shows the info dialog whenever the stored flag is missing or is anything other than
        // "true"; for example a stored "false" still shows it.
        if (aQuery.grabString("promise_shown") == null ||
                (aQuery.grabString("promise_shown") != null && !aQuery.grabString("promise_shown").equals("true"))) {
            new LovelyInfoDialog(getActivity())
                    .setTitle(R.string.info_title)
                    .setMessage(R.string.promise2)
                    .show();
        }
        // Sets the flag right after the dialog is shown, so the dialog appears only on the first
        // view creation after the flag is cleared.
        aQuery.saveString("promise_shown", "true");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the homepage data on every resume, using the mobile number stored under
        // "mobile"; this rebuilds the tiles and refreshes permissions each time the screen
        // returns.
        getHomepageDetils(aQuery.grabString("mobile"));
        // The tag becomes "LandingFragment" and is written to the inherited FRAGMENT_TAG field.
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.home));
    }

    /**
     * Get Token from CART Integration
     */
    private void getToken() {
        // Shows the loading popup, which remains visible through loginCartUser and
        // registerCartUser until one of their branches hides it.
        aQuery.showPopupLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Sends an empty parameter map; only the "token_request" action name selects the call.
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("token_request", paramsMap);
        new ShoppingCartApi(getActivity(), output -> {
            TreeMap<String, Object> tokenResponseList = (TreeMap<String, Object>) output;
            if (tokenResponseList != null) {
                // Treats the call as successful when "success" is absent or its text form is
                // "1.0". A numeric 1 held as a double prints as "1.0" and passes, while an integer
                // 1 or the string "1" prints "1" and goes to the else branch.
                if (tokenResponseList.get("success") == null || String.valueOf(tokenResponseList.get("success")).equals("1.0")) {
                    if (tokenResponseList != null) {
                        final Gson gson = new Gson();
                        // Converts the generic map back to JSON and then into TokenResponse, so
                        // the typed model is filled from the same keys the map holds.
                        String jsonString = gson.toJson(tokenResponseList);
                        TokenResponse tokenResponse = gson.fromJson(jsonString, TokenResponse.class);
                        // Stores the access token with a "Bearer " prefix under CART_TOKEN, and
                        // only then logs in, so the login request runs after the token has been
                        // saved.
                        aQuery.saveString("CART_TOKEN", "Bearer " + tokenResponse.getData().getAccess_token());
                        loginCartUser();
                    }
                } else {
                    aQuery.hidePopupLoadin();
                }
            } else {
                aQuery.hidePopupLoadin();
            }
        }).execute(shoppingCartApiRequest);
    }

    /**
     * Login WelreVik User To ShoppingCart
     */
    private void loginCartUser() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Derives the cart account's email from the stored mobile number plus a fixed suffix;
        // registerCartUser builds the identical email and password so that a later login matches.
        paramsMap.put("email", aQuery.grabString("mobile") + "@cartuser.example");
        paramsMap.put("password", getString(R.string.cart_user_pwd));
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("login_cart_user", paramsMap);
        new ShoppingCartApi(getActivity(), output -> {
            TreeMap<String, Object> loginResponseList = (TreeMap<String, Object>) output;
            if (loginResponseList != null) {
                // Uses the same success rule as getToken. On success, the only effect is hiding
                // the popup started in getToken.
                if (loginResponseList.get("success") == null || String.valueOf(loginResponseList.get("success")).equals("1.0")) {
                    if (loginResponseList != null) {
                        final Gson gson = new Gson();
                        String jsonString = gson.toJson(loginResponseList);
                        LoginResponse loginResponse = gson.fromJson(jsonString, LoginResponse.class);
                        aQuery.hidePopupLoadin();
                    }

                } else {
                    // Registers only when the error text contains this exact phrase about an
                    // unmatched email or password. Any other error just hides the popup.
                    if (loginResponseList.get("error").toString().contains("No match for E-Mail Address and/or Password")) {
                        registerCartUser();
                    } else {
                        aQuery.hidePopupLoadin();
                    }

                }
            }
        }).execute(shoppingCartApiRequest);
    }

    /**
     * Register WelreVik user to ShoppingCart
     */
    private void registerCartUser() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Fills both first and last name with the stored "userName" value.
        paramsMap.put("firstname", aQuery.grabString("userName"));
        paramsMap.put("lastname", aQuery.grabString("userName"));
        paramsMap.put("email", aQuery.grabString("mobile") + "@cartuser.example");
        paramsMap.put("password", getString(R.string.cart_user_pwd));
        paramsMap.put("confirm", getString(R.string.cart_user_pwd));
        // Sends the stored mobile as both telephone and fax.
        paramsMap.put("telephone", aQuery.grabString("mobile"));
        paramsMap.put("fax", aQuery.grabString("mobile"));
        paramsMap.put("company_id", aQuery.grabString("SHOP_NAME"));
        // City, country, postcode, zone, tax and customer group are fixed values, so every cart
        // account gets the same location data whatever the shop's stored address is.
        paramsMap.put("city", "Bengaluru");
        paramsMap.put("address_1", aQuery.grabString("location"));
        paramsMap.put("address_2", "");
        paramsMap.put("country_id", "99");
        paramsMap.put("postcode", "560041");
        paramsMap.put("zone_id", "1489");
        paramsMap.put("tax_id", "1");
        paramsMap.put("customer_group_id", "1");
        paramsMap.put("agree", "1");
        // HashMap accepts a null value, so custom_field is present as a key with no value.
        paramsMap.put("custom_field", null);

        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("register_cart_user", paramsMap);
        new ShoppingCartApi(getActivity(), output -> {
            TreeMap<String, Object> registerResponseList = (TreeMap<String, Object>) output;
            if (registerResponseList != null) {
                // On success, hides the popup and then checks for a pending notification, as the
                // homepage load also does.
                if (registerResponseList.get("success") == null || String.valueOf(registerResponseList.get("success")).equals("1.0")) {
                    if (registerResponseList != null) {
                        final Gson gson = new Gson();
                        String jsonString = gson.toJson(registerResponseList);
                        RegisterResponse registerResponse = gson.fromJson(jsonString, RegisterResponse.class);
                        aQuery.hidePopupLoadin();
                        pendingNotified();
                    }
                }
            }
        }).execute(shoppingCartApiRequest);

    }

    /**
     * Fetches the device's Firebase token and, once it arrives, loads homepage data for the given
     * mobile number and spreads it across the stored keys and the permission map.
     */
    private void getHomepageDetils(String mobileNumber) {

        // Turns on Firebase Messaging auto-initialisation before the token is requested.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Completes asynchronously. The homepage request is only built inside the listener,
        // because it needs the token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // When the token request fails, it logs and returns, so no homepage
                        // request is sent and the loading popup is never shown on this path.
                        if (!task.isSuccessful()) {
                            Log.w("MainActivity", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();
                        aQuery.showPopupLoading();
                        Payload payload = new Payload();
                        payload.adData("USER_ID", mobileNumber);
                        payload.adData("DEVICE_TOKEN", token);
                        // The app version sent to the server is a fixed string, not read from the
                        // package.
                        payload.adData("APP_VERSION", "58");
                        payload.adData("ANDROID_MODEL", Build.MODEL);
                        payload.adData("ANDROID_VERSION", String.valueOf(Build.VERSION.SDK_INT));

                        ApiRequest apiRequest = new ApiRequest("getHomePageDetails",
                                "get",
                                payload);

                        // The callback casts its output to ObjectResponse, and null output or null
                        // data goes to the contact-admin toast.
                        new InvokeObjectApi(getContext(), new ApiResponse() {
                            @Override
                            public void processFinish(Object output) {
                                final ObjectResponse response = (ObjectResponse) output;
                                aQuery.hidePopupLoadin();
                                if (response != null && response.getData() != null) {
                                    // "role_name" stores the user's first name, and the loan popup
                                    // later shows it as the shop owner.
                                    aQuery.saveString("user_role", response.getData().userDetails.getROLEID());
                                    aQuery.saveString("role_name", response.getData().userDetails.getFIRSTNAME());
                                    aQuery.saveString("shop", response.getData().userDetails.getSHOPID());
                                    aQuery.saveString("location", response.getData().userDetails.getLOCATIONID());
                                    aQuery.saveString("email", response.getData().userDetails.getEMAIL());
                                    aQuery.saveString("", response.getData().userDetails.getFIRSTNAME());

                                    // An empty permission list forces the stored role to "1002",
                                    // so the later hideItem check leaves the offers menu item
                                    // visible for such users.
                                    permissionRequests = response.getData().userDetails.getPERMISSIONS();
                                    if (permissionRequests.size() == 0) {
                                        aQuery.saveString("user_role", "1002");
                                    }
                                    // Maps each resource id to a flag: a PERMISSION of "001" gives
                                    // false and anything else gives true. When the response role
                                    // is "1002", every listed resource is then set to true. For
                                    // example, resource R with "001" stays false for role "2000"
                                    // but becomes true for role "1002".
                                    for (int i = 0; i < permissionRequests.size(); i++) {

                                        if (permissionRequests.get(i).getPERMISSION().equals("001")) {
                                            usersPermissions.put(permissionRequests.get(i).getRESOURCE_ID(), false);
                                        } else {
                                            usersPermissions.put(permissionRequests.get(i).getRESOURCE_ID(), true);
                                        }
                                        if (response.getData() != null && response.getData().userDetails.getROLEID().toString().equals("1002")) {
                                            usersPermissions.put(permissionRequests.get(i).getRESOURCE_ID(), true);
                                        }

                                    }
                                    // Reads the stored role, which may have been forced to "1002"
                                    // above, and hides the offers item for every other role.
                                    if (aQuery.grabString("user_role") != null && !aQuery.grabString("user_role").equals("1002")) {
                                        hideItem();
                                    }
                                    // Overwrites all shop keys on every load; some of the same
                                    // keys are also written by the cart registration (SHOP_NAME)
                                    // and the tile-click check (SHOP_CATEGORY).
                                    aQuery.saveString("SHOP_NAME", response.getData().shopDetails.getSHOPNAME());
                                    aQuery.saveString("SHOP_TYPE", response.getData().shopDetails.getSHOPTYPE());
                                    Log.d("shop type", response.getData().shopDetails.getSHOPTYPE() + "");
                                    aQuery.saveString("SHOP_CATEGORY", response.getData().shopDetails.getSHOPCATEGORY());
                                    Log.d("shop_cat", response.getData().shopDetails.getSHOPCATEGORY() + "");
                                    Log.d("shop_cat", aQuery.grabString("SHOP_CATEGORY") + "");
                                    aQuery.saveString("TAX_ID", response.getData().shopDetails.getTAXID());
                                    aQuery.saveString("SHOP_ADD1", response.getData().shopDetails.getSHOPADD1());
                                    aQuery.saveString("SHOP_ADD2", response.getData().shopDetails.getSHOPADD2());
                                    aQuery.saveString("SHOP_CITY", response.getData().shopDetails.getSHOPCITY());
                                    aQuery.saveString("SHOP_STATE", response.getData().shopDetails.getSHOPSTATE());
                                    aQuery.saveString("SHOP_ZIP", response.getData().shopDetails.getSHOPZIP());
                                    aQuery.saveString("SHOP_ZONE_ID", response.getData().shopDetails.getSHOPZONEID());
                                    aQuery.saveString("PRIMARY_PHONE", response.getData().shopDetails.getPRIMARYPHONE());
                                    aQuery.saveString("PRIMARY_EMAIL", response.getData().shopDetails.getPRIMARYEMAIL());
                                    aQuery.saveString("INVOICE_PREFIX", response.getData().shopDetails.getINVOICEPREFIX());
                                    aQuery.saveString("UPI", response.getData().shopDetails.getUPI());
                                    aQuery.saveString("SHOP_BUILDING_NO", response.getData().shopDetails.getLOCATIONBUILDINGNO());
                                    aQuery.saveString("SHOP_STREET_NAME", response.getData().shopDetails.getLOCATIONSTREETNAME());
                                    aQuery.saveString("SHOP_LOGO", response.getData().shopDetails.getSHOPLOGO());

                                    // Uses billing fields only when the billing id is present;
                                    // otherwise it writes null to all six keys, so a previous
                                    // shop's billing address does not remain stored.
                                    if (response.getData().shopDetails.billingAddressDetails.getID() != null) {
                                        aQuery.saveString("SHOP_BILLING_ID", response.getData().shopDetails.billingAddressDetails.getID());
                                        aQuery.saveString("SHOP_BILLING_LINE_1", response.getData().shopDetails.billingAddressDetails.getLINE_1());
                                        aQuery.saveString("SHOP_BILLING_LINE_2", response.getData().shopDetails.billingAddressDetails.getLINE_2());
                                        aQuery.saveString("SHOP_BILLING_CITY", response.getData().shopDetails.billingAddressDetails.getCITY());
                                        aQuery.saveString("SHOP_BILLING_STATE", response.getData().shopDetails.billingAddressDetails.getSTATE());
                                        aQuery.saveString("SHOP_BILLING_PINCODE", response.getData().shopDetails.billingAddressDetails.getPINCODE());
                                    } else {
                                        aQuery.saveString("SHOP_BILLING_ID", null);
                                        aQuery.saveString("SHOP_BILLING_LINE_1", null);
                                        aQuery.saveString("SHOP_BILLING_LINE_2", null);
                                        aQuery.saveString("SHOP_BILLING_CITY", null);
                                        aQuery.saveString("SHOP_BILLING_STATE", null);
                                        aQuery.saveString("SHOP_BILLING_PINCODE", null);
                                    }

                                    // Redraws the tiles only after PRIMARY_PHONE has been saved,
                                    // because draw_list chooses the tile set from that key.
                                    draw_list();
                                    // Runs after the stored keys are filled, so a screen reached
                                    // from a notification finds the shop data already saved.
                                    pendingNotified();
                                } else {
                                    final Gson gson = new Gson();
                                    String jsonString = gson.toJson(output);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.contact_Admin), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).execute(apiRequest);

                        Log.i("token", token);
                    }
                });

    }

    /**
     * Loads role, shop and permissions from the getUserAndPermission call using flat response
     * fields, applies the same permission and role rules as the homepage load, then loads shop
     * details.
     */
    private void getUserPermission(String mobile) {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        payload.adData("USER_ID", mobile);

        ApiRequest apiRequest = new ApiRequest("getUserAndPermission",
                "get",
                payload);
        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                final ObjectResponse response = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                if (response != null && response.getData() != null) {
                    aQuery.saveString("user_role", response.getData().ROLE_ID);
                    aQuery.saveString("role_name", response.getData().ROLE_NAME);
                    aQuery.saveString("shop", response.getData().SHOP_ID);
                    aQuery.saveString("location", response.getData().LOCATION_ID);
                    aQuery.saveString("email", response.getData().EMAIL);
                    aQuery.saveString("", response.getData().FIRST_NAME);

                    // Uses the same rules as the homepage load: an empty list forces role "1002",
                    // "001" means denied, and role "1002" grants every listed resource.
                    permissionRequests = response.getData().PERMISSIONS;
                    if (permissionRequests.size() == 0) {
                        aQuery.saveString("user_role", "1002");
                    }
                    for (int i = 0; i < permissionRequests.size(); i++) {

                        if (permissionRequests.get(i).getPERMISSION().equals("001")) {
                            usersPermissions.put(permissionRequests.get(i).getRESOURCE_ID(), false);
                        } else {
                            usersPermissions.put(permissionRequests.get(i).getRESOURCE_ID(), true);
                        }
                        if (response.getData() != null && response.getData().ROLE_ID.equals("1002")) {
                            usersPermissions.put(permissionRequests.get(i).getRESOURCE_ID(), true);
                        }

                    }
                    if (aQuery.grabString("user_role") != null && !aQuery.grabString("user_role").equals("1002")) {
                        hideItem();
                    }
                    // Fetches shop details only after "shop" has been saved, because
                    // getShopDetails reads that key for SHOP_ID.
                    getShopDetails();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.contact_Admin), Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(apiRequest);

    }

    /**
     * Hides the offers entry in MainActivity's navigation drawer; it does not remove the OFFERS
     * tile from the grid.
     */
    private void hideItem() {
        MenuItem nav_offers = ((MainActivity) getActivity()).getNavigationView().getMenu().findItem(R.id.nav_offers);
        nav_offers.setVisible(false);
    }

    /**
     * Loads the shop record for the stored shop id and copies the first row's fields into the
     * stored shop keys.
     */
    private void getShopDetails() {
        Payload payload = new Payload();
        payload.adData("TYPE", "13");
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        aQuery.showPopupLoading();

        // Uses the list variant of the invoker, and only element 0 of the returned data is read.
        ApiRequest apiRequest = new ApiRequest("getItemByServices",
                "get",
                payload);

        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                final ListResponse response = (ListResponse) output;
                aQuery.hidePopupLoadin();

                if (response != null && response.getData() != null && response.getData().size() != 0) {
                    aQuery.saveString("SHOP_NAME", ((Data) response.getData().get(0)).SHOP_NAME);
                    aQuery.saveString("SHOP_TYPE", ((Data) response.getData().get(0)).SHOP_TYPE);
                    aQuery.saveString("SHOP_CATEGORY", ((Data) response.getData().get(0)).SHOP_CATEGORY);
                    aQuery.saveString("TAX_ID", ((Data) response.getData().get(0)).TAX_ID);
                    aQuery.saveString("SHOP_ADD1", ((Data) response.getData().get(0)).SHOP_ADD1);
                    aQuery.saveString("SHOP_ADD2", ((Data) response.getData().get(0)).SHOP_ADD2);
                    aQuery.saveString("SHOP_CITY", ((Data) response.getData().get(0)).SHOP_CITY);
                    aQuery.saveString("SHOP_STATE", ((Data) response.getData().get(0)).SHOP_STATE);
                    aQuery.saveString("SHOP_ZIP", ((Data) response.getData().get(0)).SHOP_ZIP);
                    aQuery.saveString("SHOP_ZONE_ID", ((Data) response.getData().get(0)).SHOP_ZONE_ID);
                    aQuery.saveString("PRIMARY_PHONE", ((Data) response.getData().get(0)).PRIMARY_PHONE);
                    aQuery.saveString("PRIMARY_EMAIL", ((Data) response.getData().get(0)).PRIMARY_EMAIL);
                    aQuery.saveString("INVOICE_PREFIX", ((Data) response.getData().get(0)).INVOICE_PREFIX);
                    aQuery.saveString("UPI", ((Data) response.getData().get(0)).UPI);
                    // Writes coordinates only when a map location exists, with the Y value stored
                    // as SHOP_LAT and the X value as SHOP_LONG. Otherwise both keys keep whatever
                    // was stored before.
                    if (((Data) response.getData().get(0)).MAP_LOCATION != null) {
                        aQuery.saveString("SHOP_LAT", ((Data) response.getData().get(0)).MAP_LOCATION.getY());
                        aQuery.saveString("SHOP_LONG", ((Data) response.getData().get(0)).MAP_LOCATION.getX());
                    }
                    aQuery.saveString("SHOP_BUILDING_NO", ((Data) response.getData().get(0)).LOCATION_BUILDING_NO);
                    aQuery.saveString("SHOP_STREET_NAME", ((Data) response.getData().get(0)).LOCATION_STREET_NAME);
                    aQuery.saveString("SHOP_LOGO", ((Data) response.getData().get(0)).SHOP_LOGO);
                } else {
                    // The error toast covers null output, null data and an empty list alike.
                    aQuery.toast(getResources().getString(R.string.error_contact_Admin));
                }
            }
        }).execute(apiRequest);
    }

    /**
     * Get Cart Items And Navigate to Sub Category
     */
    private void getCartItems(View view) {
        // Loads the cart, copies each product into the inherited cart state, and then opens the
        // sub-category screen.
        aQuery.showPopupLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("get_cart_list", paramsMap);
        new ShoppingCartApi(getActivity(), output -> {
            TreeMap<String, Object> cartResponse = (TreeMap<String, Object>) output;
            aQuery.hidePopupLoadin();
            if (cartResponse != null) {
                // Uses the same success rule as the other cart calls. On failure nothing else
                // happens after the popup closes, and no navigation occurs.
                if (cartResponse.get("success") == null || String.valueOf(cartResponse.get("success")).equals("1.0")) {
                    final Gson gson = new Gson();
                    String jsonString = gson.toJson(cartResponse);
                    String data = gson.toJson(cartResponse.get("data"));
                    // Re-serialises "data" to compare it with "[]", which skips parsing when the
                    // cart comes back as an empty JSON array.
                    if (cartResponse.get("data") != null && !data.equals("[]")) {
                        GetOrderListResponse getOrderListResponse = gson.fromJson(jsonString, GetOrderListResponse.class);
                        ArrayList<GetOrderListResponse.Products> productArrayList = getOrderListResponse.getData().getProducts();
                        for (int i = 0; i < productArrayList.size(); i++) {
                            String producrId = productArrayList.get(i).getProduct_id();
                            String productQuanity = productArrayList.get(i).getQuantity();
                            // Casting to int drops the fraction; for example a price of 149.99 is
                            // passed on as 149.
                            int price = (int) productArrayList.get(i).getPrice_raw();
                            updateCartData(producrId, productQuanity, price);
                        }
                    }
                    // Navigates on every successful response, including an empty cart.
                    MainActivity.navController.navigate(R.id.openSubCategory);

                }
            }
        }).execute(shoppingCartApiRequest);
    }

    /**
     * Check for notification and navigate
     */
    private void pendingNotified() {
        // ApplicationUtil.navigationData is shared, static notification data; this method only
        // reads it.
        System.out.println(ApplicationUtil.navigationData);
        if (ApplicationUtil.navigationData.containsKey("screen")) {
            // The notified flag is set for any "screen" value, even one the switch below does not
            // handle.
            isNotified = true;
            String screenName = ApplicationUtil.navigationData.get("screen");

            switch (screenName) {
                // Only "pending_job_card" is handled. It copies the notification's job-card fields
                // into the inherited selectedCardData before the view screen opens, so that screen
                // finds them in place.
                case "pending_job_card":
                    selectedCardData.JOB_CARD_NUMBER = ApplicationUtil.navigationData.get("jobcard_number");
                    selectedCardData.CUSTOMER_NAME = ApplicationUtil.navigationData.get("customer_name");
                    selectedCardData.CUSTOMER_MOBILE = ApplicationUtil.navigationData.get("customer_mobile");
                    selectedCardData.CUSTOMER_ADD1 = ApplicationUtil.navigationData.get("customer_address");
                    selectedCardData.COLOR = ApplicationUtil.navigationData.get("color");
                    selectedCardData.MAKE = ApplicationUtil.navigationData.get("make");
                    selectedCardData.MODEL = ApplicationUtil.navigationData.get("model");
                    selectedCardData.KMS_READING = ApplicationUtil.navigationData.get("odo_reading");
                    selectedCardData.FUEL_TYPE = ApplicationUtil.navigationData.get("fuel_type");
                    selectedCardData.ACCESSORIES = ApplicationUtil.navigationData.get("inventory");
                    selectedCardData.COMPLAINTS = ApplicationUtil.navigationData.get("complaints");
                    // Marks the job-card view as showing a pending card.
                    screen = "pending";
                    moveToNextFragment(R.id.nav_host_fragment, this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                    break;
            }
        }
    }

    /**
     * Builds and shows the loan-request dialog, pre-filled from the stored profile and shop keys,
     * with checks on each input field before submission.
     */
    private void get_loan_popup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflate is done with no parent because an AlertDialog builder supplies the
        // container.
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.loan_pop_up, null);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        dialog1 = builder.create();
        // A transparent window background lets the layout's own background be the visible shape of
        // the dialog.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close = dialogLayout.findViewById(R.id.close);
        shopName = dialogLayout.findViewById(R.id.shopName);
        shopAddress = dialogLayout.findViewById(R.id.shopAddress);
        shop_owner = dialogLayout.findViewById(R.id.shop_owner);
        profileMobile = dialogLayout.findViewById(R.id.profileMobile);
        profileEmail = dialogLayout.findViewById(R.id.profileEmail);
        monthly_turn = dialogLayout.findViewById(R.id.monthly_turn);
        loan_amount = dialogLayout.findViewById(R.id.loan_amount);
        pan_number = dialogLayout.findViewById(R.id.pan_no);
        aadhar_number = dialogLayout.findViewById(R.id.aadhar);
        req_loan = dialogLayout.findViewById(R.id.req_loan);


        // Only the profile fields are pre-filled. Turnover, loan amount, PAN and Aadhaar start
        // empty.
        shopName.setText(aQuery.grabString("SHOP_NAME"));
        shopAddress.setText(aQuery.grabString("SHOP_ADD1"));
        shop_owner.setText(aQuery.grabString("role_name"));
        profileMobile.setText(aQuery.grabString("PRIMARY_PHONE"));
        profileEmail.setText(aQuery.grabString("email"));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }
        });

        // Every failing field gets its own error message on each press, and the request is sent
        // only when the combined check further down passes.
        req_loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A PAN entry needs at least five trimmed characters; "ABCD" has length 4 and is
                // flagged.
                if (pan_number.getText().toString().trim().length() == 0 ||
                        pan_number.getText().toString().trim().length() <= 4) {
                    pan_number.setError(getResources().getString(R.string.pan_number_err));
                }

                // An Aadhaar entry needs at least twelve trimmed characters; eleven digits are
                // flagged.
                if (aadhar_number.getText().toString().trim().length() == 0 ||
                        aadhar_number.getText().toString().trim().length() <= 11) {
                    aadhar_number.setError(getResources().getString(R.string.aadhar_err));
                }

                // Amounts are parsed as doubles and must be above zero, so "0" and "-5" are both
                // flagged.
                if (monthly_turn.getText().toString().trim().length() == 0 ||
                        Double.parseDouble(monthly_turn.getText().toString().trim()) <= 0) {
                    monthly_turn.setError(getResources().getString(R.string.valid_amt));
                }

                if (loan_amount.getText().toString().trim().length() == 0 ||
                        Double.parseDouble(loan_amount.getText().toString().trim()) <= 0) {
                    loan_amount.setError(getResources().getString(R.string.valid_amt));
                }

                // Repeats each of the four checks in passing form, so send_data runs only when no
                // field was flagged above.
                if ((monthly_turn.getText().toString().trim().length() > 0 &&
                        Double.parseDouble(monthly_turn.getText().toString().trim()) > 0) &&
                        (loan_amount.getText().toString().trim().length() > 0 &&
                                Double.parseDouble(loan_amount.getText().toString().trim()) > 0) &&
                        (pan_number.getText().toString().trim().length() > 0 &&
                                pan_number.getText().toString().trim().length() >= 5) &&
                        (aadhar_number.getText().toString().trim().length() > 0 &&
                                aadhar_number.getText().toString().trim().length() >= 12)) {

                    send_data();
                }

            }
        });

        // Shows the dialog only when it is not already showing.
        if (dialog1 != null && !dialog1.isShowing()) {
            dialog1.show();
        }


    }

    /**
     * Posts the loan request built from stored keys and the popup's current field values, then
     * reports the result and closes the popup.
     */
    private void send_data() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        // USER_ID is taken from the shop's PRIMARY_PHONE, not from the login "mobile" key used
        // elsewhere.
        payload.adData("USER_ID", aQuery.grabString("PRIMARY_PHONE"));
        payload.adData("EMAIL", aQuery.grabString("email"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("SHOP_OWNER_NAME", aQuery.grabString("role_name"));
        payload.adData("MONTHLY_TURN_OVER", monthly_turn.getText().toString().trim());
        payload.adData("REQUESTED_LOAN_AMOUNT", loan_amount.getText().toString().trim());
        payload.adData("PAN_NO", pan_number.getText().toString().trim());
        payload.adData("AADHAR_NO", aadhar_number.getText().toString().trim());

        ApiRequest apiRequest = new ApiRequest("saveLoanRequest",
                "post",
                payload);
        new InvokeStringApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                final StringResponse response = (StringResponse) output;
                aQuery.hidePopupLoadin();

                try {
                    if (response != null) {
                        // A status of "failure", compared without regard to case, shows the
                        // server's error; any other status shows the response data as the message.
                        if (response.getStatus().equalsIgnoreCase("failure")) {
                            Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }

                        } else {
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                            Toast.makeText(getContext(), response.getData(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Null output shows a generic message and also closes the dialog, so the
                        // popup closes in every branch.
                        Toast.makeText(getContext(), getResources().getString(R.string.some_times), Toast.LENGTH_LONG).show();
                        if (dialog1 != null && dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                    }

                } catch (Exception e) {

                }

            }
        }).execute(apiRequest);
    }

    /**
     * Rebuilds the tile lists and attaches a fresh two-column adapter; it runs after each homepage
     * load.
     */
    public void draw_list() {
        // Clearing first stops tiles from being duplicated, since every resume calls this again.
        iconList.clear();
        names.clear();

        // For this one stored phone value, only the job-card tile is shown; every other value,
        // including null, gets the three tiles.
        if (!"7777777777".equals(aQuery.grabString("PRIMARY_PHONE"))) {
            iconList.add(R.drawable.job_card_ic);
            iconList.add(R.drawable.offers);
            iconList.add(R.drawable.spares);
            names.add("JOB CARDS");
            names.add("OFFERS");
            names.add("SPARES ENQUIRY");
        } else {
            iconList.add(R.drawable.job_card_ic);
            names.add("JOB CARDS");
        }


        // The adapter receives these same list objects rather than copies, so the labels that
        // ViewHolder clicks read are the ones shown.
        HomeRecyclerAdapter adapter = new HomeRecyclerAdapter(getActivity(), names, iconList);
        // With two columns, the three-tile case makes one full row followed by a row with a single
        // tile.
        homeItemsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        homeItemsList.setAdapter(adapter);
    }

    /**
     * Binds the parallel label and icon lists to tile views; the item count comes from the label
     * list alone.
     */
    public class HomeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final LayoutInflater mInflater;
        /**
         * These fields shadow the fragment's lists but point to the same objects that draw_list
         * passes in.
         */
        private ArrayList<String> names;
        private ArrayList<Integer> icons;
        private Activity activity;
        /**
         * Holds only the most recently inflated tile view.
         */
        View view;

        public HomeRecyclerAdapter(Activity activity, ArrayList<String> names, ArrayList<Integer> icons) {
            this.activity = activity;
            this.names = names;
            this.icons = icons;
            this.mInflater = LayoutInflater.from(activity);
        }

        /**
         * Inflates the tile layout into the grid without attaching it, as RecyclerView requires.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.layout_home_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Reads the label and icon at the same index, relying on draw_list keeping both lists the
         * same length.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.name.setText(names.get(position));
            holder.icon.setImageResource(icons.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        /**
         * Returns the position as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes each tile its own view type, so a holder made for one
         * position is not reused for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Declared on the fragment, so it reaches the fragment's names list and navigation helpers
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            // The icon id comes from the AQuery library's R class, while the name id comes from
            // the app's R class.
            icon = itemView.findViewById(com.aquery.R.id.icon);

            // The listener is attached once per holder and reads the holder's current adapter
            // position at click time.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Routes only when SHOP_CATEGORY is stored and non-empty. Otherwise the click
                    // reloads homepage data, which writes that key and redraws the tiles.
                    if (aQuery.grabString("SHOP_CATEGORY") != null && !aQuery.grabString("SHOP_CATEGORY").isEmpty()) {
                        // Matches the label text exactly, so any change to a label in draw_list
                        // must also be made here.
                        if (names.get(getAdapterPosition()).equals("JOB CARDS")) {
                            moveToNextFragment(R.id.nav_host_fragment, LandingFragment.this, new JobCardLandingFragment(), "JobCardLandingFragment");
                        } else if (names.get(getAdapterPosition()).equals("SHOP")) {
                            getCartItems(v);
                        } else if (names.get(getAdapterPosition()).equals("OFFERS")) {
                            moveToNextFragment(R.id.nav_host_fragment, LandingFragment.this, new SendMessageFragment(), "SendMessageFragment");
                        } else if (names.get(getAdapterPosition()).equals("SPARES ENQUIRY")) {
                            moveToNextFragment(R.id.nav_host_fragment, LandingFragment.this, new SearchSparesFragment(), "SearchSparesFragment");
                        } else if (names.get(getAdapterPosition()).equals("REQUEST LOAN")) {
                            get_loan_popup();
                        }
                    } else {
                        // Retries with the stored mobile number; the user has to tap again once
                        // the reload has finished.
                        getHomepageDetils(aQuery.grabString("mobile"));
                    }
                }
            });
        }
    }

}
