/*
 * Shows a shop's completed job cards in a searchable grid, loaded from the backend when the view
 * is created. The list is shown in reverse of the order the server returns. Tapping a card's view
 * button opens a details dialog whose sections depend on the stored shop type. Invoice, photo and
 * reload requests go to the parent fragment as Handler messages; the Handler is taken from
 * ViewJobCardsFragment in onCreate. When no billing id is stored, invoice taps open a billing
 * address dialog instead. In that dialog a debounced pincode lookup fills city and state, and
 * saving posts the address and stores the returned fields through AQuery.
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
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Handler message sent to the parent carries an "action" key with one of these values:
 * reload_screen, show_invoice, show_photos or show_preview. Some messages also carry extra keys
 * such as vehicle_type, jc_number or reg_number.
 */
public class CompletedCardsFragment extends BaseFragment {
    /**
     * ButterKnife binds this in onCreateView, so it is null before the view exists and must not be
     * touched earlier.
     */
    @BindView(R.id.grid_completed_cards_list)
    GridView completedListGrid;

    /**
     * Holds the most recently created details dialog. The complete, cancel and invoice callbacks
     * dismiss it after they act, and each call to viewJobCardDetails replaces it.
     */
    AlertDialog job_details;
    /**
     * The response callback replaces this list. The adapter then gets the same list object, so the
     * fragment and the adapter's data start out sharing one instance.
     */
    public List<Data> completedList = new ArrayList<>();
    /**
     * Stays empty until billing_address finds a stored SHOP_BILLING_ID. send_data sends it as the
     * ID field, or an empty string when it is empty.
     */
    String billing_id = "";
    /**
     * The billing address dialog. Its close button closes it, and so do the failure, success and
     * null-response paths in send_data.
     */
    AlertDialog dialog1;
    /**
     * These fields are assigned each time billing_address runs. send_data and the pincode lookup
     * callbacks read them, so they point at the latest billing dialog's views.
     */
    TextInputEditText address1, address2, zip_code, state, city;

    Button save_bill;
    AQuery aQuery;
    /**
     * Created lazily by getDataFromPinCode. onDestroy stops it and sets it to null.
     */
    private RequestQueue mRequestQueue;
@BindView(R.id.searchViewCompletedJC)
    SearchView mSearchView;
/**
 * Set only when the fetched list is non-empty. In the empty case the search view is hidden and no
 * query listener ever uses this field.
 */
Filter filter;
    ProgressBar loading;
    ImageView close;
    //    Handler used to send messages to the parent
    Handler handler;

    /**
     * Made visible only when the fetch returns an empty list. Otherwise it keeps its layout
     * visibility.
     */
    @BindView(R.id.empty_text)
    TextView emptyText;

    //    field for Delay
    private Timer timer = new Timer();
    private final long DELAY = 3000; // in ms


    /**
     * Created on the thread that constructs the fragment and used to post the delayed invalid-pin
     * error. onTextChanged clears all of its pending callbacks, so only the error from the latest
     * edit can still fire.
     */
    final Handler handlers = new Handler();

    //    Constructor
    public CompletedCardsFragment(Handler handler) {
        // onCreate overwrites the Handler passed here with the parent's Handler, so this argument
        // has effect only until onCreate runs.
        this.handler = handler;
    }

    /**
     * Needed when the system recreates the fragment through its no-argument constructor. The
     * handler is then set in onCreate.
     */
    public CompletedCardsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the parent fragment to be a ViewJobCardsFragment. Any other parent causes a
        // ClassCastException, and having no parent fragment causes a NullPointerException.
        handler = ((ViewJobCardsFragment) getParentFragment()).getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is passed but not attached, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_completed_cards, container, false);
        // Binding must happen before the response callback runs, because the callback uses
        // completedListGrid, mSearchView and emptyText.
        Unbinder unbinder = ButterKnife.bind(this, view);
//        Unbinder Field Initiation
        setUnbinder(unbinder);
//        AQuery Field Initiation
        aQuery = new AQuery(getContext());
//        Loading Screen Code Start:
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
//        Loading Screen Code End.
//        API Call to get List of JobCard's
        Payload payload = new Payload();
//        Adding JobCards Type
        payload.adData("TYPE", "COMPLETED");
//        Adding the Location
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
//        Adding The Mobile
        payload.adData("MOBILE", aQuery.grabString("mobile"));
//        Shop ID Adding
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
//        API Calling
        ApiRequest completed_jobcards = new ApiRequest("getJobCardsNew", "get", payload);
//      Processing Api Response:
        new InvokeListApi(getContext(), new ApiResponse() {
            //      Handler Function to Process the Respective Response.
            @Override
            public void processFinish(Object output) {
                // The whole callback sits inside this try. hideProgressDialog runs only when
                // nothing before it throws, for example a failed cast or a null list from getData.
                try {
                    // The result of the getJobCardsNew request built above. That request sends
                    // TYPE COMPLETED plus the location, mobile and shop values read from AQuery
                    // storage.
                    ListResponse response = (ListResponse) output;
                    List<Data> list = response.getData();
//                    Collections to reverse the List
                    Collections.reverse(list);
//                  Setting to completedList:
                    completedList = list;
                    // An empty result hides both the grid and the search view. In that case no
                    // adapter, filter or query listener is created.
                    if (completedList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        completedListGrid.setVisibility(View.GONE);
                        mSearchView.setVisibility(View.GONE);
                    } else {
                        // The adapter is built with the Activity context, and its inflater and
                        // toasts use that context.
                        CompletedJobCardsGridAdapter new_bookingsGridAdapter = new CompletedJobCardsGridAdapter(getActivity(), completedList);
                        completedListGrid.setAdapter(new_bookingsGridAdapter);
                        // Each getFilter call returns a new Filter object. Every such Filter reads
                        // and writes the same data and orig fields of this adapter.
                        filter = new_bookingsGridAdapter.getFilter();
                        // The grid's own text filtering is turned off, so searching happens only
                        // through the SearchView listener below.
                        completedListGrid.setTextFilterEnabled(false);
                        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            // Submitting only logs and returns false, so the SearchView keeps its
                            // default submit handling. The filtering has already happened on each
                            // text change.
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                Log.e("SVB","COMPLETE: 1");
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {
                                // Filters on every keystroke. An empty query matches every card,
                                // because any string contains "". For example, typing "ab" keeps
                                // the cards whose vehicle number contains "ab" in any letter case.
                                filter.filter(s);
                                Log.e("SVB","COMPLETE: 2"+""+s);
                                // Returning true tells the SearchView that this listener handled
                                // the change.
                                return true;
                            }
                        });
                    }
//                  End of Else. Else - Will get executed if Size > 0.
                    hideProgressDialog();
//                  Hiding the Spinner / Progress Dialog
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(completed_jobcards);

//        Finally returning the complete view
        return view;
    }

//    OnResume state.
    @Override
    public void onResume() {
        super.onResume();
        // Stores the parent and current screen names in ApplicationUtil's static fields each time
        // this fragment resumes.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "view_completed_job_card_fragment";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }

    @Override
    public void onDestroy() {
        // A pending pincode lookup scheduled on the Timer is cancelled here. A cancelled Timer
        // cannot accept new tasks, which is why afterTextChanged creates a new one each time.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // After stopping, the queue is set to null so that a later getDataFromPinCode call would
        // build a fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Builds and shows a details dialog for one card. The complete and cancel buttons get
     * listeners, but the visibility block further down sets both to GONE. That leaves invoice and
     * the close image as the controls this dialog shows, and the amount field is disabled.
     */
    private void viewJobCardDetails(Data dataList) {
//        Create Dialog Fields
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflation uses the fragment's context, so this method requires the fragment to be
        // attached.
        LayoutInflater li = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated with a null root because the AlertDialog supplies the parent when it shows the
        // view.
        View view = li.inflate(R.layout.fragment_display_card, null);
        builder.setView(view);
        builder.setCancelable(true);
//      Tag ID Based Fields
        final String vehicleType = dataList.VEHICLE_TYPE;
        // Each child view is stored as a tag under its own id and then read back. The result is
        // the same view that findViewById returns.
        view.setTag(R.id.registration_number, view.findViewById(R.id.registration_number));
        Button viewRegNo = (Button) view.getTag(R.id.registration_number);
        view.setTag(R.id.model_color_fuel, view.findViewById(R.id.model_color_fuel));
        TextView model_color_fuel = (TextView) view.getTag(R.id.model_color_fuel);
        view.setTag(R.id.customer_name, view.findViewById(R.id.customer_name));
        TextView customer_name = (TextView) view.getTag(R.id.customer_name);
        view.setTag(R.id.mobile_number, view.findViewById(R.id.mobile_number));
        TextView mobile_number = (TextView) view.getTag(R.id.mobile_number);
        view.setTag(R.id.delivery_date, view.findViewById(R.id.delivery_date));
        TextView delivery_date = (TextView) view.getTag(R.id.delivery_date);
        view.setTag(R.id.estimated_cost, view.findViewById(R.id.estimated_cost));
        TextView estimated_cost = (TextView) view.getTag(R.id.estimated_cost);
        view.setTag(R.id.inventory, view.findViewById(R.id.inventory));
        TextView inventory = (TextView) view.getTag(R.id.inventory);
        view.setTag(R.id.complaints, view.findViewById(R.id.complaints));
        TextView complaints = (TextView) view.getTag(R.id.complaints);
        view.setTag(R.id.amount, view.findViewById(R.id.amount));
        // Final because both update callbacks read its current text when they run, not when they
        // are created.
        final EditText amount = (EditText) view.getTag(R.id.amount);
        view.setTag(R.id.complete, view.findViewById(R.id.complete));
        final Button complete = (Button) view.getTag(R.id.complete);
        view.setTag(R.id.cancel, view.findViewById(R.id.cancel));
        final Button cancel = (Button) view.getTag(R.id.cancel);
        view.setTag(R.id.invoice, view.findViewById(R.id.invoice));
        Button invoice = (Button) view.getTag(R.id.invoice);
        // Asks for confirmation first. On "Yes" it sends an updateJobCardsNew PUT with the vehicle
        // type, the job card number, the current amount text and the status CANCELED.
        cancel.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.cancel_dialog_title)
                    .setMessage(R.string.cancel_dialog_message)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // The confirmation dialog passed in here stays open during the request and
                        // is dismissed in the response callback.
                        public void onClick(DialogInterface dialog, int whichButton) {
//                            API Call to update the JobCard
                            Payload payload = new Payload();
//                            Adding JobCards Type
                            payload.adData("TYPE", vehicleType);
//                        Adding JobCard Number
                            payload.adData("JOB_CARD_NUMBER", dataList.JOB_CARD_NUMBER);
//                        Adding Amount
                            payload.adData("AMOUNT", amount.getText().toString());
//                        Adding Status
                            payload.adData("JOBCARD_STATUS", "CANCELED");
//                        API Calling
                            ApiRequest new_cards = new ApiRequest("updateJobCardsNew", "put", payload);
//                          API Response:
                            aQuery.showPopupLoading();
                            // A status that is non-null and does not contain "success" counts as
                            // failure and is shown in a toast. A null status takes the success
                            // path.
                            new InvokeStringApi(getActivity(), new ApiResponse() {
                                //                        Handler Method for API Response Processing
                                @Override
                                public void processFinish(Object obj) {
//                            Scope: Object
                                    StringResponse response = (StringResponse) obj;
//                            Condition to check the Status of API Response
                                    if (response.getStatus() != null && !response.getStatus().contains("success")) {
//                            Failure:
//                                Alert the Message
                                        Toast.makeText(getContext(), response.getStatus(), Toast.LENGTH_LONG).show();
                                    } else {
//                            Success:
//                                Alert the User
                                        Toast.makeText(getContext(), R.string.jobcard_cancelled, Toast.LENGTH_LONG).show();
//                                           Handler condition to send the message
                                        if (handler != null) {
                                            // After success the parent gets a reload_screen
                                            // message, so the lists can be fetched again.
                                            Message messageToParent = handler.obtainMessage();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("action", "reload_screen");
                                            messageToParent.setData(bundle);
                                            handler.sendMessage(messageToParent);
                                        }
                                    }
//                        Hiding the Spinner
                                    aQuery.hidePopupLoadin();
                                    // Closes the confirmation dialog first and then the details
                                    // dialog, whatever the outcome.
                                    dialog.dismiss();
                                    if (job_details != null) {
                                        job_details.dismiss();
                                    }
                                }
                            }).execute(new_cards);
//                        End of Postive Button
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // "No" closes only the confirmation, and the details dialog stays open.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
//        End of Cancel's Button Press Block
        });

        // Without a stored SHOP_BILLING_ID the billing address dialog opens instead. With one, a
        // permission check decides whether the parent is told to show the invoice.
        invoice.setOnClickListener(v -> {
            if (aQuery.grabString("SHOP_BILLING_ID") != null) {
                // When the permission map is null or empty, no check is made. Otherwise only an
                // entry for key 5 with the value false blocks; a missing key 5 or a true value
                // allows the invoice.
                if (usersPermissions != null && usersPermissions.size() > 0) {
                    if (usersPermissions.containsKey(5) && !usersPermissions.get(5)) {
                        Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The card is placed in invoicePreviewData before show_invoice is sent,
                        // together with the card's vehicle type.
                        invoicePreviewData.setData(dataList);
                        if (handler != null) {
                            Message messageToParent = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("vehicle_type", dataList.VEHICLE_TYPE);
                            bundle.putString("action", "show_invoice");
                            messageToParent.setData(bundle);
                            handler.sendMessage(messageToParent);
                        }
                        if (job_details != null) {
                            job_details.dismiss();
                        }
                    }
                } else {
                    // Same path as the allowed case, used when no permissions are loaded.
                    invoicePreviewData.setData(dataList);
                    if (handler != null) {
                        Message messageToParent = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("vehicle_type", dataList.VEHICLE_TYPE);
                        bundle.putString("action", "show_invoice");
                        messageToParent.setData(bundle);
                        handler.sendMessage(messageToParent);
                    }
                    if (job_details != null) {
                        job_details.dismiss();
                    }
                }
            } else {
                // Opens the billing dialog. The invoice is not shown on this tap even after the
                // address is saved.
                billing_address();
            }
        });

        // An empty amount stops the update, puts an error on the field and moves focus there.
        // Whitespace counts as text, so a blank space passes this check.
        complete.setOnClickListener(v -> {
            if (TextUtils.isEmpty(amount.getText().toString())) {
                amount.setError(getString(R.string.please_enter_bill_amount));
                amount.requestFocus();
            } else {
                // Same request as the cancel path, except the status is COMPLETED and there is no
                // confirmation step.
                Payload payload = new Payload();
//                            Adding JobCards Type
                payload.adData("TYPE", vehicleType);
//                            Adding JobCard Number
                payload.adData("JOB_CARD_NUMBER", dataList.JOB_CARD_NUMBER);
//                        Adding Amount
                payload.adData("AMOUNT", amount.getText().toString());
//                        Adding Status
                payload.adData("JOBCARD_STATUS", "COMPLETED");
//                            API Calling
                ApiRequest new_cards = new ApiRequest("updateJobCardsNew", "put", payload);
//                            API Response:
                aQuery.showPopupLoading();
                // Uses the same status rule as cancel: a non-null status without "success" is
                // shown as a failure, and anything else counts as success.
                new InvokeStringApi(getActivity(), new ApiResponse() {
                    //                           Handler Method for API Response Processing
                    @Override
                    public void processFinish(Object obj) {
//                                Scope: Object
                        StringResponse response = (StringResponse) obj;
//                                Condition to check the Status of API Response
                        if (response.getStatus() != null && !response.getStatus().contains("success")) {
//                                Failure:
//                                    Alert the Message
                            Toast.makeText(getContext(), response.getStatus(), Toast.LENGTH_LONG).show();
                        } else {
//                                Success:
                            Toast.makeText(getContext(), R.string.jobcard_completed, Toast.LENGTH_LONG).show();
                            // Success tells the parent to reload its screens.
                            if (handler != null) {
                                Message messageToParent1 = handler.obtainMessage();
                                Bundle bundles = new Bundle();
                                bundles.putString("action", "reload_screen");
                                messageToParent1.setData(bundles);
                                handler.sendMessage(messageToParent1);
                            }
                        }
//                            Hiding the Spinner
                        aQuery.hidePopupLoadin();
                        // The details dialog closes after any response, whether it succeeded or
                        // failed.
                        if (job_details != null) {
                            job_details.dismiss();
                        }
                    }
                }).execute(new_cards);

            }
//          End of Complete ( Inner if) Condition.
        });
//      End of Complete OnClick Block

        view.setTag(R.id.amount_text, view.findViewById(R.id.amount_text));
        // The sections below are read either from tags or with findViewById. Their visibility is
        // set by shop type first and by the card's fields afterwards.
        TextView amountText = (TextView) view.getTag(R.id.amount_text);
        view.setTag(R.id.ll_bill_amount, view.findViewById(R.id.ll_bill_amount));
        LinearLayout bill_amount = (LinearLayout) view.getTag(R.id.ll_bill_amount);
        view.setTag(R.id.ll_buttons, view.findViewById(R.id.ll_buttons));
        // battery refers to the ll_inventory layout and battery1 to the ll_complaints layout. The
        // shop-type branches below use these two names.
        LinearLayout battery = view.findViewById(R.id.ll_inventory);
        LinearLayout battery1 = view.findViewById(R.id.ll_complaints);
        // amount1 is the same EditText as amount, just under a second name.
        EditText amount1 = amount;
        // batberyyyy refers to the ll_battery layout, which holds the battery brand, model,
        // warranty, year and remarks.
        LinearLayout batberyyyy = view.findViewById(R.id.ll_battery);
        TextView battery_brands = view.findViewById(R.id.tv_battery_brand);
        TextView battery_model = view.findViewById(R.id.tv_battery_model);
        TextView battery_warrenty = view.findViewById(R.id.tv_battery_warranty);
        TextView battery_year = view.findViewById(R.id.tv_battery_year);
        TextView battery_remarks = view.findViewById(R.id.tv_battery_remarks);
        LinearLayout towing = view.findViewById(R.id.ll_towing);
        TextView towing_reason = view.findViewById(R.id.tv_reason_towing);
        LinearLayout wheel = view.findViewById(R.id.ll_wheelalignment);
        TextView wheel_remarks = view.findViewById(R.id.tv_wheel_alignment);
        LinearLayout washing = view.findViewById(R.id.ll_vehicle_washing);
        TextView wash_remarks = view.findViewById(R.id.tv_vehicle_washing);
        TextView type_of_wash = view.findViewById(R.id.vehicle_washing_hint);
        LinearLayout puncture = view.findViewById(R.id.ll_punctureshop);
        TextView tyre_brand = view.findViewById(R.id.tv_tyre_brand);
        TextView tyre_type = view.findViewById(R.id.tv_tyre_type);
        TextView change_tyre = view.findViewById(R.id.tv_which_tyre_hint);
        TextView tyre_brands = view.findViewById(R.id.tv_which_tyre_brand);
        ImageView close1 =(ImageView) view.findViewById(R.id.close);
        // batery is the ll_buttons layout read back from its tag. It is made visible below.
        LinearLayout batery = (LinearLayout) view.getTag(R.id.ll_buttons);

//        Condition to get the Shop Type and Hide Field's Accordingly.
        String shop = aQuery.grabString("SHOP_TYPE");
        // The branches are tried in order using contains, so a type string holding several labels
        // takes the first match. For example, "Workshop" shows inventory and complaints and hides
        // washing, towing, puncture and battery details. When no branch matches, every section
        // keeps its layout visibility.
        if (shop.contains("Workshop") || shop.contains("Emergency / Breakdown") || shop.contains("Body Work") || shop.contains("A/C work") || shop.contains("Electrical")) {
            washing.setVisibility(View.GONE);
            battery.setVisibility(View.VISIBLE);
            battery1.setVisibility(View.VISIBLE);
            towing.setVisibility(View.GONE);
            puncture.setVisibility(View.GONE);
            batberyyyy.setVisibility(View.GONE);
        } else if (shop.contains("Diagnostics")) {
            washing.setVisibility(View.GONE);
            battery.setVisibility(View.GONE);
            battery1.setVisibility(View.VISIBLE);
            towing.setVisibility(View.GONE);
            puncture.setVisibility(View.GONE);
            batberyyyy.setVisibility(View.GONE);
        } else if (shop.contains("Battery")) {
            washing.setVisibility(View.GONE);
            battery.setVisibility(View.GONE);
            battery1.setVisibility(View.VISIBLE);
            towing.setVisibility(View.GONE);
            puncture.setVisibility(View.GONE);
            if (dataList.getComplaintsValue() != null && dataList.getComplaintsValue().contains("Replacement")) {
                batberyyyy.setVisibility(View.VISIBLE);
            }
        } else if (shop.contains("Washing Center")|| shop.contains("Vehicle Detailing")) {
            battery.setVisibility(View.VISIBLE);
            if(shop.contains("Washing Center")) {
                type_of_wash.setText(getResources().getString(R.string.wash_center));
                battery.setVisibility(View.GONE);
            }
            washing.setVisibility(View.VISIBLE);
            battery1.setVisibility(View.GONE);
            towing.setVisibility(View.GONE);
            puncture.setVisibility(View.GONE);
            batberyyyy.setVisibility(View.GONE);
        } else if (shop.contains("Tyres & Alignment")|| shop.contains("Puncture Shop")) {
            battery1.setVisibility(View.GONE);
            if(shop.contains("Tyres & Alignment")) {
                change_tyre.setText(getResources().getString(R.string.tyre_Change));
                battery1.setVisibility(View.VISIBLE);
            }
            washing.setVisibility(View.GONE);
            battery.setVisibility(View.GONE);
            towing.setVisibility(View.GONE);
            // Wheel alignment is shown only when the flag is the exact string "true" and the
            // remarks are non-empty. No branch hides this section.
            if (dataList.IS_WHEEL_ALIGNMENT != null && dataList.IS_WHEEL_ALIGNMENT.equals("true") && dataList.WHEEL_ALIGNMENT_REMARKS != null && dataList.WHEEL_ALIGNMENT_REMARKS.length() > 0) {
                wheel.setVisibility(View.VISIBLE);
            }
            // The puncture section is hidden just above and shown again only when IS_TYRE_CHANGE
            // is the exact string "true".
            if (dataList.IS_TYRE_CHANGE != null && dataList.IS_TYRE_CHANGE.equals("true")) {
                puncture.setVisibility(View.VISIBLE);
            }
            batberyyyy.setVisibility(View.GONE);
        } else if (shop.contains("Towing")) {
            washing.setVisibility(View.GONE);
            battery.setVisibility(View.VISIBLE);
            battery1.setVisibility(View.GONE);
            towing.setVisibility(View.VISIBLE);
            puncture.setVisibility(View.GONE);
            batberyyyy.setVisibility(View.GONE);
        }
//        End of Shop Type Condition.

//        Setting the Text from dataList Object to the Respective Fields:
        viewRegNo.setText(dataList.REG_NO);
        // The fuel type is appended only when it is non-null. A null MODEL or COLOR is printed as
        // "null" by string concatenation.
        if (dataList.FUEL_TYPE != null) {
            model_color_fuel.setText(dataList.MODEL + " (" + dataList.COLOR + ") " + dataList.FUEL_TYPE);
        } else {
            model_color_fuel.setText(dataList.MODEL + " (" + dataList.COLOR + ") ");
        }
        customer_name.setText(dataList.CUSTOMER_NAME);
        mobile_number.setText((dataList.CUSTOMER_MOBILE));
        LinearLayout linearLayout = view.findViewById(R.id.ll_GST);
        TextView gst = view.findViewById(R.id.gst);
        // The GST row appears only for a non-empty GST value. Otherwise it keeps its layout
        // visibility.
        if (dataList.GST != null && dataList.GST.length() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            gst.setText(dataList.GST);
        }
        if (dataList.ESTIMATED_DELIVERY_DATE != null) {
            // getDateFormat reads fixed character positions: 0 to 3 for the year, 5 to 6 for the
            // month and 8 to 9 for the day. The result is day-month-year joined by dashes, so the
            // dash-to-slash replacement does not change the output. The string needs at least 10
            // characters.
            String date = getDateFormat(dataList.ESTIMATED_DELIVERY_DATE.replaceAll("\\-", "/"));
            delivery_date.setText(date);
        }
        // A null cost shows as "0", and ".00" is always appended. For example, "1500" becomes
        // "1500.00".
        estimated_cost.setText((dataList.TOTAL_COST_BEFORE_TAX != null ? dataList.TOTAL_COST_BEFORE_TAX : "0") + ".00");
        tyre_brands.setText(dataList.WHICH_TYRE);
        tyre_brand.setText(dataList.TYRE_BRANDS);
        wash_remarks.setText(dataList.getTYPE_OF_WORKValue());
        towing_reason.setText(dataList.TOWING_REASON);
        tyre_type.setText(dataList.TYRE_TYPE);
        battery_brands.setText(dataList.BATTERY_BRANDS);
        battery_model.setText(dataList.BATTERY_MODEL);
        battery_warrenty.setText(dataList.BATTERY_WARRENTY);
        battery_remarks.setText(dataList.BATTERY_REMARKS);
        battery_year.setText(dataList.BATTERY_YEAR);
        wheel_remarks.setText(dataList.WHEEL_ALIGNMENT_REMARKS);
        inventory.setText((dataList.getAccessoriesValue()));
        complaints.setText(dataList.getComplaintsValue());

//        Condition to check whether Amount is Entered or Not
        if (dataList.FINAL_COST == null || dataList.FINAL_COST.equals("0") || dataList.FINAL_COST.equals("") || dataList.FINAL_COST.equals("undefined")) {
            bill_amount.setVisibility(View.GONE);
            amountText.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        } else {
            bill_amount.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.VISIBLE);
            complete.setVisibility(View.VISIBLE);
        }

        // From here the earlier choice is overridden: complete and cancel are always hidden, while
        // the buttons row and invoice are always shown.
        amount1.setText(dataList.FINAL_COST);
        batery.setVisibility(View.VISIBLE);
        complete.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        invoice.setVisibility(View.VISIBLE);
//        Condition to check whether Amount is Entered or Not:
        if (dataList.FINAL_COST != null && !dataList.FINAL_COST.equals("") && !dataList.FINAL_COST.equals("undefined")) {
            amount1.setText(dataList.FINAL_COST);
        } else {
            amount1.setText("0.00");
        }
//        Disabling the Field:
        amount1.setEnabled(false);

        // The transparent window background lets the layout's own background show, and the dialog
        // window is used directly after create.
        job_details = builder.create();
        job_details.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown only when it is not already showing.
        if (job_details != null && !job_details.isShowing()) {
            job_details.show();
        }
        // The close image dismisses this dialog only while it is showing.
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (job_details != null && job_details.isShowing()) {
                    job_details.dismiss();
                }

            }
        });
    }

//    Utility Method to return Date are per Require.
    private String getDateFormat(String date) {

        // Reads the same fixed positions as the adapter's copy of this method. A string shorter
        // than 10 characters throws StringIndexOutOfBoundsException.
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);
        return day + "-" + month + "-" + year;

    }

    /**
     * Builds and shows the billing address dialog. The field references stored on the fragment let
     * send_data and the pincode lookup read and fill these inputs later.
     */
    private void billing_address() {
//        Create Dialog Fields
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater li = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view1 = li.inflate(R.layout.bill_address, null);
        builder.setView(view1);
        // With cancelable set to false, back presses and outside taps do not close the dialog.
        // Only the close image or a send_data response closes it.
        builder.setCancelable(false);
        dialog1 = builder.create();
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These assignments replace the references from any earlier billing dialog.
        close = (ImageView) view1.findViewById(R.id.close);
        address1 = (TextInputEditText) view1.findViewById(R.id.address1);
        address2 = (TextInputEditText) view1.findViewById(R.id.shopAddress);
        zip_code = (TextInputEditText) view1.findViewById(R.id.billPin);
        city = (TextInputEditText) view1.findViewById(R.id.billCity);
        state = (TextInputEditText) view1.findViewById(R.id.billState);
        save_bill = (Button) view1.findViewById(R.id.bill_submit);
        loading = (ProgressBar) view1.findViewById(R.id.loading);

        // When a billing id is stored, its id and each saved address part are loaded into the
        // fields. A missing part leaves that field empty.
        if (aQuery.grabString("SHOP_BILLING_ID") != null) {
            billing_id = aQuery.grabString("SHOP_BILLING_ID");
            if (aQuery.grabString("SHOP_BILLING_LINE_1") != null) {
                address1.setText(aQuery.grabString("SHOP_BILLING_LINE_1"));
            } else {
                address1.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_LINE_2") != null) {
                address2.setText(aQuery.grabString("SHOP_BILLING_LINE_2"));
            } else {
                address2.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_PINCODE") != null) {
                zip_code.setText(aQuery.grabString("SHOP_BILLING_PINCODE"));
            } else {
                zip_code.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_CITY") != null) {
                city.setText(aQuery.grabString("SHOP_BILLING_CITY"));
            } else {
                city.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_STATE") != null) {
                state.setText(aQuery.grabString("SHOP_BILLING_STATE"));
            } else {
                state.setText("");
            }
        }
        // The dialog is shown only when it is not already showing.
        if (dialog1 != null && !dialog1.isShowing()) {
            dialog1.show();
        }
        // The close image dismisses the dialog and leaves the entered values unsaved.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }
        });
//       Getting pincode
        zip_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit cancels any pending lookup and any pending invalid-pin error, then
                // shows the spinner. Together with afterTextChanged, only the last edit within
                // 3000 ms has any effect.
                if (timer != null) {
                    timer.cancel();
                }
                zip_code.setError(null);
                loading.setVisibility(View.VISIBLE);
                // Passing null removes every pending callback and message on handlers, including
                // the delayed invalid-pin error.
                handlers.removeCallbacksAndMessages(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                loading.setVisibility(View.VISIBLE);
                zip_code.setError(null);
                // Six or more characters schedule a lookup on a Timer thread after 3000 ms. Fewer
                // characters post an invalid-pin error on handlers after 3000 ms. For example,
                // typing six digits quickly: each of the first five edits queues an error that the
                // next edit removes, and the sixth edit schedules the lookup.
                if (s.length() >= 6) {
                    zip_code.setError(null);
                    // A new Timer is needed because onTextChanged has just cancelled the old one,
                    // and a cancelled Timer rejects new tasks.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer's background thread. Volley delivers the
                            // response listeners on the main thread, where the fields are updated.
                            getDataFromPinCode(s.toString().trim());
                        }
                    }, 3000);
                } else {
                    handlers.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Hides the spinner before showing the invalid-pin error on the
                            // pincode field.
                            if (loading.getVisibility() == View.VISIBLE) {
                                loading.setVisibility(View.GONE);
                            }

                            zip_code.setError(getResources().getString(R.string.valid_pin));
                        }
                    }, 3000);

                }
            }
        });

//        Save Bill
        save_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty required field gets its own error. The second address line is
                // optional.
                if (address1.getText().toString().trim().length() == 0) {
                    address1.setError(getResources().getString(R.string.fill_add));
                }
                // A length of 0 is also at most 5, so in effect this rejects any trimmed pincode
                // shorter than six characters.
                if (zip_code.getText().toString().trim().length() == 0 || zip_code.getText().toString().trim().length() <= 5) {
                    zip_code.setError(getResources().getString(R.string.pin_err));
                }
                if (state.getText().toString().trim().length() == 0) {
                    state.setError(getResources().getString(R.string.state_err));
                }
                if (city.getText().toString().trim().length() == 0) {
                    city.setError(getResources().getString(R.string.city_err));
                }
                // send_data runs only when every check above passes. Any failed check leaves the
                // dialog open with its errors shown.
                if (address1.getText().toString().trim().length() > 0 && zip_code.getText().toString().trim().length() > 0 && zip_code.getText().toString().trim().length() >= 6 && state.getText().toString().trim().length() > 0 && city.getText().toString().trim().length() > 0) {
                    send_data();
                }

            }
        });
    }

    /**
     * Posts the billing address with createAndUpdateBillingAddress while the popup loading
     * indicator is shown. The shop and location ids come from AQuery storage, and the other fields
     * come from the dialog inputs.
     */
    private void send_data() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        if (billing_id.length() > 0) {
            payload.adData("ID", billing_id);
        } else {
            payload.adData("ID", "");
        }
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("LINE_1", address1.getText().toString().trim());
        payload.adData("LINE_2", address2.getText().toString().trim());
        payload.adData("CITY", city.getText().toString().trim());
        payload.adData("STATE", state.getText().toString().trim());
        payload.adData("PINCODE", zip_code.getText().toString().trim());
        ApiRequest billUpdate = new ApiRequest("createAndUpdateBillingAddress", "post", payload);
        // The whole request is logged as JSON under the tag api_request, including every address
        // field.
        Log.d("api_request", new Gson().toJson(billUpdate));
        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object obj) {
                // The loading popup is hidden before the response is examined, so it closes on
                // every outcome.
                ObjectResponse response = (ObjectResponse) obj;
                aQuery.hidePopupLoadin();
                try {
                    if (response != null) {
                        // Only a status equal to "failure", ignoring case, counts as failure and
                        // shows the error in a toast. Any other status takes the success path.
                        // Exceptions raised in this block are caught.
                        if (response.getStatus().equalsIgnoreCase("failure")) {
                            Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                        } else {
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                            Toast.makeText(getContext(), getResources().getString(R.string.billing_success), Toast.LENGTH_LONG).show();
                            // The returned fields are stored under the SHOP_BILLING_* keys. Once
                            // SHOP_BILLING_ID holds a non-null value, later invoice taps go
                            // straight to the invoice instead of opening this dialog.
                            aQuery.saveString("SHOP_BILLING_ID", response.getData().getID());
                            aQuery.saveString("SHOP_BILLING_LINE_1", response.getData().getLINE_1());
                            aQuery.saveString("SHOP_BILLING_LINE_2", response.getData().getLINE_2());
                            aQuery.saveString("SHOP_BILLING_CITY", response.getData().getCITY());
                            aQuery.saveString("SHOP_BILLING_STATE", response.getData().getSTATE());
                            aQuery.saveString("SHOP_BILLING_PINCODE", response.getData().getPINCODE());

                        }
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.some_times), Toast.LENGTH_LONG).show();
                        if (dialog1 != null && dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).execute(billUpdate);
    }

    /**
     * Looks up a pincode with the Google Geocoding API and fills city and state from the first
     * result's address components. This is called only from the Timer task that afterTextChanged
     * schedules.
     */
    private void getDataFromPinCode(String pincode) {
        if (mRequestQueue != null) {
            // Clears the cache of mRequestQueue when it is set. The lookup itself goes through
            // mRequestQueue, which is created on first use.
            mRequestQueue.getCache().clear();
        }
        // The pincode is placed in the address query parameter of the geocoding request.
        String rawLocation = "https://maps.googleapis.com/maps/api/geocode/json?address=" + pincode + "&key=YOUR_API_KEY";
//        Volly Call:
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        // queue1 is the shared queue, created just above on the first lookup.
        RequestQueue queue1 = mRequestQueue;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, rawLocation, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An empty results array shows the invalid-pin error and clears city
                            // and state.
                            JSONArray result = response.getJSONArray("results");
                            if (result.length() > 0) {
                                // Only the first result is used. It is turned back into text and
                                // parsed again to reach its address_components array.
                                JSONArray address_components = new JSONObject(result.get(0).toString()).getJSONArray("address_components");
//                                Setting Default Fields Value
                                String mCity = "";
                                String mSTate = "";
                                for (int i = 0; i < address_components.length(); i++) {
                                    Log.d("pin_address", address_components.getString(i));
                                    // Matching uses the component's JSON text, so any component
                                    // whose text contains "locality" matches. The loop keeps the
                                    // last match, and the city stays empty when nothing matches.
                                    if (address_components.getString(i).contains("locality")) {
                                        JSONObject ice = new JSONObject(address_components.getString(i));
                                        mCity = ice.getString("long_name");
                                    }
                                }
                                for (int j = 0; j < address_components.length(); j++) {
                                    // Works the same way for the state: the last component whose
                                    // text contains "administrative_area_level_1" gives the state.
                                    if (address_components.getString(j).contains("administrative_area_level_1")) {
                                        JSONObject ice = new JSONObject(address_components.getString(j));
                                        mSTate = ice.getString("long_name");
                                    }
                                }
                                city.setText(mCity);
                                state.setText(mSTate);
                                // A field stays editable only when the lookup found no value for
                                // it, so the user can type one. A filled value is locked.
                                if (mSTate.length() == 0) {
                                    state.setEnabled(true);
                                } else {
                                    state.setEnabled(false);
                                }
                                if (mCity.length() == 0) {
                                    city.setEnabled(true);
                                } else {
                                    city.setEnabled(false);
                                }
                                zip_code.setError(null);
                                city.setError(null);
                                state.setError(null);
                            } else {
                                zip_code.setError(getResources().getString(R.string.valid_pin));
                                city.setText("");
                                state.setText("");
                            }
                            // The spinner is hidden after both a filled result and an empty one.
                            loading.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pin_lookup", "" + e.toString());

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the spinner is hidden, the error is logged and an
                // invalid-pin toast is shown.
                loading.setVisibility(View.GONE);

                Log.d("pin_lookup", "" + error.toString());
                Toast.makeText(getContext(), getResources().getString(R.string.valid_pin), Toast.LENGTH_LONG).show();
            }
        }
        );
        queue1.add(stringRequest);
    }

    //    Inner Class Starting.
//    Using Base Adapter
    public class CompletedJobCardsGridAdapter extends BaseAdapter implements Filterable {
        private final LayoutInflater mInflater;
        private List<Data> data;
        public List<Data> orig;
        private Context localContext;

        /**
         * The list is kept by reference. At first it is the fragment's completedList.
         */
        public CompletedJobCardsGridAdapter(Context context, List<Data> dataList) {
            this.localContext = context;
            this.data = dataList;
            mInflater = LayoutInflater.from(context);
        }
/*
*       Filter Method to support Search Functionality.
* */
        public Filter getFilter() {
            // Android's Filter runs performFiltering on a worker thread and then publishResults on
            // the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults oReturn = new FilterResults();
                    final ArrayList<Data> results = new ArrayList<Data>();
                    // orig is captured only once, on the first filter call. Later searches
                    // therefore scan the full list and not an earlier filtered result.
                    if (orig == null)
                        orig = data;
                    if (constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (final Data g : orig) {
                                // Matches when the lowercased vehicle number contains the
                                // lowercased query. For example, the query "ab" matches
                                // "KA01AB1234".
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
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Only data is replaced with the filtered list; orig stays intact, so clearing
                    // the query brings back every card.
                    data = (ArrayList<Data>) results.values;

                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getCount() {
            // Counts the filtered list, not orig.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already holds its child views as tags, because the tags are set only
            // when the row is first inflated.
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.card_grid_item, parent, false);
                v.setTag(R.id.registration_number, v.findViewById(R.id.registration_number));
                v.setTag(R.id.model_color_fuel, v.findViewById(R.id.model_color_fuel));
                v.setTag(R.id.customer_name, v.findViewById(R.id.customer_name));
                v.setTag(R.id.inward_date, v.findViewById(R.id.inward_date));
                v.setTag(R.id.delivery_date, v.findViewById(R.id.delivery_date));
                v.setTag(R.id.estimated_cost, v.findViewById(R.id.estimated_cost));
                v.setTag(R.id.estimateText, v.findViewById(R.id.estimateText));
                v.setTag(R.id.btn_view_photos, v.findViewById(R.id.btn_view_photos));
                v.setTag(R.id.btn_invoice, v.findViewById(R.id.btn_invoice));
                v.setTag(R.id.btn_view, v.findViewById(R.id.btn_view));
                v.setTag(R.id.btn_edit, v.findViewById(R.id.btn_edit));
            }

//        Initiating the Fields
            TextView tvRegNo = (TextView) v.getTag(R.id.registration_number);
            TextView tvVehModelColorFuel = (TextView) v.getTag(R.id.model_color_fuel);
            TextView tvCusName = (TextView) v.getTag(R.id.customer_name);
            TextView tvInwardDate = (TextView) v.getTag(R.id.inward_date);
            TextView tvDeliveryDate = (TextView) v.getTag(R.id.delivery_date);
            TextView tvEsimatedCost = (TextView) v.getTag(R.id.estimated_cost);
            TextView viewBtn = (TextView) v.getTag(R.id.btn_view);
            TextView editBtn = (TextView) v.getTag(R.id.btn_edit);
            TextView invoice = (TextView) v.getTag(R.id.btn_invoice);
            TextView estimate = (TextView) v.getTag(R.id.estimateText);
            TextView viewPhotos = (TextView) v.getTag(R.id.btn_view_photos);
            // Completed cards hide the edit button and always show the invoice button.
            editBtn.setVisibility(View.GONE);
            invoice.setVisibility(View.VISIBLE);


//          Setting Text from Encapsulated Data-Member.
            tvRegNo.setText(getRegNumber(data.get(position)));
            if (data.get(position).FUEL_TYPE != null) {
                tvVehModelColorFuel.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") " + data.get(position).FUEL_TYPE);
            } else {
                tvVehModelColorFuel.setText(data.get(position).MODEL + " (" + data.get(position).COLOR + ") ");
            }
            tvCusName.setText(data.get(position).CUSTOMER_NAME);
            // A missing date is shown blank; a present date must be at least 10 characters long,
            // or the row fails to bind.
            tvInwardDate.setText(data.get(position).ARRIVAL_DATE != null ? getDateFormat(data.get(position).ARRIVAL_DATE.replaceAll("\\-", "/")) : "");
            tvDeliveryDate.setText(data.get(position).ESTIMATED_DELIVERY_DATE != null ? getDateFormat(data.get(position).ESTIMATED_DELIVERY_DATE.replaceAll("\\-", "/")) : "");

            // Sends show_photos with the card's job card number and registration number. A missing
            // value is sent as an empty string.
            viewPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
//                   Handler condition to send the message
                    if (handler != null) {
                        Message messageToParent = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("jc_number", getJobCardNumber(data.get(position)));
                        bundle.putString("reg_number", getRegNumber(data.get(position)));
                        bundle.putString("action", "show_photos");
                        messageToParent.setData(bundle);
                        handler.sendMessage(messageToParent);
                    }
                }
            });
            // The estimate label always shows the invoiced text for completed cards.
            estimate.setText(getString(R.string.invoiced_text_view));
            // The condition tests TOTAL_COST_BEFORE_TAX, while the text shown is FINAL_COST. A
            // total that is null, empty or "undefined" shows "0.00".
            if (data.get(position).TOTAL_COST_BEFORE_TAX != null && !data.get(position).TOTAL_COST_BEFORE_TAX.equals("") && !data.get(position).TOTAL_COST_BEFORE_TAX.equals("undefined")) {

//                        Setting Additional Values:
                tvEsimatedCost.setText(data.get(position).FINAL_COST);

            } else {
//                        Setting Additional Values:
                tvEsimatedCost.setText("0.00");
            }
//                  Attaching Click Listeners:
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the inherited screen value to completed_jc before opening the details
                    // dialog for this row's card.
                    screen = "completed_jc";
                    viewJobCardDetails(data.get(position));
                }
            });
//End of View Button Block

//                  Attaching Click Listeners:
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit button is hidden in this grid, but if tapped it would only show a
                    // toast.
                    Toast.makeText(localContext, R.string.edit_text, Toast.LENGTH_SHORT).show();
                }
            });
            // With a stored SHOP_BILLING_ID this sends show_preview; without one it opens the
            // billing dialog.
            invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (aQuery.grabString("SHOP_BILLING_ID") != null) {
                        screen = "completed_jc";
                        if (handler != null) {
//                    Passing Msg To Parent
                            Message msg = handler.obtainMessage();
//                    Creating The Bundle Object to Send Message
                            Bundle bundle = new Bundle();
                            // The message is sent first and invoicePreviewData is set right after.
                            // Both happen only when a handler exists.
                            bundle.putString("action", "show_preview");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            invoicePreviewData.setData(data.get(position));
                        }
                    } else {
                        billing_address();
                    }
                }
            });
            return v;
        }

//  ---Start-------------------    Convenience Method:-----------------------------------------------
//        Utility Method to return vehicle Reg Number,If not Returning an Default String
        private String getRegNumber(Data dataRegNoCheck) {
            // A null registration number becomes an empty string, so the text views and message
            // bundles never receive null from here.
            if (dataRegNoCheck.REG_NO != null) {
                return dataRegNoCheck.REG_NO;
            }
            return "";
        }

        //        Utility Method to return Job Card  Number,If not Returning an Default String
        private String getJobCardNumber(Data dataRegNoCheck) {
            // A null job card number becomes an empty string for the show_photos bundle.
            if (dataRegNoCheck.JOB_CARD_NUMBER != null) {
                return dataRegNoCheck.JOB_CARD_NUMBER;
            }
            return "";
        }

        //        Utility Method to return Date are per Require.
        private String getDateFormat(String date) {

            // Reads characters 0 to 3 as the year, 5 to 6 as the month and 8 to 9 as the day, and
            // returns them as day-month-year joined by dashes.
            String year = date.substring(0, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            return day + "-" + month + "-" + year;

        }//---End-------------------    Convenience Method:-----------------------------------------------


    }
//    Inner Class Ending.


}
