/*
 * Shows one job card taken from selectedCardData and lets the user mark it completed with a
 * billing amount. onCreateView fills the labels from that card, reformats the delivery date and
 * sends the Back key to JobCardLandingFragment. Pressing complete checks that an amount was
 * entered, shows a progress dialog and sends a PUT updateJobCardsNew request; the reply is either
 * shown as a toast or leads back to the landing screen. selectedCardData must be set before this
 * fragment's view is created.
 */
package com.welrevik.app.ui.viewJobCard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

/**
 * It will give full job card details
 */

public class DisplayCardFragment extends BaseFragment {

    @BindView(R.id.registration_number)
    Button registrationNumber;
    @BindView(R.id.model_color_fuel)
    TextView modelColorFuel;
    @BindView(R.id.customer_name)
    TextView name;
    @BindView(R.id.delivery_date)
    TextView deliveryDate;
    @BindView(R.id.estimated_cost)
    TextView estimatedCost;
    @BindView(R.id.inventory)
    TextView inventory;
    @BindView(R.id.complaints)
    TextView complaints;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.complete)
    Button complete;
    @BindView(R.id.cancel)
    Button cancel;

    public DisplayCardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_card, container, false);
        // The unbinder from ButterKnife is handed to BaseFragment through setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));
        registrationNumber.setText(selectedCardData.REG_NO);
        // Model, colour and fuel share one line in the form MODEL (COLOR) FUEL_TYPE.
        modelColorFuel.setText(selectedCardData.MODEL + " (" + selectedCardData.COLOR + ") " + selectedCardData.FUEL_TYPE);
        name.setText(selectedCardData.CUSTOMER_NAME);
        deliveryDate.setText(getDateFormat(selectedCardData.ESTIMATED_DELIVERY_DATE));
        estimatedCost.setText(selectedCardData.FINAL_COST);
        inventory.setText(selectedCardData.ACCESSORIES);
        // Instructions are appended after a comma only when present: complaints A with
        // instructions B gives "A, B", while null or empty instructions leave just "A".
        complaints.setText(selectedCardData.COMPLAINTS + (selectedCardData.INSTRUCTIONS != null && !selectedCardData.INSTRUCTIONS.isEmpty() ? ", " + selectedCardData.INSTRUCTIONS : ""));
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // would not receive the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed here and leads to JobCardLandingFragment; any other key returns
                // false and keeps its usual handling.
                moveToPreviousFragment(R.id.nav_host_fragment, this, new JobCardLandingFragment(), "JobCardLandingFragment");
                return true;
            } else return false;
        });
        return view;
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
    }

    @OnClick(R.id.complete)
    void onCompleteClick() {
        // Only an empty field is rejected; otherwise the amount text is sent exactly as typed.
        if (TextUtils.isEmpty(amount.getText().toString())) {
            amount.setError(getString(R.string.enter_biling_amt));
            amount.requestFocus();
        } else {
            showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
            // The shop category stored in preferences becomes the TYPE field of the update.
            String shopCategory = new AQuery(getContext()).grabString("SHOP_CATEGORY");

            Payload payload = new Payload();
            payload.adData("TYPE", shopCategory);
            payload.adData("JOB_CARD_NUMBER", selectedCardData.JOB_CARD_NUMBER);
            payload.adData("AMOUNT", amount.getText().toString());
            payload.adData("JOBCARD_STATUS", "COMPLETED");
            ApiRequest request = new ApiRequest("updateJobCardsNew", "put", payload);
            new InvokeStringApi(getActivity(), new ApiResponse() {
                @Override
                public void processFinish(Object response) {
                    try {
                        StringResponse resp = (StringResponse) response;
                        // A status containing the word wrong is treated as an error and shown in a
                        // long toast; any other status, null included, closes the dialog and
                        // returns to the landing screen.
                        if (resp.getStatus() != null && resp.getStatus().contains("wrong")) {
                            hideProgressDialog();
                            Toast.makeText(getContext(), resp.getStatus(), Toast.LENGTH_LONG).show();
                        } else {
                            hideProgressDialog();
                            moveToPreviousFragment(R.id.nav_host_fragment, DisplayCardFragment.this, new JobCardLandingFragment(), "JobCardLandingFragment");
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply, such as a reply of another type,
                        // is printed and swallowed.
                        e.printStackTrace();
                    }
                }
            }).execute(request);
        }
    }

    /**
     * Rebuilds a date that starts YYYY-MM-DD as DD-MM-YYYY by fixed positions, taking characters
     * 0-3, 5-6 and 8-9; anything after position 10 is dropped, and a string shorter than 10
     * characters throws StringIndexOutOfBoundsException.
     */
    private String getDateFormat(String estimatedDeliveryDate) {
        String year = estimatedDeliveryDate.substring(0, 4);
        String month = estimatedDeliveryDate.substring(5, 7);
        String day = estimatedDeliveryDate.substring(8, 10);
        return day + "-" + month + "-" + year;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as display_jobcard with view_job_card_fragment as the previous one;
        // the host must be a MainActivity for the title cast to succeed.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "display_jobcard";
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }
}
