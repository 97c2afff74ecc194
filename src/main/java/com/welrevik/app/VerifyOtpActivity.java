/*
 * Runs the OTP sign-in screen. The mobile number and OTP arrive as the intent extras "mobile" and
 * "otp", the OTP box is prefilled unless the API_URL string contains "prod", and the verify button
 * posts both values to the "login" endpoint. On success the returned profile fields are saved
 * through AQuery, and the user is sent to IntroActivity when the username or shop is missing,
 * otherwise to MainActivity. The resend link posts to the "otp" endpoint, stores the returned code
 * in otp and prefills it again, so otp is shared by the intent, the resend callback and
 * populateOTP.
 */
package com.welrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class VerifyOtpActivity extends AppCompatActivity {

    private EditText inputMobileNumber,inputOtp;
private TextView resend;
private Button btnVerifyOtp;
    /**
     * mobileNumber comes only from the launching intent; otp holds the latest code the screen
     * knows, first from the intent and then from each successful resend.
     */
    private String mobileNumber,otp;
    AQuery aq;
    /**
     * The text is trimmed before its length is checked, so a field holding only spaces, such as "
     * ", counts as empty and gives true.
     */
    public static boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // aq is created here because initViews, the click listeners and both API callbacks use it
         // for the loading popup, toasts and saved strings.
         aq=new AQuery(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        mobileNumber=getIntent().getStringExtra("mobile");
        otp=getIntent().getStringExtra("otp");

        // initViews must run before the listeners are set, since it assigns resend and
        // btnVerifyOtp; it also calls populateOTP with the otp read just above.
        initViews();

        resend.setOnClickListener(view-> {
            generateOTP1(view);
        });

        //Verify OTP
        btnVerifyOtp.setOnClickListener(view -> {

            // Every check runs, so each bad field shows its error before the request is skipped;
            // only zero versus non-zero matters for flag. An empty number fails both mobile
            // checks, so its field ends up showing the length message.
            int flag = 0;
            if (isEmpty(inputMobileNumber)) {
                inputMobileNumber.setError(getString(R.string.enter_mobile_number));
                flag = 1;
            }
            if (inputMobileNumber.getText().toString().trim().length() != 10) {
                inputMobileNumber.setError(getString(R.string.length_10));
                flag = 1;
            }
            if (isEmpty(inputOtp) ) {
                inputOtp.setError(getString(R.string.pls_enter_otp));
                flag = 2;
            }

            if(flag!=0){
                return;
            }
            // The popup stays up until processFinish hides it, whatever the outcome.
            aq.showPopupLoading();

            Payload payload = new Payload();
            payload.adData("MOBILE",inputMobileNumber.getText().toString());
            payload.adData("OTP",inputOtp.getText().toString());

            ApiRequest apiRequest = new ApiRequest("login", "post", payload);

            (new InvokeObjectApi(this, new ApiResponse() {
                @Override
                public void processFinish(Object output) {
                    aq.hidePopupLoadin();
                    ObjectResponse response = (ObjectResponse) output;
                    // A null response or a status of "failure" in any letter case counts as
                    // failure, while a null status counts as success; the error is toasted only
                    // when a response exists.
                    if(response==null || (response.getStatus()!=null && response.getStatus().equalsIgnoreCase("failure"))){
                        //parse failure
                        if (response != null) {
                            aq.toast(response.getError());
                        }
                    } else {
                        //parse success
                        Data data = response.getData();
                        aq.saveString("email",data.getEmail() );
                        aq.saveString("token", data.getToken());
                        aq.saveString("mobile", data.getMobile());
                        aq.saveString("userName", data.getUsername());
                        aq.saveString("shop", data.getShop());
                        aq.saveString("location", data.getLocation());
                        aq.saveString("selectedLanguage", data.getLang());

                        String shopId = data.getShop();
                        // promise_shown is saved as "true" here and overwritten with "false" only
                        // on the IntroActivity path below.
                        aq.saveString("promise_shown","true");


                        //if username or shopid empty ask for them
                        if(data.getUsername()==null|| data.getUsername().isEmpty()
                                || shopId==null || shopId.equals("") || shopId.equals("-1") ){

                            aq.saveString("promise_shown","false");
                            Intent i=new Intent(VerifyOtpActivity.this,IntroActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                        //goto main page

                        Intent i = new Intent(VerifyOtpActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                        }
                    }

                }
            })).execute(apiRequest);

        });
    }

    /**
     * Only checks that a number is entered, not that it has 10 digits, then posts the number with
     * ISOTP "true" and fixed values for the shop, location, role and name fields.
     */
    private void generateOTP1(View view){
        //Generate OTP
        if (isEmpty(inputMobileNumber)) {
            inputMobileNumber.setError(getString(R.string.valideMobile));
            return;
        }

        aq.showPopupLoading();

        Payload payload = new Payload();
        payload.adData("MOBILE",inputMobileNumber.getText().toString());
        payload.adData("ISOTP","true");
        payload.adData("SHOP_ID","-1");
        payload.adData("LOCATION_ID","-1");
        payload.adData("ROLE_ID","1002");
        payload.adData("FIRST_NAME","");
        payload.adData("LAST_NAME","");

        ApiRequest apiRequest = new ApiRequest("otp", "post", payload);

        (new InvokeStringApi(this, new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                aq.hidePopupLoadin();
                StringResponse response = (StringResponse) output;
                // Only a non-failure reply replaces otp and refills the box; on failure the popup
                // is closed and nothing else is shown.
                if(response!=null && (response!=null && !response.getStatus().equalsIgnoreCase("failure"))){
                    otp = response.getData();

                    populateOTP();
                }

            }
        })).execute(apiRequest);

    }


    /**
     * The mobile field is prefilled with the number passed in, so the user normally only has to
     * confirm it.
     */
    private void initViews() {
        inputMobileNumber = findViewById(R.id.editTextInputMobile);
        inputMobileNumber.setText(mobileNumber);
        resend = findViewById(R.id.resend);
        inputOtp = findViewById(R.id.editTextVerfyOtp);
        btnVerifyOtp = findViewById(R.id.buttonVerify);
        populateOTP();
    }


 /**
  * The API_URL string is lowercased before the check, so any case of "prod" counts; in that case
  * the OTP field is left for the user to type, otherwise it receives the first six characters of
  * otp.
  */
 private void populateOTP(){
        if (!getString(R.string.API_URL).toLowerCase().contains("prod"))
            inputOtp.setText(otp.substring(0,6));

     }


    @Override
    protected void onResume() {
        super.onResume();
        // Setting the title in onResume reapplies it each time the screen comes back to the front.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_Verify));
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity and then ends the whole process with System.exit(0), rather
        // than returning to an earlier screen.
        finish();
        System.exit(0);
    }
}
