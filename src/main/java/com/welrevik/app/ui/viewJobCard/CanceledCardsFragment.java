/*
 * Shows the shop's canceled job cards in a searchable grid and opens a read-only detail dialog for
 * a chosen card. The list is fetched once per view creation through InvokeListApi and handed to
 * the inner adapter, whose filter narrows the rows by vehicle number as the search text changes.
 * Tapping a row's view button builds the detail dialog, which shows shop-type-specific sections
 * and can send an invoice request to the parent fragment. The parent's Handler, taken in onCreate,
 * is the only channel back to the parent, carrying "action" messages such as "reload_screen" and
 * "show_invoice". The open dialog is kept in job_details so that the API callbacks can close it
 * later.
 */
package com.welrevik.app.ui.viewJobCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CanceledCardsFragment extends BaseFragment {

    @BindView(R.id.grid_cancelled_cards_list)
    GridView cancelledGridView;
    @BindView(R.id.searchViewCancelledJC)
    SearchView mSearchView;
    @BindView(R.id.empty_text)
    TextView emptyText;

    /**
     * Holds the rows from the last fetch, newest first after reversal; it is replaced, not
     * appended to, when the response arrives.
     */
    public  List<Data> cancelledList = new ArrayList<>();
    AQuery aQuery;
    /**
     * Handler owned by the parent fragment; every message sent from here carries an "action"
     * string in its data bundle.
     */
    Handler handler;
    /**
     * Detail dialog currently built by viewJobCardDetails; it stays null until the first dialog is
     * created and is reassigned on each later one.
     */
    AlertDialog job_details;
    /**
     * Filter of the current adapter, kept so the search listener can reuse it on every keystroke.
     */
    Filter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the parent, so this fragment must be hosted inside a ViewJobCardsFragment or a
        // ClassCastException is thrown here.
        handler = ((ViewJobCardsFragment) getParentFragment()).getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_canceled_cards, container, false);
        // Binds the @BindView fields to the inflated root; the returned unbinder is handed to the
        // base class to release later.
        setUnbinder(ButterKnife.bind(this, root));
        aQuery = new AQuery(getContext());
        // The progress dialog shown here is hidden in both branches of the response callback,
        // including the exception path.
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();

        // Request parameters: a fixed TYPE of CANCELED plus the location, mobile and shop values
        // read from aQuery under those keys.
        payload.adData("TYPE", "CANCELED");
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("MOBILE", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        final ApiRequest request = new ApiRequest("getJobCardsNew", "get", payload);
        new InvokeListApi(getContext(), new ApiResponse() {

            @Override
            public void processFinish(Object response) {
                try {
                    ListResponse data = (ListResponse) response;
                    List<Data> cardsList = data.getData();
                    // Reverses in place, so the last item the server returned becomes the first
                    // tile in the grid.
                    Collections.reverse(cardsList);
                    cancelledList = cardsList;
                   // An empty result hides both the grid and the search box and shows the
                   // empty-state text instead, so no adapter is attached in that case.
                   if(cancelledList!=null && cancelledList.size() == 0){
                        emptyText.setVisibility(View.VISIBLE);
                        cancelledGridView.setVisibility(View.GONE);
                       mSearchView.setVisibility(View.GONE);
                    }else{
                        // The adapter gets the same list instance as cancelledList; filtering
                        // later replaces the adapter's own reference, not this field.
                        final CancelledJobCardsGridAdapter adapter  = new CancelledJobCardsGridAdapter(getActivity(), cancelledList);
                        cancelledGridView.setAdapter(adapter);
                        filter = adapter.getFilter();
                        // Turns off the grid's built-in text filter so that only the search view
                        // drives filtering.
                        cancelledGridView.setTextFilterEnabled(false);
                        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // Filter runs performFiltering off the main thread and
                                // publishResults on it, so rapid typing just queues newer
                                // constraints.
                                filter.filter(newText);
                                // Returning true marks the change as handled here.
                                return true;
                            }
                        });
                    }

                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }
        }).execute(request);
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records static navigation markers on ApplicationUtil: the previous screen and this one.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "view_cancelled_job_card_fragment";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }


    /**
     * Grid adapter over job-card Data items with a vehicle-number filter; data is the currently
     * shown list and orig is the full list kept once filtering starts.
     */
    public class CancelledJobCardsGridAdapter extends BaseAdapter implements Filterable {

        private List<Data> data;
        private final LayoutInflater mInflater;
        /**
         * Stays null until the first filter pass, which saves the unfiltered list here so later
         * queries always search the full set.
         */
        public List<Data> orig;
        private Context localContext;

        public CancelledJobCardsGridAdapter(Context context, List<Data> data) {
            this.localContext = context;
            this.data = data;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // Counts the currently shown list, which after filtering is only the matched subset.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Swaps in the filtered list and refreshes the grid; data now points to a new
                    // list while orig keeps the full one.
                    data = (ArrayList<Data>) results.values;
                    CancelledJobCardsGridAdapter.this.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // When the constraint is null, result.values is left unset and no matching is
                    // done.
                    FilterResults result = new FilterResults();
                    List<Data> filteredResult = new ArrayList<>();
                    // Saves the full list on the first pass, before data is ever replaced by a
                    // filtered subset.
                    if (orig == null) {
                        orig = data;
                    }
                    // Match the query against the vehicle numbers
                    if (constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (Data dt : orig) {
                                // Case-insensitive substring match: the query "ab" matches a
                                // vehicle number "XAB12" because both sides are lowercased before
                                // contains.
                                if (dt.getVehicleNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    filteredResult.add(dt);
                                }
                            }
                        }
                        // An empty list is returned when nothing matches or orig is empty, which
                        // empties the grid.
                        result.values = filteredResult;
                    }
                    return result;
                }
            };
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Child views are looked up only when a new cell is inflated and stored as tags keyed
            // by their own ids; recycled cells reuse those tags and skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.card_grid_item, parent, false);
                convertView.setTag(R.id.registration_number, convertView.findViewById(R.id.registration_number));
                convertView.setTag(R.id.model_color_fuel, convertView.findViewById(R.id.model_color_fuel));
                convertView.setTag(R.id.customer_name, convertView.findViewById(R.id.customer_name));
                convertView.setTag(R.id.inward_date, convertView.findViewById(R.id.inward_date));
                convertView.setTag(R.id.delivery_date, convertView.findViewById(R.id.delivery_date));
                convertView.setTag(R.id.estimated_cost, convertView.findViewById(R.id.estimated_cost));
                convertView.setTag(R.id.btn_view, convertView.findViewById(R.id.btn_view));
                convertView.setTag(R.id.btn_edit, convertView.findViewById(R.id.btn_edit));
                convertView.setTag(R.id.btn_view_photos, convertView.findViewById(R.id.btn_view_photos));
            }
            TextView numberPlate = (TextView) convertView.getTag(R.id.registration_number);
            TextView modelType = (TextView) convertView.getTag(R.id.model_color_fuel);
            TextView customer_name = (TextView) convertView.getTag(R.id.customer_name);
            TextView inward_date = (TextView) convertView.getTag(R.id.inward_date);
            TextView delivery_date = (TextView) convertView.getTag(R.id.delivery_date);
            TextView estimated_cost = (TextView) convertView.getTag(R.id.estimated_cost);
            TextView view_jc = (TextView) convertView.getTag(R.id.btn_view);
            TextView edit_jc = (TextView) convertView.getTag(R.id.btn_edit);
            TextView btn_view_photos_jc = (TextView) convertView.getTag(R.id.btn_view_photos);
            // Photo and edit buttons are hidden on every tile in this list, so only the view
            // button is visible.
            btn_view_photos_jc.setVisibility(View.GONE);
            edit_jc.setVisibility(View.GONE);

            // Falls back to an empty string when the registration number is null.
            numberPlate.setText(getRegNumber(data.get(position)));
            // Without a fuel type the line ends after the color in parentheses, for example "MODEL
            // (COLOR) ".
            if(data.get(position).FUEL_TYPE !=null){
                modelType.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") " + data.get(position).FUEL_TYPE);
            }else{
                modelType.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") ");
            }
            customer_name.setText(data.get(position).CUSTOMER_NAME);
            if(data.get(position).ARRIVAL_DATE !=null){
                // Dashes are swapped for slashes first, but getDateFormat reads fixed character
                // positions, so the separator does not change the result.
                inward_date.setText(getDateFormat(data.get(position).ARRIVAL_DATE.replaceAll("\\-","/")));
            }

            if(data.get(position).ESTIMATED_DELIVERY_DATE !=null){
                delivery_date.setText(getDateFormat(data.get(position).ESTIMATED_DELIVERY_DATE.replaceAll("\\-","/")));
            }
            // Null, empty and "undefined" costs all show "0.00"; any other value gets ".00"
            // appended, so "1500" shows as "1500.00".
            if(data.get(position).TOTAL_COST_BEFORE_TAX !=null && !data.get(position).TOTAL_COST_BEFORE_TAX.equals("") && !data.get(position).TOTAL_COST_BEFORE_TAX.equals("undefined")){
                estimated_cost.setText(data.get(position).TOTAL_COST_BEFORE_TAX+".00");
            }else{
                estimated_cost.setText("0.00");
            }

            // The row's Data is read from data when the click happens, so it comes from the list
            // shown at that moment; screen is set before the dialog opens.
            view_jc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen = "cancelled_jc";
                    viewJobCardDetails(data.get(position));
                }
            });

            edit_jc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        /**
         * Returns REG_NO, or an empty string when it is null, so setText never receives null.
         */
        private String getRegNumber(final Data number) {
            if (number.REG_NO != null) {
                return number.REG_NO;
            }
            return "";
        }

        /**
         * Reorders a year-first string into day-month-year by fixed positions: characters 0-3 are
         * the year, 5-6 the month and 8-9 the day, so "YYYY/MM/DD" becomes "DD-MM-YYYY"; input
         * shorter than ten characters throws StringIndexOutOfBoundsException.
         */
        private String getDateFormat(final String inputDate) {
            String yearInput = inputDate.substring(0, 4);
            String monthInput = inputDate.substring(5, 7);
            String dayInput = inputDate.substring(8, 10);
            String date = dayInput + "-" + monthInput + "-" + yearInput;
            return date;
        }

    }

    /**
     * Builds and shows the detail dialog for one job card: finds its views, attaches cancel,
     * invoice, complete and close actions, sets section visibility from the stored shop type, and
     * fills the fields from data.
     */
    private void viewJobCardDetails(Data data) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final LayoutInflater localInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = localInflater.inflate(R.layout.fragment_display_card, null);
        builder.setView(view);
        builder.setCancelable(true);
        // Captured for the update payloads' TYPE field, since the click listeners run long after
        // this method returns.
        final String carType = data.VEHICLE_TYPE;
        // Each child is stored as a tag on the dialog root under its own id and read straight
        // back; the cast type has to match the widget in the layout.
        view.setTag(R.id.registration_number, view.findViewById(R.id.registration_number));
        final Button regNumber_btn = (Button) view.getTag(R.id.registration_number);
        view.setTag(R.id.model_color_fuel, view.findViewById(R.id.model_color_fuel));
        final TextView model_color_fuel = (TextView) view.getTag(R.id.model_color_fuel);
        view.setTag(R.id.customer_name, view.findViewById(R.id.customer_name));
        final TextView customer_name = (TextView) view.getTag(R.id.customer_name);
        view.setTag(R.id.mobile_number, view.findViewById(R.id.mobile_number));
        final TextView mobile_number = (TextView) view.getTag(R.id.mobile_number);
        view.setTag(R.id.delivery_date, view.findViewById(R.id.delivery_date));
        final TextView delivery_date = (TextView) view.getTag(R.id.delivery_date);
        view.setTag(R.id.estimated_cost, view.findViewById(R.id.estimated_cost));
        final TextView estimated_cost = (TextView) view.getTag(R.id.estimated_cost);
        view.setTag(R.id.inventory, view.findViewById(R.id.inventory));
        final TextView inventory_txt = (TextView) view.getTag(R.id.inventory);
        view.setTag(R.id.complaints, view.findViewById(R.id.complaints));
        final TextView complaints = (TextView) view.getTag(R.id.complaints);
        view.setTag(R.id.amount, view.findViewById(R.id.amount));
        final EditText amount_edt = (EditText) view.getTag(R.id.amount);
        view.setTag(R.id.complete, view.findViewById(R.id.complete));
        final Button complete = (Button) view.getTag(R.id.complete);
        view.setTag(R.id.cancel, view.findViewById(R.id.cancel));
        final Button cancel = (Button) view.getTag(R.id.cancel);
        view.setTag(R.id.invoice, view.findViewById(R.id.invoice));
        final Button view_invoice = (Button) view.getTag(R.id.invoice);

        // Cancel asks for confirmation first; this button is set to GONE further down, so the
        // listener only matters if that visibility changes.
        cancel.setOnClickListener(v-> {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.cancel_dialog_title)
                    .setMessage(R.string.cancel_dialog_message)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            Payload payload = new Payload();
                            payload.adData("TYPE",carType);
                            // Sends the card number and the current bill amount text with status
                            // CANCELED through the updateJobCardsNew put endpoint.
                            payload.adData("JOB_CARD_NUMBER", data.JOB_CARD_NUMBER);
                            payload.adData("AMOUNT", amount_edt.getText().toString());
                            payload.adData("JOBCARD_STATUS","CANCELED");
                            final ApiRequest request = new ApiRequest("updateJobCardsNew","put",payload);
                            aQuery.showPopupLoading();
                            new InvokeStringApi(getActivity(),new ApiResponse(){

                                @Override
                                public void processFinish(Object response) {
                                    StringResponse data = (StringResponse) response;
                                    // A non-null status without "success" is shown to the user as
                                    // is; a null status falls into the success branch.
                                    if(data.getStatus() !=null && !data.getStatus().contains("success")){
                                        Toast.makeText(getContext(),data.getStatus(),Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(getContext(),R.string.jobcard_cancelled,Toast.LENGTH_LONG).show();
                                        // On success the parent is told to reload through its
                                        // handler, so the list is rebuilt there and not here.
                                        Message message = handler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("action", "reload_screen");
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }
                                    // Loading is hidden and both dialogs are closed whatever the
                                    // outcome, so a failed update also closes the details.
                                    aQuery.hidePopupLoadin();
                                    dialog.dismiss();
                                    if(job_details != null ){
                                        job_details.dismiss();
                                    }
                                }
                            }).execute(request);
                        }})
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        });

        view_invoice.setOnClickListener(v -> {
            // Permission key 5 blocks the invoice only when it is present and false; a null or
            // empty map, a missing key or a true value all let it through.
            if(usersPermissions!=null && usersPermissions.size()>0) {
                if (usersPermissions.containsKey(5) && !usersPermissions.get(5)) {
                    Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                }else{
                    // Stores the card in invoicePreviewData before the message is sent, so the
                    // receiver of "show_invoice" can read it together with the vehicle type from
                    // the bundle.
                    invoicePreviewData.setData(data);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("vehicle_type", data.VEHICLE_TYPE);
                    bundle.putString("action", "show_invoice");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    if(job_details!=null) {
                        // Cancels the detail dialog once the invoice request has been handed to
                        // the parent.
                        job_details.cancel();
                    }
                }
            }else{
                invoicePreviewData.setData(data);
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("vehicle_type", data.VEHICLE_TYPE);
                bundle.putString("action", "show_invoice");
                message.setData(bundle);
                handler.sendMessage(message);
                if(job_details!=null) {
                    job_details.cancel();
                }
            }
        });
        complete.setOnClickListener(v -> {
            // An empty bill amount shows an inline error and sends nothing; the amount field is
            // disabled further down, so its text comes only from FINAL_COST.
            if(TextUtils.isEmpty(amount_edt.getText().toString())){
                amount_edt.setError(getString(R.string.please_enter_bill_amount));
                amount_edt.requestFocus();
            }else{
                Payload payload = new Payload();
                payload.adData("TYPE",carType);
                payload.adData("JOB_CARD_NUMBER", data.JOB_CARD_NUMBER);
                payload.adData("AMOUNT", amount_edt.getText().toString());
                // Same request as cancel but with status COMPLETED; on success the parent is asked
                // to reload.
                payload.adData("JOBCARD_STATUS","COMPLETED");
                final ApiRequest request = new ApiRequest("updateJobCardsNew","put",payload);
                aQuery.showPopupLoading();
                new InvokeStringApi(getActivity(),new ApiResponse(){

                    @Override
                    public void processFinish(Object response) {
                        StringResponse data = (StringResponse) response;
                        // Same status rule as cancel: only a non-null status lacking "success"
                        // counts as a failure.
                        if(data.getStatus() !=null && !data.getStatus().contains("success")){
                            Toast.makeText(getContext(),data.getStatus(),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getContext(),R.string.jobcard_completed,Toast.LENGTH_LONG).show();
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "reload_screen");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        aQuery.hidePopupLoadin();
                        // Only the detail dialog needs closing here because completing has no
                        // confirmation dialog.
                        if(job_details!=null) {
                            job_details.cancel();
                        }
                    }
                }).execute(request);
            }
        });
        view.setTag(R.id.amount_text, view.findViewById(R.id.amount_text));
        TextView amount_edt_label = (TextView) view.getTag(R.id.amount_text);
        view.setTag(R.id.ll_bill_amount, view.findViewById(R.id.ll_bill_amount));
        LinearLayout bill_amount_ll = (LinearLayout) view.getTag(R.id.ll_bill_amount);
        view.setTag(R.id.ll_buttons, view.findViewById(R.id.ll_buttons));
        LinearLayout buttons_ll = (LinearLayout) view.getTag(R.id.ll_buttons);

        LinearLayout inventoryLL = view.findViewById(R.id.ll_inventory);
        LinearLayout complaintsLL = view.findViewById(R.id.ll_complaints);
        EditText amount = amount_edt;

        LinearLayout battery_ll = view.findViewById(R.id.ll_battery);
        TextView battery_brand = view.findViewById(R.id.tv_battery_brand);
        TextView battery_model = view.findViewById(R.id.tv_battery_model);
        TextView battery_warranty = view.findViewById(R.id.tv_battery_warranty);
        TextView battery_year = view.findViewById(R.id.tv_battery_year);
        TextView battery_remarks = view.findViewById(R.id.tv_battery_remarks);

        LinearLayout towing_ll = view.findViewById(R.id.ll_towing);
        TextView towing_reason = view.findViewById(R.id.tv_reason_towing);

        LinearLayout wheel_alignment_ll = view.findViewById(R.id.ll_wheelalignment);
        TextView wheel_alignment_remarks = view.findViewById(R.id.tv_wheel_alignment);

        LinearLayout vehicle_washing_ll = view.findViewById(R.id.ll_vehicle_washing);
        TextView type_of_work = view.findViewById(R.id.tv_vehicle_washing);
        TextView type_of_work_label = view.findViewById(R.id.vehicle_washing_hint);

        LinearLayout tyre_change_ll = view.findViewById(R.id.ll_punctureshop);
        TextView tyre_brands = view.findViewById(R.id.tv_tyre_brand);
        TextView tyre_type = view.findViewById(R.id.tv_tyre_type);
        TextView which_tyre_label = view.findViewById(R.id.tv_which_tyre_hint);
        TextView which_tyre = view.findViewById(R.id.tv_which_tyre_brand);

        ImageView close = view.findViewById(R.id.close);


        // Looks up the same layout as buttons_ll through its tag.
        LinearLayout ll_button = (LinearLayout) view.getTag(R.id.ll_buttons);
        String shopType = aQuery.grabString("SHOP_TYPE");
        // Branches are checked in order and the first match wins, so a shop type containing both
        // "Workshop" and "Battery" takes the workshop layout; if none match, the layout's own
        // defaults stay.
        if (shopType.contains("Workshop") || shopType.contains("Emergency / Breakdown") || shopType.contains("Body Work")
                || shopType.contains("A/C work") || shopType.contains("Electrical")) {
            vehicle_washing_ll.setVisibility(View.GONE);
            inventoryLL.setVisibility(View.VISIBLE);
            complaintsLL.setVisibility(View.VISIBLE);
            towing_ll.setVisibility(View.GONE);
            tyre_change_ll.setVisibility(View.GONE);
            battery_ll.setVisibility(View.GONE);
        } else if (shopType.contains("Diagnostics")) {
            vehicle_washing_ll.setVisibility(View.GONE);
            inventoryLL.setVisibility(View.GONE);
            complaintsLL.setVisibility(View.VISIBLE);
            towing_ll.setVisibility(View.GONE);
            tyre_change_ll.setVisibility(View.GONE);
            battery_ll.setVisibility(View.GONE);
        } else if (shopType.contains("Battery")) {
            vehicle_washing_ll.setVisibility(View.GONE);
            inventoryLL.setVisibility(View.GONE);
            complaintsLL.setVisibility(View.VISIBLE);
            towing_ll.setVisibility(View.GONE);
            tyre_change_ll.setVisibility(View.GONE);
            // The battery section is made visible only when the complaints text contains
            // "Replacement"; otherwise it keeps its layout default.
            if(data.getComplaintsValue()!=null && data.getComplaintsValue().contains("Replacement")){
                battery_ll.setVisibility(View.VISIBLE);
            }
        } else if (shopType.contains("Washing Center") || shopType.contains("Vehicle Detailing")) {
            inventoryLL.setVisibility(View.VISIBLE);
            // Washing centers relabel the work field and hide inventory again, so only
            // vehicle-detailing shops keep inventory visible in this branch.
            if (shopType.contains("Washing Center")) {
                type_of_work_label.setText(getResources().getString(R.string.wash_center));
                inventoryLL.setVisibility(View.GONE);
            }
            vehicle_washing_ll.setVisibility(View.VISIBLE);
            complaintsLL.setVisibility(View.GONE);
            towing_ll.setVisibility(View.GONE);
            tyre_change_ll.setVisibility(View.GONE);
            battery_ll.setVisibility(View.GONE);
        } else if (shopType.contains("Tyres & Alignment") || shopType.contains("Puncture Shop")) {
            complaintsLL.setVisibility(View.GONE);
            // Complaints stay hidden for puncture shops and are shown again only for tyres and
            // alignment, which also relabel the tyre field.
            if (shopType.contains("Tyres & Alignment")) {
                which_tyre_label.setText(getResources().getString(R.string.tyre_Change));
                complaintsLL.setVisibility(View.VISIBLE);
            }
            vehicle_washing_ll.setVisibility(View.GONE);
            inventoryLL.setVisibility(View.GONE);
            towing_ll.setVisibility(View.GONE);
            // Wheel-alignment details appear only when the flag is the string "true" and the
            // remarks are non-empty.
            if(data.IS_WHEEL_ALIGNMENT !=null && data.IS_WHEEL_ALIGNMENT.equals("true") && data.WHEEL_ALIGNMENT_REMARKS !=null && data.WHEEL_ALIGNMENT_REMARKS.length() >0 ) {
                wheel_alignment_ll.setVisibility(View.VISIBLE);
            }
            if(data.IS_TYRE_CHANGE !=null &&  data.IS_TYRE_CHANGE.equals("true")){
                tyre_change_ll.setVisibility(View.VISIBLE);
            }
            battery_ll.setVisibility(View.GONE);

        } else if (shopType.contains("Towing")) {
            vehicle_washing_ll.setVisibility(View.GONE);
            inventoryLL.setVisibility(View.VISIBLE);
            complaintsLL.setVisibility(View.GONE);
            towing_ll.setVisibility(View.VISIBLE);
            tyre_change_ll.setVisibility(View.GONE);
            battery_ll.setVisibility(View.GONE);
        }
        // Fields are filled for every section whether visible or not, so switching a section on
        // later needs no extra binding.
        regNumber_btn.setText(data.REG_NO);
        if(data.FUEL_TYPE !=null) {
            model_color_fuel.setText(data.MODEL + " (" + data.COLOR + ") " + data.FUEL_TYPE);
        }else{
            model_color_fuel.setText(data.MODEL + " (" + data.COLOR + ") ");
        }
        customer_name.setText(data.CUSTOMER_NAME);
        mobile_number.setText(data.CUSTOMER_MOBILE);

        LinearLayout gst_ll = view.findViewById(R.id.ll_GST);
        TextView gst_txt = view.findViewById(R.id.gst);
        // The GST row is shown only for a non-empty GST value; otherwise it keeps its layout
        // default.
        if(data.GST !=null && data.GST.length() >0){
            gst_ll.setVisibility(View.VISIBLE);
            gst_txt.setText(data.GST);
        }

        if(data.ESTIMATED_DELIVERY_DATE !=null) {
            delivery_date.setText(getDateFormat(data.ESTIMATED_DELIVERY_DATE.replaceAll("\\-","/")));
        }
        if(data.TOTAL_COST_BEFORE_TAX !=null && !data.TOTAL_COST_BEFORE_TAX.equals("") && !data.TOTAL_COST_BEFORE_TAX.equals("undefined")){
            estimated_cost.setText(data.TOTAL_COST_BEFORE_TAX+".00");
        }else{
            estimated_cost.setText("0.00");
        }
        which_tyre.setText(data.WHICH_TYRE);
        tyre_brands.setText(data.TYRE_BRANDS);
        type_of_work.setText(data.getTYPE_OF_WORKValue());
        towing_reason.setText(data.TOWING_REASON);
        tyre_type.setText(data.TYRE_TYPE);
        battery_brand.setText(data.BATTERY_BRANDS);
        battery_model.setText(data.BATTERY_MODEL);
        battery_warranty.setText(data.BATTERY_WARRENTY);
        battery_remarks.setText(data.BATTERY_REMARKS);
        battery_year.setText(data.BATTERY_YEAR);
        wheel_alignment_remarks.setText(data.WHEEL_ALIGNMENT_REMARKS);
        inventory_txt.setText(data.getAccessoriesValue());
        complaints.setText(data.getComplaintsValue());
        // This block sets bill-amount visibility from FINAL_COST, but the lines just below set the
        // complete button, bill row and amount label to GONE whatever its outcome.
        if(data.FINAL_COST!=null && !data.FINAL_COST.equals("0")&& !data.FINAL_COST.equals("")&& !data.FINAL_COST.equals("undefined")){
            bill_amount_ll.setVisibility(View.VISIBLE);
            amount_edt_label.setVisibility(View.VISIBLE);
            complete.setVisibility(View.VISIBLE);
        }else{
            bill_amount_ll.setVisibility(View.GONE);
            amount_edt_label.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        }
        amount.setText(data.FINAL_COST);
        // Net result for this list: the invoice button is shown; complete, cancel, the bill row
        // and the buttons container are hidden.
        ll_button.setVisibility(View.VISIBLE);
        complete.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        view_invoice.setVisibility(View.VISIBLE);
        bill_amount_ll.setVisibility(View.GONE);
        buttons_ll.setVisibility(View.GONE);
        amount_edt_label.setVisibility(View.GONE);

        // Unlike the earlier visibility check, "0" is kept as is here; only null, empty or
        // "undefined" become "0.00".
        if(data.FINAL_COST!=null && !data.FINAL_COST.equals("") && !data.FINAL_COST.equals("undefined")){
            amount.setText(data.FINAL_COST);
        }else{
            amount.setText("0.00");
        }
        // Disabling makes the amount display-only, so the complete action always sends the
        // FINAL_COST-derived text.
        amount.setEnabled(false);
        job_details = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the dialog.
        job_details.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Shown only if it is not already showing; job_details is set right above, so the null
        // check always passes here.
        if (job_details != null && !job_details.isShowing()) {
            job_details.show();
        }
        // The close icon dismisses whichever dialog job_details holds when it is tapped.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (job_details != null && job_details.isShowing())
                    job_details.dismiss();
            }
        });
    }

    /**
     * Fragment-level copy of the adapter's position-based date reordering, used by the detail
     * dialog.
     */
    private String getDateFormat(final String inputDate) {
        String yearInput = inputDate.substring(0, 4);
        String monthInput = inputDate.substring(5, 7);
        String dayInput = inputDate.substring(8, 10);
        String date = dayInput + "-" + monthInput + "-" + yearInput;
        return date;
    }
}
