/*
 * Shows a grid of vehicle brands for the job-card flow and records the chosen brand before opening
 * the model picker. onCreateView maps the vehicle type held in addCardData to a category and sends
 * a getItemByServices request. Its callback orders the returned items by their REMARKS number and
 * fills the parallel images and brandNames lists. It then attaches the adapter and closes the
 * progress dialog. A tap reads brandNames at the tapped position, so both lists must stay
 * index-aligned with the adapter's images.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.os.Bundle;
import android.util.Log;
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
import com.welrevik.app.util.adapter.BrandGridAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BrandFragment extends BaseFragment {

    @BindView(R.id.grid_brands_list)
    GridView brandsList;

    /**
     * Image keys for BrandGridAdapter, one per brand, at the same index as the matching entry in
     * brandNames.
     */
    ArrayList<String> images;
    ArrayList<String> brandNames;

    String shopCategory;

    AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_brand, container, false);
        setUnbinder(ButterKnife.bind(this, rootView));

        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));

        aQuery = new AQuery(getActivity());

        // The vehicle-type text is matched by substring in order, so the first match wins: a type
        // containing "Two" becomes "BIKES". A null type, or one matching none of the checks, is
        // sent unchanged as CONFIG.
        shopCategory = addCardData.getVehicletype();
        if (shopCategory != null && shopCategory.contains("Two")) {
            shopCategory = "BIKES";
        } else if (shopCategory != null && shopCategory.contains("Car")) {
            shopCategory = "CARS";
        } else if (shopCategory != null && shopCategory.contains("Mini")) {
            shopCategory = "PICKUPS";
        }

        images = new ArrayList<>();
        brandNames = new ArrayList<>();
        Payload payload = new Payload();
        // CATEGORY selects the brand list and CONFIG narrows it to the mapped vehicle category.
        payload.adData("TYPE", "10");

        payload.adData("CATEGORY", "VEHICLE_BRANDS");
        payload.adData("CONFIG", shopCategory);

        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);

        //-----------------------------------------------Get Services-----------------------------------------------------------------

        InvokeListApi invokeListApi = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse getServiceApi = (ListResponse) output;
                // Items without a sort order in REMARKS go after the sorted ones
                int j = 1000;
                // A TreeMap keyed by sort number makes iteration run in ascending order. For
                // example, REMARKS "2", "1" and two blanks give keys 2, 1, 1000 and 1001, which
                // are visited as 1, 2, 1000, 1001. An item whose key repeats an earlier one
                // replaces it.
                Map< Integer, Data> sortedMap = new TreeMap< Integer, Data>();
                for (int i = 0; i < getServiceApi.getData().size(); i++) {
                    String sort = ((Data) getServiceApi.getData().get(i)).REMARKS;
                    if(sort == null || sort.isEmpty()) {
                        sortedMap.put(j, (Data) getServiceApi.getData().get(i));
                        j++;
                    } else {
                        // A non-blank REMARKS value must be integer text, because it is parsed
                        // directly into the sort key.
                        sortedMap.put(Integer.parseInt(sort), (Data) getServiceApi.getData().get(i));
                    }
                }

                Set set2 = sortedMap.entrySet();

                Iterator iterator2 = set2.iterator();

                while (iterator2.hasNext()) {
                    Map.Entry me2 = (Map.Entry)iterator2.next();
                    Log.i("CONFIG_VALUE", ((Data) me2.getValue()).CONFIG_VALUE);

                    String name = ((Data) me2.getValue()).CONFIG_VALUE;
                    // With category "BIKES", a Honda entry uses the image key "honda_two". Every
                    // other name has its spaces removed, so "Royal Enfield" gives "RoyalEnfield".
                    if(shopCategory != null && shopCategory.toLowerCase().contains("bike") && name.toLowerCase().contains("honda")) {
                        images.add("honda_two");
                    } else {
                        images.add(name.replace(" ", ""));
                    }
                    brandNames.add(name);
                }
                // The adapter is set only after both lists are complete, so grid positions match
                // brandNames indexes.
                brandsList.setAdapter(new BrandGridAdapter(getActivity(), images));
                hideProgressDialog();
            }
        });
        invokeListApi.execute(apiRequest);

        // The listener is registered before the response arrives. Until the adapter is set, the
        // grid has no items to tap.
        brandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name is stored in the shared addCardData, where ModelsFragment reads
                // it as the CONFIG for its own request.
                addCardData.setBrandName(brandNames.get(position));
                moveToNextFragment(R.id.nav_host_fragment, BrandFragment.this, new ModelsFragment(), "ModelsFragment");
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shared navigation markers record this screen as current and the registration-number
        // search as the previous one.
        ApplicationUtil.lastFragment = "search_reg_no_fragment";
        ApplicationUtil.currentFragment = "brand_fragment";
        FRAGMENT_TAG = getClass().getSimpleName();
        MainActivity activity = (MainActivity) getActivity();
        if(addCardData.isEditingJobCard()) {
            activity.setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            activity.setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }
}
