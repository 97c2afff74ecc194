/*
 * Collects a new user's profile and shop details, validates them, and posts them in one request
 * that creates the user, shop and location records. On creation the screen starts an
 * install-referrer connection and a chained pair of list requests. Shop types load first, and only
 * if that succeeds do the shop categories load; the categories fill both a multi-select control
 * and a single-choice spinner. The shop type chosen decides which category control is shown and
 * which one submission reads. Address fields are refilled from the selectedLocation model on every
 * resume, and once a shop ID is stored locally, resuming hands over straight to MainActivity.
 */
package com.welrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.MultiSelectionSpinner;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.models.LocationModel;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own InstallReferrerStateListener, so the referrer connection started in initView
 * reports back to onInstallReferrerSetupFinished on this same object.
 */
public class UserSettingsActivity extends BaseActivity implements InstallReferrerStateListener {
    AQuery aQuery;
    MaterialSpinner languageSpinner, shopTypeSpinner;
    TextInputEditText firstName, lastName, shopName, locationName, shopAddress, taxId, referralCode, upi, invoicePrefix,
            et_nearby, et_city, et_state, et_pin_code, et_building_number, et_street_name;

    MultiSelectionSpinner shopCategorySpinner;
    Spinner shopWorkshopSpinner;
    LinearLayout infoLayout, introLayout;

    Button submitButton;
    String uuid;

    /**
     * These start empty and are replaced from selectedLocation in onResume. They are forwarded to
     * the map screen, sent as LAT and LONG, and saved as SHOP_LAT and SHOP_LONG on success.
     */
    String latitude = "", longitude = "", addressText = "";
    /**
     * Kept so that anonymous API and spinner callbacks can pass the activity as a Context, because
     * inside them this refers to the callback object.
     */
    UserSettingsActivity _this;
    String referrer;
    boolean isClicked = false;
    /**
     * Filled only by the single-choice category spinner's listener; while it is empty, a Workshop
     * shop cannot be submitted.
     */
    String selectedcategory = "";
    TextView shopType;
    private CheckBox termsCB;
    private TextView termsLink;
    private boolean isvalidate = false;
    /**
     * Opened in initView and closed in onDestroy; getReferralUser reads from it only after setup
     * reports OK.
     */
    private InstallReferrerClient mReferrerClient;



    @Override
    public void onBackPressed() {
        // Finishes this screen and then terminates the whole process, rather than only popping
        // this activity.
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        aQuery = new AQuery(this);
        // Gives onResume a location model to read from; a new one is assigned each time this
        // activity is created.
        selectedLocation = new LocationModel();
        _this = this;
        initView();


    }

    private void initView() {
        // These are display labels. addUserAndShopLocation maps them to language codes by prefix,
        // so the text before each parenthesis must stay exactly as written.
        String[] mArray1 = new String[]{
                "English",
                "Kannada(ಕನ್ನಡ)",
                "Tamil(தமிழ் )",
                "Telegu(తెలుగు)",
                "Malayalam(മലയാളം)",
                "Hindi(हिंदी)",
        };
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, mArray1);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        languageSpinner = findViewById(R.id.languageSpinner);
        shopTypeSpinner = findViewById(R.id.shopTypeSpinner);
        shopCategorySpinner = findViewById(R.id.shopCategorySpinner);
        shopWorkshopSpinner = findViewById(R.id.shopCategoryworkshop);
        shopType = findViewById(R.id.shopType1);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        shopName = findViewById(R.id.shopName);
        locationName = findViewById(R.id.locationName);
        shopAddress = findViewById(R.id.shopAddress);
        taxId = findViewById(R.id.taxId);
        termsCB = findViewById(R.id.termsCB);
        referralCode = findViewById(R.id.referralCode);
        upi = findViewById(R.id.upi);
        invoicePrefix = findViewById(R.id.invoicePrefix);

        et_nearby = findViewById(R.id.et_nearby);
        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_pin_code = findViewById(R.id.et_pin_code);
        et_building_number = findViewById(R.id.et_building_number);
        et_street_name = findViewById(R.id.et_street_name);

        languageSpinner.setAdapter(languageAdapter);

        // The connection is asynchronous. Its result arrives in onInstallReferrerSetupFinished,
        // which may overwrite the referral code set just below.
        mReferrerClient = InstallReferrerClient.newBuilder(UserSettingsActivity.this).build();
        mReferrerClient.startConnection(UserSettingsActivity.this);

        // A previously stored referrer pre-fills the field and locks it; null, empty or the
        // literal "undefined" leaves the field blank and editable.
        referrer = aQuery.grabString("referrer");

        if (referrer == null || referrer.equals("") || referrer.equals("undefined")) {
            referralCode.setText("");
        }else{
            referralCode.setText(referrer);
            referralCode.setEnabled(false);
        }

        termsLink = findViewById(R.id.termsLink);
        // Wraps the terms page in an anchor, and with LinkMovementMethod set below, a tap on the
        // text opens it.
        termsLink.setText(Html.fromHtml(("<a href='" + "https://app-terms.example/app/tc.html" + "'>" + "Terms & Conditions" + "</a>")));

        termsLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts the shop-type request, whose success in turn loads the categories, so both
        // spinners are filled asynchronously after onCreate returns.
        prepareShopType();

        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(view -> {
            // If the terms box is unchecked, submission stops before any field validation and the
            // button stays enabled.
            if (!termsCB.isChecked()) {
                aQuery.toast(getResources().getString(R.string.terms));
                submitButton.setEnabled(true);
                return;
            }
            // Disabled to prevent a second request while this one runs. Every early return in
            // addUserAndShopLocation, and every failed response, enables it again.
            submitButton.setEnabled(false);
            addUserAndShopLocation();
        });

        // A tap on the address field opens the map screen instead of leading straight to editing.
        shopAddress.setOnClickListener(view -> {
            openMap();

        });

    }

    private void openMap() {
        Intent intent = new Intent(UserSettingsActivity.this, MapActivity.class);
        intent.putExtra("lat", latitude);
        // Seeds the map screen with the current coordinates and with the nearby, building and
        // street text as typed so far.
        intent.putExtra("lng", longitude);
        intent.putExtra("near_by", et_nearby.getText().toString());
        intent.putExtra("building_no", et_building_number.getText().toString());
        intent.putExtra("street_name", et_street_name.getText().toString());
        startActivity(intent);
    }


    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        Log.e("TAG", "Install referrer responseCode:" + responseCode);
        // Only OK leads to a referrer read. The not-supported and unavailable codes keep whatever
        // the field already holds, and any other code is not handled by the switch.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    getReferralUser();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.

                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                break;
        }
    }

    private void getReferralUser() throws RemoteException {
        ReferrerDetails response = mReferrerClient.getInstallReferrer();
        // The Play value replaces the referrer that initView read from local storage.
        referrer = response.getInstallReferrer();
        Log.e("TAG", "Install referrer:" + response.getInstallReferrer());
        // Besides the checks used in initView, any value containing "utm" in any letter case
        // counts as no code. For example, "utm_source=google-play&utm_medium=organic" clears and
        // unlocks the field, while "ABC123" is shown and locked.
        if (referrer == null || referrer.equals("") || referrer.equals("undefined")|| referrer.toLowerCase().contains("utm")) {
            referralCode.setText("");
            referralCode.setEnabled(true);
        }else{
            referralCode.setText(referrer);
            referralCode.setEnabled(false);
        }
    }
    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    @Override
    protected void onDestroy() {
        // Ends the connection only if a client was built, before the usual teardown runs.
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
        }
        super.onDestroy();
    }

    /**
     * Call api to update user master
     */

    private void addUserAndShopLocation() {
        // Checks run in order and stop at the first failure, each re-enabling the button: the five
        // required text fields must be non-empty after trimming, then come the language, shop
        // type, category and invoice prefix length.
        if (firstName.getText().toString().trim().length() == 0
                || lastName.getText().toString().trim().length() == 0 || shopName.getText().toString().trim().length() == 0 ||
                shopAddress.getText().toString().trim().length() == 0 || invoicePrefix.getText().toString().trim().length() == 0) {
            aQuery.toast(getResources().getString(R.string.fields_required));
            submitButton.setEnabled(true);
            return;
        }
        // A null selection or position 0 counts as missing.
        if (languageSpinner.getSelectedItem() == null || languageSpinner.getSelectedItemPosition() == 0) {
            aQuery.toast(getResources().getString(R.string.fields_required));
            submitButton.setEnabled(true);
            return;
        }

        if (shopTypeSpinner.getSelectedItem() == null) {
            aQuery.toast(getResources().getString(R.string.fields_required));
            submitButton.setEnabled(true);
            return;
        }
        // Non-Workshop types need at least one ticked item in the multi-select control, while
        // Workshop needs the single category held in selectedcategory. The test is an exact,
        // case-sensitive match against the label "Workshop".
        if (!shopTypeSpinner.getSelectedItem().toString().equals("Workshop")) {
            {
                if (shopCategorySpinner.getSelectedItems().size() == 0) {
                    aQuery.toast(getResources().getString(R.string.fields_required));
                    submitButton.setEnabled(true);
                    return;
                }
            }
        } else if (shopTypeSpinner.getSelectedItem().toString().equals("Workshop")
        ) {
            if (selectedcategory.length() == 0) {
                aQuery.toast(getResources().getString(R.string.fields_required));
                submitButton.setEnabled(true);

                return;
            }
        }
        // The trimmed length must be at least 5, so "AB12" is rejected with an error on the field
        // itself rather than a toast, while "AB123" passes.
        if (invoicePrefix.getText().toString().trim().length() < 5) {
            invoicePrefix.setError(getResources().getString(R.string.in_pref_res));
            submitButton.setEnabled(true);
            return;
        }
        String language = languageSpinner.getSelectedItem().toString();
        String selectedLanguage;
        // Matches by the start of the display label, so "Kannada(ಕನ್ನಡ)" becomes "ka"; English and
        // any label not listed fall back to "en".
        if (language.startsWith("Kannada"))
            selectedLanguage = "ka";
        else if (language.startsWith("Tamil"))
            selectedLanguage = "ta";
        else if (language.startsWith("Malayalam"))
            selectedLanguage = "ml";
        else if (language.startsWith("Hindi"))
            selectedLanguage = "hi";
        else if (language.startsWith("Telegu"))
            selectedLanguage = "te";
        else
            selectedLanguage = "en";

        // One random UUID per attempt yields both IDs: "L00" plus the UUID for the location and
        // "A00" plus the UUID for the shop. The same uuid field is read again on success, so the
        // stored IDs match those sent; a retry after a failure generates new ones.
        uuid = UUID.randomUUID().toString();
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        // The mobile number comes from the value stored under "mobile" and is reused as the
        // primary phone and the location phone.
        payload.adData("MOBILE", aQuery.grabString("mobile"));
        payload.adData("FIRST_NAME", firstName.getText().toString().trim());
        payload.adData("LAST_NAME", lastName.getText().toString().trim());
        payload.adData("LOCATION_ID", "L00" + uuid);
        payload.adData("SHOP_ID", "A00" + uuid);
        payload.adData("EMAIL", "");
        payload.adData("ROLE_ID", "1002");
        payload.adData("LANG_PREF", selectedLanguage);
        payload.adData("SHOP_NAME", shopName.getText().toString().trim());
        payload.adData("SHOP_STATUS", "ACTIVE");
        payload.adData("PRIMARY_CONTACT", firstName.getText().toString().trim());
        payload.adData("PRIMARY_PHONE", aQuery.grabString("mobile"));
        payload.adData("PRIMARY_EMAIL", "");
        payload.adData("LOCATION_ZIP", et_pin_code.getText().toString().trim());
        payload.adData("LOCATION_STATE", et_state.getText().toString().trim());
        payload.adData("LOCATION_CITY", et_city.getText().toString().trim());
        payload.adData("LOCATION_ADD2", et_nearby.getText().toString().trim());
        // The full address text goes in as ADD1 and the nearby landmark as ADD2.
        payload.adData("LOCATION_ADD1", shopAddress.getText().toString().trim());
        payload.adData("LOCATION_NAME", locationName.getText().toString().trim());
        payload.adData("LOCATION_USER", "");
        payload.adData("LOCATION_MOBILE", aQuery.grabString("mobile"));
        payload.adData("LOCATION_EMAIL", "");
        if (!shopTypeSpinner.getSelectedItem().toString().equals("Workshop")) {
            // Selected categories are joined with "|", so Mobiles and Laptops are sent as
            // "Mobiles|Laptops". The same choice between the two controls is repeated when saving
            // on success.
            payload.adData("SHOP_CATEGORY", TextUtils.join("|", shopCategorySpinner.getSelectedItems()));
        } else {
            payload.adData("SHOP_CATEGORY", selectedcategory);
        }

        payload.adData("DEALER_TYPE", "ACTIVE");
        payload.adData("TAX_ID", taxId.getText().toString().trim());
        payload.adData("REFERRAL_CODE", referralCode.getText().toString().trim());
        payload.adData("UPI", upi.getText().toString().trim());
        payload.adData("SHOP_TYPE", shopTypeSpinner.getSelectedItem().toString());
        payload.adData("LAT", latitude);
        payload.adData("LONG", longitude);
        // The prefix is uppercased for the request, so "shop1" is sent as "SHOP1".
        payload.adData("INVOICE_PREFIX", invoicePrefix.getText().toString().trim().toUpperCase());
        payload.adData("LOCATION_BUILDING_NO", et_building_number.getText().toString().trim());
        payload.adData("LOCATION_STREET_NAME", et_street_name.getText().toString().trim());
        ApiRequest apiRequest = new ApiRequest("addUserAndShopLocation", "post", payload);
        new InvokeStringApi(this, new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                // Hidden before the response is inspected, so the popup closes on success, on
                // failure and on a null response alike.
                aQuery.hidePopupLoadin();
                StringResponse response = (StringResponse) output;
                // A null response, or a status of "failure" in any letter case, is an error; a
                // response whose status is null counts as success. The error text is shown only
                // when a response object exists.
                if (response == null || (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure"))) {
                    submitButton.setEnabled(true);
                    if (response != null) {
                        aQuery.toast(response.getError());
                    }
                } else {
                    // These keys store the new profile locally; "shop" in particular is what
                    // onResume checks in order to skip this screen later.
                    aQuery.saveString("selectedLanguage", selectedLanguage);
                    aQuery.saveString("userName", firstName.getText().toString().trim() + " " + lastName.getText().toString().trim());
                    aQuery.saveString("shop", "A00" + uuid);
                    aQuery.saveString("location", "L00" + uuid);
                    aQuery.saveString("SHOP_TYPE", shopTypeSpinner.getSelectedItem().toString());
                    if (!shopTypeSpinner.getSelectedItem().toString().equals("Workshop")) {
                        aQuery.saveString("SHOP_CATEGORY", TextUtils.join("|", shopCategorySpinner.getSelectedItems()));
                    } else {
                        aQuery.saveString("SHOP_CATEGORY", selectedcategory);
                    }
                    aQuery.saveString("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                    aQuery.saveString("SHOP_CITY", et_city.getText().toString().trim());
                    aQuery.saveString("SHOP_STATE", et_state.getText().toString().trim());
                    aQuery.saveString("SHOP_ZIP", et_pin_code.getText().toString().trim());
                    aQuery.saveString("SHOP_ADD2", et_nearby.getText().toString().trim());
                    aQuery.saveString("SHOP_LAT", latitude);
                    aQuery.saveString("SHOP_LONG", longitude);
                    aQuery.saveString("SHOP_BUILDING_NO", et_building_number.getText().toString().trim());
                    aQuery.saveString("SHOP_STREET_NAME", et_street_name.getText().toString().trim());
                    // Applies the chosen language code before MainActivity is started.
                    ApplicationUtil.setLanguage(UserSettingsActivity.this, selectedLanguage);
                    Intent intent = new Intent(UserSettingsActivity.this._this, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in the task.
                    // This activity is finished after starting it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    aQuery.toast(getString(R.string.profile_updated));
                    finish();
                }
            }
        }).execute(apiRequest);

    }

    /**
     * Shop Type
     */
    private void prepareShopType() {
        // The popup shown here is hidden first thing in the callback; on success,
        // prepareShopCategory shows it again for the second request.
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        // Requests the list with TYPE "21", and each returned row's CONFIG_VALUE becomes one
        // shop-type label, kept in server order.
        payload.adData("TYPE", "21");
        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        new InvokeListApi(this, new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                aQuery.hidePopupLoadin();
                ListResponse response = (ListResponse) output;
                if (response == null || (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure"))) {
                    if (response != null) {
                        Toast.makeText(_this, response.getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    List<Data> items = response.getData();
                    List<String> servicesList = new ArrayList<>();
                    for (Data data : items) {
                        servicesList.add(data.CONFIG_VALUE);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_this,
                            android.R.layout.simple_spinner_item, servicesList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    shopTypeSpinner.setAdapter(dataAdapter);
                    shopTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String text = parent.getItemAtPosition(position).toString();
                            // Choosing Workshop shows the single-choice spinner and hides the
                            // multi-select control, and any other type does the reverse. This
                            // matches the control that submission validates for that type.
                            if (text.equals("Workshop")) {
                                shopWorkshopSpinner.setVisibility(View.VISIBLE);
                                shopCategorySpinner.setVisibility(View.GONE);
                            } else {
                                shopWorkshopSpinner.setVisibility(View.GONE);
                                shopCategorySpinner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // prepareShopCategory runs only after a successful shop-type load, so a failed
                    // first request leaves both category controls empty.
                    shopType.setEnabled(false);
                    prepareShopCategory();
                }
            }
        }).execute(apiRequest);

    }


    private void prepareShopCategory() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        // Same service as the shop-type request, but with TYPE "1"; a failure toasts the error if
        // one came back and leaves both category controls unfilled.
        payload.adData("TYPE", "1");
        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        new InvokeListApi(this, new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                aQuery.hidePopupLoadin();
                ListResponse response = (ListResponse) output;
                if (response == null || (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure"))) {
                    if (response != null) {
                        Toast.makeText(_this, response.getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    List<Data> items = response.getData();
                    List<String> servicesList = new ArrayList<>();
                    for (Data data : items) {
                        servicesList.add(data.CONFIG_VALUE);
                    }
                    // The same list feeds both controls, so a Workshop shop chooses from the same
                    // categories as other types, just one at a time.
                    shopCategorySpinner.setItems(servicesList);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_this,
                            android.R.layout.simple_spinner_item, servicesList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    shopWorkshopSpinner.setAdapter(dataAdapter);
                    shopWorkshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Records the chosen label for the Workshop path of validation, the
                            // request payload and the saved settings.
                            selectedcategory = parent.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }).execute(apiRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored "shop" value other than "-1", as saved after a successful submit, sends the
        // user straight to MainActivity with the saved language instead of showing the form.
        if (aQuery.grabString("shop") != null && !aQuery.grabString("shop").equals("-1")) {
            ApplicationUtil.setLanguage(UserSettingsActivity.this, aQuery.grabString("selectedLanguage"));
            startActivity(new Intent(_this, MainActivity.class));
            finish();
        }else{
            try {
                isClicked = false;
                // Copies whatever selectedLocation holds into the address fields on every resume,
                // including the first one. Any exception, such as a null address reaching
                // replaceAll, is logged and skips the fields after it.
                addressText = selectedLocation.getAddress();
                latitude = selectedLocation.getLatitude();
                longitude = selectedLocation.getLongitude();
                addressText = selectedLocation.getAddress();
                // Apostrophes become spaces, so "St. Mary's Road" is shown and later sent as "St.
                // Mary s Road".
                addressText = addressText.replaceAll("'", " ");
                shopAddress.setText(addressText);
                et_pin_code.setText(selectedLocation.getPostalCode());
                et_city.setText(selectedLocation.getCity());
                et_state.setText(selectedLocation.getState());
                et_street_name.setText(selectedLocation.getStreetName());
                et_building_number.setText(selectedLocation.getBuildingNumber());
                et_nearby.setText(selectedLocation.getNearby());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The title is set only on the form path, because the redirect path finishes before
            // reaching this line.
            getSupportActionBar().setTitle(R.string.profile_setings);

        }

    }



}
