/*
 * Shows two intro images in turn on a timed handler, three seconds each, then opens
 * UserSettingsActivity and finishes itself; onDestroy clears the pending callbacks so a closed
 * screen does not start the next one. A separate routine asks the server for the current version
 * number and, if the installed version code is lower, opens the store listing. Otherwise it routes
 * by the stored token, user name and shop to OtpActivity, UserSettingsActivity or MainActivity.
 */
package com.welrevik.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.aquery.AQuery;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

public class IntroActivity extends AppCompatActivity {

    private AQuery aq;

    ImageView intro_image;

    /**
     * Kept as a field so onDestroy can remove the delayed runnables posted on it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        aq = new AQuery(this);

        intro_image = findViewById(R.id.intro_image);

        // Show the first intro image for 3 seconds, then the second one
        handler = new Handler();
        // Delays count from onCreate: the second image appears at about 3 s and the switch to
        // settings happens at about 6 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                intro_image.setImageResource(R.drawable.intro_2);

                final Handler handler1 = handler;
                // Posted from inside the first runnable, so this delay starts only after the image
                // swap.
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After another 3 seconds go to the user settings page
                        Intent intent = new Intent(IntroActivity.this, UserSettingsActivity.class);
                        // SINGLE_TOP reuses an instance already on top instead of stacking a
                        // duplicate, and finish drops the intro so back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        IntroActivity.this.finish();
                    }
                }, 3000);


            }
        }, 3000);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // whichever delayed runnable has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Fires an asynchronous request; all navigation happens later in processFinish once the result
     * arrives.
     */
    private void checkForUpdate () {

        aq = new AQuery(this);

        final Payload payload = new Payload();
        payload.adData("ID", "1");

        aq.showPopupLoading();

        final ApiRequest apiRequest = new ApiRequest("currentAPKVersion", "get", payload);

        InvokeObjectApi invokeObjectApi = new InvokeObjectApi(IntroActivity.this, new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                // Hidden first in the callback so the popup shown before the request goes away
                // whatever the outcome.
                aq.hidePopupLoadin();

                // A null output reaches the failure branch below, where a generic retry message is
                // shown.
                ObjectResponse objectResponse = (ObjectResponse) output;

                // On request failure show the error
                if (objectResponse == null || (objectResponse.getStatus() != null && objectResponse.getStatus().equalsIgnoreCase("failure")) ) {

                    // A null status counts as success; only "failure" in any letter case is an
                    // error, and then the server's error text is shown.
                    if (objectResponse == null) {
                        aq.toast(getResources().getString(R.string.try_again));
                    }
                    else {
                        aq.toast(objectResponse.getError());
                    }
                }
                else  {
                    // No data returned, ask the user to try again
                    if (objectResponse.getData() == null) {
                        aq.toast(getResources().getString(R.string.try_again));
                    }
                    else {

                        // Kept as Integer so a missing VERSION stays null and the check below
                        // skips the update path. Example: installed 5, store 7 gives 5 < 7 and
                        // opens the store; 7 against 7 goes on to routing.
                        Integer storeVersionCode = objectResponse.getData().VERSION;
                        Integer currentVersionCode = 0;
                        try {
                            currentVersionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
                            if (storeVersionCode != null && currentVersionCode!= null && currentVersionCode < storeVersionCode){

                                final String appPackageName = getPackageName();
                                try {
                                    // Tries the market URI first; if no app handles it, the
                                    // ActivityNotFoundException falls back to the web listing.
                                    // This branch does not finish the activity.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                            else {

                                // Here we want to check if the user is to be prompted with OTP pass or directly get to home page
                                String nickname = aq.grabString("userName");
                                String shop = aq.grabString("shop");
                                String token = aq.grabString("token");

                                // Check if token is null or empty then point to otp page
                                if (token == null || token.isEmpty()){
                                    Intent intent = new Intent(IntroActivity.this, OtpActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    IntroActivity.this.finish();
                                }
                                else if (nickname == null || nickname.trim().isEmpty() || shop == null || shop.equals("") || shop.equals("-1")){
                                    Intent intent = new Intent(IntroActivity.this, UserSettingsActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    IntroActivity.this.finish();
                                }
                                else {
                                    // Take us to main page
                                    Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    IntroActivity.this.finish();
                                }


                            }
                        }
                        catch (Exception ex){
                            // Any exception from the version lookup or from starting an activity
                            // is only logged, leaving the user on this screen.
                            Log.e("SplashActivity[Error]", ex.getMessage());
                        }


                    }
                }
            }
        });

        // Execute fetch update
        invokeObjectApi.execute(apiRequest);
    }
}
