/*
 * Lists the shop's locations and opens BranchFragment to add or edit one. onCreateView requests
 * getLocationListByShopId for the stored shop id. The reply fills a map from location id to record
 * and two lists of names and ids, with the stored current location first, and these feed a
 * one-column RecyclerView. Tapping a row's btn_workshop copies that record into the shared
 * workshopFlowData in edit mode, while the add button puts a blank non-edit one there; both then
 * replace this fragment with BranchFragment.
 */
package com.welrevik.app.ui.workshopSettings;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.models.WorkshopFlowData;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchProfileFragment extends BaseFragment {
    @BindView(R.id.add_branch)
    Button addBranch;
    @BindView(R.id.branchGridView)
    RecyclerView branchGridView;
    AQuery aQuery;
    /**
     * Reused for every edit; only addNewBranch replaces it with a fresh instance.
     */
    WorkshopFlowData flowData = new WorkshopFlowData();
    /**
     * Maps location id to record and is rebuilt on each successful load; it sets the row count and
     * supplies the record copied for editing.
     */
    Map<String, Data> branchesMap;


    public BranchProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_branch_profile, container, false);
        aQuery = new AQuery(getActivity());
        setUnbinder(ButterKnife.bind(this, view));

        // The list is requested every time the view is created, so coming back from BranchFragment
        // reloads it.
        getBranches();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FRAGMENT_TAG = this.getClass().getSimpleName();
        // Records in ApplicationUtil which screen is current and which came before it.
        ApplicationUtil.lastFragment = "workshop_profile_fragment";
        ApplicationUtil.currentFragment = "branch_profile_fragment";
        ((MainActivity) getActivity()).setActionBarTitle("Edit Location");
    }

    @OnClick(R.id.add_branch)
    void addNewBranch() {
        // A fresh object with edit mode off makes BranchFragment start empty and clear its
        // coordinates.
        flowData = new WorkshopFlowData();
        flowData.setEditMode(false);
        workshopFlowData = flowData;
        moveToNextFragment(R.id.nav_host_fragment, this, new BranchFragment(), "BranchFragment");
    }


    private void getBranches() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        payload.adData("SHOPID", aQuery.grabString("shop"));
        ApiRequest apiRequest = new ApiRequest("getLocationListByShopId", "get", payload);
        new InvokeListApi(getContext(), obj -> {
            ListResponse listResponse = (ListResponse) obj;
            aQuery.hidePopupLoadin();
            // Success needs a non-null response whose status is not failure in any letter case; a
            // failure shows the server's error and a null response shows nothing.
            if (listResponse != null && !listResponse.getStatus().equalsIgnoreCase("failure")) {
                try {

                    List<String> firstItem = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    List<String> ids = new ArrayList<>();
                    List<String> finalItem = new ArrayList<>();
                    branchesMap = new HashMap<>();
                    // Rows are built as two parallel lists so that index i of the names matches
                    // index i of the ids. Example: locations A, B and C, where B is the stored
                    // current location, give names B, A, C and ids in the same order.
                    for (int i = 0; i < listResponse.getData().size(); i++) {
                        // the current location is listed first
                        if (aQuery.grabString("location").equalsIgnoreCase(listResponse.getData().get(i).LOCATION_ID)) {
                            firstItem.add(listResponse.getData().get(i).LOCATION_NAME);
                            finalItem.add(listResponse.getData().get(i).LOCATION_ID);

                        } else {
                            names.add(listResponse.getData().get(i).LOCATION_NAME);
                            ids.add(listResponse.getData().get(i).LOCATION_ID);

                        }
                        // If two records share a LOCATION_ID, the later one wins, leaving the map
                        // smaller than the lists, so getItemCount reports fewer rows.
                        branchesMap.put(listResponse.getData().get(i).LOCATION_ID, listResponse.getData().get(i));
                    }
                    firstItem.addAll(names);
                    finalItem.addAll(ids);

                    BranchRecyclerAdapter branchRecyclerAdapter = new BranchRecyclerAdapter(getActivity(), firstItem, finalItem);

                    // A span count of 1 makes the grid a single column.
                    branchGridView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    branchGridView.setAdapter(branchRecyclerAdapter);



                } catch (Exception e) {
                    // Any exception while building the list is only logged, and no adapter is set.
                    Log.d("branch_list", "" + e.toString());
                }
            } else if (listResponse != null)
                Toast.makeText(getContext(), listResponse.getError(), Toast.LENGTH_LONG).show();
        }).execute(apiRequest);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView workshopName, btnWorkshop, btnUsers;


        ViewHolder(View itemView) {
            super(itemView);
            workshopName = itemView.findViewById(R.id.workshop_name);
            btnWorkshop = itemView.findViewById(R.id.btn_workshop);
            btnUsers = itemView.findViewById(R.id.btn_users);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }


    /**
     * Shows names and locationIds by position, so both lists must be the same length and in the
     * same order.
     */
    public class BranchRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final LayoutInflater mInflater;
        private List<String> names;
        private List<String> locationIds;
        private Activity activity;
        View view;

        public BranchRecyclerAdapter(Activity activity, List<String> workshopNames, List<String> workshopIds) {
            this.activity = activity;
            locationIds = workshopIds;
            names = workshopNames;
            mInflater = LayoutInflater.from(activity);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.workshop_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.workshopName.setText(names.get(position));
            // Row 0, the current location, keeps the label from the layout; later rows read Branch
            // 1, Branch 2 and so on by position.
            if (position != 0) {
                holder.btnUsers.setText("Branch " + position);
            }

            //item is clicked
            holder.btnWorkshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looks up this row's record by its id, stores it as edit data and opens the
                    // form.
                    setWorkshopFlowData(locationIds.get(position));
                    moveToNextFragment(R.id.nav_host_fragment, BranchProfileFragment.this, new BranchFragment(), "BranchFragment");
                }
            });
            holder.btnUsers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });


        }


        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts map entries rather than list entries, so the count matches the lists only
            // when location ids are unique.
            return branchesMap.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }

    /**
     * Every id the adapter passes was put into branchesMap in the same loop that built the lists,
     * so the lookup finds a record.
     */
    public void setWorkshopFlowData(String branchId) {
        workshopFlowData = new WorkshopFlowData();

        Data data = branchesMap.get(branchId);
        flowData.setEditMode(true);

        flowData.setLocationId(data.LOCATION_ID);
        flowData.setBranchName(data.LOCATION_NAME);
        flowData.setShopId(data.SHOP_ID);
        flowData.setFirstName(data.FIRST_NAME);
        flowData.setLastName(data.LAST_NAME);
        flowData.setPinCode(data.LOCATION_ZIP);
        flowData.setCity(data.LOCATION_CITY);
        flowData.setState(data.LOCATION_STATE);
        flowData.setAddresLine1(data.LOCATION_ADD1);
        flowData.setAddresLine2(data.LOCATION_ADD2);
        flowData.setGst(data.LOCATION_TAXID);
        flowData.setContactName(data.PRIMARY_CONTACT);
        flowData.setMobileNumber(data.PRIMARY_PHONE);
        flowData.setEmail(data.PRIMARY_EMAIL);
        flowData.setLocationBuildingNo(data.LOCATION_BUILDING_NO);
        flowData.setLocationStreetName(data.LOCATION_STREET_NAME);
        // Latitude is read from the point's Y and longitude from its X. A record without
        // MAP_LOCATION gives empty strings, which BranchFragment then sends as LAT and LONG unless
        // a map pick replaces them.
        flowData.setLatitude(data.MAP_LOCATION == null?"":data.MAP_LOCATION.getY());
        flowData.setLongitude(data.MAP_LOCATION == null?"":data.MAP_LOCATION.getX());
        flowData.setShoplogo(data.SHOP_LOGO);


        // BranchFragment reads workshopFlowData to populate its fields
        workshopFlowData = flowData;


    }

}
