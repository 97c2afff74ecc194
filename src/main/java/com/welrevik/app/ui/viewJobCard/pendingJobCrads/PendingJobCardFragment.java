/*
 * Shows the shop's pending job cards in a searchable grid and hands the user's choice to the
 * parent fragment. Each resume sends a PENDING request built from stored location, mobile and shop
 * values. The result replaces pendingList, and showPendingList builds a fresh adapter over it. The
 * search box filters that adapter by vehicle number. Tapping View or Edit copies the card into
 * inherited shared state (selectedCardData or addCardData) and then sends a message whose "action"
 * string tells the parent's handler which screen to open, so that state must be filled before the
 * message goes out.
 */
package com.welrevik.app.ui.viewJobCard.pendingJobCrads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PendingJobCardFragment extends BaseFragment {

    @BindView(R.id.grid_completed_cards_list)
    GridView pendingListGrid;

    @BindView(R.id.empty_text)
    TextView emptyText;

    /**
     * Replaced wholesale by each fetch. The adapter is built on this same list object, so the two
     * share it until filtering swaps the adapter's list.
     */
    public List<Data> pendingList = new ArrayList<>();
    @BindView(R.id.searchViewPendingJC)
    SearchView mSearchView;
    AQuery aQuery;
    Filter filter;
    /**
     * Receives the action messages from the card buttons; whatever a constructor stored here is
     * overwritten in onCreate.
     */
    Handler handler;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. An instance
     * made this way gets its handler from the parent in onCreate.
     */
    public  PendingJobCardFragment(){

    }
    public  PendingJobCardFragment (Handler handler){
        this.handler=handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overrides any handler passed to the constructor, so the fragment must sit inside a
        // ViewJobCardsFragment; any other parent makes the cast throw.
        handler = ((ViewJobCardsFragment) getParentFragment()).getHandler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_jobcard, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        screen = "pending";
        aQuery = new AQuery(getActivity());
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.pending_job_cards));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "pending_jobcard";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        // The list is fetched again on every resume, so returning to this screen reloads it from
        // the server.
        showProgressDialog(getActivity(), "Loading...");
        Payload payload = new Payload();
        payload.adData("TYPE", "PENDING");
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("MOBILE", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        ApiRequest apiRequest = new ApiRequest("getJobCardsNew", "get", payload);
        InvokeListApi invokeListApi = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object result) {

                try {
                    ListResponse listResponse = (ListResponse) result;
                    List<Data> jobCards = listResponse.getData();
                    // The list is reversed here and reversed again in showPendingList when it is
                    // non-empty, so the grid ends up in the order the server sent.
                    Collections.reverse(jobCards);
                    pendingList = jobCards;
                    showPendingList();
                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }
        });
        invokeListApi.execute(apiRequest);
    }

    private void showPendingList() {
        // An empty result hides both the grid and the search box, leaving only the empty text.
        if (pendingList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            pendingListGrid.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);

        } else {
            emptyText.setVisibility(View.GONE);
            pendingListGrid.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            Collections.reverse(pendingList);
            // A new adapter and filter are built on each fetch, and the query listener below is
            // rebound so it always drives the current filter.
            final PendingJobCardsGridAdapter pendingJobCardsGridAdapter = new PendingJobCardsGridAdapter(getActivity(), pendingList);
            pendingListGrid.setAdapter(pendingJobCardsGridAdapter);
            pendingListGrid.setTextFilterEnabled(false);
            filter = pendingJobCardsGridAdapter.getFilter();
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView; filtering already
                    // happens on every keystroke.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filter.filter(newText);
                    return true;
                }
            });
        }
    }

    public class PendingJobCardsGridAdapter extends BaseAdapter implements Filterable {
        private Context localContext;
        private final LayoutInflater mInflater;
        private List<Data> data;
        /**
         * Unfiltered list, captured from data the first time a filter runs. Every later query
         * searches this snapshot, so both narrowing and widening a query work.
         */
        public List<Data> orig;

        public PendingJobCardsGridAdapter(Context c, List<Data> data) {
            localContext = c;
            this.data = data;
            mInflater = LayoutInflater.from(localContext);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults oReturn = new FilterResults();
                    final List<Data> results = new ArrayList<>();
                    if (orig == null)
                        orig = data;
                    if (constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (final Data g : orig) {
                                if (g.getVehicleNumber().toLowerCase()
                                        .contains(constraint.toString().toLowerCase()))
                                    results.add(g);
                            }
                        }
                        oReturn.values = results;
                    }
                    return oReturn;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Swaps the adapter's visible list, so the positions used by getView and both
                    // buttons now index the filtered list.
                    data = (ArrayList<Data>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and cached as tags keyed by their
            // own ids, so recycled rows skip findViewById.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.pending_card_grid_item, parent, false);
                convertView.setTag(R.id.registration_number, convertView.findViewById(R.id.registration_number));
                convertView.setTag(R.id.model_color_fuel, convertView.findViewById(R.id.model_color_fuel));
                convertView.setTag(R.id.customer_name, convertView.findViewById(R.id.customer_name));
                convertView.setTag(R.id.job_card_number, convertView.findViewById(R.id.job_card_number));
                convertView.setTag(R.id.btn_edit, convertView.findViewById(R.id.btn_edit));
                convertView.setTag(R.id.btn_view, convertView.findViewById(R.id.btn_view));
                convertView.setTag(R.id.notReadViewLayout, convertView.findViewById(R.id.notReadViewLayout));
            }
            final TextView registration_number = (TextView) convertView.getTag(R.id.registration_number);
            TextView model_color_fuel = (TextView) convertView.getTag(R.id.model_color_fuel);
            TextView customer_name = (TextView) convertView.getTag(R.id.customer_name);
            TextView job_card_number = (TextView) convertView.getTag(R.id.job_card_number);
            TextView view = (TextView) convertView.getTag(R.id.btn_view);
            TextView edit = (TextView) convertView.getTag(R.id.btn_edit);
            final RelativeLayout notReadViewLayout = (RelativeLayout) convertView.getTag(R.id.notReadViewLayout);
            // IS_VIEWED 0 shows the unread marker, and any other value hides it. Both branches are
            // needed because a recycled row may still show the marker from an earlier card.
            if (data.get(position).IS_VIEWED == 0){
                notReadViewLayout.setVisibility(View.VISIBLE);
            } else {
                notReadViewLayout.setVisibility(View.GONE);
            }
            registration_number.setText(data.get(position).REG_NO);
            // Example: MODEL "X", COLOR "Blue", FUEL_TYPE "Diesel" gives "X (Blue) Diesel"; with
            // no fuel type the text is "X (Blue) ".
            if(data.get(position).FUEL_TYPE!=null){
                model_color_fuel.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") " + data.get(position).FUEL_TYPE);

            }
            else {
                model_color_fuel.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") " );

            }
            customer_name.setText(data.get(position).CUSTOMER_NAME);
            job_card_number.setText(data.get(position).JOB_CARD_NUMBER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This hides the marker on this row at once; the stored IS_VIEWED value is not
                    // changed here.
                    notReadViewLayout.setVisibility(View.GONE);
                    // data and position are read at click time, so the card comes from whichever
                    // list is shown then, filtered or not.
                    selectedCardData = data.get(position);
                    Log.d("inventory",selectedCardData.INVENTORY_OTHERS  +" / "+selectedCardData.ACCESSORIES);
                    // Merges other inventory into ACCESSORIES in place on the card object.
                    // Example: "Jack,Mats" plus "Cover" gives "Jack,Mats,Cover", and a second
                    // click adds nothing because contains now finds it. The test is a substring
                    // check, so "Mat" would not be added to "Jack,Mats".
                    if (selectedCardData.INVENTORY_OTHERS!=null && selectedCardData.ACCESSORIES!=null) {

                        if (selectedCardData.INVENTORY_OTHERS != null && !selectedCardData.INVENTORY_OTHERS.isEmpty()) {
                            if (!selectedCardData.ACCESSORIES.contains(selectedCardData.INVENTORY_OTHERS)) {
                                selectedCardData.ACCESSORIES= selectedCardData.ACCESSORIES + ","+selectedCardData.INVENTORY_OTHERS;

                            }
                        }
                        Log.d("inventory", "both");
                    }
                    else if (selectedCardData.INVENTORY_OTHERS!=null ) {
                        if (selectedCardData.INVENTORY_OTHERS != null && !selectedCardData.INVENTORY_OTHERS.isEmpty()) {

                                selectedCardData.ACCESSORIES=selectedCardData.INVENTORY_OTHERS;

                        }
                        Log.d("inventory", "others only");
                    }
                    else if(selectedCardData.ACCESSORIES!=null){
                        if (selectedCardData.ACCESSORIES != null && !selectedCardData.ACCESSORIES.isEmpty()) {
                            selectedCardData.ACCESSORIES=selectedCardData.ACCESSORIES;

                        }
                        Log.d("inventory", "accessories only");


                    }
                    // INSTRUCTIONS is folded into COMPLAINTS the same way: copied when COMPLAINTS
                    // is null, and appended after a comma when not already contained.
                    if (selectedCardData.INSTRUCTIONS != null && !selectedCardData.INSTRUCTIONS.isEmpty()) {
                        if (selectedCardData.COMPLAINTS == null) {
                            selectedCardData.COMPLAINTS = selectedCardData.INSTRUCTIONS;
                        } else if (!selectedCardData.COMPLAINTS.contains(selectedCardData.INSTRUCTIONS)) {
                            selectedCardData.COMPLAINTS=selectedCardData.COMPLAINTS+ ","+selectedCardData.INSTRUCTIONS;

                        }
                    }


                    // The message carries only the action string; the card itself travels through
                    // selectedCardData, which is set above.
                    Message message = handler.obtainMessage();

                    Bundle bundle = new Bundle();
                    bundle.putString("action", "show_pending_preview");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permission key 2 blocks editing only when it is present and false. A null or
                    // empty map, a missing key, or a true value all allow the edit.
                    if (usersPermissions != null && usersPermissions.size() > 0) {
                        if (usersPermissions.containsKey(2) && !usersPermissions.get(2)) {
                            Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                        } else {
                            moveToEditFlow(data, position);
                        }
                    } else {
                        moveToEditFlow(data, position);
                    }
                }
            });
            return convertView;
        }

        /**
         * Copies every non-null field of the chosen card into addCardData; a null field leaves
         * whatever addCardData already held. It then marks the data as an edit and asks the
         * handler to open vehicle details.
         */
        private void moveToEditFlow(List<Data> pendingList, int position) {
            if (pendingList.get(position).REG_NO != null) {
                addCardData.setRegistrationNumber(pendingList.get(position).REG_NO);
            }
            if (pendingList.get(position).MAKE != null) {
                addCardData.setBrandName(pendingList.get(position).MAKE);
            }
            if (pendingList.get(position).MODEL != null) {
                addCardData.setModelName(pendingList.get(position).MODEL);
            }
            if (pendingList.get(position).FUEL_TYPE != null) {
                addCardData.setFuelName(pendingList.get(position).FUEL_TYPE);
            }
            if (pendingList.get(position).FUEL_LEVEL != null) {
                // The level is normalised through float parsing, so "3" is stored as "3.0"; a
                // non-numeric value throws NumberFormatException.
                addCardData.setFuelLevel(String.valueOf(Float.parseFloat(pendingList.get(position).FUEL_LEVEL)));
            }
            if (pendingList.get(position).YEAR != null) {
                addCardData.setYear(pendingList.get(position).YEAR);
            }
            if (pendingList.get(position).COLOR != null) {
                addCardData.setColor(pendingList.get(position).COLOR);
            }
            if (pendingList.get(position).ESTIMATED_DELIVERY_DATE != null) {
                addCardData.setDeliveryDate(pendingList.get(position).ESTIMATED_DELIVERY_DATE);
            }
            if (pendingList.get(position).TOTAL_COST_BEFORE_TAX != null) {
                addCardData.setEstimatedAmount(pendingList.get(position).TOTAL_COST_BEFORE_TAX);
            }
            if (pendingList.get(position).CUSTOMER_NAME != null) {
                addCardData.setCustomerName(pendingList.get(position).CUSTOMER_NAME);
            }
            if (pendingList.get(position).CUSTOMER_MOBILE != null) {
                addCardData.setMobileNumber(pendingList.get(position).CUSTOMER_MOBILE);
            }
            if (pendingList.get(position).CUSTOMER_EMAIL != null) {
                addCardData.setEmailId(pendingList.get(position).CUSTOMER_EMAIL);
            }
            if (pendingList.get(position).GST != null) {
                addCardData.setGst(pendingList.get(position).GST);
            }
            if (pendingList.get(position).KMS_READING != null) {
                addCardData.setOdometerValue(pendingList.get(position).KMS_READING);
            }
            if (pendingList.get(position).CUSTOMER_ADD1 != null) {
                addCardData.setAddress(pendingList.get(position).CUSTOMER_ADD1);
            }
            if (pendingList.get(position).CUSTOMER_ADD2 != null) {
                addCardData.setAddressTwo(pendingList.get(position).CUSTOMER_ADD2);
            }
            if (pendingList.get(position).CUSTOMER_CITY != null) {
                addCardData.setCity(pendingList.get(position).CUSTOMER_CITY);
            }
            if (pendingList.get(position).CUSTOMER_STATE != null) {
                addCardData.setState(pendingList.get(position).CUSTOMER_STATE);
            }
            if (pendingList.get(position).CUSTOMER_ZIP != null) {
                addCardData.setPinCode(pendingList.get(position).CUSTOMER_ZIP);
            }
            if (pendingList.get(position).INSTRUCTIONS != null) {
                addCardData.setInstructions(pendingList.get(position).INSTRUCTIONS);
            }
            if (pendingList.get(position).COMPLAINTS != null) {
                // Comma-separated strings such as complaints, accessories, tyres and work types
                // become lists through getList.
                addCardData.setSelectedComplaintsList(getList(pendingList.get(position).COMPLAINTS));
            }
            if (pendingList.get(position).ACCESSORIES != null) {
                addCardData.setSelectedInventoryList(getList(pendingList.get(position).ACCESSORIES));
            }
            if (pendingList.get(position).VEHICLE_TYPE != null) {
                addCardData.setVehicletype(pendingList.get(position).VEHICLE_TYPE);
            }
            if (pendingList.get(position).BATTERY_BRANDS != null) {
                addCardData.setBATTERY_BRANDS(pendingList.get(position).BATTERY_BRANDS);
            }
            if (pendingList.get(position).TYRE_BRANDS != null) {
                addCardData.setTYRE_BRANDS(pendingList.get(position).TYRE_BRANDS);
            }
            if (pendingList.get(position).TOWING_REASON != null) {
                addCardData.setTOWING_REASON(pendingList.get(position).TOWING_REASON);
            }
            if (pendingList.get(position).WHICH_TYRE != null) {
                addCardData.setSelectedWhichTyre(getList(pendingList.get(position).WHICH_TYRE));
            }
            if (pendingList.get(position).TYPE_OF_WORK != null) {
                addCardData.setSelectedWorkList(getList(pendingList.get(position).TYPE_OF_WORK));
            }
            if (pendingList.get(position).TYRE_TYPE != null) {
                addCardData.setTYRE_TYPE(pendingList.get(position).TYRE_TYPE);
            }
            if (pendingList.get(position).WHEEL_ALIGNMENT_REMARKS != null) {
                addCardData.setWHEEL_ALIGNMENT_REMARKS(pendingList.get(position).WHEEL_ALIGNMENT_REMARKS);
            }
            if (pendingList.get(position).IS_WHEEL_ALIGNMENT != null) {
                addCardData.setIS_WHEEL_ALIGNMENT(pendingList.get(position).IS_WHEEL_ALIGNMENT);
            }
            if (pendingList.get(position).IS_TYRE_CHANGE != null) {
                addCardData.setIS_TYRE_CHANGE(pendingList.get(position).IS_TYRE_CHANGE);
            }
            if (pendingList.get(position).TYPE_OF_WORK_OTHER != null) {
                addCardData.setTYPE_OF_WORK_OTHER(pendingList.get(position).TYPE_OF_WORK_OTHER);
            }
            if (pendingList.get(position).BATTERY_MODEL != null) {
                addCardData.setBATTERY_MODEL(pendingList.get(position).BATTERY_MODEL);
            }
            if (pendingList.get(position).BATTERY_REMARKS != null) {
                addCardData.setBATTERY_REMARKS(pendingList.get(position).BATTERY_REMARKS);
            }
            if (pendingList.get(position).BATTERY_WARRENTY != null) {
                addCardData.setBATTERY_WARRENTY(pendingList.get(position).BATTERY_WARRENTY);
            }
            if (pendingList.get(position).BATTERY_YEAR != null) {
                addCardData.setBATTERY_YEAR(pendingList.get(position).BATTERY_YEAR);
            }

            if (pendingList.get(position).JOB_CARD_NUMBER != null) {
                addCardData.setJobCardNumber(pendingList.get(position).JOB_CARD_NUMBER);
            }
            if (pendingList.get(position).INVENTORY_OTHERS != null) {
                addCardData.setOtherInventory(pendingList.get(position).INVENTORY_OTHERS);
            }

            // This is set after every field is copied and before the message, so the flag and the
            // data are both in place when the message is sent.
            addCardData.setEditingJobCard(true);
            Message message = handler.obtainMessage();

            Bundle bundle = new Bundle();
            bundle.putString("action", "open_vehicle_details_fragment");
            message.setData(bundle);
            handler.sendMessage(message);
        }

        /**
         * Splits on commas with no trimming, so "A, B" gives "A" and " B". String.split drops
         * trailing empty entries, so "A,B," gives two items, and an empty string gives a single
         * empty item.
         */
        private ArrayList<String> getList(String s) {
            ArrayList<String> list = new ArrayList<>();
            String[] split = s.split(",");
            list.addAll(Arrays.asList(split));
            return list;
        }

        /**
         * Reorders a date whose first ten characters are year-month-day with one-character
         * separators: "YYYY-MM-DD" becomes "DD-MM-YYYY". Input shorter than ten characters throws
         * StringIndexOutOfBoundsException.
         */
        private String getDateFormat(String delivery_date) {
            String yyyy = delivery_date.substring(0, 4);
            String mm = delivery_date.substring(5, 7);
            String dd = delivery_date.substring(8, 10);
            delivery_date = dd + "-" + mm + "-" + yyyy;
            return delivery_date;
        }
    }
}
