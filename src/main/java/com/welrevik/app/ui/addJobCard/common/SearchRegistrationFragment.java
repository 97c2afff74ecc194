/*
 * Lets the user type a vehicle registration in four boxes, checks and pads it, then searches the
 * server for it and moves on to the next job-card screen. The text-change handlers move focus from
 * box to box and check the first box against the state-code array. The add button joins the boxes
 * into one number and either searches or, after a not-found result, uses the category chosen in
 * the spinner. A found vehicle fills addCardData and picks the next screen from the stored shop
 * type. A missing one records the typed number and takes a vehicle type from the stored shop
 * categories. searchedRegNumber and the spinner's visibility carry state between those two clicks.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.ac_diag_elect.VehicleTextAreaFragment;
import com.welrevik.app.ui.addJobCard.battery.BatteryFragment;
import com.welrevik.app.ui.addJobCard.battery.PunctureFragment;
import com.welrevik.app.ui.addJobCard.washing_detailing.WashingDetailingFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleDetailsFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleInventoryFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onKey below returns false for every key, so implementing View.OnKeyListener changes no key
 * handling.
 */
public class SearchRegistrationFragment extends BaseFragment implements View.OnKeyListener {
    @BindView(R.id.btn_add_job_card)
    Button addJobCard;

    @BindView(R.id.et_reg_number)
    EditText regNumber;

    @BindView(R.id.reg_p1)
    AutoCompleteTextView regNumber1;

    @BindView(R.id.reg_p2)
    TextInputEditText regNumber2;

    @BindView(R.id.reg_p3)
    TextInputEditText regNumber3;

    @BindView(R.id.reg_p4)
    TextInputEditText regNumber4;

    @BindView(R.id.shopCategorySpinner)
    MaterialSpinner shopCategorySpinner;

    /**
     * State codes read from R.array.state_code; the same array feeds the first box's suggestions
     * and is the list a first-box value must match, both while typing and on submit.
     */
    String[] arr;
    AQuery aQuery;
    /**
     * Joined number of the last search that found no vehicle; it is set only in that branch and
     * compared on the next click to decide whether to reuse the spinner choice instead of
     * searching again.
     */
    private String searchedRegNumber;

    public SearchRegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_registration, container, false);
        // Every @BindView field is null until this line, so all setup below depends on it; the
        // returned unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this, view));

        aQuery = new AQuery(getContext());
        arr = getResources().getStringArray(R.array.state_code);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, arr);
        // Suggestions from arr appear after one typed character.
        regNumber1.setThreshold(1);
        regNumber1.setAdapter(adapter);
        // Both two-character boxes turn letters into capitals and stop at two characters, which is
        // what lets textChanged1 and textChanged3 test for a length of exactly 2.
        regNumber3.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
        regNumber1.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
        regNumber1.requestFocus();
        return view;
    }

    /**
     * Prepends num zeros one at a time at index 0, e.g. appendZeros("12", 2) gives "0012"; a num
     * of zero or less returns str unchanged.
     */
    private String appendZeros(String str, int num) {
        StringBuilder sb = new StringBuilder(str);
        for (int i = 0; i < num; i++) {
            sb.insert(0, "0");
        }
        str = sb.toString();
        Log.e("SVB", "appendZeros: " + str);
        return str;
    }

    /**
     * Rejects empty or unknown input, pads the numeric parts, joins the four boxes, then either
     * searches or, for a number already searched and not found, continues with the chosen vehicle
     * type.
     */
    @OnClick(R.id.btn_add_job_card)
    void addJobCard() {
        // The third box is not part of this check, so it may be empty, and the joined number is
        // then built from three parts.
        if (regNumber1.getText() == null || regNumber2.getText() == null ||
                regNumber4.getText() == null ||
                regNumber1.getText().toString().isEmpty() || regNumber2.getText().toString().isEmpty() ||
                regNumber4.getText().toString().isEmpty()
        ) {
            Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
        } else if (!Arrays.asList(arr).contains(regNumber1.getText().toString())) {
            Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
        } else {
            // A one-digit second part gets a leading zero, e.g. "5" becomes "05"; this setText
            // fires textChanged2, which moves focus to the third box.
            if (regNumber2.getText().toString().length() == 1) {
                regNumber2.setText(appendZeros(regNumber2.getText().toString(), 1));
            }
            // The fourth part is left-padded to four digits, e.g. "12" gets 4 - 2 = 2 zeros and
            // becomes "0012"; the new length of 4 makes textChanged4 hide the keyboard.
            if (regNumber4.getText().toString().length() < 4) {
                regNumber4.setText(appendZeros(regNumber4.getText().toString(),
                        4 - regNumber4.getText().toString().length()));
            }
            // With boxes "AB", "05", "CD" and "0012" this gives "AB05CD0012".
            final String regNumberVal = regNumber1.getText().toString() + regNumber2.getText().toString() +
                    regNumber3.getText().toString() +
                    regNumber4.getText().toString();
            // Any run of four zeros in the joined number is refused, e.g. a fourth part of "0"
            // pads to "0000"; the run may also span boxes, as with "00" followed by "00".
            if(regNumberVal.contains("0000")){
                Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
            }else{
                // Only a not-found search makes the spinner visible. After that, a click with the
                // same number takes the chosen category and skips searching again.
                if (shopCategorySpinner.getVisibility() == View.VISIBLE && regNumberVal.equals(searchedRegNumber)) {
                    if (shopCategorySpinner.getSelectedItem() == null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.select_vehicle_type), Toast.LENGTH_LONG).show();
                    } else {
                        addCardData.setVehicletype(shopCategorySpinner.getSelectedItem().toString());
                        moveToNextFragment(R.id.nav_host_fragment, this, new BrandFragment(), "BrandFragment");
                    }
                } else {
                    // Each new search starts from a cleared job-card model, so fields from an
                    // earlier vehicle do not carry over; the progress dialog stays up until the
                    // response arrives.
                    clearJobCardModel();
                    showProgressDialog(getActivity(), getString(R.string.loading_lbl));
                    Payload payload = new Payload();
                    // The search sends the joined number together with the shop and location ids
                    // read back from AQuery storage.
                    payload.adData("SEARCHVALUE", regNumberVal);
                    payload.adData("SHOP_ID", aQuery.grabString("shop"));
                    payload.adData("LOCATION_ID", aQuery.grabString("location"));
                    ApiRequest apiRequest = new ApiRequest("searchVehicleNew", "get", payload);
                    // The response arrives in processFinish as a plain Object and is cast to
                    // ObjectResponse.
                    new InvokeObjectApi(getContext(), new ApiResponse() {
                        @Override
                        public void processFinish(Object output) {
                            ObjectResponse data = (ObjectResponse) output;

                            // The dialog and keyboard are hidden first, whatever the result.
                            hideProgressDialog();
                            BaseFragment.hideKeyboard(getActivity());
                            // A "failure" status, matched in any letter case, shows the server's
                            // error and leaves the form as it is.
                            if (data.getStatus() != null && data.getStatus().equalsIgnoreCase("failure")) {
                                Toast.makeText(getContext(), data.getError(), Toast.LENGTH_LONG).show();
                            } else {
                                // When the response has no data object, nothing is shown and the
                                // screen stays put.
                                if (data.getData() != null) {
                                    if (data.getData().VEHICLE_DETAILS != null &&
                                            data.getData().VEHICLE_DETAILS.size() > 0) {

                                        // Only the first record is used, and all of its fields are
                                        // copied into addCardData before navigating.
                                        Data vehicleInfo = (Data) data.getData().VEHICLE_DETAILS.get(0);
                                        addCardData.setSearchFound(true);
                                        addCardData.setRegistrationNumber(vehicleInfo.REG_NO);
                                        addCardData.setColor(vehicleInfo.COLOR);
                                        addCardData.setAddress(vehicleInfo.CUSTOMER_ADD1);
                                        addCardData.setEmailId(vehicleInfo.CUSTOMER_EMAIL);
                                        addCardData.setMobileNumber(vehicleInfo.CUSTOMER_MOBILE);
                                        addCardData.setCustomerName(vehicleInfo.CUSTOMER_NAME);
                                        addCardData.setGst(vehicleInfo.GST);
                                        addCardData.setFuelName(vehicleInfo.FUEL_TYPE);
                                        addCardData.setBrandName(vehicleInfo.MAKE);
                                        addCardData.setModelName(vehicleInfo.MODEL);
                                        addCardData.setYear(vehicleInfo.YEAR);
                                        addCardData.setVehicletype(vehicleInfo.VEHICLE_TYPE);
                                        // The next screen depends on the kind of shop
                                        String shopType = aQuery.grabString("SHOP_TYPE");
                                        // Branches are tested in order and the first substring
                                        // match wins, so a shop type naming both Workshop and
                                        // Battery goes to VehicleDetailsFragment; a type that
                                        // matches none leaves the user on this screen.
                                        if (shopType.contains("Workshop") || shopType.contains("Emergency / Breakdown")) {
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new VehicleDetailsFragment(),
                                                    "VehicleDetailsFragment");
                                        } else if (shopType.contains("Diagnostics")) {
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new VehicleTextAreaFragment(),
                                                    "VehicleTextAreaFragment");
                                        } else if (shopType.contains("Washing Center")) {
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new WashingDetailingFragment(),
                                                    "WashingDetailingFragment");
                                        } else if (shopType.contains("Battery")) {
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new BatteryFragment(),
                                                    "WashingDetailingFragment");
                                        } else if (shopType.contains("Tyres & Alignment") || shopType.contains("Puncture Shop")) {
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new PunctureFragment(),
                                                    "BatteryTyreFragment");
                                        } else if (shopType.contains("A/C work") || shopType.contains("Body Work") ||
                                                shopType.contains("Electrical") ||
                                                shopType.contains("Towing") || shopType.contains("Vehicle Detailing")) {
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new VehicleInventoryFragment(),
                                                    "VehicleInventoryFragment");
                                        }
                                    } else {

                                        // When no vehicle is found, the joined number is kept both
                                        // in the model and in searchedRegNumber, which the next
                                        // click compares against.
                                        addCardData.setSearchFound(false);
                                        addCardData.setRegistrationNumber(regNumberVal);
                                        searchedRegNumber = regNumberVal;
                                        String shopCategoryList = aQuery.grabString("SHOP_CATEGORY");
                                        // A value containing | holds several categories, so the
                                        // user must pick one from the now visible spinner and
                                        // click again; a single value is used as the vehicle type
                                        // directly.
                                        if (shopCategoryList.contains("|")) {
                                            shopCategorySpinner.setVisibility(View.VISIBLE);
                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getList(shopCategoryList));
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            shopCategorySpinner.setAdapter(dataAdapter);
                                        } else {
                                            addCardData.setVehicletype(shopCategoryList);
                                            moveToNextFragment(R.id.nav_host_fragment, SearchRegistrationFragment.this, new BrandFragment(), "BrandFragment");
                                        }
                                    }
                                }
                            }
                        }
                    }).execute(apiRequest);
                }
            }
        }


    }

    /**
     * Splits on a literal | (escaped because split takes a regex); "A|B|C" gives three items, a
     * trailing | adds no empty item, but a leading one adds an empty first item.
     */
    private ArrayList<String> getList(String output) {
        ArrayList<String> shopList = new ArrayList<>();
        shopList.addAll(Arrays.asList(output.split("\\|")));
        return shopList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this screen comes to the front, it records itself and the previous screen in
        // shared static fields.
        ApplicationUtil.lastFragment = "home_fragment";
        ApplicationUtil.currentFragment = "search_reg_no_fragment";
        // FRAGMENT_TAG becomes the class's simple name; the title call that follows needs the host
        // activity to be a MainActivity.
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }

    @OnTextChanged(R.id.reg_p1)
    void textChanged1() {
        // reg_p1 holds at most two characters, so this runs once the code is complete: a code not
        // in arr shows a hint and keeps focus here, while a listed one moves focus to the second
        // box.
        if (regNumber1.getText().toString().length() == 2) {
            if (!Arrays.asList(arr).contains(regNumber1.getText().toString()))
                Toast.makeText(getContext(), getResources().getString(R.string.select_state_code), Toast.LENGTH_LONG).show();
            else
                regNumber2.requestFocus();
        }
    }


    @OnTextChanged(R.id.reg_p2)
    void textChanged2() {
        // Focus jumps to the third box as soon as two characters are present.
        if (regNumber2.getText().toString().length() == 2)
            regNumber3.requestFocus();
    }

    @OnTextChanged(R.id.reg_p3)
    void textChanged3() {
        if (regNumber3.getText().toString().length() == 2)
            regNumber4.requestFocus();
    }

    @OnTextChanged(R.id.reg_p4)
    void textChanged4() {
        // Four characters complete the number, so the keyboard is closed.
        if (regNumber4.getText().toString().length() == 4) {
            hideKeyboard(getActivity());
        }
    }

    /**
     * Returning false consumes no key event, so the default key handling still runs.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Fetches service items with TYPE 1 and reads each CONFIG_VALUE into a list held inside the
     * callback; the popup loader shown first is hidden when the response arrives.
     */
    private void prepareShopCategory() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        payload.adData("TYPE", "1");
        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                aQuery.hidePopupLoadin();
                ListResponse data = (ListResponse) output;

                // A failure status, matched in any letter case, shows the error text from the
                // response.
                if (data == null || data.getStatus() != null && data.getStatus().equalsIgnoreCase("failure")) {
                    Toast.makeText(getContext(), data.getError(), Toast.LENGTH_LONG).show();
                } else {
                    List<Data> response = data.getData();
                    List<String> shopType = new ArrayList<>();
                    for (Data type : response) {
                        shopType.add(type.CONFIG_VALUE);
                    }

                }
            }
        }).execute(apiRequest);
    }
}
