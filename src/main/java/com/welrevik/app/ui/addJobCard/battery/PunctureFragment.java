/*
 * Collects the tyre work details for a job card and reads and writes them on the addCardData
 * object. onCreateView chooses which panels to show from the stored shop type. It then restores
 * earlier answers from addCardData and fills a two-column grid with the tyre positions for the
 * vehicle type. The two complaint tiles toggle wheel alignment and tyre change, and switching
 * either off clears its inputs through the matching reset method. nextClick validates according to
 * shop type, copies the entries into addCardData and moves on to VehiclePhotosFragment.
 */
package com.welrevik.app.ui.addJobCard.battery;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.common.VehiclePhotosFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.adapter.PunctureDetailAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PunctureFragment_ViewBinding fills the view fields below, so they are null before onCreateView
 * binds them and again after unbind clears them.
 */
public class PunctureFragment extends BaseFragment {


    @BindView(R.id.hint_txt)
    TextView hint;
    @BindView(R.id.ll_punctureDetails)
    LinearLayout puncture_details;
    @BindView(R.id.ll_wheelalignment)
    LinearLayout wheelalignment;
    @BindView(R.id.ll_tyre_alignment)
    LinearLayout tyrealignment;
    @BindView(R.id.grid_inventory_list)
    RecyclerView workList;
    @BindView(R.id.rg_tyretype)
    RadioGroup tyretype;
    @BindView(R.id.trye_brand)
    TextInputEditText tyre_brand;
    @BindView(R.id.ll_complaints1)
    LinearLayout charging;
    @BindView(R.id.ll_complaints2)
    LinearLayout replacement;
    @BindView(R.id.remarks_txt)
    TextInputEditText remarks_txt;
    View view;
    AQuery aQuery;
    /**
     * Fixed tyre position labels, filled in onCreateView; the vehicle type decides which list the
     * grid shows.
     */
    ArrayList<String> twoWheelers = new ArrayList<>();
    ArrayList<String> cars = new ArrayList<>();
    /**
     * Labels shown in the grid. It points at twoWheelers or cars, or stays an empty list when the
     * vehicle type matches neither, which leaves the grid empty.
     */
    ArrayList<String> workNames;
    PunctureDetailAdapter adapter;
    /**
     * Toggle state of the two complaint tiles; nextClick reads these to decide what to validate
     * and which work types to record.
     */
    boolean isWheelAlignment = false;
    boolean isTyreChanged = false;
    /**
     * Tyre labels chosen earlier, taken from addCardData only when that list is non-empty;
     * otherwise an empty list, so no position is preselected.
     */
    List<String> items;
    /**
     * Shop type read from AQuery storage under SHOP_TYPE; only the exact string Puncture Shop
     * switches both the layout and the validation path.
     */
    String shoptype;
    /**
     * Holds one entry per grid label, either that label's own index or -1, and is built only when
     * items is non-empty.
     */
    List<Integer> selectedPositions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_tyre, container, false);
        // Binding must come first, because every bound field used below is null until
        // ButterKnife.bind fills it; the returned Unbinder is kept through setUnbinder.
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);
        aQuery = new AQuery(getActivity());
        shoptype = aQuery.grabString("SHOP_TYPE");
        // A puncture shop shows only the tyre details panel. Any other shop shows the complaint
        // tiles, with both detail panels hidden until a tile is switched on, either by the restore
        // below or by a click.
        if (shoptype.equals("Puncture Shop")) {
            tyrealignment.setVisibility(View.GONE);
            wheelalignment.setVisibility(View.GONE);
            puncture_details.setVisibility(View.VISIBLE);
        } else {
            tyrealignment.setVisibility(View.VISIBLE);
            wheelalignment.setVisibility(View.GONE);
            puncture_details.setVisibility(View.GONE);
        }
        // Clearing before adding keeps the lists at two and five entries when the view is created
        // again for the same fragment, since these fields outlive the view.
        twoWheelers.clear();
        twoWheelers.add("Front");
        twoWheelers.add("Back");
        cars.clear();
        cars.add("Front Left");
        cars.add("Front Right");
        cars.add("Rear Left");
        cars.add("Rear Right");
        cars.add("Stepney");
        workNames = new ArrayList<>();
        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        workList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The checks below restore answers already held in addCardData, so returning to this step
        // shows what was entered before.
        if (addCardData.getTYRE_BRANDS() != null) {
            tyre_brand.setText(addCardData.getTYRE_BRANDS());
        }
        if (addCardData.getTYRE_TYPE()!=null) {
            // A stored type containing Tubed Tyre checks the second radio button, and any other
            // non-null value checks the first, so the radio order in the layout must match.
            if (addCardData.getTYRE_TYPE().contains("Tubed Tyre")) {
                ((RadioButton) tyretype.getChildAt(1)).setChecked(true);
            } else
                ((RadioButton) tyretype.getChildAt(0)).setChecked(true);
        }
        if (addCardData.getWHEEL_ALIGNMENT_REMARKS() != null) {
            remarks_txt.setText(addCardData.getWHEEL_ALIGNMENT_REMARKS());
        }
        // The flags are kept as strings, so a stored value containing true reopens the tile
        // highlighted, with its panel shown.
        if (addCardData.getIS_WHEEL_ALIGNMENT() != null && addCardData.getIS_WHEEL_ALIGNMENT().contains("true")) {
            isWheelAlignment = true;
            charging.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
            wheelalignment.setVisibility(View.VISIBLE);
        }
        // Restoring tyre change also shows the details panel, overriding the GONE set above for
        // shops other than puncture shops.
        if (addCardData.getIS_TYRE_CHANGE()!=null && addCardData.getIS_TYRE_CHANGE().contains("true")) {
            isTyreChanged = true;
            puncture_details.setVisibility(View.VISIBLE);
            replacement.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
        }
        if(addCardData.getSelectedWhichTyre()!=null && addCardData.getSelectedWhichTyre().size()!=0) {
            items = addCardData.getSelectedWhichTyre();
        }
        // vehicleType must be non-null. A value containing Two gives the front and back positions,
        // and one containing Car gives the five car positions.
        String vehicleType = addCardData.getVehicletype();

        if (vehicleType.contains("Two")) {
            workNames = twoWheelers;
        } else if (vehicleType.contains("Car")) {
            workNames = cars;
        }
        // Mark previously selected tyres; -1 marks an unselected position
        for (int i = 0; i < workNames.size(); i++) {
            // Example: for a car with items Front Right and Stepney, selectedPositions becomes
            // [-1, 1, -1, -1, 4].
            if (items.size() > 0) {
                if (items.contains(workNames.get(i)))
                    selectedPositions.add(i);
                else
                    selectedPositions.add(-1);
            }
        }
        // With no earlier selection the adapter is built without positions, so no tile starts
        // marked.
        if (selectedPositions.size() > 0)
            adapter = new PunctureDetailAdapter(getContext(), workNames, selectedPositions);
        else
            adapter = new PunctureDetailAdapter(getContext(), workNames);
        workList.setAdapter(adapter);

        return view;


    }

    /**
     * Toggles the wheel alignment tile. Switching it on highlights it and shows the remarks panel;
     * switching it off restores the plain background, hides the panel and clears the remarks on
     * screen and in addCardData.
     */
    @OnClick(R.id.ll_complaints1)
    void onChargingClick() {
        if (!isWheelAlignment) {
            isWheelAlignment = true;
            charging.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
            wheelalignment.setVisibility(View.VISIBLE);
        } else {
            isWheelAlignment = false;

            charging.setBackground(getContext().getDrawable(R.drawable.gradient_model_tile));
            wheelalignment.setVisibility(View.GONE);
            resetWheelAlignment();
        }
    }

    /**
     * Toggles the tyre change tile the same way. Switching it off hides the details panel and
     * resets the brand, the tyre type and the grid selection through resetPuncture.
     */
    @OnClick(R.id.ll_complaints2)
    void onReplacementClick() {
        if (!isTyreChanged) {
            isTyreChanged = true;
            puncture_details.setVisibility(View.VISIBLE);
            replacement.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
        } else {
            isTyreChanged = false;
            puncture_details.setVisibility(View.GONE);
            resetPuncture();
            replacement.setBackground(getContext().getDrawable(R.drawable.gradient_model_tile));
        }
    }


    /**
     * Saves into addCardData and opens VehiclePhotosFragment only when every check passes. Each
     * failing check shows one message and stops there, so only the first problem is reported.
     */
    @OnClick(R.id.btn_next)
    void nextClick() {
        hideKeyboard(getActivity());
        // Puncture shop path: the tyre type, the brand and at least one chosen tyre are all
        // required, and only the brand and tyre type are saved here.
        if (shoptype.equals("Puncture Shop")) {

            if (tyretype.getCheckedRadioButtonId() == -1) {
                Toast.makeText(getContext(), getResources().getString(R.string.tyre_toast), Toast.LENGTH_SHORT).show();
            } else if (!(tyre_brand.getText().toString().length() != 0)) {
                // Example: a tyre type is checked but the brand is empty, so the brand field shows
                // an error and nothing is saved.
                tyre_brand.setError(getResources().getString(R.string.tyre_brand));
            } else if (addCardData.getSelectedWhichTyre() == null || addCardData.getSelectedWhichTyre().size() <= 0) {
                // The chosen tyres are read from addCardData, not from the grid, so that list must
                // already hold them when Next is pressed.
                Toast.makeText(getContext(), getResources().getString(R.string.which_tyre), Toast.LENGTH_LONG).show();
            } else {
                int selectedId = tyretype.getCheckedRadioButtonId();
                // The text of the checked button becomes the stored tyre type, which onCreateView
                // later matches against Tubed Tyre.
                RadioButton radioButton = tyretype.findViewById(selectedId);
                String tyre = radioButton.getText().toString();
                addCardData.setTYRE_BRANDS(tyre_brand.getText().toString());
                addCardData.setTYRE_TYPE(tyre);
                moveToNextFragment(R.id.nav_host_fragment, this, new VehiclePhotosFragment(), "VehiclePhotosFragment");

            }
        } else {
            // Other shops need at least one tile switched on. The tyre details are then validated
            // only while their panel is visible, and here that visibility follows isTyreChanged.
            if (!isTyreChanged && !isWheelAlignment)
                Toast.makeText(getContext(), R.string.complaints_error_message, Toast.LENGTH_LONG).show();
            else {
                if ((puncture_details.getVisibility()) == View.VISIBLE) {
                    if (tyretype.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(getContext(), getResources().getString(R.string.tyre_toast), Toast.LENGTH_SHORT).show();
                    } else if (!(tyre_brand.getText().toString().length() != 0)) {
                        tyre_brand.setError(getResources().getString(R.string.tyre_brand));
                    } else if (addCardData.getSelectedWhichTyre() == null || addCardData.getSelectedWhichTyre().size() <= 0) {
                        Toast.makeText(getContext(), getResources().getString(R.string.which_tyre), Toast.LENGTH_LONG).show();
                    } else {
                        int selectedId = tyretype.getCheckedRadioButtonId();
                        RadioButton radioButton = tyretype.findViewById(selectedId);
                        String tyre = radioButton.getText().toString();
                        // The work types keep a fixed order: with both tiles on, the list is Tyre
                        // Change then Wheel Alignment.
                        ArrayList<String> typeOfWork = new ArrayList<>();
                        typeOfWork.clear();
                        if (isTyreChanged)
                            typeOfWork.add("Tyre Change");
                        if (isWheelAlignment)
                            typeOfWork.add("Wheel Alignment");
                        addCardData.setSelectedComplaintsList(typeOfWork);
                        addCardData.setTYRE_TYPE(tyre);
                        addCardData.setTYRE_BRANDS(tyre_brand.getText().toString());
                        // The flags are saved as the strings true or false, the form that
                        // onCreateView checks with contains.
                        addCardData.setIS_TYRE_CHANGE(String.valueOf(isTyreChanged));
                        addCardData.setIS_WHEEL_ALIGNMENT(String.valueOf(isWheelAlignment));
                        addCardData.setWHEEL_ALIGNMENT_REMARKS(remarks_txt.getText().toString());
                        moveToNextFragment(R.id.nav_host_fragment, this, new VehiclePhotosFragment(), "VehiclePhotosFragment");

                    }
                } else {
                    // Wheel alignment only: the tyre fields are neither validated nor saved, only
                    // the flags, the remarks and the work type list.
                    addCardData.setIS_TYRE_CHANGE(String.valueOf(isTyreChanged));
                    addCardData.setIS_WHEEL_ALIGNMENT(String.valueOf(isWheelAlignment));
                    addCardData.setWHEEL_ALIGNMENT_REMARKS(remarks_txt.getText().toString());
                    ArrayList<String> typeOfWork = new ArrayList<>();
                    typeOfWork.clear();
                    if (isTyreChanged)
                        typeOfWork.add("Tyre Change");
                    if (isWheelAlignment)
                        typeOfWork.add("Wheel Alignment");
                    addCardData.setSelectedComplaintsList(typeOfWork);
                    moveToNextFragment(R.id.nav_host_fragment, this, new VehiclePhotosFragment(), "VehiclePhotosFragment");

                }

            }
        }
    }

    /**
     * Clears the tyre inputs and replaces the adapter with one built without positions, so every
     * tile in the grid starts unmarked again.
     */
    void resetPuncture() {
        tyre_brand.setText("");
        tyretype.clearCheck();
        adapter = new PunctureDetailAdapter(getContext(), workNames);
        workList.setAdapter(adapter);
        addCardData.setTYRE_TYPE("");
        // The brand field was just cleared, so this stores an empty string.
        addCardData.setTYRE_BRANDS(tyre_brand.getText().toString());
    }

    /**
     * Clears the remarks on screen and in addCardData, so a later Next does not save stale text.
     */
    void resetWheelAlignment() {
        remarks_txt.setText("");
        addCardData.setWHEEL_ALIGNMENT_REMARKS("");
    }

    private void callAddApi() {
        String vehicleType = addCardData.getVehicletype();
        String action = "SAVEDETAILS";
        if (addCardData.isEditingJobCard() || addCardData.isSearchFound())
            action = "UPDATEDETAILS";
        Payload request_data = new Payload();

        String callType = "post";

        if (addCardData.isEditingJobCard())
            callType = "put";

        HashMap<String, String> details = new HashMap<>();
        details.put("REG_NO", addCardData.getRegistrationNumber().toUpperCase());
        Log.e("SVB", "continueTask: 2" + addCardData.getRegistrationNumber());
        details.put("YEAR", addCardData.getYear());
        details.put("CUSTOMER_NAME", addCardData.getCustomerName());
        details.put("CUSTOMER_EMAIL", addCardData.getEmailId());
        details.put("CUSTOMER_MOBILE", addCardData.getMobileNumber());
        details.put("CUSTOMER_ADD1", addCardData.getAddress());
        details.put("MAKE", addCardData.getBrandName());
        details.put("MODEL", addCardData.getModelName());
        details.put("VARIENT", "");
        details.put("KMS_READING", addCardData.getOdometerValue());
        details.put("CUSTOMER_ALT_MOBILE", addCardData.getMobileNumber());
        details.put("CUSTOMER_ZIP", addCardData.getPinCode());
        details.put("CUSTOMER_ADD2", addCardData.getAddressTwo());
        details.put("CUSTOMER_CITY", addCardData.getCity());
        details.put("CUSTOMER_STATE", addCardData.getState());
        details.put("INSTRUCTIONS", addCardData.getInstructions());
        details.put("INVENTORY_OTHERS", addCardData.getOtherInventory());
        details.put("FUEL_TYPE", addCardData.getFuelName());
        details.put("TRANSMISSION_TYPE", "");
        details.put("FUEL_LEVEL", String.valueOf(addCardData.getFuelLevel()));
        details.put("ACTION", action);
        details.put("VEHICLE_TYPE", addCardData.getVehicletype());
        details.put("COLOR", addCardData.getColor());

        request_data.adData("REG_NO", addCardData.getRegistrationNumber().toUpperCase());
        request_data.adData("SHOP_ID", aQuery.grabString("shop"));
        request_data.adData("LOCATION_ID", aQuery.grabString("location"));
        request_data.adData("KMS_READING", addCardData.getOdometerValue());
        request_data.adData("JOBCARD_STATUS", "IN_PROGRESS");
        request_data.adData("FINAL_COST", "0");
        if (addCardData.isEditingJobCard()) {
            request_data.adData("JOB_CARD_NUMBER", addCardData.getJobCardNumber());
        }

        if (addCardData.getSelectedInventoryList() != null && addCardData.getSelectedInventoryList().size() > 0) {
            request_data.adData("ACCESSORIES", TextUtils.join(",", addCardData.getSelectedInventoryList()));
        }
        if (addCardData.getSelectedComplaintsList() != null && addCardData.getSelectedComplaintsList().size() > 0) {
            request_data.adData("COMPLAINTS", TextUtils.join(",", addCardData.getSelectedComplaintsList()));
        }

        request_data.adData("ESTIMATED_DELIVERY_DATE", addCardData.getDeliveryDate());
        request_data.adData("TOTAL_COST_BEFORE_TAX", addCardData.getEstimatedAmount());
        request_data.adData("SERVICE_ADVISOR", aQuery.grabString("mobile"));
        request_data.adData("INSTRUCTIONS", addCardData.getInstructions());
        request_data.adData("INVENTORY_OTHERS", addCardData.getOtherInventory());

        request_data.adData("JOBCARD_TYPE", aQuery.grabString("SHOP_TYPE"));
        request_data.adData("FUEL_LEVEL", String.valueOf(addCardData.getFuelLevel()));
        request_data.adData("TYRE_BRANDS", addCardData.getTYRE_BRANDS());
        request_data.adData("WHICH_TYRE", addCardData.getWHICH_TYRE());
        request_data.adData("TOWING_REASON", addCardData.getTOWING_REASON());
        if (addCardData.getSelectedWorkList() != null && addCardData.getSelectedWorkList().size() > 0) {
            request_data.adData("TYPE_OF_WORK", TextUtils.join(",", addCardData.getSelectedWorkList()));
        }
        request_data.adData("BATTERY_BRANDS", addCardData.getBATTERY_BRANDS());
        request_data.addData("VEHICLEDETAILS", details);
        String apiName = "addJobCardAndDetails";
        if (addCardData.isEditingJobCard())
            apiName = "editJobCardAndDetails";
        ApiRequest request = new ApiRequest(apiName, callType, request_data);
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object result) {
                ObjectResponse objectResponse;
                objectResponse = (ObjectResponse) result;
                if (objectResponse.getStatus() != null && objectResponse.getStatus().
                        contains("success")) {
                    hideProgressDialog();
                    if (objectResponse.getStatus() != null && objectResponse.getStatus().
                            contains("success")) {
                        if (addCardData.isEditingJobCard()) {
                            aQuery.toast(getResources().
                                    getString(R.string.job_up));
                            BaseFragment.FRAGMENT_TAG = "ViewJobCardsFragment";
                            moveToNextFragment(R.id.nav_host_fragment, PunctureFragment.this,
                                    new ViewJobCardsFragment(), "ViewJobCardsFragment");
                        } else {
                            aQuery.toast(getResources().
                                    getString(R.string.job_success));
                            BaseFragment.FRAGMENT_TAG = "JobCardLandingFragment";
                            moveToNextFragment(R.id.nav_host_fragment, PunctureFragment.this,
                                    new JobCardLandingFragment(), "JobCardLandingFragment");
                        }
                        hideProgressDialog();


                    }
                } else {
                    hideProgressDialog();
                    aQuery.toast(objectResponse.getData() != null ? objectResponse.getData().getMsg() :
                            getResources().getString(R.string.something_wrong));
                }
            }
        }).execute(request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
