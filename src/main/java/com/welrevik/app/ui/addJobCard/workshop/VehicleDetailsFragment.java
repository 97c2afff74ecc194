/*
 * Collects the vehicle's odometer reading, fuel type and fuel level for the job card. Fuel types
 * come from the "getItemByServices" service with TYPE "15" and are shown in a grid. Only entries
 * whose CONFIG_KEY matches a key derived from the vehicle type in addCardData are kept. Values
 * saved earlier are put back into the form, and Next saves the reading and fuel level before
 * moving to the inventory step.
 */
package com.welrevik.app.ui.addJobCard.workshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.adapter.FuelGridAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

public class VehicleDetailsFragment extends BaseFragment {

    @BindView(R.id.grid_fuels_list)
    GridView fuelsList;
    @BindView(R.id.indicator)
    IndicatorSeekBar fuelBar;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.et_odometer_reading)
    TextInputEditText odometerReading;

    ArrayList<String> fuelTypes;
    /**
     * An empty string means no earlier fuel choice matched any of the loaded options.
     */
    String selectedFuel = "";

    private AQuery aq;

    public VehicleDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vehicle_details, container, false);
        setUnbinder(ButterKnife.bind(this, view));

        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        fuelTypes = new ArrayList<>();
        Payload p = new Payload();
        p.adData("TYPE", "15");
        aq = new AQuery(getActivity());

        if (addCardData.getOdometerValue() != null) {
            // Keeps only the part before the first dot, so a stored "12345.0" is shown as "12345".
            String km = addCardData.getOdometerValue().split("\\.")[0];
            odometerReading.setText(km);
        }

        if (addCardData.getFuelLevel() != null) {
            Log.e("SVB", "onCreateView: "+addCardData.getFuelLevel() );
            // The fuel level is stored as a string (see onNextClick) and parsed back to a float
            // for the seek bar.
            fuelBar.setProgress(Float.valueOf(addCardData.getFuelLevel()));
        }

        ApiRequest request = new ApiRequest("getItemByServices", "get", p);

        InvokeListApi api = new InvokeListApi(getContext(), new ApiResponse() {

            @Override
            public void processFinish(Object output) {

                ListResponse response = (ListResponse) output;

                // A null data list or a status of "failure" in any letter case hides the progress
                // dialog and shows a generic error toast instead of the grid.
                if (response.getData() != null && !"failure".equalsIgnoreCase(response.getStatus())) {

                    String typeName = addCardData.getVehicletype();

                    // Turns the vehicle type into a config key: "Two" gives BIKE, "Car" gives CAR
                    // and "Mini" gives PICKUP, checked in that order. Any other type is compared
                    // unchanged, so it may match no key and leave the grid empty.
                    if (typeName.contains("Two")) {
                        typeName = "BIKE";
                    } else if (typeName.contains("Car")) {
                        typeName = "CAR";
                    } else if (typeName.contains("Mini")) {
                        typeName = "PICKUP";
                    }

                    for(int i=0;i<response.getData().size(); i++){
                        if(((Data) response.getData().get(i)).CONFIG_KEY.equals(typeName)){
                            fuelTypes.add(((Data) response.getData().get(i)).CONFIG_VALUE);
                           // A saved fuel name is restored only if it is still among the options
                           // for this vehicle type.
                           if(addCardData.getFuelName() != null && addCardData.getFuelName().equals(((Data) response.getData().get(i)).CONFIG_VALUE)){
                               selectedFuel = addCardData.getFuelName();
                           }
                        }

                    }

                    // The adapter is given a preselected fuel only when the saved one was found.
                    if(selectedFuel.isEmpty()) {
                        fuelsList.setAdapter(new FuelGridAdapter(getActivity(), fuelTypes));
                    }else {
                        fuelsList.setAdapter(new FuelGridAdapter(getActivity(), fuelTypes, selectedFuel));
                    }
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                    aq.toast(getResources().getString(R.string.something_wrong));
                }
            }
        });
        api.execute(request);

        return view;

    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        if (TextUtils.isEmpty(odometerReading.getText().toString())) {
            odometerReading.setError(getString(R.string.select_odometer_reading));
        } else if (addCardData.getFuelName() == null) {
            Toast.makeText(getContext(), R.string.select_fuel_type, Toast.LENGTH_LONG).show();
        } else {
            hideKeyboard(getActivity());
            // The progress is saved as its string form, which onCreateView parses back to a float.
            addCardData.setFuelLevel(String.valueOf(fuelBar.getProgress()));
            addCardData.setOdometerValue(odometerReading.getText().toString());
            moveToNextFragment(R.id.nav_host_fragment, this, new VehicleInventoryFragment(), "VehicleInventoryFragment");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These markers name this screen and the models screen before it, for code elsewhere that
        // reads ApplicationUtil.
        ApplicationUtil.lastFragment = "models_fragment";
        ApplicationUtil.currentFragment = "vehicle_details_fragment";

        FRAGMENT_TAG = this.getClass().getSimpleName();

        if (addCardData.isEditingJobCard()) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }
}
