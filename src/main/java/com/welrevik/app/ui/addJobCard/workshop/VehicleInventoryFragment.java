/*
 * Lets the user pick inventory items for a job card from a server-supplied grid and type any other
 * items, then moves to the next job-card screen. onCreateView turns the stored vehicle type into a
 * TYPE code, requests the item list, and builds the grid adapter, marking items already saved in
 * addCardData as selected. onNextClick saves the typed text and requires either saved selections
 * or that text before moving on. The next screen is chosen from the "SHOP_TYPE" string read
 * through AQuery. The progress dialog shown before the request is hidden only at the end of the
 * response callback.
 */
package com.welrevik.app.ui.addJobCard.workshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.ac_diag_elect.VehicleTextAreaFragment;
import com.welrevik.app.ui.addJobCard.washing_detailing.WashingDetailingFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.adapter.InventoryRecyclerAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleInventoryFragment extends BaseFragment {

    @BindView(R.id.grid_inventory_list)
    RecyclerView inventoryList;
    @BindView(R.id.other_inventory)
    TextInputEditText otherInventory;
    @BindView(R.id.btn_next)
    Button next;

    ArrayList<String> inventoryNames;
    InventoryRecyclerAdapter adapter;

    List<String> items;
    /**
     * One entry per response item, holding the item's index when it was already chosen and -1
     * otherwise. It stays empty when there are no earlier choices, and the adapter is then built
     * without positions.
     */
    List<Integer> selectedPositions;
    String type, shopCategory;

    String otherInventories;

    private AQuery aQuery;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_inventory, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());

        // Restores text typed on an earlier visit, so returning to this screen keeps it.
        if (addCardData.getOtherInventory() != null) {
            otherInventory.setText(addCardData.getOtherInventory());
        }

        shopCategory = addCardData.getVehicletype();
        // The checks run in order, so a value containing both "Two" and "Car" gets "6". For
        // example "Car" gives "7", and null or any other value gives "14".
        if (shopCategory != null && shopCategory.contains("Two")) {
            type = "6";
        } else if (shopCategory != null && shopCategory.contains("Car")) {
            type = "7";
        } else {
            type = "14";
        }

        Payload payload = new Payload();
        payload.adData("TYPE", type);

        inventoryNames = new ArrayList<String>();

        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();

        ApiRequest request = new ApiRequest("getItemByServices", "get", payload);
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        // Two columns per row in the item grid.
        inventoryList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse response = (ListResponse) output;

                // Earlier selections replace the empty list only when there is at least one, so
                // they can be matched against the fresh response below.
                if (addCardData.getSelectedInventoryList() != null && addCardData.getSelectedInventoryList().size() != 0) {
                    items = addCardData.getSelectedInventoryList();
                }
                // A null status counts as success.
                if (response.getStatus() == null || response.getStatus().contains("success")) {
                    for (int i = 0; response.getData() != null && i < response.getData().size(); i++) {
                        // For example, a response of [A, B, C] with saved items [B] gives
                        // selectedPositions [-1, 1, -1] and inventoryNames [A, B, C].
                        if (items != null && items.size() > 0) {
                            if (items.contains(((Data) response.getData().get(i)).CONFIG_VALUE)) {
                                selectedPositions.add(i);
                            } else {
                                selectedPositions.add(-1);
                            }
                        }
                        inventoryNames.add(((Data) response.getData().get(i)).CONFIG_VALUE);
                    }
                } else {
                    // On failure the status text is shown, and an adapter is still set over the
                    // empty name list, so the dialog is hidden either way.
                    Toast.makeText(getContext(), response.getStatus(), Toast.LENGTH_LONG).show();
                }
                if (selectedPositions.size() > 0) {
                    adapter = new InventoryRecyclerAdapter(getContext(), inventoryNames, selectedPositions);
                } else {
                    adapter = new InventoryRecyclerAdapter(getContext(), inventoryNames);
                }
                inventoryList.setAdapter(adapter);
                hideProgressDialog();
            }
        }).execute(request);
        return view;
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        // Stores the field even when it is empty, so clearing it also clears previously saved
        // text.
        addCardData.setOtherInventory(otherInventory.getText().toString());
        if (otherInventory.getText() != null && !otherInventory.getText().toString().isEmpty()) {
            addCardData.setOtherInventory(otherInventory.getText().toString());
        }
        // Proceeds when either saved selections exist or other text was entered; otherwise it
        // stays here and shows a prompt.
        if ((addCardData.getSelectedInventoryList() != null && addCardData.getSelectedInventoryList().size() > 0) ||
                (addCardData.getOtherInventory() != null && addCardData.getOtherInventory().length() > 0)) {
            // Matching goes in order: "Vehicle Detailing" first, then "Electrical" or "Towing",
            // and anything else falls to the complaint screen.
            String menuTitle = aQuery.grabString("SHOP_TYPE");
            if (menuTitle.contains("Vehicle Detailing")) {
                moveToNextFragment(R.id.nav_host_fragment, this, new WashingDetailingFragment(), "WashingDetailingFragment");
            } else if (menuTitle.contains("Electrical") || menuTitle.contains("Towing")) {
                moveToNextFragment(R.id.nav_host_fragment, this, new VehicleTextAreaFragment(), "VehicleTextAreaFragment");
            } else {
                moveToNextFragment(R.id.nav_host_fragment, this, new VehicleComplaintFragment(), "VehicleComplaintFragment");
            }
        } else {
            Toast.makeText(getContext(), R.string.select_inventory, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records screen names in shared static fields and sets FRAGMENT_TAG to this class's
        // simple name.
        ApplicationUtil.lastFragment = "vehicle_info_fragment";
        ApplicationUtil.currentFragment = "vehicle_inventory_fragment";
        FRAGMENT_TAG = getClass().getSimpleName();
        if (addCardData.isEditingJobCard()) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }
}
