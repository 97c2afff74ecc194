/*
 * Shows the job-card home screen: a dashboard of job-card counts, an image carousel, and buttons
 * that open the add-job-card or view-job-cards screens. When the view is created, the stored
 * PRIMARY_PHONE value picks one of two count requests. It also picks which add and view screens
 * the buttons open. Adding a job card with no stored SHOP_BILLING_ID first shows a warning dialog,
 * which can lead to a billing-address form. In that form the pin code field triggers a delayed
 * geocoding lookup that fills city and state, and the save button posts the address and stores the
 * returned fields for later checks.
 */
package com.welrevik.app.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.common.SearchRegistrationFragment;
import com.welrevik.app.ui.battery.AddBatteryJobcard;
import com.welrevik.app.ui.battery.BatteryJobCards;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * Fragment hosting the landing dashboard; the fields below hold both the bound views and the state
 * of the billing dialogs, which are rebuilt each time they open.
 */
public class JobCardLandingFragment extends BaseFragment {

    @BindView(R.id.tv_last_month_vehicles_count) TextView lastMonthVehiclesCount;
    @BindView(R.id.tv_this_month_vehicles_count) TextView thisMonthVehiclesCount;
    @BindView(R.id.tv_total_vehicles_count) TextView totalVehiclesCount;
    @BindView(R.id.fab_qr)
    FloatingActionButton fabQr;
    @BindView(R.id.btn_view_job_cards)
    Button viewJobCard;
    @BindView(R.id.btn_add_job_card)
    Button addJobCardButton;

    /**
     * dialog1 is the billing-address form and warning is the missing-billing prompt; both are
     * reassigned each time their builder runs.
     */
    AlertDialog dialog1,warning;
    ImageView close;
    boolean warning_flg = false;
    /**
     * Holds the stored billing id once the form is pre-filled; send_data sends it as ID, or an
     * empty string while it is still empty.
     */
    String billing_id = "";
    /**
     * Read once in onCreateView; the later equals checks against 7777777777 depend on it being set
     * by then.
     */
    String phone;
    Button okay,cancel;
    private IntentIntegrator qrScan;
    @BindView(R.id.tv_date_text)
    TextView currentDate;


    CarouselView carouselView;
    AQuery aQuery;
    /**
     * Carousel image sources, indexed directly by the carousel position, so the page count set in
     * onCreateView must stay equal to this array's length.
     */
    String[] sampleImages = new String[] { "https://media.example/slider_1.jpeg",
            "https://media.example/slider_2.jpeg",
            "https://media.example/slider_3.jpeg",
            "https://media.example/4.jpg",
            "https://media.example/5.jpg",
            "https://media.example/6.jpg",
            "https://media.example/7.jpg"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_home, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        // The scanner is built against the host activity, so scan results are delivered to the
        // activity rather than to this fragment; the prompt extra below is added to this same
        // integrator.
        qrScan = new IntentIntegrator(getActivity()).setOrientationLocked(false);
        // The queue is created per view and is stopped in onDestroyView; getDataFromPinCode
        // depends on it existing before any pin lookup is scheduled.
        mRequestQueue = Volley.newRequestQueue(getContext());
        qrScan.addExtra("PROMPT_MESSAGE", "Place a barcode or QR code inside the rectangle to scan it.");

        fabQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrScan.initiateScan();
            }
        });
        carouselView = view.findViewById(R.id.carouselView);
        aQuery = new AQuery(getActivity());
        // Must match sampleImages.length; a larger count would make the listener index past the
        // end of the array.
        carouselView.setPageCount(sampleImages.length);
        phone = aQuery.grabString("PRIMARY_PHONE");
        ImageListener imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                // Glide loads each URL lazily as the carousel asks for a position, so images are
                // fetched only when their page is shown.
                Glide.with(getActivity()).load(sampleImages[position]).into(imageView);
            }
        };

        carouselView.setImageListener(imageListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The QR button is wired in onCreateView but hidden here and again in onResume, so the
        // scan listener is never visible on this screen.
        fabQr.hide();
        // Clears any data left from an earlier add-job-card flow before the dashboard is shown.
        addCardData.clearAllAddCardData();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both branches fill the same three count views and badge; only the request name, the
        // payload and the response fields differ.
        if(phone.equals("7777777777")){
            getCountBattery();
        }else {
            getCount();
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void getCountBattery() {
        Payload payload = new  Payload();
        payload.adData("USER_ID", aQuery.grabString("mobile"));
        ApiRequest apiRequest = new ApiRequest("reviveDashboardCount", "get", payload);
        aQuery.showPopupLoading();
        new InvokeObjectApi(getContext(),result -> {
            ObjectResponse apiResponse = (ObjectResponse) result;
            aQuery.hidePopupLoadin();
            // A null status counts as success; only a status equal to failure, ignoring case,
            // skips the update. For example, FAILURE leaves the counts unchanged.
            if(apiResponse !=null && (apiResponse.getStatus() == null || !apiResponse.getStatus().equalsIgnoreCase("failure"))) {
                try {
                    String totalVehiclesCountValue = apiResponse.getData().TOTAL_JOBCARD_COUNT;
                    String lastMonthVehiclesCountValue = apiResponse.getData().LAST_MONTH_JOBCARD_COUNT;
                    String thisMonthVehiclesCountValue = apiResponse.getData().THIS_MONTH_JOBCARD_COUNT;
                    String in_progress = apiResponse.getData().INPROGRESS_JOBCARD_COUNT;
                    // String.valueOf on a null String field gives the text null, so a missing
                    // count appears literally as null.
                    totalVehiclesCount.setText(String.valueOf(totalVehiclesCountValue));
                    lastMonthVehiclesCount.setText(String.valueOf(lastMonthVehiclesCountValue));
                    thisMonthVehiclesCount.setText(String.valueOf(thisMonthVehiclesCountValue));
                    // The badge is drawn on the view-job-cards button only when a count string
                    // exists. A value of 3 shows a badge of 3, while a non-numeric value throws in
                    // parseInt. The catch then shows the message, and the date below is left unset
                    // even though the three counts were already written.
                    if (in_progress != null && in_progress.length() > 0) {
                        new QBadgeView(getContext())
                                .bindTarget(viewJobCard)
                                .setBadgeNumber(Integer.parseInt(in_progress))
                                .setBadgeTextSize(13, true);
                    }

                    String today = getFormattedDate();
                    currentDate.setText(today);
                    // Second hide of the loading popup; it already ran right after the response
                    // arrived, before the try.
                    aQuery.hidePopupLoadin();
                } catch (Exception e) {
                    e.printStackTrace();
                    aQuery.toast(e.getMessage());
                }
            }
        }).execute(apiRequest);
    }

    /**
     * Variant used for any other phone: it also sends TYPE and the stored location, and it reads
     * the vehicle-count fields instead of the job-card ones.
     */
    private void getCount() {
        Payload payload = new  Payload();
        payload.adData("TYPE","counter");
        payload.adData("location", aQuery.grabString("location"));
        payload.adData("USER_ID", aQuery.grabString("mobile"));
        ApiRequest apiRequest = new ApiRequest("getCounterNew", "get", payload);
        aQuery.showPopupLoading();
        new InvokeObjectApi(getContext(),result -> {
            ObjectResponse apiResponse = (ObjectResponse) result;
            aQuery.hidePopupLoadin();
        if(apiResponse !=null && (apiResponse.getStatus() == null || !apiResponse.getStatus().equalsIgnoreCase("failure"))) {
        try {
            String totalVehiclesCountValue = apiResponse.getData().TOTAL_VEHICLE_COUNT;
            String lastMonthVehiclesCountValue = apiResponse.getData().LAST_MONTH_VEHICLE_COUNT;
            String thisMonthVehiclesCountValue = apiResponse.getData().THIS_MONTH_VEHICLE_COUNT;
            // Uses the response field INPROGESS_JOBCARD_COUNT as spelled, which differs from the
            // field read in getCountBattery.
            String in_progress = apiResponse.getData().INPROGESS_JOBCARD_COUNT;
            totalVehiclesCount.setText(String.valueOf(totalVehiclesCountValue));
            lastMonthVehiclesCount.setText(String.valueOf(lastMonthVehiclesCountValue));
            thisMonthVehiclesCount.setText(String.valueOf(thisMonthVehiclesCountValue));
            if (in_progress != null && in_progress.length() > 0) {
                new QBadgeView(getContext())
                        .bindTarget(viewJobCard)
                        .setBadgeNumber(Integer.parseInt(in_progress))
                        .setBadgeTextSize(13, true);
            }

            String today = getFormattedDate();
            currentDate.setText(today);
            aQuery.hidePopupLoadin();
        } catch (Exception e) {
            e.printStackTrace();
            aQuery.toast(e.getMessage());
        }
    }
        }).execute(apiRequest);
    }

    /**
     * Builds today's date in the device's default locale as two-digit day, two-digit month and
     * four-digit year, separated by hyphens. It goes through a Timestamp and a java.sql.Date built
     * from the same milliseconds.
     */
    private String getFormattedDate() {

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timestamp.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formatedDate =  simpleDateFormat.format(date);
        return formatedDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        fabQr.hide();
        FRAGMENT_TAG = getClass().getSimpleName();
        // When lastFragment holds start, the navigation tags and the action bar title are left as
        // they are. Otherwise they are reset to mark this screen as current.
        if(!ApplicationUtil.lastFragment.equals("start")){

            ApplicationUtil.lastFragment = "landing_fragment";
            ApplicationUtil.currentFragment = "home_fragment";
            ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
        // Hides the soft keyboard only if some view in the activity holds focus, since its window
        // token is needed for the call.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed runnable, such as the invalid-pin error posted by the pin
        // watcher, and stops the request queue before the view goes away. This keeps queued work
        // from reaching views that no longer exist.
        handler.removeCallbacksAndMessages(null);
        if (mRequestQueue != null)
            mRequestQueue.stop();
        super.onDestroyView();
    }

    /**
     * Routes by phone first. Otherwise, with a stored billing id, it checks permissions and opens
     * the registration search; without one it shows the billing warning.
     */
    @OnClick(R.id.btn_add_job_card)
    void addJobCard(){
        if(phone.equals("7777777777")){
            moveToNextFragment(R.id.nav_host_fragment,  this,  new AddBatteryJobcard(), "AddBatteryJobCardFragment");
        }
        else {
            if(aQuery.grabString("SHOP_BILLING_ID") !=null) {
                // An empty or null permission map lets the user through. The user is blocked only
                // when key 1 exists and maps to false. For example, {1=false} shows the toast,
                // while {2=false} proceeds.
                if (BaseFragment.usersPermissions != null && BaseFragment.usersPermissions.size() > 0) {
                    if (BaseFragment.usersPermissions.containsKey(1) && !BaseFragment.usersPermissions.get(1)) {
                        Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Add-card data is cleared just before navigating so the registration
                        // search starts empty.
                        addCardData.clearAllAddCardData();
                        moveToNextFragment(R.id.nav_host_fragment, this, new SearchRegistrationFragment(), SearchRegistrationFragment.class.getSimpleName());
                    }
                } else {
                    addCardData.clearAllAddCardData();
                    moveToNextFragment(R.id.nav_host_fragment, this, new SearchRegistrationFragment(), SearchRegistrationFragment.class.getSimpleName());
                }
            }
            else {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
                View dialogView = inflater.inflate(R.layout.bill_address_warning, null);
                builder.setView(dialogView);
                // Not cancelable, so the user must leave through one of the two buttons below.
                builder.setCancelable(false);

                warning = builder.create();
                okay = dialogView.findViewById(R.id.update);
                cancel = dialogView.findViewById(R.id.cancel);

                if (warning != null) {
                    if (!warning.isShowing()) {
                        warning.show();
                    }
                }
                // Cancel closes the warning and still continues to the registration search, with
                // the same permission check as the main branch.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (warning != null) {
                            if (warning.isShowing()) {
                                warning.dismiss();
                            }
                        }
                        if (BaseFragment.usersPermissions != null && BaseFragment.usersPermissions.size() > 0) {
                            if (BaseFragment.usersPermissions.containsKey(1) && !BaseFragment.usersPermissions.get(1)) {
                                Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
                            } else {
                                addCardData.clearAllAddCardData();
                                moveToNextFragment(R.id.nav_host_fragment, JobCardLandingFragment.this, new SearchRegistrationFragment(), SearchRegistrationFragment.class.getSimpleName());
                            }
                        } else {
                            addCardData.clearAllAddCardData();
                            moveToNextFragment(R.id.nav_host_fragment, JobCardLandingFragment.this, new SearchRegistrationFragment(), SearchRegistrationFragment.class.getSimpleName());
                        }
                    }
                });
                // Okay closes the warning and opens the billing-address form instead of continuing
                // to add a card.
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (warning != null) {
                            if (warning.isShowing()) {
                                warning.dismiss();
                            }
                        }
                        billing_address();
                    }
                });
            }
        }
    }

    @OnClick(R.id.btn_view_job_cards)
    void viewJobCards(){
        if(phone.equals("7777777777")){
            moveToNextFragment(R.id.nav_host_fragment,  this,  new BatteryJobCards(), BatteryJobCards.class.getSimpleName());
        }else {
            moveToNextFragment(R.id.nav_host_fragment,  this, new ViewJobCardsFragment(), ViewJobCardsFragment.class.getSimpleName());
        }
    }

    /**
     * On a message whose action is re_fetch_card_data, it replaces this screen with a new landing
     * fragment, which runs the count request again. Any other or missing action is ignored.
     */
    public class GlobalMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        { super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String action = bundle.getString("action");
            if (action!=null && !TextUtils.isEmpty(action)) {
                if (action.equals("re_fetch_card_data"))
                {
                    moveToNextFragment(R.id.nav_host_fragment, JobCardLandingFragment.this, new JobCardLandingFragment(), JobCardLandingFragment.class.getSimpleName());
                }
            }
        }
    }

    TextInputEditText address1,address2,city,state,zip_code;
    Button save_bill;
    ProgressBar loading;
    /**
     * Debounce delay of 3000 ms, used both before the pin lookup and before the short-pin error.
     */
    private final long DELAY = 3000;
    /**
     * Cancelled on each keystroke and replaced with a new Timer, because a cancelled Timer cannot
     * schedule further tasks.
     */
    private Timer timer = new Timer();
    private RequestQueue mRequestQueue;
    /**
     * Posts the delayed short-pin error on the thread that built the fragment; onTextChanged and
     * onDestroyView clear it.
     */
    final Handler handler = new Handler();
    /**
     * Builds and shows the billing-address form and wires its close, pin lookup and save actions.
     * The shared fields above are rebound to the new dialog's views each time it runs.
     */
    private void billing_address() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.bill_address, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        dialog1 = builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close = dialogView.findViewById(R.id.close);
        address1 = dialogView.findViewById(R.id.address1);
        address2 = dialogView.findViewById(R.id.shopAddress);
        zip_code = dialogView.findViewById(R.id.billPin);
        city = dialogView.findViewById(R.id.billCity);
        state = dialogView.findViewById(R.id.billState);
        save_bill = dialogView.findViewById(R.id.bill_submit);
        loading = dialogView.findViewById(R.id.loading);


        // Pre-fills the form and billing_id only when a billing id is stored; otherwise the fields
        // stay as inflated. On the path from addJobCard, the id was null when checked there.
        if(aQuery.grabString("SHOP_BILLING_ID") !=null) {
            billing_id = aQuery.grabString("SHOP_BILLING_ID");
        if(aQuery.grabString("SHOP_BILLING_LINE_1") !=null)
        address1.setText(aQuery.grabString("SHOP_BILLING_LINE_1"));
        else
            address1.setText("");
        if(aQuery.grabString("SHOP_BILLING_LINE_2") !=null)
            address2.setText(aQuery.grabString("SHOP_BILLING_LINE_2"));
        else
            address2.setText("");
        if(aQuery.grabString("SHOP_BILLING_PINCODE") !=null)
            zip_code.setText(aQuery.grabString("SHOP_BILLING_PINCODE"));
        else
            zip_code.setText("");
        if(aQuery.grabString("SHOP_BILLING_CITY") !=null)
            city.setText(aQuery.grabString("SHOP_BILLING_CITY"));
        else
            city.setText("");
        if(aQuery.grabString("SHOP_BILLING_STATE") !=null)
            state.setText(aQuery.grabString("SHOP_BILLING_STATE"));
        else
            state.setText("");
        }



        if (dialog1 != null) {
            if (!dialog1.isShowing()) {
                dialog1.show();
            }
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null) {
                    if (dialog1.isShowing()) {
                        dialog1.dismiss();
                    }
                }
            }
        });


        zip_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending lookup and any pending error, then shows the
                // spinner. Only the last edit within the delay takes effect.
                if (timer != null)
                    timer.cancel();
                zip_code.setError(null);
                loading.setVisibility(View.VISIBLE);
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                loading.setVisibility(View.VISIBLE);
                zip_code.setError(null);

                // Look up the pin code only after typing has paused
                if (s.length() >= 6) {
                    zip_code.setError(null);
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's background thread; getDataFromPinCode only
                            // queues a Volley request, whose listeners Volley delivers on the main
                            // thread where the views are updated.
                            getDataFromPinCode(s.toString().trim());
                        }
                    }, DELAY);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the spinner only if it is still visible, then marks the pin as
                            // invalid.
                            if (loading.getVisibility() == View.VISIBLE)
                                loading.setVisibility(View.GONE);
                            zip_code.setError(getResources().getString(R.string.valid_pin));
                        }
                    }, DELAY);
                }

            }
        });

        save_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each rule sets its own error so the user sees every problem at once; the
                // combined check below decides whether to send.
                if(address1.getText().toString().trim().length() == 0) {
                    address1.setError(getResources().getString(R.string.fill_add));
                }
                // A pin of 5 or fewer characters fails here. For example, 12345 gets the error
                // while 123456 passes.
                if(zip_code.getText().toString().trim().length() == 0 || zip_code.getText().toString().trim().length()<=5) {
                    zip_code.setError(getResources().getString(R.string.pin_err));
                }
                if(state.getText().toString().trim().length() == 0) {
                    state.setError(getResources().getString(R.string.state_err));
                }
                if(city.getText().toString().trim().length() == 0) {
                    city.setError(getResources().getString(R.string.city_err));
                }
                if(address1.getText().toString().trim().length() == 0 || zip_code.getText().toString().trim().length() == 0 || zip_code.getText().toString().trim().length()<6|| state.getText().toString().trim().length() == 0|| city.getText().toString().trim().length() == 0){

                }else{

                    send_data();
                }

            }
        });

    }

    private void send_data() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();

        // With no stored billing id the request sends an empty ID, while a pre-filled form sends
        // the stored one.
        if(billing_id.length()>0)
        payload.adData("ID",billing_id);
        else
        payload.adData("ID","");

        payload.adData("LOCATION_ID",aQuery.grabString("location"));
        payload.adData("SHOP_ID",aQuery.grabString("shop"));
        payload.adData("LINE_1",address1.getText().toString().trim());
        payload.adData("LINE_2",address2.getText().toString().trim());
        payload.adData("CITY",city.getText().toString().trim());
        payload.adData("STATE",state.getText().toString().trim());
        payload.adData("PINCODE",zip_code.getText().toString().trim());
        ApiRequest request = new ApiRequest("createAndUpdateBillingAddress", "post", payload);
        // Logs the whole request as JSON, including every address field.
        Log.d("api_request",new Gson().toJson(request));
        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse response = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                try {
                    if (response != null) {
                        // A failure status shows the server's error text and closes the form
                        // without saving anything locally. A null status throws here and is caught
                        // below, which shows the generic message and leaves the form open.
                        if (response.getStatus().equalsIgnoreCase("failure")) {
                            Toast.makeText(getContext(),response.getError(), Toast.LENGTH_LONG).show();
                            if(dialog1 != null) {
                                if(dialog1.isShowing()) {
                                    dialog1.dismiss();
                                }
                            }
                        } else {
                            if(dialog1 != null) {
                                if(dialog1.isShowing()) {
                                    dialog1.dismiss();
                                }
                            }
                            Toast.makeText(getContext(),getResources().getString(R.string.billing_success), Toast.LENGTH_LONG).show();
                            // Saving the returned id means the next addJobCard call finds
                            // SHOP_BILLING_ID and skips the billing warning; the other fields are
                            // saved for pre-filling the form.
                            aQuery.saveString("SHOP_BILLING_ID", response.getData().getID());
                            aQuery.saveString("SHOP_BILLING_LINE_1", response.getData().getLINE_1());
                            aQuery.saveString("SHOP_BILLING_LINE_2", response.getData().getLINE_2());
                            aQuery.saveString("SHOP_BILLING_CITY", response.getData().getCITY());
                            aQuery.saveString("SHOP_BILLING_STATE", response.getData().getSTATE());
                            aQuery.saveString("SHOP_BILLING_PINCODE", response.getData().getPINCODE());
                        }

                    } else {
                        Toast.makeText(getContext(),getResources().getString(R.string.some_times), Toast.LENGTH_LONG).show();
                        if(dialog1 != null) {
                            if(dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(),getResources().getString(R.string.some_times), Toast.LENGTH_LONG).show();
                }

            }
        }).execute(request);
    }

    /**
     * Geocodes the pin through the Maps geocoding endpoint and fills city and state from the first
     * result's address components.
     */
    private void getDataFromPinCode(String pincode) {
        // Clearing the cache makes a repeat lookup of the same pin go to the network instead of
        // reusing a stored response.
        mRequestQueue.getCache().clear();
        // Uri.encode escapes the pin so any typed character is safe inside the query string.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address="+Uri.encode(pincode)+"&key=YOUR_GOOGLE_MAPS_API_KEY";
        RequestQueue requestQueue = mRequestQueue;
        JsonObjectRequest blogCategoriesRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //Parsing the fetched Json String to JSON Object
                            JSONArray results = response.getJSONArray("results");
                            if(results.length()>0){
                                JSONObject result1 = new JSONObject(results.get(0).toString());
                                JSONArray formatted_address = result1.getJSONArray("address_components");
                                String city_ = "";
                            // Matches on each component's JSON text, so the last component whose
                            // text contains locality sets the city. Text containing sublocality
                            // also matches.
                            for (int i = 0; i < formatted_address.length(); i++){
                                Log.d("pin_address",formatted_address.getString(i));
                                if(formatted_address.getString(i).contains("locality")){
                                 JSONObject locality = new JSONObject(formatted_address.getString(i));
                                 city_ = locality.getString("long_name");

                                }

                            }
                                String state_ = "";
                                // The same scan for the state uses the administrative_area_level_1
                                // type, again keeping the last match.
                                for (int i = 0; i < formatted_address.length(); i++){
                                    if(formatted_address.getString(i).contains("administrative_area_level_1")){
                                        JSONObject state = new JSONObject(formatted_address.getString(i));
                                        state_ = state.getString("long_name");
                                    }
                                }

                            city.setText(city_);
                                state.setText(state_);
                                // A found value locks its field against editing, while an empty
                                // one leaves it editable so the user can type it in. City and
                                // state are handled independently.
                                if(state_.length() == 0) {
                                    state.setEnabled(true);
                                } else
                                    state.setEnabled(false);



                                if(city_.length() == 0) {
                                    city.setEnabled(true);
                                } else
                                    city.setEnabled(false);

                                zip_code.setError(null);
                                city.setError(null);
                                state.setError(null);
                            }
                            else{
                                zip_code.setError(getResources().getString(R.string.valid_pin));
                                city.setText("");
                                state.setText("");

                            }


                            // Hides the spinner after either branch; a JSONException thrown
                            // earlier skips this line and only logs.
                            loading.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pin_lookup",  ""+e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure hides the spinner and asks for a valid pin; the
                        // form fields are left unchanged.
                        loading.setVisibility(View.GONE);
                        Log.d("pin_lookup",  ""+error.toString());
                        Toast.makeText(getContext(),"Please enter valid Pincode", Toast.LENGTH_LONG).show();
                    }
                });
//Adding the request to the volley request queue
        requestQueue.add(blogCategoriesRequest);

    }
}
