/*
 * Collects customer details and pickup and delivery dates for a battery job card, then posts them
 * with the shared battery item list to the server. Each date field opens a DatePickerDialog on
 * touch. The dialog writes a display date into the field and a second, server-format date into
 * formattedDate or est_date. The submit handler shows an error for every invalid input and calls
 * pass_values only when all checks pass. On a successful response, and also on cancel, the battery
 * list is cleared and the fragment hands over to JobCardLandingFragment.
 */
package com.welrevik.app.ui.battery;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import java.util.Calendar;
import java.util.HashMap;

public class CustomerDetails extends BaseFragment {

    View view;
    private AQuery aQuery;
    /**
     * The pickup date in yyyy-MM-dd H:m:s form, sent as PKUP_DATE. Only the pickup picker's
     * onDateSet assigns it, so it stays null until a date is picked.
     */
    String formattedDate;
    /**
     * The estimated delivery date in the same form as formattedDate, sent as ESTMD_DATE and set
     * only by openDatePicker1.
     */
    String est_date;
    @BindView(R.id.pickup_date)
    TextInputEditText pickup_date;
    @BindView(R.id.estimated_del_date)
    TextInputEditText estimated_del_date;
    @BindView(R.id.remarks)
    TextInputEditText remarks;
    @BindView(R.id.cus_name)
    TextInputEditText cus_name;
    @BindView(R.id.cus_mobile)
    TextInputEditText cus_mobile;
    @BindView(R.id.cus_email)
    TextInputEditText cus_email;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.cancel)
    Button cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        // Binding has to come before the listener setup below, because submit and cancel stay null
        // until ButterKnife.bind fills them.
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getActivity());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two date checks are chained with else-if, so at most one date toast shows
                // per tap, and a missing pickup date is reported first.
                if (pickup_date.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.pick_date_err), Toast.LENGTH_LONG).show();
                } else if (estimated_del_date.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.estimate_date_err), Toast.LENGTH_LONG).show();
                }
                 // Name, mobile and email are checked in separate ifs, so every failing field
                 // shows its error on the same tap.
                 if (cus_name.getText().toString().trim().length() == 0) {
                    cus_name.setError(getResources().getString(R.string.valid_name));
                }
                 // Trim only strips the ends, so "98765 43210" stays 11 characters and is
                 // rejected. Only exactly 10 characters pass.
                 if (cus_mobile.getText().toString().trim().length() == 0 || cus_mobile.getText().toString().trim().length() != 10) {
                    cus_mobile.setError(getResources().getString(R.string.valid_moile));
                }
                 // Patterns.EMAIL_ADDRESS has to match the whole trimmed text, not just a part of
                 // it.
                 if (cus_email.getText().toString().trim().length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(cus_email.getText().toString().trim()).matches()) {
                    cus_email.setError(getResources().getString(R.string.valid_email));

                }  if (pickup_date.getText().toString().trim().length() > 0 && estimated_del_date.getText().toString().trim().length() > 0 && cus_name.getText().toString().trim().length() > 0 && cus_mobile.getText().toString().trim().length() > 0 && cus_email.getText().toString().trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(cus_email.getText().toString().trim()).matches() && cus_mobile.getText().toString().trim().length() == 10) {

                    // The checks above only show messages and do not return. The combined
                    // condition re-tests every rule, and this is the only place the request is
                    // sent.
                    pass_values();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the items gathered in battery and passes FRAGMENT_TAG the same tag
                // given to the navigation call.
                battery.clear();
                FRAGMENT_TAG = "JobCardLandingFragment";
                moveToNextFragmentAndClearBack(R.id.nav_host_fragment, CustomerDetails.this, new JobCardLandingFragment(), "JobCardLandingFragment");
            }
        });
        return view;
    }

    /**
     * Builds the JOBCARD map from the trimmed inputs, the two picker-made dates and three ids read
     * through aQuery.grabString. It wraps the map with FROM and the battery items in a Payload and
     * posts it as addReviveBatteryJobcard through InvokeStringApi. The result is handled in
     * processFinish.
     */
    private void pass_values() {
        Payload payload = new Payload();
        HashMap hashMap = new HashMap();
        hashMap.put("CST_NAME", cus_name.getText().toString().trim());
        hashMap.put("CST_MOBILE", cus_mobile.getText().toString().trim());
        hashMap.put("CST_EMAIL", cus_email.getText().toString().trim());
        // The server gets the picker-made value, not the dd-MM-yyyy text shown in the field.
        hashMap.put("PKUP_DATE", formattedDate);
        hashMap.put("ESTMD_DATE", est_date);
        hashMap.put("REMARKS", remarks.getText().toString().trim());
        hashMap.put("LOGIN_ID", aQuery.grabString("PRIMARY_PHONE"));
        hashMap.put("SHOP_ID", aQuery.grabString("shop"));
        hashMap.put("LOCATION_ID", aQuery.grabString("location"));

        Log.d("customer_details", String.valueOf(hashMap));
        payload.adData("FROM", "mobile");
        payload.adData("JOBCARD", hashMap);
        // ITEMS carries the battery list itself, and that list is cleared only after a successful
        // response.
        payload.addData("ITEMS", battery);

        ApiRequest pkgReq = new ApiRequest("addReviveBatteryJobcard", "post", payload);
        Log.d("api_request", new Gson().toJson(pkgReq));
        // The popup shown here is hidden first thing in processFinish, whatever the outcome.
        aQuery.showPopupLoading();
        InvokeStringApi invokePkgApi = new InvokeStringApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object o) {
                StringResponse response = (StringResponse) o;
                aQuery.hidePopupLoadin();
                // Any status other than "failure", compared case-insensitively, counts as success.
                // "FAILURE" fails and "ok" passes. A null response only hides the popup and shows
                // no message.
                if (response != null && !response.getStatus().equalsIgnoreCase("failure")) {
                    Toast.makeText(getContext(), response.getData(), Toast.LENGTH_LONG).show();
                    // The items are cleared only here on the success path, so a failed submit
                    // keeps them for another try.
                    battery.clear();
                    FRAGMENT_TAG = "JobCardLandingFragment";
                    moveToNextFragmentAndClearBack(R.id.nav_host_fragment, CustomerDetails.this, new JobCardLandingFragment(), "JobCardLandingFragment");
                } else if (response != null) {
                    // On failure the form stays open with its inputs and items intact.
                    Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                }

            }
        });
        invokePkgApi.execute(pkgReq);

    }


    /**
     * Runs on finger lift over the pickup field, through the touch listener in the binding class.
     * It opens a picker seeded with today or with the date already in the field.
     */
    @OnTouch(R.id.pickup_date)
    void openDatePicker() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY is the 24-hour field (0–23). The time is taken when the picker opens, not when a
        // date is chosen, and it is not zero-padded: 3:05:07 PM gives "15:5:7".
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // The field shows dd-MM-yyyy; reopen the picker on the chosen date
        String givenDobValue = pickup_date.getText().toString();
        if (givenDobValue != null && !givenDobValue.isEmpty()) {
            String[] dob = givenDobValue.split("-");
            // Parts run [day, month, year]. The month drops by one because DatePickerDialog takes
            // zero-based months. Text with fewer than three dash parts, or with non-digit parts,
            // throws here.
            year = Integer.parseInt(dob[2]);
            month = Integer.parseInt(dob[1]) - 1;
            date = Integer.parseInt(dob[0]);
        }
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePickerView, int yearUpdated, int monthUpdated, int dayUpdated) {
                // DatePicker reports months from 0, so this restores the calendar month before
                // formatting.
                monthUpdated = monthUpdated + 1;
                // Day and month are zero-padded for both outputs. Day 5 with month index 2 gives
                // field text 05-03-<year> and a formattedDate of <year>-03-05 followed by the
                // time.
                String formattedDay = dayUpdated < 10 ? "0" + dayUpdated : dayUpdated + "";
                if (monthUpdated < 10) {
                    pickup_date.setText(formattedDay + "-0" + monthUpdated + "-" + yearUpdated);
                    formattedDate = yearUpdated + "-0" + monthUpdated + "-" + formattedDay + " " + hour + ":" + minute + ":" + second;

                } else {
                    pickup_date.setText(formattedDay + "-" + monthUpdated + "-" + yearUpdated);
                    formattedDate = yearUpdated + "-" + monthUpdated + "-" + formattedDay + " " + hour + ":" + minute + ":" + second;

                }
                pickup_date.setEnabled(true);
            }
        }, year, month, date);
        // Capping at the current time rules out future pickup dates.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        // Re-enables the field, which was disabled while the dialog was open.
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    pickup_date.setEnabled(true);
                }
            }
        });
        // Catches dismissals that skip both buttons, such as back or a tap outside, so the field
        // never stays disabled.
        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pickup_date.setEnabled(true);
            }
        });
        // Android does not call touch listeners on disabled views, so further taps cannot open a
        // second picker while this one is showing.
        pickup_date.setEnabled(false);
        datePicker.show();
    }

    /**
     * Mirrors openDatePicker for the estimated delivery field and est_date. The only difference is
     * a lower bound on the date instead of an upper one.
     */
    @OnTouch(R.id.estimated_del_date)
    void openDatePicker1() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);


        String givenDobValue = estimated_del_date.getText().toString();
        if (givenDobValue != null && !givenDobValue.isEmpty()) {
            String[] dob = givenDobValue.split("-");
            year = Integer.parseInt(dob[2]);
            month = Integer.parseInt(dob[1]) - 1;
            date = Integer.parseInt(dob[0]);
        }
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePickerView, int yearUpdated, int monthUpdated, int dayUpdated) {
                monthUpdated = monthUpdated + 1;
                String formattedDay = dayUpdated < 10 ? "0" + dayUpdated : dayUpdated + "";
                if (monthUpdated < 10) {
                    estimated_del_date.setText(formattedDay + "-0" + monthUpdated + "-" + yearUpdated);
                    // est_date takes the same shape as formattedDate. The time comes from when
                    // this picker opened.
                    est_date = yearUpdated + "-0" + monthUpdated + "-" + formattedDay + " " + hour + ":" + minute + ":" + second;

                } else {
                    estimated_del_date.setText(formattedDay + "-" + monthUpdated + "-" + yearUpdated);
                    est_date = yearUpdated + "-" + monthUpdated + "-" + formattedDay + " " + hour + ":" + minute + ":" + second;
                }
                estimated_del_date.setEnabled(true);
            }
        }, year, month, date);
        // Days before today are blocked, while today and later dates stay selectable.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    estimated_del_date.setEnabled(true);
                }
            }
        });
        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                estimated_del_date.setEnabled(true);
            }
        });
        // Disabled for the same reason as the pickup field: no second picker while this one is
        // open.
        estimated_del_date.setEnabled(false);
        datePicker.show();
    }

}
