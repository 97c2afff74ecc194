/*
 * Shows washing or detailing work types as a two-column grid and lets the user go on to the
 * vehicle photos step once some work is chosen. onCreateView builds a getItemByServices request
 * whose CONFIG depends on the stored SHOP_TYPE. It runs the request behind a progress dialog, and
 * on reply fills the work names and marks work already saved in addCardData. nextClick saves the
 * free-text complaint into addCardData and moves on only if the selected work list there is
 * non-empty.
 */
package com.welrevik.app.ui.addJobCard.washing_detailing;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.common.VehiclePhotosFragment;
import com.welrevik.app.util.adapter.WashingDetailingAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;

public class WashingDetailingFragment extends BaseFragment {
    @BindView(R.id.grid_inventory_list)
    RecyclerView workList;
    @BindView(R.id.btn_next)
    Button next;

    @BindView(R.id.et_other_complaint)
    TextInputEditText otherComplaint;

    /**
     * Work names shown in the grid, in the order the service returned them.
     */
    ArrayList<String> workNames;
    View view;
    WashingDetailingAdapter adapter;
    String shopCategory, type;
    /**
     * Previously saved work names used to preselect grid entries; this list stays empty on a first
     * visit.
     */
    List<String> items;
    /**
     * When items is non-empty this holds one entry per returned item: the item's index if it was
     * saved, and -1 otherwise.
     */
    List<Integer> selectedPositions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_washing_detailing, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        AQuery aQuery = new AQuery(getContext());
        Payload payload = new Payload();
        // Only an exact "Vehicle Detailing" shop type asks for the detailing configuration; any
        // other value falls back to the washing-center list.
        if (aQuery.grabString("SHOP_TYPE").equals("Vehicle Detailing"))
            payload.adData("CONFIG", "VEHICLE_DETAILING");
        else
            payload.adData("CONFIG", "WASHING_CENTER");
        payload.adData("CATEGORY", "TYPE_OF_WORK");
        payload.adData("TYPE", "10");
        workNames = new ArrayList<>();
        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        showProgressDialog(getActivity(), getString(R.string.loading_lbl));
        // Prefills the complaint field with text saved earlier in addCardData; a null value leaves
        // the field empty.
        if (addCardData.getTYPE_OF_WORK_OTHER() != null)
            otherComplaint.setText(addCardData.getTYPE_OF_WORK_OTHER());

        workList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse listResponse = (ListResponse) output;
                // Saved selections replace items only when there is at least one, so with nothing
                // saved items stays empty and nothing is preselected.
                if (addCardData.getSelectedWorkList() != null && addCardData.getSelectedWorkList().size() != 0)
                    items = addCardData.getSelectedWorkList();
                for (int i = 0; i < listResponse.getData().size(); i++) {
                    // previously selected work items keep their position, the rest are marked with -1
                    if (items.size() > 0) {
                        if (items.contains(((Data) listResponse.getData().get(i)).CONFIG_VALUE))
                            selectedPositions.add(i);
                        else
                            selectedPositions.add(-1);
                    }
                    // Each pass builds a new adapter over workNames and sets it on the grid. The
                    // preselecting constructor is used only when selectedPositions has entries.
                    // The current item's name is appended to workNames after the adapter is set.
                    if (selectedPositions.size() > 0)
                        adapter = new WashingDetailingAdapter(getContext(), workNames, selectedPositions);
                    else
                        adapter = new WashingDetailingAdapter(getContext(), workNames);
                    workList.setAdapter(adapter);
                    workNames.add(((Data) listResponse.getData().get(i)).CONFIG_VALUE);
                }
                // Closes the progress dialog opened before the request, once every returned item
                // has been processed.
                hideProgressDialog();
            }
        }).execute(apiRequest);
        return view;
    }

    @OnClick(R.id.btn_next)
    void nextClick() {
        // The complaint text is saved before the check, so it is kept even when the toast stops
        // the user.
        addCardData.setTYPE_OF_WORK_OTHER(otherComplaint.getText().toString());
        // The saved work selection must be non-empty; a null or empty list shows the type_work
        // message and stays on this screen.
        if (addCardData.getSelectedWorkList() != null && addCardData.getSelectedWorkList().size() > 0) {
            hideKeyboard(getActivity());
            // Stores the complaint again only when the text is non-empty.
            if (!TextUtils.isEmpty(otherComplaint.getText().toString()))
                addCardData.setTYPE_OF_WORK_OTHER(otherComplaint.getText().toString());
            // Hands over to VehiclePhotosFragment in the nav_host_fragment container, under the
            // tag "VehiclePhotosFragment".
            moveToNextFragment(R.id.nav_host_fragment, WashingDetailingFragment.this, new VehiclePhotosFragment(), "VehiclePhotosFragment");
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.type_work), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
