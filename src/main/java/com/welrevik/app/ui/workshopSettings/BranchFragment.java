/*
 * Shows a form for adding or editing one shop location and sends it to the server. When the view
 * is created, the shared workshopFlowData sets the mode: in edit mode it fills the fields and the
 * static coordinates, otherwise the coordinates are cleared. Tapping the address field, or a
 * handler message whose action is open_map, starts MapActivity. A later onResume copies a
 * map-picked selectedLocation into the address fields and coordinates. Submit checks the fields,
 * sends an addLocation request (post to add, put to update) and on success replaces this form with
 * BranchProfileFragment.
 */
package com.welrevik.app.ui.workshopSettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.MainActivity;
import com.welrevik.app.MapActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import java.util.UUID;

public class BranchFragment extends BaseFragment{
    /**
     * Each view field is filled by ButterKnife.bind in onCreateView and set back to null on
     * unbind, so they can only be used between those two calls.
     */
    @BindView(R.id.et_branch_name)
    TextInputEditText branchName;
    @BindView(R.id.et_pin_code)
    TextInputEditText pinCode;
    @BindView(R.id.et_state)
    TextInputEditText state;
    @BindView(R.id.et_city)
    TextInputEditText city;
    @BindView(R.id.et_address)
    TextInputEditText addresLine1;
    @BindView(R.id.et_gst)
    TextInputEditText gst;
    @BindView(R.id.et_contact_name)
    TextInputEditText contactName;
    @BindView(R.id.et_mobile_number)
    TextInputEditText mobileNumber;
    @BindView(R.id.et_email_id)
    TextInputEditText email;
    @BindView(R.id.et_nearby)
    TextInputEditText et_nearby;

    @BindView(R.id.et_building_number)
    TextInputEditText et_building_number;

    @BindView(R.id.et_street_name)
    TextInputEditText et_street_name;

    @BindView(R.id.submitButton)
    Button submitButton;
    @BindView(R.id.cancel)
    Button cancelButton;


    AQuery aQuery;
    String uuid;

    private boolean isEditMode;
    private String locationId;
    /**
     * Stays true until the first onResume ends, so the resume that follows view creation never
     * applies a map pick, while later resumes, such as returning from MapActivity, do.
     */
    private boolean isOnCreate = true;
    /**
     * Static, so one value is shared by every instance; onResume sets it to false whenever a map
     * pick is present.
     */
    public static boolean isClicked = false;

    /**
     * Static coordinates shared by every instance and sent as LAT and LONG. onCreateView loads
     * them from workshopFlowData in edit mode or clears them to empty strings otherwise, and a map
     * pick in onResume overwrites them.
     */
    public static String latitude = "";

    public static String longitude = "";

    /**
     * Set only when a map pick is applied in onResume and never reset here. addBranch sends the
     * address field's text as LOCATION_ADD1.
     */
    public static String addressText="";


    public BranchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_branch, container, false);
        // Binding must come before any view field is touched below; the returned unbinder is
        // handed to setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        // The handler lets other code ask this fragment to open the map by message; it is stored
        // in the inherited branchFragmentMessageHandler field.
        branchFragmentMessageHandler = new BranchFragmentMessageHandler();

        isEditMode = workshopFlowData.getEditMode();
        // Clearing selectedLocation here stops a pick left over from an earlier form from being
        // applied to this one.
        selectedLocation = null;

        if (isEditMode) {
            locationId = workshopFlowData.getLocationId();
            branchName.setText(workshopFlowData.getBranchName());
            pinCode.setText(workshopFlowData.getPinCode());
            state.setText(workshopFlowData.getState());
            city.setText(workshopFlowData.getCity());
            addresLine1.setText(workshopFlowData.getAddresLine1());

            et_nearby.setText(workshopFlowData.getAddresLine2());
            gst.setText(workshopFlowData.getGst());
            contactName.setText(workshopFlowData.getContactName());
            mobileNumber.setText(workshopFlowData.getMobileNumber());
            email.setText(workshopFlowData.getEmail());
            et_street_name.setText(workshopFlowData.getLocationStreetName());
            et_building_number.setText(workshopFlowData.getLocationBuildingNo());
            latitude = workshopFlowData.latitude;
            longitude = workshopFlowData.longitude;
        }else{
            // A new branch starts with empty coordinates, so one submitted without a map pick
            // sends empty LAT and LONG rather than the coordinates of the last branch edited.
            latitude = "";
            longitude = "";
        }


        // One submit button serves both modes; the mode read at view creation decides which
        // request is sent.
        submitButton.setOnClickListener(v -> {
            if (isEditMode) {
                updateBranch();

            } else {
                addBranch();
            }
        });



        // Tapping the address field opens the map; the field's text is still what gets sent as
        // LOCATION_ADD1.
        addresLine1.setOnClickListener(v->{
            openMap();
        });


        return view;
    }

    /**
     * Passes the current coordinates and the nearby, building and street texts as string extras so
     * the map can start from them. startActivity returns no result here; onResume later applies
     * selectedLocation when it is set and marked as coming from the map.
     */
    private void openMap() {


        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("near_by", et_nearby.getText().toString());
        intent.putExtra("building_no", et_building_number.getText().toString());
        intent.putExtra("street_name", et_street_name.getText().toString());
        getActivity().startActivity(intent);
    }

    /**
     * Leaves without saving by replacing this form with the branch list; the view binding wires
     * the cancel button to this method.
     */
    @OnClick(R.id.cancel)
    void cancel() {
        this.moveToNextFragment(R.id.nav_host_fragment, this, new BranchProfileFragment(), "BranchProfileFragment");
    }



    /**
     * Checks the fields in a fixed order and stops at the first failure, marking only that field
     * with an error. A post addLocation request goes out only when every check passes. Email is
     * checked only when something was typed.
     */
    private void addBranch() {
        if (TextUtils.isEmpty(branchName.getText().toString())) {
            branchName.setError(getString(R.string.enter_value));
        } else if (TextUtils.isEmpty(pinCode.getText().toString())) {
            pinCode.setError(getString(R.string.enter_value));
        } else if (!TextUtils.isEmpty(email.getText().toString()) && !isValidMail(email.getText().toString())) {
            email.setError(getResources().getString(R.string.valid_email));
        }
      else if (TextUtils.isEmpty(mobileNumber.getText().toString()))  {
            mobileNumber.setError(getResources().getString(R.string.enter_mobile));
        }
        else if (!TextUtils.isEmpty(mobileNumber.getText().toString()) && !isValidMobile(mobileNumber.getText().toString())) {
            mobileNumber.setError(getResources().getString(R.string.enter_valid_number));
        }
        else if (!(mobileNumber.getText().toString().length() == 10)) {
            mobileNumber.setError(getResources().getString(R.string.less_than_ten));
        }

        else if (!TextUtils.isEmpty(addresLine1.getText().toString())
                && !TextUtils.isEmpty(pinCode.getText().toString())
                && !TextUtils.isEmpty(city.getText().toString())
                && !TextUtils.isEmpty(state.getText().toString())) {
            // The id is made on the client: L00 followed by the 36-character UUID text, 39
            // characters in all.
            uuid = "L00" + UUID.randomUUID().toString();
            aQuery.showPopupLoading();
            Payload payload = new Payload();
            // Shop id and LOCATION_MOBILE come from values stored under shop and mobile, not from
            // the form; the typed number goes in PRIMARY_PHONE.
            payload.adData("SHOP_ID", aQuery.grabString("shop"));

            payload.adData("LOCATION_ID", uuid);
            payload.adData("LOCATION_NAME", branchName.getText().toString());
            payload.adData("LOCATION_MOBILE", aQuery.grabString("mobile"));
            payload.adData("LOCATION_ZIP", pinCode.getText().toString());
            payload.adData("LOCATION_STATE", state.getText().toString());
            payload.adData("LOCATION_CITY", city.getText().toString());
            payload.adData("LOCATION_ADD1", addresLine1.getText().toString());
            payload.adData("LOCATION_ADD2", et_nearby.getText().toString());

            payload.adData("LOCATION_TAXID", gst.getText().toString());
            payload.adData("PRIMARY_CONTACT", contactName.getText().toString());
            payload.adData("PRIMARY_PHONE", mobileNumber.getText().toString());
            payload.adData("PRIMARY_EMAIL", email.getText().toString());
            // Secondary phone and email are always sent empty, and the status is always ACTIVE.
            payload.adData("SEC_PHONE", "");
            payload.adData("SEC_EMAIL", "");
            payload.adData("LOCATION_STATUS", "ACTIVE");
            payload.adData("LAT", latitude);
            payload.adData("LONG", longitude);
            payload.adData("LOCATION_BUILDING_NO", et_building_number.getText().toString());
            payload.adData("LOCATION_STREET_NAME",et_street_name.getText().toString());

            ApiRequest apiRequest = new ApiRequest("addLocation", "post", payload);
            new InvokeStringApi(getContext(), new ApiResponse() {
                @Override
                public void processFinish(Object obj) {
                    StringResponse stringResponse = (StringResponse) obj;
                    // The loading popup is hidden before the result is checked, so it closes on
                    // every outcome.
                    aQuery.hidePopupLoadin();
                    // Success means a non-null response whose status is null or anything other
                    // than failure, in any letter case. A failure status shows the server's error;
                    // a null response shows nothing and the form stays open.
                    if (stringResponse != null && (stringResponse.getStatus() == null || !stringResponse.getStatus().equalsIgnoreCase("failure"))) {
                        aQuery.toast(getResources().getString(R.string.branch_added));
                        moveToNextFragment(R.id.nav_host_fragment, BranchFragment.this, new BranchProfileFragment(), "BranchProfileFragment");
                    } else if (stringResponse != null)
                        Toast.makeText(getContext(), stringResponse.getError(), Toast.LENGTH_LONG).show();
                }
            }).execute(apiRequest);
        } else
            aQuery.toast(getResources().getString(R.string.add_feild));
    }


    /**
     * Uses the platform email pattern; both submit methods call it only for non-empty input.
     */
    private boolean isValidMail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Patterns.PHONE also accepts spaces, dots, dashes, a bracketed group and a leading plus, so a
     * match does not mean digits only.
     */
    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }


    /**
     * Runs the same checks as addBranch up to the mobile pattern but has no 10-character rule.
     * After that it requires only the address, marking that field, and does not check city or
     * state. The request reuses the loaded locationId and the addLocation name with put.
     */
    private void updateBranch() {
        if (TextUtils.isEmpty(branchName.getText().toString())) {
            branchName.setError(getString(R.string.enter_value));
        }

        else if (TextUtils.isEmpty(pinCode.getText().toString())) {
            pinCode.setError(getString(R.string.enter_value));
        } else if (!TextUtils.isEmpty(email.getText().toString()) && !isValidMail(email.getText().toString())) {
            email.setError(getString(R.string.valid_email));
        }
        else if (TextUtils.isEmpty(mobileNumber.getText().toString()))  {
            mobileNumber.setError(getResources().getString(R.string.enter_mobile));
        }
        else if (!TextUtils.isEmpty(mobileNumber.getText().toString()) && !isValidMobile(mobileNumber.getText().toString())) {
            mobileNumber.setError(getResources().getString(R.string.enter_valid_number));
        }
        else if (TextUtils.isEmpty(addresLine1.getText().toString())) {
            addresLine1.setError(getResources().getString(R.string.enter_address));
        } else {
            aQuery.showPopupLoading();
            Payload payload = new Payload();
            payload.adData("SHOP_ID", aQuery.grabString("shop"));
            // locationId is set only in edit mode, which is the only mode that calls this method.
            payload.adData("LOCATION_ID", locationId);
            payload.adData("LOCATION_NAME", branchName.getText().toString());
            payload.adData("LOCATION_MOBILE", aQuery.grabString("mobile"));
            payload.adData("LOCATION_ZIP", pinCode.getText().toString());
            payload.adData("LOCATION_STATE", state.getText().toString());
            payload.adData("LOCATION_CITY", city.getText().toString());
            payload.adData("LOCATION_ADD1", addresLine1.getText().toString());
            payload.adData("LOCATION_ADD2", et_nearby.getText().toString());
            payload.adData("LOCATION_TAXID", gst.getText().toString());
            payload.adData("PRIMARY_CONTACT", contactName.getText().toString());

            payload.adData("PRIMARY_PHONE", mobileNumber.getText().toString());
            payload.adData("PRIMARY_EMAIL", email.getText().toString());
            payload.adData("SEC_PHONE", "");
            payload.adData("SEC_EMAIL", "");
            payload.adData("LOCATION_STATUS", "ACTIVE");
            payload.adData("LAT", latitude);
            payload.adData("LONG", longitude);
            payload.adData("LOCATION_BUILDING_NO", et_building_number.getText().toString());
            payload.adData("LOCATION_STREET_NAME",et_street_name.getText().toString());

            ApiRequest apiRequest = new ApiRequest("addLocation", "put", payload);
            new InvokeStringApi(getContext(), new ApiResponse() {
                @Override
                public void processFinish(Object obj) {
                    StringResponse stringResponse = (StringResponse) obj;
                    aQuery.hidePopupLoadin();
                    // Same outcome rules as in addBranch, with the updated message on success.
                    if (stringResponse != null && (stringResponse.getStatus() == null || !stringResponse.getStatus().equalsIgnoreCase("failure"))) {
                        aQuery.toast(getResources().getString(R.string.branch_updated));
                        moveToNextFragment(R.id.nav_host_fragment, BranchFragment.this, new BranchProfileFragment(), "BranchProfileFragment");
                    } else if (stringResponse != null)
                        Toast.makeText(getContext(), stringResponse.getError(), Toast.LENGTH_LONG).show();
                }
            }).execute(apiRequest);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this class's simple name as the current tag; the cast below assumes the host
        // activity is a MainActivity.
        FRAGMENT_TAG = getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.branch_text));

        try {

            // A pick is applied only when it is present, marked as coming from the map, and this
            // is not the first resume after view creation.
            if (selectedLocation != null) {
                if (selectedLocation.isFromMap()) {


                    // isClicked is reset whenever a map pick is present, even on the first resume
                    // when nothing is copied.
                    isClicked = false;
                    if (!isOnCreate) {
                        // Apostrophes become spaces, so O'Neil Road is shown and sent as O Neil
                        // Road. If getAddress returns null, this line throws, the catch below
                        // prints the error, and no field or coordinate changes.
                        addressText=selectedLocation.getAddress().replaceAll("'"," ");
                        latitude = selectedLocation.getLatitude();
                        longitude = selectedLocation.getLongitude();
                        addresLine1.setText(addressText);
                        pinCode.setText(selectedLocation.getPostalCode());
                        city.setText(selectedLocation.getCity());
                        state.setText(selectedLocation.getState());
                        et_nearby.setText(selectedLocation.getNearby());
                        et_building_number.setText(selectedLocation.getBuildingNumber());
                        et_street_name.setText(selectedLocation.getStreetName());

                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the first resume whether or not anything was applied.
        isOnCreate = false;

    }

    /**
     * Created in onCreateView on the main thread with the default constructor, so it handles
     * messages on the main looper and openMap can touch views.
     */
    public class BranchFragmentMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();
            String action = b.getString("action");
            // Messages with no action, or with any action other than open_map in any letter case,
            // are ignored.
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("open_map")) {
                    openMap();
                }

            }

        }
    }


}
