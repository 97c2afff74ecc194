/*
 * Loads the in-progress job cards for the saved shop, location and mobile, reverses their order
 * and shows them in a grid whose SearchView narrows the rows by vehicle number. Row buttons and
 * dialog actions do not navigate on their own. They put an "action" string (plus card keys) into a
 * Bundle and send it to the handler taken from the parent ViewJobCardsFragment, which carries out
 * photos, invoice, edit and reload requests. The details dialog can complete or cancel a card
 * through updateJobCardsNew. When no billing id is stored, its invoice button opens a
 * billing-address dialog instead. That dialog fills city and state from a debounced geocoding
 * lookup of the pincode, then saves the address and stores the returned values in AQuery string
 * storage for later invoice taps.
 */
package com.welrevik.app.ui.viewJobCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a child of ViewJobCardsFragment, because onCreate casts the parent to that type.
 * Inherited members such as usersPermissions, addCardData, invoicePreviewData and screen are read
 * and written here without being declared.
 */
public class WorkInProgressCardsFragment extends BaseFragment {

    /**
     * Widgets of the billing-address dialog. billing_address reassigns them each time it runs, so
     * send_data and the pincode lookup always work on the most recently opened dialog.
     */
    ImageView close;
    TextInputEditText address1, address2, city, state, zip_code;
    Button save_bill;
    /**
     * Replaced by the list in the server response. The adapter is handed this same list object, so
     * until the first search publishes its results, the adapter's rows and this field are one
     * list.
     */
    public  List<Data> inProgressList = new ArrayList<>();
    /**
     * Target of every "action" message this fragment sends. It is set by the constructor and then
     * overwritten in onCreate with the parent's handler.
     */
    Handler handler;
    @BindView(R.id.grid_wip_cards_list)
    GridView wipListGrid;

    @BindView(R.id.searchViewWIPJC)
    SearchView mSearchView;

    @BindView(R.id.empty_text)
    TextView emptyText;
    /**
     * Taken once from the adapter after the first non-empty load. The SearchView listener reuses
     * it, so the adapter's orig snapshot persists across queries.
     */
    Filter filter;
    /**
     * Created per view. It serves as a string key-value store (grabString/saveString) and shows
     * and hides the popup loader around the update calls.
     */
    AQuery aQuery;

    public WorkInProgressCardsFragment(){
    }

    /**
     * The last details dialog that was opened. The cancel, complete and invoice handlers close it
     * once their work is done.
     */
    AlertDialog job_details;
    ProgressBar loading;
    /**
     * The last billing-address dialog that was opened, dismissed by its close button and by every
     * send_data outcome that reaches a dismiss.
     */
    AlertDialog dialog1;
    /**
     * Stays empty unless a stored SHOP_BILLING_ID is found. In that case send_data sends it as ID,
     * and otherwise it sends an empty ID.
     */
    String billing_id = "";
    /**
     * Volley queue used only by the pincode lookup. It is created in onCreateView, so the lookup
     * depends on the view having been created.
     */
    private RequestQueue mRequestQueue;
    /**
     * Pending pincode lookup. A java.util.Timer cannot schedule again after cancel(), so each
     * qualifying keystroke replaces it with a new Timer.
     */
    private Timer timer = new Timer();
    /**
     * Debounce wait shared by the pincode lookup and the delayed invalid-pin error. The delayed
     * action fires 3000 ms after the last edit, as long as no later edit cancels it.
     */
    private final long DELAY = 3000; // in ms
    /**
     * Bound to the Looper of the thread that constructs the fragment. It runs the delayed
     * invalid-pin error, and onTextChanged clears all of its pending callbacks.
     */
    final Handler handlers = new Handler();

    /**
     * The click paths that send messages depend on this handler. onCreate takes it from the parent
     * again, so a fragment recreated through the no-argument constructor has one too.
     */
    public WorkInProgressCardsFragment(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the parent fragment to be a ViewJobCardsFragment. Without a parent, or with
        // another parent type, this line throws. The value replaces anything the constructor
        // stored.
        handler = ((ViewJobCardsFragment) getParentFragment()).getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_work_in_progress_cards, container, false);

        // The @BindView fields are usable only after this bind. The unbinder is handed to the base
        // class.
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        // A fresh queue per view creation, used later by getDataFromPinCode.
        mRequestQueue = Volley.newRequestQueue(getContext());
        // The progress dialog is hidden on both the success and the exception path of the callback
        // below.
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));

        // The request type is fixed to IN_PROGRESS. The other keys copy the values stored under
        // "location", "mobile" and "shop".
        Payload payload = new Payload();
        payload.adData("TYPE", "IN_PROGRESS");
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("MOBILE", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));

        ApiRequest apiRequest = new ApiRequest("getJobCardsNew", "get", payload);

        // Runs asynchronously. onCreateView returns the view at once and the grid is filled only
        // when processFinish runs.
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                try {
                    // Any failure in this block, including a bad cast or a null list, is caught
                    // below. It only hides the progress dialog and leaves the screen without rows.
                    ListResponse response = (ListResponse) output;
                    inProgressList = response.getData();
                    // Reverses in place, so the grid shows the cards in the opposite order to the
                    // server response. For example, [A, B, C] is shown as C, B, A.
                    Collections.reverse(inProgressList);

                    // With no cards, only the empty text is shown. The grid and the search box are
                    // hidden, so no filter is ever created.
                    if (inProgressList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        wipListGrid.setVisibility(View.GONE);
                        mSearchView.setVisibility(View.GONE);
                    } else {
                        WorkInProgressJobCardsGridAdapter mAdapter = new WorkInProgressJobCardsGridAdapter(getActivity(), inProgressList);
                        wipListGrid.setAdapter(mAdapter);
                        // Disables the GridView's own type-to-filter, so only the SearchView
                        // listener below drives the adapter's filter.
                        wipListGrid.setTextFilterEnabled(false);
                        filter = mAdapter.getFilter();
                        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                // Returning false lets SearchView handle submit itself. The
                                // filtering already happened as the text changed.
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // Filter.filter runs performFiltering off the UI thread and then
                                // publishResults on it. Each keystroke therefore re-filters the
                                // whole original list.
                                filter.filter(newText);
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
        }).execute(apiRequest);

        return view;
    }

    /**
     * Splits a comma-separated value without trimming. "A,B" gives [A, B], "A, B" gives [A, " B"],
     * and trailing empty parts are dropped, so "A,B," gives [A, B]. An empty string gives a list
     * holding one empty string.
     */
    private ArrayList<String> getList(String s) {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.addAll(Arrays.asList(s.split(",")));
        return dataList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These static markers record which fragment is current and which came before it, for code
        // elsewhere that reads ApplicationUtil.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "view_wip_job_card_fragment";
        ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }

    /**
     * data is the list currently shown and orig is the full list, captured the first time
     * filtering runs. Search results replace data, while orig stays the source for every later
     * query.
     */
    public class WorkInProgressJobCardsGridAdapter extends BaseAdapter implements Filterable {

        private final LayoutInflater mInflater;
        private List<Data> data;
        public List<Data> orig;
        private Context localContext;

        public WorkInProgressJobCardsGridAdapter(Context context, List<Data> inProgressData) {
            localContext = context;
            this.data = inProgressData;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // The row count follows data, so after a search it counts only the matching cards.
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled by the GridView. Every value that can differ per card is therefore set
         * or reset on each call, so a reused row never keeps the previous card's text or badge.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v;

            // Child views are cached on the item view as tags keyed by their ids
            if (convertView == null) {
                v = mInflater.inflate(R.layout.card_grid_item, parent, false);
                v.setTag(R.id.registration_number, v.findViewById(R.id.registration_number));
                v.setTag(R.id.model_color_fuel, v.findViewById(R.id.model_color_fuel));
                v.setTag(R.id.customer_name, v.findViewById(R.id.customer_name));
                v.setTag(R.id.inward_date, v.findViewById(R.id.inward_date));
                v.setTag(R.id.delivery_date, v.findViewById(R.id.delivery_date));
                v.setTag(R.id.estimated_cost, v.findViewById(R.id.estimated_cost));
                v.setTag(R.id.btn_view, v.findViewById(R.id.btn_view));
                v.setTag(R.id.btn_edit, v.findViewById(R.id.btn_edit));
                v.setTag(R.id.btn_view_photos, v.findViewById(R.id.btn_view_photos));
                v.setTag(R.id.delayView, v.findViewById(R.id.delayView));
                v.setTag(R.id.delayViewText, v.findViewById(R.id.delayViewText));
            } else {
                v = convertView;
            }

            // These casts rely on the tags set when the row was inflated. Recycled rows come from
            // this same adapter, so they carry the same tags.
            TextView regNumber = (TextView) v.getTag(R.id.registration_number);
            TextView modelColorFuel = (TextView) v.getTag(R.id.model_color_fuel);
            TextView customerName = (TextView) v.getTag(R.id.customer_name);
            TextView inwardDateView = (TextView) v.getTag(R.id.inward_date);
            TextView deliveryDateView = (TextView) v.getTag(R.id.delivery_date);
            TextView estimatedCost = (TextView) v.getTag(R.id.estimated_cost);
            TextView btnView = (TextView) v.getTag(R.id.btn_view);
            TextView btnEdit = (TextView) v.getTag(R.id.btn_edit);
            Button delayViewText = (Button) v.getTag(R.id.delayViewText);
            TextView btnViewPhotos = (TextView) v.getTag(R.id.btn_view_photos);
            LinearLayout delayView = (LinearLayout) v.getTag(R.id.delayView);

            regNumber.setText(getRegNumber(data.get(position)));

            // getDateFormat reads fixed positions, with the year at 0 to 3, the month at 5 to 6
            // and the day at 8 to 9. So "YYYY-MM-DD..." becomes "DD-MM-YYYY". Swapping '-' for '/'
            // does not move those positions. The value must be non-null and at least 10 characters
            // long.
            String inwardDate = getDateFormat(data.get(position).ARRIVAL_DATE.replaceAll("\\-", "/"));

            // Cleared before the null check, so a card without a delivery date never shows a
            // recycled row's date or late badge.
            deliveryDateView.setText("");
            delayView.setVisibility(View.GONE);
            if(data.get(position).ESTIMATED_DELIVERY_DATE != null){
                String deliveryDate = getDateFormat(data.get(position).ESTIMATED_DELIVERY_DATE.replaceAll("\\-", "/"));
                // Only a real date is written into the delivery field. The placeholder value
                // counts as not late.
                if(!deliveryDate.equals("00-00-0000")){
                    deliveryDateView.setText(deliveryDate);
                }

                // calcualteDelay returns whole days from now to the delivery date's midnight,
                // truncated toward zero. If the delivery was yesterday and it is now 15:00, the
                // difference is -39 hours, which gives -1. A delivery dated today gives between
                // -24 and 0 hours, which gives 0 and counts as not late.
                long diff = deliveryDate.equals("00-00-0000") ? 0 : calcualteDelay(deliveryDate);
                if (diff < 0) {
                    delayView.setVisibility(View.VISIBLE);
                    // Multiplying by -1 turns the negative day count into a positive number, so -2
                    // shows as "Late: 2 day(s)".
                    delayViewText.setText("Late: " + diff * -1 + " day(s)");
                } else {
                    delayView.setVisibility(View.GONE);
                }
            }

            if (data.get(position).FUEL_TYPE != null) {
                modelColorFuel.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") " + data.get(position).FUEL_TYPE);
            } else {
                modelColorFuel.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") ");
            }
            customerName.setText(data.get(position).CUSTOMER_NAME);
            inwardDateView.setText(inwardDate);

            // Empty strings and the literal "undefined" are treated like null. A present value is
            // taken to be a whole number and gets ".00" appended, so "1500" becomes "1500.00".
            if (data.get(position).TOTAL_COST_BEFORE_TAX != null && !data.get(position).TOTAL_COST_BEFORE_TAX.equals("") && !data.get(position).TOTAL_COST_BEFORE_TAX.equals("undefined")) {
                estimatedCost.setText(data.get(position).TOTAL_COST_BEFORE_TAX + ".00");
            } else {
                estimatedCost.setText("0.00");
            }


            btnViewPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler receives the card number, the registration number and action
                    // "show_photos". The null-safe getters send "" in place of missing values.
                    Message message = handler.obtainMessage();
                    Bundle bCartInfo = new Bundle();
                    String jcNumber = getJobCardNumber(data.get(position));
                    bCartInfo.putString("jc_number", jcNumber);
                    String regNumber = getRegNumber(data.get(position));
                    bCartInfo.putString("reg_number", regNumber);
                    bCartInfo.putString("action", "show_photos");
                    message.setData(bCartInfo);
                    handler.sendMessage(message);
                }
            });

            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the inherited screen field before opening the dialog. Inside
                    // viewJobCardDetails a local variable named screen holds the shop type
                    // instead.
                    screen = "work_in_progress";
                    viewJobCardDetails(data.get(position));
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit is refused only when the permission map has key 2 mapped to false. A
                    // null map, an empty map, a missing key or true all allow it.
                    if (usersPermissions != null && usersPermissions.size() > 0) {
                        if (usersPermissions.containsKey(2) && !usersPermissions.get(2)) {
                            Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                        } else {
                            // Passes the adapter's current list, which after a search is the
                            // filtered one. position therefore indexes the card actually shown in
                            // this row.
                            moveToEditFlow(data, position);
                        }
                    } else {
                        moveToEditFlow(data, position);
                    }
                }
            });

            // A key listener on the row view only receives keys while that view has focus.
            // Returning true consumes the back key so no other handler sees it.
            v.setOnKeyListener((v1, keyCode, event) -> {          // This Override the back pressed of device and will move to the previous fragment.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    moveToPreviousFragment(R.id.nav_host_fragment, WorkInProgressCardsFragment.this, new JobCardLandingFragment(), "JobCardLandingFragment");
                    return true;
                }
                return false;
            });

            return v;
        }

        private String getJobCardNumber(Data data) {
            if (data.JOB_CARD_NUMBER != null) {
                return data.JOB_CARD_NUMBER;
            } else {
                return "";
            }

        }

        private String getRegNumber(Data data) {
            if (data.REG_NO != null) {
                return data.REG_NO;
            } else {
                return "";
            }
        }

        /**
         * Parses the date as midnight in the default time zone and subtracts the current time. A
         * parse failure is logged and returns 0, which the caller treats as not late.
         */
        private long calcualteDelay(String dateStr) {
            // A new SimpleDateFormat is made per call. That class is not thread-safe, and this way
            // no instance is shared.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date1 = new Date();
                Date date2 = dateFormat.parse(dateStr);
                long diffInmills = date2.getTime() - date1.getTime();
                return TimeUnit.DAYS.convert(diffInmills, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }

        private String getDateFormat(String str) {
            String year = str.substring(0, 4);
            String month = str.substring(5, 7);
            String day = str.substring(8, 10);
            return day + "-" + month + "-" + year;
        }

        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    ArrayList<Data> resultSet = new ArrayList<Data>();
                    if (data != null) {
                        // orig is set only on the first run, while data is still the unfiltered
                        // list. Later queries therefore search every card, so a shorter query can
                        // bring back rows that an earlier, longer query removed.
                        if (orig == null) orig = data;
                        if (charSequence != null) {
                            if (orig != null && orig.size() > 0) {
                                // The loop variable shadows the adapter's data field. The
                                // comparison is a case-insensitive substring match on the vehicle
                                // number.
                                for (Data data : orig) {
                                    // Every string contains the empty string, so clearing the
                                    // search box matches all cards and restores the full grid.
                                    if (data.getVehicleNumber().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        resultSet.add(data);
                                    }
                                }
                            }
                            // results.values is set only when the query is non-null. A null query
                            // leaves it unset.
                            results.values = resultSet;
                        }
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the shown list with the match list, and notifyDataSetChanged
                    // redraws the grid from it.
                    data = (ArrayList<Data>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

    }

    /**
     * Builds and shows the details dialog for one card. It decides which sections appear from the
     * stored shop type and which of complete or cancel apply from FINAL_COST, and it wires the
     * cancel, invoice, complete and close buttons to the update API or to handler messages.
     */
    private void viewJobCardDetails(Data data) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fragment_display_card, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        // Captured once so the cancel and complete payloads both send the card's vehicle type as
        // TYPE.
        String vehicleType = data.VEHICLE_TYPE;

        // Each setTag/getTag pair only fetches the child view. The tag stores the view under its
        // own id, and the getTag call returns it with a cast.
        dialogView.setTag(R.id.registration_number, dialogView.findViewById(R.id.registration_number));
        android.widget.Button registrationNumber = (android.widget.Button) dialogView.getTag(R.id.registration_number);

        dialogView.setTag(R.id.model_color_fuel, dialogView.findViewById(R.id.model_color_fuel));
        android.widget.TextView modelColorFuel = (android.widget.TextView) dialogView.getTag(R.id.model_color_fuel);

        dialogView.setTag(R.id.customer_name, dialogView.findViewById(R.id.customer_name));
        android.widget.TextView customerName = (android.widget.TextView) dialogView.getTag(R.id.customer_name);

        dialogView.setTag(R.id.mobile_number, dialogView.findViewById(R.id.mobile_number));
        android.widget.TextView mobileNumber = (android.widget.TextView) dialogView.getTag(R.id.mobile_number);

        dialogView.setTag(R.id.delivery_date, dialogView.findViewById(R.id.delivery_date));
        android.widget.TextView deliveryDate = (android.widget.TextView) dialogView.getTag(R.id.delivery_date);

        dialogView.setTag(R.id.estimated_cost, dialogView.findViewById(R.id.estimated_cost));
        android.widget.TextView estimatedCost = (android.widget.TextView) dialogView.getTag(R.id.estimated_cost);

        dialogView.setTag(R.id.inventory, dialogView.findViewById(R.id.inventory));
        android.widget.TextView inventory = (android.widget.TextView) dialogView.getTag(R.id.inventory);

        dialogView.setTag(R.id.complaints, dialogView.findViewById(R.id.complaints));
        android.widget.TextView complaints = (android.widget.TextView) dialogView.getTag(R.id.complaints);

        dialogView.setTag(R.id.amount, dialogView.findViewById(R.id.amount));
        android.widget.EditText amount = (android.widget.EditText) dialogView.getTag(R.id.amount);

        dialogView.setTag(R.id.complete, dialogView.findViewById(R.id.complete));
        android.widget.Button complete = (android.widget.Button) dialogView.getTag(R.id.complete);

        dialogView.setTag(R.id.cancel, dialogView.findViewById(R.id.cancel));
        android.widget.Button cancel = (android.widget.Button) dialogView.getTag(R.id.cancel);

        dialogView.setTag(R.id.invoice, dialogView.findViewById(R.id.invoice));
        android.widget.Button invoice = (android.widget.Button) dialogView.getTag(R.id.invoice);
        // Cancel asks for confirmation first. Only "Yes" sends the update, with JOBCARD_STATUS
        // CANCELED and the amount field's text, which is FINAL_COST or "0.00" as filled below.
        cancel.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.cancel_dialog_title)
                    .setMessage(R.string.cancel_dialog_message)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Payload payload = new Payload();
                            payload.adData("TYPE", vehicleType);
                            payload.adData("JOB_CARD_NUMBER", data.JOB_CARD_NUMBER);
                            payload.adData("AMOUNT", amount.getText().toString());
                            payload.adData("JOBCARD_STATUS", "CANCELED");

                            ApiRequest apiRequest = new ApiRequest("updateJobCardsNew", "put", payload);
                            aQuery.showPopupLoading();

                            new InvokeStringApi(getActivity(), new ApiResponse() {
                                @Override
                                public void processFinish(Object output) {
                                    StringResponse response = (StringResponse) output;

                                    // A null status counts as success. Otherwise the status must
                                    // contain "success" as a substring.
                                    if (response.getStatus() == null || response.getStatus().contains("success")) {
                                        Toast.makeText(getContext(), R.string.jobcard_cancelled, Toast.LENGTH_LONG).show();
                                        // Reload the screen
                                        Message message = handler.obtainMessage();
                                        Bundle bCartInfo = new Bundle();
                                        bCartInfo.putString("action", "reload_screen");
                                        message.setData(bCartInfo);
                                        handler.sendMessage(message);
                                    } else {
                                        // On failure the cancel path shows the response's data
                                        // text, while the complete path below shows its status
                                        // text.
                                        Toast.makeText(getContext(), response.getData(), Toast.LENGTH_LONG).show();
                                    }

                                    // Runs on both outcomes. It hides the loader, closes the
                                    // confirmation and closes the details dialog if one is held.
                                    aQuery.hidePopupLoadin();
                                    dialog.dismiss();
                                    if(job_details != null){
                                        job_details.dismiss();
                                    }
                                }
                            }).execute(apiRequest);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        });
        // Invoice needs a saved SHOP_BILLING_ID. Without one the billing-address dialog opens
        // instead, and once an address is saved, a later tap takes the invoice path.
        invoice.setOnClickListener(v -> {

            if(aQuery.grabString("SHOP_BILLING_ID") != null) {
                if (usersPermissions != null && usersPermissions.size() > 0) {
                    // Invoice is refused only when permission key 5 is present and false. A null
                    // or empty map allows it.
                    if (usersPermissions.containsKey(5) && !usersPermissions.get(5)) {
                        Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The card is placed in the shared invoicePreviewData before the message
                        // is sent, so whatever handles "show_invoice" can read it.
                        invoicePreviewData.setData(data);
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("vehicle_type", data.VEHICLE_TYPE);
                        bundle.putString("action", "show_invoice");
                        message.setData(bundle);
                        handler.sendMessage(message);

                        if(job_details != null){
                            job_details.dismiss();
                        }
                    }
                } else {
                    invoicePreviewData.setData(data);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("vehicle_type", data.VEHICLE_TYPE);
                    bundle.putString("action", "show_invoice");
                    message.setData(bundle);
                    handler.sendMessage(message);

                    if(job_details != null){
                        job_details.dismiss();
                    }
                }

            } else {
                billing_address();
            }
        });
        complete.setOnClickListener(v -> {
            // cal the api
            if (TextUtils.isEmpty(amount.getText().toString())) {
                amount.setError(getString(R.string.please_enter_bill_amount));
                amount.requestFocus();
            } else {
                Payload payload = new Payload();
                payload.adData("TYPE", vehicleType);
                payload.adData("JOB_CARD_NUMBER", data.JOB_CARD_NUMBER);
                payload.adData("AMOUNT", amount.getText().toString());
                // Same payload shape as cancel, except that the status is COMPLETED.
                payload.adData("JOBCARD_STATUS", "COMPLETED");

                ApiRequest apiRequest = new ApiRequest("updateJobCardsNew", "put", payload);
                aQuery.showPopupLoading();

                new InvokeStringApi(getActivity(), new ApiResponse() {
                    @Override
                    public void processFinish(Object output) {
                        StringResponse response = (StringResponse) output;

                        // Uses the same success rule as cancel: a null status or one containing
                        // "success".
                        if (response.getStatus() == null || response.getStatus().contains("success")) {
                            Toast.makeText(getContext(), R.string.jobcard_completed, Toast.LENGTH_LONG).show();

                            // Reload the screen
                            Message message = handler.obtainMessage();
                            Bundle bCartInfo = new Bundle();
                            bCartInfo.putString("action", "reload_screen");
                            message.setData(bCartInfo);
                            handler.sendMessage(message);
                        } else {
                            Toast.makeText(getContext(), response.getStatus(), Toast.LENGTH_LONG).show();
                        }

                        aQuery.hidePopupLoadin();
                        if(job_details != null){
                            // The details dialog is closed on both outcomes. No cancel listener is
                            // set on it, so cancel() has the same visible effect as dismiss()
                            // here.
                            job_details.cancel();
                        }
                    }
                }).execute(apiRequest);
            }
        });

        dialogView.setTag(R.id.amount_text, dialogView.findViewById(R.id.amount_text));
        android.widget.TextView amount_text = (android.widget.TextView) dialogView.getTag(R.id.amount_text);

        dialogView.setTag(R.id.ll_bill_amount, dialogView.findViewById(R.id.ll_bill_amount));
        LinearLayout ll_bill_amount = (LinearLayout) dialogView.getTag(R.id.ll_bill_amount);

        dialogView.setTag(R.id.ll_buttons, dialogView.findViewById(R.id.ll_buttons));

        LinearLayout llInventory = dialogView.findViewById(R.id.ll_inventory);
        LinearLayout llComplaints = dialogView.findViewById(R.id.ll_complaints);
        LinearLayout llBattery = dialogView.findViewById(R.id.ll_battery);
        TextView tv_battery_brand = dialogView.findViewById(R.id.tv_battery_brand);
        TextView tv_battery_model = dialogView.findViewById(R.id.tv_battery_model);
        TextView tv_battery_warranty = dialogView.findViewById(R.id.tv_battery_warranty);
        TextView tv_battery_year = dialogView.findViewById(R.id.tv_battery_year);
        TextView tv_battery_remarks = dialogView.findViewById(R.id.tv_battery_remarks);
        LinearLayout ll_towing = dialogView.findViewById(R.id.ll_towing);
        TextView tv_reason_towing = dialogView.findViewById(R.id.tv_reason_towing);
        LinearLayout ll_wheelalignment = dialogView.findViewById(R.id.ll_wheelalignment);
        TextView tv_wheel_alignment = dialogView.findViewById(R.id.tv_wheel_alignment);
        LinearLayout llVehicleWashing = dialogView.findViewById(R.id.ll_vehicle_washing);
        TextView tv_vehicle_washing = dialogView.findViewById(R.id.tv_vehicle_washing);
        TextView vehicle_washing_hint = dialogView.findViewById(R.id.vehicle_washing_hint);
        LinearLayout ll_punctureshop = dialogView.findViewById(R.id.ll_punctureshop);
        TextView tv_tyre_brand = dialogView.findViewById(R.id.tv_tyre_brand);
        TextView tv_tyre_type = dialogView.findViewById(R.id.tv_tyre_type);
        TextView tv_which_tyre_hint = dialogView.findViewById(R.id.tv_which_tyre_hint);
        TextView tv_which_tyre_brand = dialogView.findViewById(R.id.tv_which_tyre_brand);


        ImageView close = dialogView.findViewById(R.id.close);

        LinearLayout ll_buttons = (LinearLayout) dialogView.getTag(R.id.ll_buttons);

        // The stored shop type selects which sections are shown. The chain is tested in order and
        // the first match wins, so a value containing both "Workshop" and "Battery" takes only the
        // first branch.
        String screen = aQuery.grabString("SHOP_TYPE");

        // Full-service shop types show inventory and complaints and hide the washing, towing, tyre
        // and battery sections.
        if (screen.contains("Workshop") || screen.contains("Emergency / Breakdown") || screen.contains("Body Work") || screen.contains("A/C work") || screen.contains("Electrical")) {

            llVehicleWashing.setVisibility(View.GONE);
            llInventory.setVisibility(View.VISIBLE);
            llComplaints.setVisibility(View.VISIBLE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            llBattery.setVisibility(View.GONE);

        } else if (screen.contains("Diagnostics")) {

            llVehicleWashing.setVisibility(View.GONE);
            llInventory.setVisibility(View.GONE);
            llComplaints.setVisibility(View.VISIBLE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            llBattery.setVisibility(View.GONE);

        } else if (screen.contains("Battery")) {

            llVehicleWashing.setVisibility(View.GONE);
            llInventory.setVisibility(View.GONE);
            llComplaints.setVisibility(View.VISIBLE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);

            // The battery details appear only when the complaints text contains "Replacement".
            // Otherwise llBattery keeps its layout visibility.
            if (data.getComplaintsValue()!= null && data.getComplaintsValue().contains("Replacement")) {
                llBattery.setVisibility(View.VISIBLE);
            }

        } else if (screen.contains("Washing Center") || screen.contains("Vehicle Detailing")) {

            // Inventory is shown for "Vehicle Detailing". The nested check hides it again for
            // "Washing Center" and swaps in that shop's hint text.
            llInventory.setVisibility(View.VISIBLE);

            if (screen.contains("Washing Center")) {
                vehicle_washing_hint.setText(getResources().getString(R.string.wash_center));
                llInventory.setVisibility(View.GONE);
            }

            llVehicleWashing.setVisibility(View.VISIBLE);
            llComplaints.setVisibility(View.GONE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            llBattery.setVisibility(View.GONE);

        } else if (screen.contains("Tyres & Alignment") || screen.contains("Puncture Shop")) {
            llComplaints.setVisibility(View.GONE);
            if(screen.contains("Tyres & Alignment")){
                tv_which_tyre_hint.setText(getResources().getString(R.string.tyre_Change));
                llComplaints.setVisibility(View.VISIBLE);
            }
            llVehicleWashing.setVisibility(View.GONE);
            llInventory.setVisibility(View.GONE);
            ll_towing.setVisibility(View.GONE);
            if(data.IS_WHEEL_ALIGNMENT != null && data.IS_WHEEL_ALIGNMENT.equals("true") && data.WHEEL_ALIGNMENT_REMARKS != null && data.WHEEL_ALIGNMENT_REMARKS.length() > 0){
                ll_wheelalignment.setVisibility(View.VISIBLE);
            }
            if (data.IS_TYRE_CHANGE != null && data.IS_TYRE_CHANGE.equals("true")) {
                ll_punctureshop.setVisibility(View.VISIBLE);
            }
            llBattery.setVisibility(View.GONE);

        } else if (screen.contains("Towing")) {

            llVehicleWashing.setVisibility(View.GONE);
            llInventory.setVisibility(View.VISIBLE);
            llComplaints.setVisibility(View.GONE);
            ll_towing.setVisibility(View.VISIBLE);
            ll_punctureshop.setVisibility(View.GONE);
            llBattery.setVisibility(View.GONE);
        }

        registrationNumber.setText(data.REG_NO);
        if (data.FUEL_TYPE != null) {
            modelColorFuel.setText(data.MODEL + " (" + data.COLOR + ") " + data.FUEL_TYPE);
        } else {
            modelColorFuel.setText(data.MODEL + " (" + data.COLOR + ") ");
        }
        customerName.setText(data.CUSTOMER_NAME);
        mobileNumber.setText(data.CUSTOMER_MOBILE);

        LinearLayout gst_layout = dialogView.findViewById(R.id.ll_GST);
        TextView tv_gst = dialogView.findViewById(R.id.gst);
        // The GST row is made visible only for a non-empty GST. Otherwise it keeps the visibility
        // the layout gives it.
        if(data.GST != null && data.GST.length() > 0){
            gst_layout.setVisibility(View.VISIBLE);
            tv_gst.setText(data.GST);
        }

        if(data.ESTIMATED_DELIVERY_DATE != null && data.ESTIMATED_DELIVERY_DATE.length() > 0){
            // Uses the same fixed-position conversion as the grid, so this also needs at least 10
            // characters.
            String deliDate = getDateFormat(data.ESTIMATED_DELIVERY_DATE.replaceAll("\\-", "/"));
            deliveryDate.setText(deliDate);
        }
        estimatedCost.setText(data.TOTAL_COST_BEFORE_TAX != null ? data.TOTAL_COST_BEFORE_TAX + ".00" : "0.00");
        tv_which_tyre_brand.setText(data.WHICH_TYRE);
        tv_tyre_brand.setText(data.TYRE_BRANDS);
        tv_vehicle_washing.setText(data.getTYPE_OF_WORKValue());
        tv_reason_towing.setText(data.TOWING_REASON);
        tv_tyre_type.setText(data.TYRE_TYPE);
        tv_battery_brand.setText(data.BATTERY_BRANDS);
        tv_battery_model.setText(data.BATTERY_MODEL);
        tv_battery_warranty.setText(data.BATTERY_WARRENTY);
        tv_battery_remarks.setText(data.BATTERY_REMARKS);
        tv_battery_year.setText(data.BATTERY_YEAR);
        tv_wheel_alignment.setText(data.WHEEL_ALIGNMENT_REMARKS);
        inventory.setText(data.getAccessoriesValue());
        complaints.setText(data.getComplaintsValue());

        // A real final cost ("0", "" and "undefined" are excluded) shows the bill amount and
        // complete, and hides cancel. With FINAL_COST "0", complete is hidden and cancel keeps its
        // layout visibility.
        if (data.FINAL_COST != null && !data.FINAL_COST.equals("0") && !data.FINAL_COST.equals("") && !data.FINAL_COST.equals("undefined")) {
            ll_bill_amount.setVisibility(View.VISIBLE);
            amount_text.setVisibility(View.VISIBLE);
            complete.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
        } else {
            ll_bill_amount.setVisibility(View.GONE);
            amount_text.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        }

        // Unlike the check above, "0" is accepted here, so the amount field shows "0" for that
        // value and "0.00" only when the cost is missing.
        if (data.FINAL_COST != null && !data.FINAL_COST.equals("") && !data.FINAL_COST.equals("undefined")) {
            amount.setText(data.FINAL_COST);
        } else {
            amount.setText("0.00");
        }

        // The amount is read-only. Both complete and cancel send exactly the value filled in
        // above.
        amount.setEnabled(false);
        // Replaces the previously held dialog. The cancel, complete and invoice handlers close
        // whichever dialog is held when they finish.
        job_details = dialogBuilder.create();
        job_details.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (job_details != null && !job_details.isShowing())
            job_details.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (job_details != null && job_details.isShowing())
                    job_details.dismiss();
            }
        });
    }

    /**
     * Reorders a "YYYY?MM?DD..." string into "DD-MM-YYYY" by fixed positions. It throws for
     * strings shorter than 10 characters.
     */
    private String getDateFormat(String dateStr) {
        String year = dateStr.substring(0, 4);
        String month = dateStr.substring(5, 7);
        String day = dateStr.substring(8, 10);
        return (day + "-" + month + "-" + year);
    }

    /**
     * Copies the card into the shared addCardData holder field by field, then flags edit mode and
     * asks the handler to open the vehicle details screen. A null field is skipped, so any value
     * addCardData already held for that field stays as it was.
     */
    private void moveToEditFlow(List<Data> inprogressCards, int position) {
        if (inprogressCards.get(position).REG_NO != null) {
            addCardData.setRegistrationNumber(inprogressCards.get(position).REG_NO);
        }

        if (inprogressCards.get(position).MAKE != null) {
            addCardData.setBrandName(inprogressCards.get(position).MAKE);
        }

        if (inprogressCards.get(position).MODEL != null) {
            addCardData.setModelName(inprogressCards.get(position).MODEL);
        }

        if (inprogressCards.get(position).FUEL_TYPE != null) {
            addCardData.setFuelName(inprogressCards.get(position).FUEL_TYPE);
        }

        if (inprogressCards.get(position).FUEL_LEVEL != null) {
            // Parsing normalises the level, so "50" is stored as "50.0". A value that is not a
            // float throws NumberFormatException and stops the edit flow before the message is
            // sent.
            float fuelLevelIn = Float.parseFloat(inprogressCards.get(position).FUEL_LEVEL);
            addCardData.setFuelLevel(String.valueOf(fuelLevelIn));
        }

        if (inprogressCards.get(position).YEAR != null) {
            addCardData.setYear(inprogressCards.get(position).YEAR);
        }

        if (inprogressCards.get(position).COLOR != null) {
            addCardData.setColor(inprogressCards.get(position).COLOR);
        }

        if (inprogressCards.get(position).ESTIMATED_DELIVERY_DATE != null) {
            addCardData.setDeliveryDate(inprogressCards.get(position).ESTIMATED_DELIVERY_DATE);
        }

        if (inprogressCards.get(position).TOTAL_COST_BEFORE_TAX != null) {
            addCardData.setEstimatedAmount(inprogressCards.get(position).TOTAL_COST_BEFORE_TAX);
        }

        if (inprogressCards.get(position).CUSTOMER_NAME != null) {
            addCardData.setCustomerName(inprogressCards.get(position).CUSTOMER_NAME);
        }

        if (inprogressCards.get(position).CUSTOMER_MOBILE != null) {
            addCardData.setMobileNumber(inprogressCards.get(position).CUSTOMER_MOBILE);
        }

        if (inprogressCards.get(position).GST != null) {
            addCardData.setGst(inprogressCards.get(position).GST);
        }

        if (inprogressCards.get(position).CUSTOMER_EMAIL != null) {
            addCardData.setEmailId(inprogressCards.get(position).CUSTOMER_EMAIL);
        }

        if (inprogressCards.get(position).KMS_READING != null) {
            addCardData.setOdometerValue(inprogressCards.get(position).KMS_READING);
        }

        if (inprogressCards.get(position).CUSTOMER_ADD1 != null) {
            addCardData.setAddress(inprogressCards.get(position).CUSTOMER_ADD1);
        }

        if (inprogressCards.get(position).CUSTOMER_ADD2 != null) {
            addCardData.setAddressTwo(inprogressCards.get(position).CUSTOMER_ADD2);
        }

        if (inprogressCards.get(position).CUSTOMER_CITY != null) {
            addCardData.setCity(inprogressCards.get(position).CUSTOMER_CITY);
        }

        if (inprogressCards.get(position).CUSTOMER_STATE != null) {
            addCardData.setState(inprogressCards.get(position).CUSTOMER_STATE);
        }

        if (inprogressCards.get(position).CUSTOMER_ZIP != null) {
            addCardData.setPinCode(inprogressCards.get(position).CUSTOMER_ZIP);
        }

        if (inprogressCards.get(position).INSTRUCTIONS != null) {
            addCardData.setInstructions(inprogressCards.get(position).INSTRUCTIONS);
        }

        if (inprogressCards.get(position).COMPLAINTS != null) {
            // List-valued fields go through getList, so a value like "Noise,Leak" becomes a
            // two-item selection.
            addCardData.setSelectedComplaintsList(getList(inprogressCards.get(position).COMPLAINTS));
        }

        if (inprogressCards.get(position).ACCESSORIES != null) {
            addCardData.setSelectedInventoryList(getList(inprogressCards.get(position).ACCESSORIES));
        }

        if (inprogressCards.get(position).JOB_CARD_NUMBER != null) {
            addCardData.setJobCardNumber(inprogressCards.get(position).JOB_CARD_NUMBER);
        }

        if (inprogressCards.get(position).VEHICLE_TYPE != null) {
            addCardData.setVehicletype(inprogressCards.get(position).VEHICLE_TYPE);
        }
        if(inprogressCards.get(position).BATTERY_BRANDS != null){
            addCardData.setBATTERY_BRANDS(inprogressCards.get(position).BATTERY_BRANDS);
        }
        if(inprogressCards.get(position).TYRE_BRANDS != null){
            addCardData.setTYRE_BRANDS(inprogressCards.get(position).TYRE_BRANDS);
        }
        if(inprogressCards.get(position).TOWING_REASON != null){
            addCardData.setTOWING_REASON(inprogressCards.get(position).TOWING_REASON);
        }
        if(inprogressCards.get(position).WHICH_TYRE != null){
            addCardData.setSelectedWhichTyre(getList(inprogressCards.get(position).WHICH_TYRE));
        }
        if(inprogressCards.get(position).TYPE_OF_WORK != null){
            addCardData.setSelectedWorkList(getList(inprogressCards.get(position).TYPE_OF_WORK));
        }
        if(inprogressCards.get(position).TYRE_TYPE != null){
            addCardData.setTYRE_TYPE(inprogressCards.get(position).TYRE_TYPE);
        }
        if(inprogressCards.get(position).WHEEL_ALIGNMENT_REMARKS != null){
            addCardData.setWHEEL_ALIGNMENT_REMARKS((inprogressCards.get(position).WHEEL_ALIGNMENT_REMARKS));
        }
        if(inprogressCards.get(position).IS_WHEEL_ALIGNMENT != null){
            addCardData.setIS_WHEEL_ALIGNMENT(inprogressCards.get(position).IS_WHEEL_ALIGNMENT);
        }
        if(inprogressCards.get(position).IS_TYRE_CHANGE != null){
            addCardData.setIS_TYRE_CHANGE(inprogressCards.get(position).IS_TYRE_CHANGE);
        }
        if(inprogressCards.get(position).TYPE_OF_WORK_OTHER != null){
            addCardData.setTYPE_OF_WORK_OTHER(inprogressCards.get(position).TYPE_OF_WORK_OTHER);
        }
        if(inprogressCards.get(position).BATTERY_MODEL != null){
            addCardData.setBATTERY_MODEL(inprogressCards.get(position).BATTERY_MODEL);
        }
        if(inprogressCards.get(position).BATTERY_REMARKS != null){
            addCardData.setBATTERY_REMARKS(inprogressCards.get(position).BATTERY_REMARKS);
        }
        if(inprogressCards.get(position).BATTERY_WARRENTY != null){
            addCardData.setBATTERY_WARRENTY(inprogressCards.get(position).BATTERY_WARRENTY);
        }
        if(inprogressCards.get(position).BATTERY_YEAR != null){
            addCardData.setBATTERY_YEAR(inprogressCards.get(position).BATTERY_YEAR);
        }
        if(inprogressCards.get(position).INVENTORY_OTHERS != null){
            addCardData.setOtherInventory(inprogressCards.get(position).INVENTORY_OTHERS);
        }

        // Set after all fields are copied, so the receiving screen sees a complete card once it
        // reads the flag.
        addCardData.setEditingJobCard(true);

        // Sent last. The handler switches screens only after addCardData holds the card.
        Message message = handler.obtainMessage();
        Bundle bCartInfo = new Bundle();
        bCartInfo.putString("action", "open_vehicle_details_fragment");
        message.setData(bCartInfo);
        handler.sendMessage(message);

    }

    /**
     * Shows the non-cancelable billing-address dialog and rebinds the shared dialog fields to its
     * views. It also wires the pincode lookup and the save button. Only the close button, or an
     * outcome of send_data, dismisses it.
     */
    private void billing_address(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.bill_address, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        dialog1 = dialogBuilder.create();
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close = dialogView.findViewById(R.id.close);
        address1 = dialogView.findViewById(R.id.address1);
        address2 = dialogView.findViewById(R.id.shopAddress);
        zip_code = dialogView.findViewById(R.id.billPin);
        city = dialogView.findViewById(R.id.billCity);
        state = dialogView.findViewById(R.id.billState);
        save_bill = dialogView.findViewById(R.id.bill_submit);
        loading = dialogView.findViewById(R.id.loading);

        // With a stored billing id, the id is kept for send_data and each stored address part is
        // copied in. A missing part shows as empty.
        if(aQuery.grabString("SHOP_BILLING_ID") != null){
            billing_id = aQuery.grabString("SHOP_BILLING_ID");

            if(aQuery.grabString("SHOP_BILLING_LINE_1") != null){
                address1.setText(aQuery.grabString("SHOP_BILLING_LINE_1"));
            } else {
                address1.setText("");
            }
            if(aQuery.grabString("SHOP_BILLING_LINE_2") != null){
                address2.setText(aQuery.grabString("SHOP_BILLING_LINE_2"));
            } else {
                address2.setText("");
            }
            if(aQuery.grabString("SHOP_BILLING_PINCODE") != null){
                zip_code.setText(aQuery.grabString("SHOP_BILLING_PINCODE"));
            } else {
                zip_code.setText("");
            }
            if(aQuery.grabString("SHOP_BILLING_CITY") != null){
                city.setText(aQuery.grabString("SHOP_BILLING_CITY"));
            } else {
                city.setText("");
            }
            if(aQuery.grabString("SHOP_BILLING_STATE") != null){
                state.setText(aQuery.grabString("SHOP_BILLING_STATE"));
            } else {
                state.setText("");
            }
        }
        if (dialog1 != null && !dialog1.isShowing()) {
            dialog1.show();
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null && dialog1.isShowing())
                    dialog1.dismiss();


            }
        });
        // Debounces pincode typing. Every change cancels the pending lookup and any pending error,
        // and shows the spinner. afterTextChanged then schedules one new action that fires 3000 ms
        // after the last keystroke. Typing six digits quickly therefore triggers a single lookup.
        zip_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Cancelling also ends the old timer's thread. A cancelled Timer cannot be
                // scheduled again, which is why afterTextChanged creates a new one.
                if (timer != null)
                    timer.cancel();
                zip_code.setError(null);
                loading.setVisibility(View.VISIBLE);
                if(handlers != null) {
                    handlers.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                loading.setVisibility(View.VISIBLE);
                zip_code.setError(null);
                // Six or more characters schedule the geocoding lookup. Anything shorter schedules
                // the invalid-pin error, which hides the spinner when it fires.
                if (s.length() >= 6) {
                    zip_code.setError(null);
                    timer = new Timer();
                    // Captured so the task cancels its own timer after running, ending that timer
                    // thread even if the field is later replaced.
                    final Timer pinTimer = timer;
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the Timer thread. getDataFromPinCode only enqueues a Volley
                            // request, and Volley delivers the response to its listeners on the
                            // main thread.
                            getDataFromPinCode(s.toString().trim());
                            pinTimer.cancel();

                        }
                    }, DELAY);
                } else {
                    // Posted through handlers so the error runs on the Looper thread, and so the
                    // next text change can remove it with removeCallbacksAndMessages.
                    handlers
                            .postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (loading.getVisibility() == View.VISIBLE) {
                                        loading.setVisibility(View.GONE);
                                    }
                                    zip_code.setError(getResources().getString(R.string.valid_pin));

                                }
                            }, DELAY);
                }

            }
        });

        save_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each check marks its own field, so all invalid fields show errors at once.
                // Nothing is sent until the combined check below passes.
                if (address1.getText().toString().trim().length() == 0){
                    address1.setError(getResources().getString(R.string.fill_add));
                }

                // The pincode needs at least 6 trimmed characters. For example, "56001" is flagged
                // and "560010" passes.
                if (zip_code.getText().toString().trim().length() == 0 || zip_code.getText().toString().trim().length() <= 5) {
                    zip_code.setError(getResources().getString(R.string.pin_err));
                }

                if (state.getText().toString().trim().length() == 0) {
                    state.setError(getResources().getString(R.string.state_err));
                }

                if (city.getText().toString().trim().length() == 0) {
                    city.setError(getResources().getString(R.string.city_err));
                }

                if (address1.getText().toString().trim().length() > 0 && zip_code.getText().toString().trim().length() > 0 && zip_code.getText().toString().trim().length() >= 6 && state.getText().toString().trim().length() > 0 && city.getText().toString().trim().length() > 0){
                    send_data();
                }
            }
        });

    }

    /**
     * Posts the dialog's trimmed fields together with the stored location and shop ids. The ID is
     * the stored billing id, or empty when none was loaded.
     */
    private void send_data() {
        aQuery.showPopupLoading();

        Payload payload = new Payload();

        if (billing_id.length() > 0)
            payload.adData("ID", billing_id);
        else
            payload.adData("ID", "");

        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("LINE_1", address1.getText().toString().trim());
        payload.adData("LINE_2", address2.getText().toString().trim());
        payload.adData("CITY", city.getText().toString().trim());
        payload.adData("STATE", state.getText().toString().trim());
        payload.adData("PINCODE", zip_code.getText().toString().trim());

        ApiRequest apiRequest = new ApiRequest("createAndUpdateBillingAddress", "post", payload);
        Log.d("api_request", new Gson().toJson(apiRequest));
        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse response = (ObjectResponse) output;
                // The loader is hidden before the response is inspected, so it also disappears
                // when parsing fails.
                aQuery.hidePopupLoadin();

                try {
                    if (response != null) {
                        // A failure status shows the server's error and closes the dialog, so the
                        // user has to open it again to retry.
                        if (response.getStatus().equalsIgnoreCase("failure")) {
                            Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                            if (dialog1 != null && dialog1.isShowing())
                                dialog1.dismiss();
                        } else {
                            if (dialog1 != null && dialog1.isShowing())
                                dialog1.dismiss();
                            Toast.makeText(getContext(), getResources().getString(R.string.billing_success), Toast.LENGTH_LONG).show();
                            // Storing the returned id and fields lets the next invoice tap find
                            // SHOP_BILLING_ID and go straight to the invoice.
                            aQuery.saveString("SHOP_BILLING_ID", response.getData().getID());
                            aQuery.saveString("SHOP_BILLING_LINE_1", response.getData().getLINE_1());
                            aQuery.saveString("SHOP_BILLING_LINE_2", response.getData().getLINE_2());
                            aQuery.saveString("SHOP_BILLING_CITY", response.getData().getCITY());
                            aQuery.saveString("SHOP_BILLING_STATE", response.getData().getSTATE());
                            aQuery.saveString("SHOP_BILLING_PINCODE", response.getData().getPINCODE());
                        }
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.some_times), Toast.LENGTH_LONG).show();
                        if (dialog1 != null && dialog1.isShowing())
                            dialog1.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }).execute(apiRequest);
    }

    private void getDataFromPinCode(String pincode) {

        // Clearing the cache makes every lookup reach the network instead of reusing an earlier
        // pincode's answer.
        mRequestQueue.getCache().clear();

        // Calls the Google Geocoding API with the pincode as the address and reads only the first
        // result.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + pincode + "&key=YOUR_MAPS_API_KEY";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject estimateResponse) {
                        try {
                            JSONArray results = estimateResponse.getJSONArray("results");
                            if (results.length() > 0) {
                                JSONObject res = new JSONObject(results.get(0).toString());
                                JSONArray address_components = res.getJSONArray("address_components");
                                String city_name = "";
                                String state_name = "";
                                for (int i = 0; i < address_components.length(); i++) {
                                    Log.d("pin_address", address_components.getString(i));
                                    // Matches on the component's JSON text, so any component whose
                                    // text contains "locality" (including "sublocality") counts.
                                    // With several matches, the last one wins.
                                    if (address_components.getString(i).contains("locality")) {
                                        JSONObject auth_object = new JSONObject(address_components.getString(i));
                                        city_name = auth_object.getString("long_name");
                                    }
                                }

                                for (int i = 0; i < address_components.length(); i++) {
                                    // Same substring rule for the state. The last component
                                    // containing "administrative_area_level_1" supplies its
                                    // long_name.
                                    if (address_components.getString(i).contains("administrative_area_level_1") ){
                                        JSONObject auth_object = new JSONObject(address_components.getString(i));
                                        state_name = auth_object.getString("long_name");
                                    }
                                }

                                city.setText(city_name);
                                state.setText(state_name);

                                // A found value is filled in and locked. An empty one leaves the
                                // field editable, so the user can type a city or state the lookup
                                // did not return.
                                if (state_name.length() == 0) {
                                    state.setEnabled(true);
                                } else {
                                    state.setEnabled(false);
                                }
                                if (city_name.length() == 0) {
                                    city.setEnabled(true);
                                } else {
                                    city.setEnabled(false);
                                }

                                zip_code.setError(null);
                                city.setError(null);
                                state.setError(null);

                            } else {
                                // No results: the pin is marked invalid and any city and state
                                // filled by an earlier lookup are cleared.
                                zip_code.setError(getResources().getString(R.string.valid_pin));
                                city.setText("");
                                state.setText("");
                            }
                            loading.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pin_lookup", "" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the spinner is hidden and the user is asked for a
                // valid pincode. City and state keep whatever they held.
                loading.setVisibility(View.GONE);
                Log.d("pin_lookup", "" + error.toString());
                Toast.makeText(getContext(), "Please enter valid Pincode", Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue queue = mRequestQueue;
        queue.add(jsObjRequest);
    }
}
