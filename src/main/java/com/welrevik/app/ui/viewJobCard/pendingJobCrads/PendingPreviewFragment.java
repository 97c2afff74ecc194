/*
 * Shows one pending job card, read from selectedCardData, and lets the user edit it, cancel it
 * with a reason, or accept it into IN_PROGRESS. onCreateView fills the labels and chooses which
 * sections to show from the saved SHOP_TYPE, then reports the card as viewed to the server. When
 * the card still lacks an estimated cost or delivery date, accepting first sends them through
 * updateEstimatedDateAmountNew, and only then does updateJobCard send the new status. Results go
 * back through the handler taken from ViewJobCardsFragment. After a status change it gets a reload
 * request. After moveToEditFlow copies the card into addCardData, it gets a request to open
 * vehicle details.
 */
package com.welrevik.app.ui.viewJobCard.pendingJobCrads;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * selectedCardData must be set before the view is created, because onCreateView reads its fields
 * at once through initializeData and updateViewedStatus.
 */
public class PendingPreviewFragment extends BaseFragment {

    /**
     * Receives messages whose data bundle holds an "action" string. The value is "reload_screen"
     * after a status update and "open_vehicle_details_fragment" before editing.
     */
    Handler handler;
    Data data;

    @BindView(R.id.btn_edit_job_card)
    Button editJobCard;

    @BindView(R.id.btn_cancel_job_card)
    Button cancelJobCard;

    @BindView(R.id.btn_accept_job_card)
    Button acceptJobCard;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.reason_layout)
    LinearLayout reasonLayout;

    @BindView(R.id.preview_layout)
    LinearLayout previewLayout;

    @BindView(R.id.reason)
    EditText reason;

    @BindView(R.id.job_card_number)
    TextView jobCardNo;

    @BindView(R.id.complaints)
    TextView complaints;

    @BindView(R.id.inventory)
    TextView inventory;

    @BindView(R.id.reg_no)
    TextView regNo;
    @BindView(R.id.cust_name)
    TextView customerName;
    @BindView(R.id.cust_mob)
    TextView customerMobile;
    @BindView(R.id.cust_gst)
    TextView customerGST;
    @BindView(R.id.cust_loc)
    TextView customerLoc;

    @BindView(R.id.vehicle_color)
    TextView vehicleColor;
    @BindView(R.id.vehicle_make)
    TextView vehicleMake;
    @BindView(R.id.vehicle_model)
    TextView vehicleNumber;
    @BindView(R.id.vehicle_odo)
    TextView vehicleOdo;
    @BindView(R.id.fuel_type)
    TextView fuelType;

    AQuery aQuery;
    /**
     * Holds the date picked in the dialog as year-month-day followed by ":00:00:000Z". It is also
     * written into addCardData as the delivery date.
     */
    String formattedDate;

    /**
     * Takes the handler from the caller. onCreate may still replace it with the one held by
     * ViewJobCardsFragment.
     */
    public PendingPreviewFragment(Handler handler) {
        this.handler = handler;
    }

    public PendingPreviewFragment() {
    }

    /**
     * Job card number captured by initializeData. The accept, estimate and status requests read
     * it, so they rely on the view having been built first.
     */
    String jcNum;

    /**
     * The handler is taken again from the job card screen below this one, so a fragment the
     * system recreates through the empty constructor has one too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If several ViewJobCardsFragment instances are present, the last one in the list supplies
        // the handler. If none is, the handler keeps the constructor's value, which is null after
        // the empty constructor.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ViewJobCardsFragment) handler = ((ViewJobCardsFragment) fragment).getHandler();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_preview, container, false);
        // Bindings must exist before initializeData writes to the views. The unbinder is handed to
        // setUnbinder.
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);
        // Has to be created before initializeData, which reads SHOP_TYPE through
        // aQuery.grabString.
        aQuery = new AQuery(getActivity());
        initializeData(selectedCardData, view);
        // Runs each time the view is created, so coming back to this screen reports the view
        // again.
        updateViewedStatus();
        return view;
    }

    private void updateViewedStatus() {
        Payload payload = new Payload();
        Log.d("vehicle_type", String.valueOf(selectedCardData.VEHICLE_TYPE));
        payload.adData("TYPE", selectedCardData.VEHICLE_TYPE);
        payload.adData("JOB_CARD_NUMBER", getJobCardNumber(selectedCardData));

        // Sends TYPE and the job card number, or an empty string when there is none, as a PUT. The
        // callback does nothing with the reply.
        ApiRequest apiRequest = new ApiRequest("updateJobCardViewStatusNew", "put", payload);
        InvokeStringApi invokeStringApi = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
            }
        });
        invokeStringApi.execute(apiRequest);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.pending_job_cards));
        FRAGMENT_TAG = this.getClass().getSimpleName();
        super.onResume();
        // Static values in ApplicationUtil record this preview as the current screen and the
        // pending list as the one before it.
        ApplicationUtil.lastFragment = "pending_jobcard";
        ApplicationUtil.currentFragment = "pending_jobcard_preview";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.pending_job_cards));
    }

    @OnClick(R.id.btn_edit_job_card)
    void onEditClick() {
        // Editing needs no server call here. The card is copied locally and the handler opens the
        // edit screens.
        moveToEditFlow(selectedCardData);
    }

    @OnClick(R.id.btn_cancel_job_card)
    void onCancelClick() {
        // Hides the preview and shows the reason box. The card is only canceled after
        // onSubmitClick finds a typed reason.
        previewLayout.setVisibility(View.GONE);
        reasonLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_accept_job_card)
    void onAcceptClick() {
        // A card counts as ready when it has a non-empty cost and a non-empty delivery date that
        // does not contain "0000-00-00". Only then is IN_PROGRESS sent straight away, with no
        // estimate request first.
        if (selectedCardData.TOTAL_COST_BEFORE_TAX != null && !selectedCardData.TOTAL_COST_BEFORE_TAX.isEmpty() && selectedCardData.ESTIMATED_DELIVERY_DATE != null && !selectedCardData.ESTIMATED_DELIVERY_DATE.isEmpty() && !selectedCardData.ESTIMATED_DELIVERY_DATE.contains("0000-00-00")) {

            updateJobCard("IN_PROGRESS");
        } else {
            // This is an exact match on "Puncture Shop", whereas initializeData uses substring
            // tests. Shops with this type skip the dialog and send a cost of "0" with today's
            // date.
            if (aQuery.grabString("SHOP_TYPE").equals("Puncture Shop")) {
                aQuery.showPopupLoading();
                Payload payload = new Payload();
                Date c = Calendar.getInstance().getTime();
                // Formats the current date as year-month-day in the device locale. That is the
                // same shape getDate produces from the dialog text.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String estimatedDelivery = df.format(c);
                payload.adData("TYPE", selectedCardData.VEHICLE_TYPE);
                payload.adData("JOB_CARD_NUMBER", jcNum);
                payload.adData("TOTAL_COST_BEFORE_TAX", "0");
                payload.adData("ESTIMATED_DELIVERY_DATE", estimatedDelivery);
                ApiRequest apiRequest = new ApiRequest("updateEstimatedDateAmountNew", "put", payload);
                // The loading popup shown before the request is hidden inside the callback on both
                // outcomes.
                InvokeStringApi invokeStringApi = new InvokeStringApi(getActivity(), new ApiResponse() {
                    @Override
                    public void processFinish(Object output) {
                        StringResponse response = (StringResponse) output;
                        aQuery.hidePopupLoadin();
                        // Only a reply that carries data moves on to updateJobCard. A null reply,
                        // or one without data, shows the shop error and leaves the status
                        // unchanged.
                        if (response != null && response.getData() != null) {
                            updateJobCard("IN_PROGRESS");
                        } else {
                            aQuery.toast(getResources().getString(R.string.shop_err));
                        }
                        aQuery.hidePopupLoadin();
                    }
                });
                invokeStringApi.execute(apiRequest);

            } else {


                // Other shop types enter the cost and delivery date in a dialog built from
                // cost_input_layout, which stays open until a request succeeds.
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.cost_input_layout, null, false);
                final EditText estimatedCost = dialogView.findViewById(R.id.estimated_cost);
                final EditText deliveryDate = dialogView.findViewById(R.id.et_delivery_date);
                estimatedCost.requestFocus();
                final Button submit = dialogView.findViewById(R.id.btn_submit);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(dialogView);
                builder.setTitle(getResources().getString(R.string.follwing));
                final AlertDialog dialog = builder.create();

                // The date picker opens when the date field gains focus, not on a click, and it
                // starts at today's date.
                deliveryDate.setOnFocusChangeListener((view, focus) -> {
                    if (focus) {
                        final Calendar c = Calendar.getInstance();
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, so 1 is added before display.
                                // The shown day and month are zero-padded: month index 2 on day 5
                                // shows "05-03-" plus the year, and formattedDate becomes the year
                                // plus "-03-5:00:00:000Z".
                                int newDayOfMonth = monthOfYear + 1;
                                // Months 10 to 12 take the else branch and get no added zero. The
                                // day is always padded to two digits for display only.
                                if (newDayOfMonth < 10) {
                                    deliveryDate.setText(String.format(Locale.US, "%02d", dayOfMonth) + "-0" + newDayOfMonth + "-" + year);
                                    formattedDate = year + "-0" + newDayOfMonth + "-" + dayOfMonth + ":00:00:000Z";
                                } else {
                                    deliveryDate.setText(String.format(Locale.US, "%02d", dayOfMonth) + "-" + newDayOfMonth + "-" + year);
                                    formattedDate = year + "-" + newDayOfMonth + "-" + dayOfMonth + ":00:00:000Z";
                                }
                                // The picked date goes into addCardData as soon as it is chosen,
                                // before the dialog's submit button is pressed.
                                addCardData.setDeliveryDate(formattedDate);

                                deliveryDate.setEnabled(true);
                            }
                        }, year, month, day);

                        // The minimum date is one second before now. This blocks days before today
                        // while today itself stays selectable.
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel button only re-enables the date field. The text
                                // already shown is left as it was.
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    deliveryDate.setEnabled(true);
                                }
                            }
                        });
                        // Any way of closing the picker, including tapping outside it, re-enables
                        // the date field.
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                deliveryDate.setEnabled(true);
                            }
                        });
                        // The field is disabled while the picker is open so it cannot take focus
                        // again and open a second picker. The listeners above turn it back on.
                        deliveryDate.setEnabled(false);
                        datePickerDialog.show();
                    }
                });

                submit.setOnClickListener(v -> {
                    // Checks the cost first and then the date, and marks only the first empty
                    // field with an error. The cost text goes to the server exactly as typed.
                    if (TextUtils.isEmpty(estimatedCost.getText().toString())) {
                        estimatedCost.setError(getResources().getString(R.string.esti_amt));
                    } else if (TextUtils.isEmpty(deliveryDate.getText().toString())) {
                        deliveryDate.setError(getResources().getString(R.string.delivery_date));
                    } else {
                        aQuery.showPopupLoading();
                        Payload payload = new Payload();
                        payload.adData("TYPE", selectedCardData.VEHICLE_TYPE);
                        payload.adData("JOB_CARD_NUMBER", jcNum);
                        payload.adData("TOTAL_COST_BEFORE_TAX", estimatedCost.getText().toString());
                        // Converts the shown dd-MM-yyyy text to year-month-day. For example,
                        // "05-03-" followed by a year becomes that year followed by "-03-05".
                        payload.adData("ESTIMATED_DELIVERY_DATE", getDate(deliveryDate.getText().toString()));
                        ApiRequest apiRequest = new ApiRequest("updateEstimatedDateAmountNew", "put", payload);
                        InvokeStringApi invokeStringApi = new InvokeStringApi(getActivity(), new ApiResponse() {
                            @Override
                            public void processFinish(Object output) {
                                StringResponse response = (StringResponse) output;
                                aQuery.hidePopupLoadin();
                                // On success the status request is sent and the dialog closes. On
                                // failure the dialog stays open with the typed values so the user
                                // can try again.
                                if (response != null && response.getData() != null) {
                                    updateJobCard("IN_PROGRESS");
                                    dialog.dismiss();
                                } else {
                                    aQuery.toast(getResources().getString(R.string.shop_err));
                                }
                                aQuery.hidePopupLoadin();
                            }
                        });
                        invokeStringApi.execute(apiRequest);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Converts a "dd-MM-yyyy" date into "yyyy-MM-dd".
     */
    private String getDate(String dateInString) {
        // Null and empty input are returned unchanged. Any other input must contain at least two
        // dashes, or reading dates[2] throws ArrayIndexOutOfBoundsException. The parts are only
        // swapped, never padded or checked.
        if (dateInString != null && !dateInString.equals("")) {
            String[] dates = dateInString.split("-");
            dateInString = dates[2] + "-" + dates[1] + "-" + dates[0];
        }
        return dateInString;
    }

    @OnClick(R.id.submit)
    void onSubmitClick() {
        // A blank reason sets an error and focus on the field and sends nothing. Otherwise
        // updateJobCard reads the reason text again when it builds its payload.
        if (TextUtils.isEmpty(reason.getText().toString())) {
            reason.setError(getResources().getString(R.string.cancel_reason));
            reason.requestFocus();
        } else {
            updateJobCard("CANCELED");
        }
    }

    /**
     * Webservice call to update job card status
     *
     * @param status new job card status
     */
    final void updateJobCard(String status) {
        Payload payload = new Payload();
        payload.adData("TYPE", selectedCardData.VEHICLE_TYPE);
        payload.adData("JOB_CARD_NUMBER", jcNum);
        payload.adData("JOBCARD_STATUS", status);
        // LOGIN_USER_ID is the value stored under "mobile" in aQuery.
        payload.adData("LOGIN_USER_ID", aQuery.grabString("mobile"));
        // Only cancellation adds JOBCARD_CANCEL_REASON, read from the reason box at the moment of
        // sending.
        if (status.equals("CANCELED")) {
            payload.adData("JOBCARD_CANCEL_REASON", reason.getText().toString());
        }

        ApiRequest apiRequest = new ApiRequest("updateJobCardsNew", "put", payload);
        InvokeStringApi invokeStringApi = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                // The whole callback is wrapped so that any exception is printed instead of
                // escaping the callback. One example is a ClassCastException when output is not a
                // StringResponse.
                try {
                    StringResponse response = (StringResponse) output;
                    if (response != null && response.getData() != null) {
                        //Updated successfully update UI
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "reload_screen");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        moveToNextFragmentAndClearBack(R.id.nav_host_fragment, PendingPreviewFragment.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");

                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.error_status), Toast.LENGTH_SHORT).show();
                    }
                    // hideProgressDialog runs after both success and failure. It is skipped only
                    // when an exception was thrown earlier in the try block.
                    hideProgressDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        invokeStringApi.execute(apiRequest);
    }

    /**
     * Fills the preview from data and chooses visible sections from the SHOP_TYPE string. It also
     * sets jcNum, which later requests depend on.
     */
    private void initializeData(Data data, View view) {
        regNo.setText(getRegNumber(data));
        jcNum = getJobCardNumber(data);
        jobCardNo.setText("Job Card Number : " + getJobCardNumber(data));

        customerName.setText("Name: " + data.CUSTOMER_NAME);
        customerMobile.setText("Mobile: " + data.CUSTOMER_MOBILE);

        // The GST line is only made visible when GST is non-null. Otherwise the view keeps the
        // visibility set in the layout.
        if (data.GST != null) {
            customerGST.setVisibility(View.VISIBLE);
            customerGST.setText("GST: " + data.GST);
        }
        customerLoc.setText("Location: " + data.CUSTOMER_ADD1);

        vehicleColor.setText("Color: " + data.COLOR);
        vehicleMake.setText("Make: " + data.MAKE);
        vehicleNumber.setText("Model: " + data.MODEL);

        // The odometer line is hidden when the reading is null or exactly "0". A reading of
        // "12000" shows "Odo Reading: 12000 kms".
        if (data.KMS_READING != null && !data.KMS_READING.equals("0")) {
            vehicleOdo.setText("Odo Reading: " + data.KMS_READING + " kms");
        } else {
            vehicleOdo.setVisibility(View.GONE);
        }

        // Fuel type is hidden only when it is null, so an empty string still shows the bare label.
        if (data.FUEL_TYPE != null) {
            fuelType.setText("Fuel Type: " + data.FUEL_TYPE);
        } else {
            fuelType.setVisibility(View.GONE);
        }

        inventory.setText(data.ACCESSORIES);
        complaints.setText(data.COMPLAINTS);
        LinearLayout ll_inventory = view.findViewById(R.id.ll_inventory);
        LinearLayout ll_complaints = view.findViewById(R.id.ll_complaints);
        LinearLayout ll_battery = view.findViewById(R.id.ll_battery);
        TextView tv_battery_brand = view.findViewById(R.id.tv_battery_brand);
        TextView tv_battery_model = view.findViewById(R.id.tv_battery_model);
        TextView tv_battery_warranty = view.findViewById(R.id.tv_battery_warranty);
        TextView tv_battery_year = view.findViewById(R.id.tv_battery_year);
        TextView tv_battery_remarks = view.findViewById(R.id.tv_battery_remarks);
        LinearLayout ll_towing = view.findViewById(R.id.ll_towing);
        TextView tv_reason_towing = view.findViewById(R.id.tv_reason_towing);
        LinearLayout ll_wheelalignment = view.findViewById(R.id.ll_wheelalignment);
        TextView tv_wheel_alignment = view.findViewById(R.id.tv_wheel_alignment);
        LinearLayout ll_vehicle_washing = view.findViewById(R.id.ll_vehicle_washing);
        TextView vehicle_washing = view.findViewById(R.id.tv_vehicle_washing);
        TextView vehicle_washing_hint = view.findViewById(R.id.vehicle_washing_hint);
        LinearLayout ll_punctureshop = view.findViewById(R.id.ll_punctureshop);
        TextView tv_tyre_brand = view.findViewById(R.id.tv_tyre_brand);
        TextView tv_tyre_type = view.findViewById(R.id.tv_tyre_type);
        TextView tv_which_tyre_hint = view.findViewById(R.id.tv_which_tyre_hint);
        TextView tv_which_tyre_brand = view.findViewById(R.id.tv_which_tyre_brand);
        LinearLayout buttons_layout = (LinearLayout) view.getTag(R.id.ll_buttons);

        // Substrings are tested in order and the first match wins. A type containing both
        // "Workshop" and "Battery" gets the workshop layout. A type that matches no branch leaves
        // every section as the layout defines it.
        String shopType = aQuery.grabString("SHOP_TYPE");
        if (shopType.contains("Workshop") || shopType.contains("Emergency / Breakdown") || shopType.contains("Body Work") || shopType.contains("A/C work") || shopType.contains("Electrical")) {
            ll_vehicle_washing.setVisibility(View.GONE);
            ll_inventory.setVisibility(View.VISIBLE);
            ll_complaints.setVisibility(View.VISIBLE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            ll_battery.setVisibility(View.GONE);
        } else if (shopType.contains("Diagnostics")) {
            ll_vehicle_washing.setVisibility(View.GONE);
            ll_inventory.setVisibility(View.GONE);
            ll_complaints.setVisibility(View.VISIBLE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            ll_battery.setVisibility(View.GONE);
        } else if (shopType.contains("Battery")) {
            ll_vehicle_washing.setVisibility(View.GONE);
            ll_inventory.setVisibility(View.GONE);
            ll_complaints.setVisibility(View.VISIBLE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            // The battery section is only turned on when the complaints mention "Replacement".
            // Otherwise its visibility is left untouched.
            if (data.getComplaintsValue() != null && data.getComplaintsValue().contains("Replacement")) {
                ll_battery.setVisibility(View.VISIBLE);
            }
        } else if (shopType.contains("Washing Center") || shopType.contains("Vehicle Detailing")) {
            // Vehicle Detailing keeps the inventory visible. Washing Center hides it again and
            // swaps in its own washing hint.
            ll_inventory.setVisibility(View.VISIBLE);
            if (shopType.contains("Washing Center")) {
                vehicle_washing_hint.setText(getResources().getString(R.string.wash_center));
                ll_inventory.setVisibility(View.GONE);
            }
            ll_vehicle_washing.setVisibility(View.VISIBLE);
            ll_complaints.setVisibility(View.GONE);
            ll_towing.setVisibility(View.GONE);
            ll_punctureshop.setVisibility(View.GONE);
            ll_battery.setVisibility(View.GONE);
        } else if (shopType.contains("Tyres & Alignment") || shopType.contains("Puncture Shop")) {
            // Puncture shops hide complaints. Tyres & Alignment shows them again and changes the
            // tyre hint.
            ll_complaints.setVisibility(View.GONE);
            if (shopType.contains("Tyres & Alignment")) {
                tv_which_tyre_hint.setText(getResources().getString(R.string.tyre_Change));
                ll_complaints.setVisibility(View.VISIBLE);
            }
            ll_vehicle_washing.setVisibility(View.GONE);
            ll_inventory.setVisibility(View.GONE);

            ll_towing.setVisibility(View.GONE);
            // Wheel alignment only appears when IS_WHEEL_ALIGNMENT is the string "true" and the
            // remarks are non-empty. The tyre details need IS_TYRE_CHANGE to be "true".
            if (data.IS_WHEEL_ALIGNMENT != null && data.IS_WHEEL_ALIGNMENT.equals("true")) {
                if (data.WHEEL_ALIGNMENT_REMARKS != null && data.WHEEL_ALIGNMENT_REMARKS.length() > 0) {
                    ll_wheelalignment.setVisibility(View.VISIBLE);
                }
            }

            if (data.IS_TYRE_CHANGE != null && data.IS_TYRE_CHANGE.equals("true")) {
                ll_punctureshop.setVisibility(View.VISIBLE);
            }
            ll_battery.setVisibility(View.GONE);
        } else if (shopType.contains("Towing")) {
            ll_vehicle_washing.setVisibility(View.GONE);
            ll_inventory.setVisibility(View.VISIBLE);
            ll_complaints.setVisibility(View.GONE);
            ll_towing.setVisibility(View.VISIBLE);
            ll_punctureshop.setVisibility(View.GONE);
            ll_battery.setVisibility(View.GONE);
        }
        // Detail texts are filled for every shop type, including sections that stay hidden, so a
        // section becoming visible later still shows its data.
        tv_which_tyre_brand.setText(data.WHICH_TYRE);
        tv_tyre_brand.setText(data.TYRE_BRANDS);
        vehicle_washing.setText(data.getTYPE_OF_WORKValue());
        tv_reason_towing.setText(data.TOWING_REASON);
        tv_tyre_type.setText(data.TYRE_TYPE);
        tv_battery_brand.setText(data.BATTERY_BRANDS);
        tv_battery_model.setText(data.BATTERY_MODEL);
        tv_battery_warranty.setText(data.BATTERY_WARRENTY);
        tv_battery_remarks.setText(data.BATTERY_REMARKS);
        tv_battery_year.setText(data.BATTERY_YEAR);
        tv_wheel_alignment.setText(data.WHEEL_ALIGNMENT_REMARKS);

    }

    /**
     * Returns "" for a missing registration so the label never shows "null".
     */
    private String getRegNumber(Data data) {
        if (data.REG_NO != null) {
            return data.REG_NO;
        }
        return "";
    }

    /**
     * Returns "" when the card has no number, so payloads and labels never carry null. The
     * requests then send an empty JOB_CARD_NUMBER.
     */
    private String getJobCardNumber(Data data) {
        if (data.JOB_CARD_NUMBER != null) {
            return data.JOB_CARD_NUMBER;
        }
        return "";
    }

    /**
     * Copies each non-null field of data into addCardData, then asks the list's handler to open
     * vehicle details in edit mode. Null fields are skipped, so addCardData keeps whatever value
     * it already held for them.
     */
    private void moveToEditFlow(Data data) {
        if (data.REG_NO != null) {
            addCardData.setRegistrationNumber(data.REG_NO);
        }
        if (data.MAKE != null) {
            addCardData.setBrandName(data.MAKE);
        }
        if (data.MODEL != null) {
            addCardData.setModelName(data.MODEL);
        }
        if (data.FUEL_TYPE != null) {
            addCardData.setFuelName(data.FUEL_TYPE);
        }
        if (data.FUEL_LEVEL != null) {
            // FUEL_LEVEL is parsed and written back as a float string, so "50" becomes "50.0".
            // Text that is not a number throws NumberFormatException, which stops the edit flow
            // before the message is sent.
            float level = Float.parseFloat(data.FUEL_LEVEL);
            addCardData.setFuelLevel(String.valueOf(level));
        }
        if (data.YEAR != null) {
            addCardData.setYear(data.YEAR);
        }
        if (data.COLOR != null) {
            addCardData.setColor(data.COLOR);
        }
        if (data.GST != null) {
            addCardData.setGst(data.GST);
        }
        if (data.ESTIMATED_DELIVERY_DATE != null) {
            addCardData.setDeliveryDate(data.ESTIMATED_DELIVERY_DATE);
        }
        if (data.TOTAL_COST_BEFORE_TAX != null) {
            addCardData.setEstimatedAmount(data.TOTAL_COST_BEFORE_TAX);
        }
        if (data.CUSTOMER_NAME != null) {
            addCardData.setCustomerName(data.CUSTOMER_NAME);
        }
        if (data.CUSTOMER_MOBILE != null) {
            addCardData.setMobileNumber(data.CUSTOMER_MOBILE);
        }
        if (data.CUSTOMER_EMAIL != null) {
            addCardData.setEmailId(data.CUSTOMER_EMAIL);
        }
        if (data.KMS_READING != null) {
            addCardData.setOdometerValue(data.KMS_READING);
        }
        if (data.CUSTOMER_ADD1 != null) {
            addCardData.setAddress(data.CUSTOMER_ADD1);
        }
        if (data.CUSTOMER_ADD2 != null) {
            addCardData.setAddressTwo(data.CUSTOMER_ADD2);
        }
        if (data.CUSTOMER_CITY != null) {
            addCardData.setCity(data.CUSTOMER_CITY);
        }
        if (data.CUSTOMER_STATE != null) {
            addCardData.setState(data.CUSTOMER_STATE);
        }
        if (data.CUSTOMER_ZIP != null) {
            addCardData.setPinCode(data.CUSTOMER_ZIP);
        }
        if (data.INSTRUCTIONS != null) {
            addCardData.setInstructions(data.INSTRUCTIONS);
        }
        if (data.COMPLAINTS != null) {
            // Comma-separated fields such as complaints, accessories, tyres and type of work
            // become lists through getList.
            addCardData.setSelectedComplaintsList(getList(data.COMPLAINTS));
        }
        if (data.ACCESSORIES != null) {
            addCardData.setSelectedInventoryList(getList(data.ACCESSORIES));
        }
        if (data.JOB_CARD_NUMBER != null) {
            addCardData.setJobCardNumber(data.JOB_CARD_NUMBER);
        }
        if (data.VEHICLE_TYPE != null) {
            addCardData.setVehicletype(data.VEHICLE_TYPE);
        }
        if (data.BATTERY_BRANDS != null) {
            addCardData.setBATTERY_BRANDS(data.BATTERY_BRANDS);
        }
        if (data.TYRE_BRANDS != null) {
            addCardData.setTYRE_BRANDS(data.TYRE_BRANDS);
        }
        if (data.TOWING_REASON != null) {
            addCardData.setTOWING_REASON(data.TOWING_REASON);
        }
        if (data.WHICH_TYRE != null) {
            addCardData.setSelectedWhichTyre(getList(data.WHICH_TYRE));
        }

        if (data.TYPE_OF_WORK != null) {
            addCardData.setSelectedWorkList(getList(data.TYPE_OF_WORK));
        }
        if (data.TYRE_TYPE != null) {
            addCardData.setTYRE_TYPE(data.TYRE_TYPE);
        }
        if (data.WHEEL_ALIGNMENT_REMARKS != null) {
            addCardData.setWHEEL_ALIGNMENT_REMARKS(data.WHEEL_ALIGNMENT_REMARKS);
        }
        if (data.IS_WHEEL_ALIGNMENT != null) {
            addCardData.setIS_WHEEL_ALIGNMENT(data.IS_WHEEL_ALIGNMENT);
        }
        if (data.IS_TYRE_CHANGE != null) {
            addCardData.setIS_TYRE_CHANGE(data.IS_TYRE_CHANGE);
        }
        if (data.TYPE_OF_WORK_OTHER != null) {
            addCardData.setTYPE_OF_WORK_OTHER(data.TYPE_OF_WORK_OTHER);
        }
        if (data.BATTERY_MODEL != null) {
            addCardData.setBATTERY_MODEL(data.BATTERY_MODEL);
        }
        if (data.BATTERY_REMARKS != null) {
            addCardData.setBATTERY_REMARKS(data.BATTERY_REMARKS);
        }
        if (data.BATTERY_WARRENTY != null) {
            addCardData.setBATTERY_WARRENTY(data.BATTERY_WARRENTY);
        }
        if (data.BATTERY_YEAR != null) {
            addCardData.setBATTERY_YEAR(data.BATTERY_YEAR);
        }

        // The editing flag and every copied field are set before the message is sent, so the
        // handler finds addCardData already filled.
        addCardData.setEditingJobCard(true);
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("action", "open_vehicle_details_fragment");
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Splits on commas without trimming, so "Oil, Brakes" gives "Oil" and " Brakes". An empty
     * string gives a list with one empty entry. Trailing empty pieces are dropped, so "A,B," gives
     * two entries.
     */
    private ArrayList<String> getList(String compInventory) {
        ArrayList<String> stringList = new ArrayList<>();
        stringList.addAll(Arrays.asList(compInventory.split(",")));
        return stringList;
    }
}
