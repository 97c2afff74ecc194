/*
 * Handles login by mobile number and one-time password through the "otp" and "login" endpoints, in
 * one of two modes picked from the API_URL string resource. In normal mode the user types a
 * number, the button validates it and posts an OTP request, and a successful reply opens
 * VerifyOtpActivity with the number and the returned data. In demo mode a category spinner picks a
 * fixed number, requests its OTP and feeds the reply straight into a login call. A successful
 * login stores the user fields through AQuery and routes to MainActivity or IntroActivity. Each
 * request shows the AQuery loading popup, and its callback hides it.
 */
package com.welrevik.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aquery.AQuery;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class OtpActivity extends AppCompatActivity {

    private EditText inputMobileNumber, inputOtp;
    private ConstraintLayout first;
    private ConstraintLayout second;
    private EditText userPhone, userName;
    private TextView topText, textU;
    private Button next;
    private LinearLayout demolayout;
    private ConstraintLayout layoutInput;
    private Button btnGetOtp, btnVerifyOtp;
    MaterialSpinner shopCategorySpinner;
    private TextView resend;
    private AQuery aQuery;

    /**
     * Trims before measuring, so whitespace-only input counts as empty: "   " trims to "" of
     * length 0 and returns true.
     */
    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Must run before the click listener at the end of onCreate is set, because it binds
        // btnGetOtp and inputMobileNumber.
        initViews();
        // The single AQuery used by all three request methods for the loading popup, toasts and
        // saved strings.
        aQuery = new AQuery(this);
        layoutInput = findViewById(R.id.getOTPLayout);
        demolayout = findViewById(R.id.ll_demo_layout);

        shopCategorySpinner = findViewById(R.id.shopCategorySpinner);
        // Position 0, "Select", is a placeholder: the listener matches neither label for it, so
        // choosing it sends nothing.
        List<String> categories = new ArrayList<>();
        categories.add("Select");
        categories.add("Two Wheelers");
        categories.add("Cars");

        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter(this, android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        shopCategorySpinner = findViewById(R.id.shopCategorySpinner);

        shopCategorySpinner.setAdapter(dataAdapter);

        shopCategorySpinner.setSelection(0);

        // Demo builds log in with fixed test numbers picked by category
        shopCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String mobilnumber = "";

                if (adapterView.getItemAtPosition(i).toString().equals("Cars")) {
                    mobilnumber = "1111111114";
                    demoOtpgeneration(mobilnumber);

                } else if (adapterView.getItemAtPosition(i).toString().equals("Two Wheelers")) {
                    mobilnumber = "1111111112";
                    demoOtpgeneration(mobilnumber);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String api_url = getString(R.string.API_URL);
        // The match is a case-insensitive substring, so any API_URL containing "Demo" or "DEMO"
        // shows the demo spinner layout and hides the number input.
        if (api_url.toLowerCase().contains("demo")) {
            layoutInput.setVisibility(View.GONE);
            demolayout.setVisibility(View.VISIBLE);
        } else {
            layoutInput.setVisibility(View.VISIBLE);
            demolayout.setVisibility(View.GONE);
        }
        btnGetOtp.setOnClickListener(view -> generateOTP(view));

    }

    /**
     * Checks emptiness first, then requires exactly 10 characters of the untrimmed text, so "
     * 123456789" (a space plus nine digits) passes. On invalid input it only sets an error on the
     * field and sends nothing.
     */
    private void generateOTP(View view) {
        String text = ((Button) view).getText().toString();
        if (isEmpty(inputMobileNumber)) {
            inputMobileNumber.setError(getString(R.string.please_enter_mobile));
        } else if (inputMobileNumber.getText().toString().length() != 10) {
            inputMobileNumber.setError(getString(R.string.length_10));
        } else {
            ProgressDialog loading = new ProgressDialog(this, R.style.AppTheme_AppBarOverlay);
            aQuery.showPopupLoading();
            // Disabling the button keeps repeated taps from sending duplicate requests while one
            // is in flight. It is re-enabled only on the failure path, because success finishes
            // the activity.
            btnGetOtp.setEnabled(false);
            Payload payload = new Payload();
            payload.adData("MOBILE", inputMobileNumber.getText().toString());
            payload.adData("ISOTP", "true");
            payload.adData("SHOP_ID", "-1");
            payload.adData("LOCATION_ID", "-1");
            payload.adData("ROLE_ID", "1002");
            payload.adData("FIRST_NAME", "");
            payload.adData("LAST_NAME", "");

            ApiRequest request = new ApiRequest("otp", "post", payload);

            InvokeStringApi parts = new InvokeStringApi(this, new ApiResponse() {
                @Override
                public void processFinish(Object object) {
                    StringResponse itemList = (StringResponse) object;
                    aQuery.hidePopupLoadin();
                    // Success means a non-null reply whose status is not "failure", compared
                    // case-insensitively.
                    if (itemList != null && !itemList.getStatus().equalsIgnoreCase("failure")) {
                        Intent intent = new Intent(OtpActivity.this, VerifyOtpActivity.class);
                        intent.putExtra("mobile", inputMobileNumber.getText().toString());
                        // The reply's data string is forwarded under "otp" for the verification
                        // screen.
                        intent.putExtra("otp", itemList.getData());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from verification does not
                        // return to it.
                        finish();
                    } else {
                        btnGetOtp.setEnabled(true);
                        // Shows the server's error text when a reply arrived, otherwise the
                        // generic network error.
                        Toast.makeText(getApplicationContext(),
                                itemList != null ? itemList.getError() : getString(R.string.network_errors),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            parts.execute(request);
        }
    }


    private void initViews() {
        inputMobileNumber = findViewById(R.id.editTextInputMobile);
        btnGetOtp = findViewById(R.id.buttonGetOTP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the action bar title to the login string on every resume.
        getSupportActionBar().setTitle(getResources().getString(R.string.login));
    }

    @Override
    public void onBackPressed() {

        // Back closes the activity and then ends the whole process.
        this.finish();
        System.exit(0);
    }

    /**
     * Sends the same OTP payload as generateOTP but for the spinner's fixed number. On success it
     * calls callLoginAPI with the returned data as the OTP, skipping VerifyOtpActivity. Unlike
     * generateOTP, a null status here counts as failure.
     */
    void demoOtpgeneration(final String mobilnumber) {

        aQuery.showPopupLoading();
        Payload payload = new Payload();

        payload.adData("MOBILE", mobilnumber);
        payload.adData("ISOTP", "true");
        payload.adData("SHOP_ID", "-1");
        payload.adData("LOCATION_ID", "-1");
        payload.adData("ROLE_ID", "1002");
        payload.adData("FIRST_NAME", "");
        payload.adData("LAST_NAME", "");

        ApiRequest request = new ApiRequest("otp", "post", payload);

        InvokeStringApi parts = new InvokeStringApi(OtpActivity.this, new ApiResponse() {
            @Override
            public void processFinish(Object object) {
                StringResponse itemList = (StringResponse) object;
                aQuery.hidePopupLoadin();
                if (itemList != null && itemList.getStatus() != null && !itemList.getStatus().equalsIgnoreCase("failure")) {
                    callLoginAPI(mobilnumber, itemList.getData());
                } else {
                    aQuery.toast(getResources().getString(R.string.network_errors));
                }
            }
        });

        parts.execute(request);
    }

    /**
     * Posts MOBILE and OTP to "login". Because && binds tighter than ||, the failure test is true
     * only for a null reply or a status equal to "failure". A reply with a null status therefore
     * takes the success branch.
     */
    private void callLoginAPI(String mobilnumber, String otp) {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        payload.adData("MOBILE", mobilnumber);
        payload.adData("OTP", otp);

        ApiRequest request = new ApiRequest("login", "post", payload);

        InvokeObjectApi obj = new InvokeObjectApi(OtpActivity.this, new ApiResponse() {
            @Override
            public void processFinish(Object object) {

                aQuery.hidePopupLoadin();
                ObjectResponse userInfo = (ObjectResponse) object;
                if (userInfo == null || userInfo.getStatus() != null && userInfo.getStatus().equalsIgnoreCase("failure")) {

                    aQuery.toast(getResources().getString(R.string.network_errors));


                } else {
                    Data data = userInfo.getData();
                    // These keys are what SplashActivity reads on the next launch ("token",
                    // "userName", "shop") to skip the login screen.
                    aQuery.saveString("email", data.getEmail());
                    aQuery.saveString("token", data.getToken());
                    aQuery.saveString("mobile", data.getMobile());
                    aQuery.saveString("userName", data.getUsername());
                    aQuery.saveString("shop", data.getShop());
                    aQuery.saveString("location", data.getLocation());
                    aQuery.saveString("selectedLanguage", data.getLang());
                    String shopname = data.getShop();

                    // Set to true first and overwritten with "false" only on the IntroActivity
                    // path.
                    aQuery.saveString("promise_shown", "true");
                    Log.d("usernames", data.getUsername() + shopname);
                    // Opens MainActivity only when the username is non-empty and the shop is
                    // neither empty nor "-1", the same value sent as SHOP_ID in the OTP payload.
                    // For example, a shop of "-1" sends the user to IntroActivity.
                    if (data.getUsername() != null && !data.getUsername().isEmpty() &&
                            shopname != null && !shopname.equals("") && !shopname.equals("-1")) {
                        Intent intent = new Intent(OtpActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        aQuery.saveString("promise_shown", "false");
                        Intent intent = new Intent(OtpActivity.this, IntroActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        obj.execute(request);
    }

}
