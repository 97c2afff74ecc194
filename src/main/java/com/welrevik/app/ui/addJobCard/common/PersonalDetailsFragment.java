/*
 * Collects the customer details for a job card, validates them, and submits the whole card built
 * up in the shared addCardData object. onCreateView prefills the fields from addCardData and hides
 * the delivery date row for puncture shops, and openDatePicker fills in the delivery date. The
 * submit button runs continueTask, which validates the form and calls callAddApi. That sends the
 * add or edit request and, on success, passes the returned number to callImageApi, which uploads
 * each stored image and then navigates away. The shop type read through aQuery decides which
 * fields are required and how the delivery date is set.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * addCardData is not declared here. It is read to prefill the form and written with the form
 * values just before submission.
 */
public class PersonalDetailsFragment extends BaseFragment {

    @BindView(R.id.et_customer_name)
    TextInputEditText customerName;
    @BindView(R.id.et_email_id)
    TextInputEditText emailId;
    @BindView(R.id.et_mobile_number)
    TextInputEditText mobileNumber;
    @BindView(R.id.et_address)
    TextInputEditText address;
    @BindView(R.id.et_gst)
    TextInputEditText gst;
    @BindView(R.id.et_estimate)
    TextInputEditText estimate;
    @BindView(R.id.et_delivery_date)
    EditText deliveryDate;
    @BindView(R.id.btn_submit)
    Button continueButton;
    @BindView(R.id.ll_personal_details)
    LinearLayout personalDetails;
    @BindView(R.id.ll_job_estimate)
    LinearLayout job_estimate;
    @BindView(R.id.ll_delivery_date)
    LinearLayout delivery_date;


    /**
     * Created in onCreateView, before any click can reach continueTask. It supplies the stored
     * shop type, shop, location and mobile values and shows the toasts.
     */
    AQuery aQuery;
    /**
     * Set in callAddApi to SAVEDETAILS or UPDATEDETAILS and sent as ACTION inside the vehicle
     * details map.
     */
    String action = "";

    /**
     * Assigned from addCardData's vehicle type only inside callAddApi, so it holds nothing until
     * the first submission has run.
     */
    String shopCategory;
    String fuelLevel;
    /**
     * The delivery date in the form sent to the server. It is copied from addCardData when
     * prefilling, or built by the date picker as yyyy-MM-dd followed by a fixed time suffix.
     */
    String formattedDate;


    public PersonalDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_details, container, false);
        // Binds the annotated fields and listeners to this view, so every field access below
        // depends on this call.
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getActivity());

        // Each field is prefilled only when addCardData already holds a value, so an existing
        // card's entries reappear and null values leave the field empty.
        if (addCardData.getEstimatedAmount() != null)
            estimate.setText(addCardData.getEstimatedAmount());

        if (addCardData.getCustomerName() != null)
            customerName.setText(addCardData.getCustomerName());

        if (addCardData.getEmailId() != null)
            emailId.setText(addCardData.getEmailId());

        if (addCardData.getMobileNumber() != null)
            mobileNumber.setText(addCardData.getMobileNumber());

        if (addCardData.getAddress() != null)
            address.setText(addCardData.getAddress());

        if (addCardData.getGst() != null)
            gst.setText(addCardData.getGst());

        // The all-zero timestamp is treated the same as no date. A stored yyyy-MM-dd value is
        // shown as dd-MM-yyyy and kept unchanged in formattedDate.
        if (addCardData.getDeliveryDate() != null && !addCardData.getDeliveryDate().equals("0000-00-00 00:00:00")) {
            deliveryDate.setText(getDateFormat(addCardData.getDeliveryDate()));
            formattedDate = addCardData.getDeliveryDate();
        }


        // Puncture shops get no delivery date row, and continueTask supplies today's date for them
        // instead.
        String shopType = aQuery.grabString("SHOP_TYPE");
        if (shopType.equals("Puncture Shop")) {
            delivery_date.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * True only when the whole string matches Android's email pattern.
     */
    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Matches the whole string against Android's PHONE pattern. The rule of exactly 10 characters
     * is checked separately in continueTask.
     */
    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Checks run in order and stop at the first failure, which puts an error on that one field
     * only; the card is submitted only when every check passes. Email is optional but must be
     * valid if given. Mobile must be present, match the phone pattern, and be exactly 10
     * characters after trimming.
     */
    @OnClick(R.id.btn_submit)
    void continueTask() {
        hideKeyboard(getActivity());

        // Puncture shops skip the delivery date check because that row is hidden for them.
        String shopType = aQuery.grabString("SHOP_TYPE");
        if (shopType.equals("Puncture Shop")) {
            if (TextUtils.isEmpty(estimate.getText().toString())) {
                estimate.setError(getString(R.string.enter_estimate));
            } else if (TextUtils.isEmpty(customerName.getText().toString())) {
                customerName.setError(getString(R.string.enter_name));
            } else if (!TextUtils.isEmpty(emailId.getText().toString()) && !isValidMail(emailId.getText().toString())) {
                emailId.setError(getString(R.string.enter_email));
            } else if (TextUtils.isEmpty(mobileNumber.getText().toString())) {
                mobileNumber.setError(getString(R.string.enter_mobile));
            } else if (!TextUtils.isEmpty(mobileNumber.getText().toString()) && !isValidMobile(mobileNumber.getText().toString())) {
                mobileNumber.setError(getString(R.string.enter_valid_number));
            } else if (TextUtils.isEmpty(address.getText().toString())) {
                address.setError(getString(R.string.enter_address));
            } else if (mobileNumber.getText().toString().trim().length() != 10) {
                mobileNumber.setError(getString(R.string.length_10));
            } else {
                // Puncture shops have no delivery date field; default to today
                if (addCardData.getDeliveryDate() == null || addCardData.getDeliveryDate().equals("0000-00-00 00:00:00")) {
                    // This path stores only yyyy-MM-dd, without the time suffix that
                    // openDatePicker adds. A date already stored, such as one from an edited card,
                    // is left untouched.
                    Date date = Calendar.getInstance().getTime();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String today = dateFormat.format(date);
                    addCardData.setDeliveryDate(today);
                }
                callAddApi(shopCategory, addCardData.getFuelLevel());

            }
        } else {
            if (TextUtils.isEmpty(estimate.getText().toString())) {
                estimate.setError(getString(R.string.enter_estimate));
            } else if (TextUtils.isEmpty(customerName.getText().toString())) {
                customerName.setError(getString(R.string.enter_name));
            } else if (!TextUtils.isEmpty(emailId.getText().toString()) && !isValidMail(emailId.getText().toString())) {
                emailId.setError(getString(R.string.enter_email));
            } else if (TextUtils.isEmpty(mobileNumber.getText().toString())) {
                mobileNumber.setError(getString(R.string.enter_mobile));
            } else if (!TextUtils.isEmpty(mobileNumber.getText().toString()) && !isValidMobile(mobileNumber.getText().toString())) {
                mobileNumber.setError(getString(R.string.enter_valid_number));
            } else if (TextUtils.isEmpty(address.getText().toString())) {
                address.setError(getString(R.string.enter_address));
            } else if (mobileNumber.getText().toString().trim().length() != 10) {
                mobileNumber.setError(getString(R.string.length_10));
            } else if (TextUtils.isEmpty(deliveryDate.getText().toString())) {
                deliveryDate.setError(getString(R.string.delivery_date_error_messgae));
            } else {
                callAddApi(shopCategory, addCardData.getFuelLevel());
            }
        }

    }

    /**
     * Bound as a touch listener that consumes its events, so it runs on touches rather than clicks
     * and the field's own text handling never runs.
     */
    @OnTouch(R.id.et_delivery_date)
    void openDatePicker() {
        final Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DAY_OF_MONTH);

        // The field shows dates as dd-MM-yyyy
        String date = deliveryDate.getText().toString();
        // Opens the picker at the date already shown. The dd-MM-yyyy text is split on dashes, so
        // 07-03-Y gives day 7 and month index 2, because DatePicker months count from 0. An empty
        // field keeps today's date.
        if (date != null && !date.isEmpty()) {
            String formatDate[] = date.split("-");
            yy = Integer.parseInt(formatDate[2]);
            mm = Integer.parseInt(formatDate[1]) - 1;
            dd = Integer.parseInt(formatDate[0]);
        }


        DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // Converts the zero-based month back to the range 1 to 12 before formatting.
                selectedmonth = selectedmonth + 1;

                // Months and days below 10 get a leading zero so every part has two digits. For
                // example, month index 2 and day 7 show 07-03-Y and store Y-03-07 followed by the
                // fixed time suffix.
                if (selectedmonth < 10) {
                    deliveryDate.setText((selectedday < 10 ? "0" + selectedday : selectedday) + "-0" + selectedmonth + "-" + selectedyear);
                    formattedDate = selectedyear + "-0" + selectedmonth + "-" + (selectedday < 10 ? "0" + selectedday : selectedday) + ":00:00:000Z";
                } else {
                    deliveryDate.setText((selectedday < 10 ? "0" + selectedday : selectedday) + "-" + selectedmonth + "-" + selectedyear);
                    formattedDate = selectedyear + "-" + selectedmonth + "-" + (selectedday < 10 ? "0" + selectedday : selectedday) + ":00:00:000Z";
                }
                // Stored at once because callAddApi sends addCardData's date and never reads the
                // text field.
                addCardData.setDeliveryDate(formattedDate);
                deliveryDate.setEnabled(true);
            }
        }, yy, mm, dd);

        // Blocks days before today while leaving today selectable.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        // Cancel, and any other dismissal, re-enable the field, which stays disabled while the
        // dialog is open.
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    deliveryDate.setEnabled(true);
                }
            }
        });

        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                deliveryDate.setEnabled(true);
            }
        });

        // A disabled view no longer passes touches to its touch listener, so the rest of the same
        // gesture cannot open a second dialog.
        deliveryDate.setEnabled(false);
        datePicker.show();
    }

    /**
     * Copies the form into addCardData, builds the request and sends it asynchronously. The
     * progress dialog shown here is hidden in the response callback on both success and failure.
     */
    private void callAddApi(String shopCategory, String fuelLevel) {

        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));

        addCardData.setEstimatedAmount(estimate.getText().toString());
        addCardData.setCustomerName(customerName.getText().toString());
        addCardData.setEmailId(emailId.getText().toString());
        addCardData.setMobileNumber(mobileNumber.getText().toString());
        addCardData.setGst(gst.getText().toString());
        addCardData.setAddress(address.getText().toString());
        this.shopCategory = addCardData.getVehicletype();


        // ACTION and the endpoint depend on different flags. A card found by search but not being
        // edited still goes to addJobCardAndDetails by post, with ACTION set to UPDATEDETAILS.
        if (!addCardData.isEditingJobCard() && !addCardData.isSearchFound()) {
            action = "SAVEDETAILS";
        } else {
            action = "UPDATEDETAILS";
        }
        Payload payload = new Payload();
        ApiRequest request;

        String method;
        String apiName;
        if (addCardData.isEditingJobCard()) {
            apiName = "editJobCardAndDetails";
            method = "put";
        } else {
            apiName = "addJobCardAndDetails";
            method = "post";
        }
        // Vehicle and customer fields go into this map, which is sent nested under VEHICLEDETAILS.
        // The remaining job fields sit at the top level of the payload.
        HashMap hashMap = new HashMap();
        // REG_NO is added only when a registration exists, and it is uppercased so it is always
        // sent in one case.
        if (addCardData.getRegistrationNumber() != null)
            hashMap.put("REG_NO", addCardData.getRegistrationNumber().toUpperCase());

        Log.e("SVB", "continueTask: 2" + addCardData.getRegistrationNumber());

        hashMap.put("YEAR", addCardData.getYear());
        hashMap.put("CUSTOMER_NAME", addCardData.getCustomerName());
        hashMap.put("CUSTOMER_EMAIL", addCardData.getEmailId());
        hashMap.put("CUSTOMER_MOBILE", addCardData.getMobileNumber());
        hashMap.put("CUSTOMER_ADD1", addCardData.getAddress());
        hashMap.put("MAKE", addCardData.getBrandName());
        hashMap.put("MODEL", addCardData.getModelName());
        hashMap.put("VARIENT", "");
        hashMap.put("KMS_READING", addCardData.getOdometerValue());
        // The alternate mobile is filled with the same main mobile number.
        hashMap.put("CUSTOMER_ALT_MOBILE", addCardData.getMobileNumber());
        hashMap.put("CUSTOMER_ZIP", addCardData.getPinCode());
        hashMap.put("CUSTOMER_ADD2", addCardData.getAddressTwo());
        hashMap.put("CUSTOMER_CITY", addCardData.getCity());
        hashMap.put("CUSTOMER_STATE", addCardData.getState());
        hashMap.put("GST", addCardData.getGst());
        hashMap.put("INSTRUCTIONS", addCardData.getInstructions());
        hashMap.put("INVENTORY_OTHERS", addCardData.getOtherInventory());
        hashMap.put("FUEL_TYPE", addCardData.getFuelName());
        hashMap.put("TRANSMISSION_TYPE", "");
        hashMap.put("FUEL_LEVEL", String.valueOf(fuelLevel));
        hashMap.put("ACTION", action);
        hashMap.put("VEHICLE_TYPE", addCardData.getVehicletype());
        hashMap.put("COLOR", addCardData.getColor());


        payload.adData("REG_NO", addCardData.getRegistrationNumber().toUpperCase());
        // Shop, location, shop type and the advisor's mobile come from values held by aQuery
        // rather than from addCardData.
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("JOBCARD_TYPE", aQuery.grabString("SHOP_TYPE"));
        payload.adData("KMS_READING", addCardData.getOdometerValue());
        // Every request built here marks the card as in progress with a final cost of 0.
        payload.adData("JOBCARD_STATUS", "IN_PROGRESS");
        payload.adData("FINAL_COST", "0");

        // Only an edit names the existing card by its number.
        if (addCardData.isEditingJobCard())
            payload.adData("JOB_CARD_NUMBER", addCardData.getJobCardNumber());

        // Each selected list is sent as one comma-joined string and left out entirely when it is
        // null or empty. For example, items A and B become A,B.
        if (addCardData.getSelectedInventoryList() != null && addCardData.getSelectedInventoryList().size() > 0)
            payload.adData("ACCESSORIES", TextUtils.join(",", addCardData.getSelectedInventoryList()));

        if (addCardData.getSelectedComplaintsList() != null && addCardData.getSelectedComplaintsList().size() > 0) {
            payload.adData("COMPLAINTS", TextUtils.join(",", addCardData.getSelectedComplaintsList()));
        }

        if (addCardData.getSelectedWhichTyre() != null && addCardData.getSelectedWhichTyre().size() > 0) {
            payload.adData("WHICH_TYRE", TextUtils.join(",", addCardData.getSelectedWhichTyre()));
        }

        payload.adData("ESTIMATED_DELIVERY_DATE", addCardData.getDeliveryDate());
        payload.adData("TOTAL_COST_BEFORE_TAX", addCardData.getEstimatedAmount());
        payload.adData("SERVICE_ADVISOR", aQuery.grabString("mobile"));
        payload.adData("INSTRUCTIONS", addCardData.getInstructions());
        payload.adData("INVENTORY_OTHERS", addCardData.getOtherInventory());
        payload.adData("FUEL_LEVEL", fuelLevel);

        payload.adData("TYRE_BRANDS", addCardData.getTYRE_BRANDS());
        payload.adData("TYRE_TYPE", addCardData.getTYRE_TYPE());
        payload.adData("IS_TYRE_CHANGE", addCardData.getIS_TYRE_CHANGE());
        payload.adData("IS_WHEEL_ALIGNMENT", addCardData.getIS_WHEEL_ALIGNMENT());
        payload.adData("WHEEL_ALIGNMENT_REMARKS", addCardData.getWHEEL_ALIGNMENT_REMARKS());
        payload.adData("TOWING_REASON", addCardData.getTOWING_REASON());
        if (addCardData.getSelectedWorkList() != null && addCardData.getSelectedWorkList().size() > 0) {
            payload.adData("TYPE_OF_WORK", TextUtils.join(",", addCardData.getSelectedWorkList()));
        }
        payload.adData("TYPE_OF_WORK_OTHER", addCardData.getTYPE_OF_WORK_OTHER());
        payload.adData("BATTERY_BRANDS", addCardData.getBATTERY_BRANDS());
        payload.adData("BATTERY_MODEL", addCardData.getBATTERY_MODEL());
        payload.adData("BATTERY_REMARKS", addCardData.getBATTERY_REMARKS());
        payload.adData("BATTERY_WARRENTY", addCardData.getBATTERY_WARRENTY());
        payload.adData("BATTERY_YEAR", addCardData.getBATTERY_YEAR());

        payload.addData("VEHICLEDETAILS", hashMap);

        request = new ApiRequest(apiName, method, payload);

        // Success means the status text contains "success", and the returned number then
        // identifies the card for the image uploads. On failure, the server message is toasted if
        // data is present, otherwise a generic error.
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object response) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                if (objectResponse.getStatus() != null && objectResponse.getStatus().contains("success")) {
                    hideProgressDialog();
                    callImageApi(objectResponse.getData().getNumber());
                } else {
                    hideProgressDialog();
                    aQuery.toast((objectResponse.getData() != null) ? objectResponse.getData().getMsg() :
                            getResources().getString(R.string.something_wrong));
                }
            }
        }).execute(request);
    }

    /**
     * Starts one imageupload request per stored image, each tagged with the card number as
     * profileId. The requests run asynchronously, and the navigation at the end happens right
     * after they are started, not after they finish.
     */
    private void callImageApi(long number) {
        Map<Integer, String> imageData = addCardData.getEncodedImagesMap();
        if (imageData != null && !imageData.isEmpty()) {
            for (Map.Entry<Integer, String> entry : imageData.entrySet()) {
                System.out.println("[Key] : " + entry.getKey()
                        + " [Value] : " + entry.getValue());

                Payload payload = new Payload();
                payload.adData("imagedata", entry.getValue());
                payload.addData("profileId", number);
                // Image names come from the map key, so key 2 becomes photo2.jpeg.
                payload.adData("imageName", "photo" + entry.getKey() + ".jpeg");
                payload.adData("bucketName", "carobaarresource");

                ApiRequest request = new ApiRequest("imageupload", "post", payload);

                new InvokeStringApi(getActivity(), new ApiResponse() {
                    @Override
                    public void processFinish(Object response) {
                        StringResponse stringResponse = (StringResponse) response;
                        // Each successful upload shows its own toast, so several images give
                        // several toasts.
                        if (stringResponse.getStatus() != null && stringResponse.getStatus().contains("success")) {
                            if (addCardData.isEditingJobCard()) {
                                aQuery.toast(getResources().getString(R.string.job_up));
                            } else {
                                aQuery.toast(getResources().getString(R.string.job_success));
                            }
                            hideProgressDialog();
                        } else {
                            // A failed upload is logged to Crashlytics with the response
                            // serialized by Gson, and the user is told to contact the admin.
                            Gson gson = new Gson();
                            if (response != null) {
                                FirebaseCrashlytics.getInstance().log("Error: " + PersonalDetailsFragment.class.getName() + gson.toJson(response));
                            } else {
                                FirebaseCrashlytics.getInstance().log("Error: " + PersonalDetailsFragment.class.getName() + "Response is null");
                            }
                            aQuery.toast(getResources().getString(R.string.contact_Admin));
                        }
                    }
                }).execute(request);
            }
        }
        // Runs even when there are no images. Edits go to ViewJobCardsFragment and new cards go to
        // JobCardLandingFragment, with FRAGMENT_TAG set to the target's name first.
        if (addCardData.isEditingJobCard()) {
            FRAGMENT_TAG = "ViewJobCardsFragment";
            moveToNextFragment(R.id.nav_host_fragment, this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
        } else {
            FRAGMENT_TAG = "JobCardLandingFragment";
            moveToNextFragment(R.id.nav_host_fragment, this, new JobCardLandingFragment(), "JobCardLandingFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen and the one before it in ApplicationUtil and makes this class's
        // simple name the current FRAGMENT_TAG. The cast below needs the host activity to be
        // MainActivity.
        ApplicationUtil.lastFragment = "vehicle_photos_fragment";
        ApplicationUtil.currentFragment = "personal_details_fragment";
        FRAGMENT_TAG = this.getClass().getSimpleName();
        if (addCardData.isEditingJobCard()) {
            ((MainActivity) this.getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            ((MainActivity) this.getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }

    // Converts a yyyy-MM-dd... string to dd-MM-yyyy
    private String getDateFormat(String dateString) {
        // Reads fixed positions, so the input needs at least 10 characters, with the year at 0 to
        // 3, the month at 5 to 6 and the day at 8 to 9. Anything after that is ignored.
        String year = dateString.substring(0,4);
        String month = dateString.substring(5,7);
        String day = dateString.substring(8,10);
        return day+"-"+month+"-"+year;
    }


}
