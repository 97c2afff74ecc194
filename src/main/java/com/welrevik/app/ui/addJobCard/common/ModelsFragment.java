/*
 * Second step of the job-card vehicle picker: it lists the models for the brand saved in
 * addCardData and stores the tapped model before opening VehicleInfoFragment. onCreateView derives
 * a model category from the vehicle type and requests the items with the brand as CONFIG. The
 * callback copies each CONFIG_VALUE into modelsNames and then sets the grid adapter from that same
 * list. Tap positions therefore index modelsNames directly.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.adapter.ModelGridAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;

public class ModelsFragment extends BaseFragment {

    @BindView(R.id.grid_models_list)
    GridView modelsList;

    String shopCategory, brandName;
    /**
     * Filled only inside the response callback; it also serves as the adapter's data and the
     * lookup for taps.
     */
    ArrayList<String> modelsNames ;

    AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_models, container, false);
        setUnbinder(ButterKnife.bind(this, rootView));
        showProgressDialog(getActivity(), getString(R.string.loading_lbl));

        aQuery = new AQuery(getContext());

        // Both values come from addCardData; the brand name was written there by BrandFragment's
        // tap handler.
        shopCategory = addCardData.getVehicletype();
        brandName = addCardData.getBrandName();

        // shopCategory is dereferenced without a null check here. Mapping is by substring, first
        // match wins: a type containing "Car" becomes "CAR_MODEL". An unmatched type is sent
        // unchanged as CATEGORY.
        if(shopCategory.contains("Two")) {
            shopCategory = "BIKE_MODEL";
        } else if(shopCategory.contains("Car")) {
            shopCategory = "CAR_MODEL";
        } else if(shopCategory.contains("Mini")) {
            shopCategory = "PICKUP_MODEL";
        }

        modelsNames = new ArrayList<>();
        Payload payload = new Payload();
        payload.adData("TYPE", "10");
        payload.adData("CATEGORY", shopCategory);
        payload.adData("CONFIG", brandName);

        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);

        //-----------------------------------------------Get Services-----------------------------------------------------------------

        InvokeListApi invokeListApi = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse getServiceApi = (ListResponse) output;
                // Models keep the order the service returns them in, with no sorting.
                for (int i = 0; i < getServiceApi.getData().size(); i++) {
                    String name = ((Data) getServiceApi.getData().get(i)).CONFIG_VALUE;
                    modelsNames.add(name);
                }
                modelsList.setAdapter(new ModelGridAdapter(getActivity(), modelsNames));
                hideProgressDialog();
            }
        });
        invokeListApi.execute(apiRequest);

        modelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen model is saved to addCardData for the following vehicle-info screen.
                addCardData.setModelName(modelsNames.get(position));
                moveToNextFragment(R.id.nav_host_fragment, ModelsFragment.this, new VehicleInfoFragment(), "VehicleInfoFragment");
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FRAGMENT_TAG = getClass().getSimpleName();
        // The previous-screen marker points back to the brand step.
        ApplicationUtil.lastFragment = "brand_fragment";
        ApplicationUtil.currentFragment = "models_fragment";
        MainActivity activity = (MainActivity) getActivity();
        if(addCardData.isEditingJobCard()) {
            activity.setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            activity.setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }
}
