/*
 * Acts as a startup gate that asks the server for the current version on every resume and compares
 * it with the installed versionCode. If the installed build is older, it shows a non-cancelable
 * dialog whose button opens the store listing. Otherwise it routes on stored login values: with no
 * token it opens OtpActivity, with a token plus a username and shop it opens MainActivity, and
 * otherwise it opens IntroActivity. The dialog is built once in onCreate and reused by show_popup.
 */
package com.welrevik.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.aquery.AQuery;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Replaced with a new instance at each checkForUpdate call.
     */
    private AQuery aq;
    AlertDialog dialog;
    Button dialog_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        aq = new AQuery(this);
        // Permits disk and network work on the main thread without StrictMode penalties for this
        // process; the VM policy is built with no checks.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // dialog_ok is looked up in this same inflated layout, so the listener set in show_popup
        // acts on the button inside the dialog.
        View layout = inflater.inflate(R.layout.update_pop_up, null);
        builder.setView(layout);
        // Back presses and outside taps cannot dismiss it; only the button handler in show_popup
        // does.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog_ok = layout.findViewById(R.id.dialog_ok);

    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs on every resume, returning from the store checks again and shows
        // the dialog again if the installed build is still older.
        checkForUpdate();
    }

    private void checkForUpdate() {
        aq = new AQuery(SplashActivity.this);
        Payload payload = new Payload();
        payload.adData("ID", "1");
        aq.showPopupLoading();
        ApiRequest request = new ApiRequest("currentAPKVersion", "get", payload);
        InvokeObjectApi obj = new InvokeObjectApi(this, new ApiResponse() {
            @Override
            public void processFinish(Object object) {

                aq.hidePopupLoadin();
                ObjectResponse userInfo = (ObjectResponse) object;
                // A null reply or a "failure" status shows an error toast and leaves the user on
                // this screen. A null status passes as success.
                if (userInfo == null || userInfo.getStatus() != null && userInfo.getStatus().equalsIgnoreCase("failure")) {
                    aq.toast(userInfo != null ? userInfo.getError() : getResources().getString(R.string.try_again));
                } else {
                    // Missing data shows "try again" and stays here; the check repeats only on the
                    // next resume.
                    if (userInfo.getData() == null) {
                        aq.toast(getResources().getString(R.string.try_again));
                    } else {
                        Integer curVersion = userInfo.getData().VERSION;
                        PackageManager manager;
                        PackageInfo info;
                        try {
                            manager = SplashActivity.this.getApplicationContext().getPackageManager();
                            info = manager.getPackageInfo(
                                    SplashActivity.this.getApplicationContext().getPackageName(), 0);
                            Integer thisVersionCode = info.versionCode;

                            // Compares integer version codes. For example, a server VERSION of 12
                            // with an installed 11 gives 11 < 12, so the popup shows. An equal or
                            // higher installed code, or a null server VERSION, falls through to
                            // routing.
                            if (curVersion != null && thisVersionCode != null && (thisVersionCode < curVersion)) {
                                if (dialog != null && !dialog.isShowing()) {
                                    show_popup();
                                }
                            } else {
                                String userName = aq.grabString("userName");
                                String shop = aq.grabString("shop");
                                String token = aq.grabString("token");
                                // Mirrors OtpActivity: true by default and set to "false" only
                                // when routing to IntroActivity.
                                aq.saveString("promise_shown", "true");
                                // A non-empty stored token alone marks the user as logged in; an
                                // empty or missing one sends the user to OtpActivity.
                                if (token != null && !token.isEmpty()) {
                                    if (userName != null && !userName.trim().isEmpty() &&
                                            shop != null && !shop.equals("") && !shop.equals("-1")) {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        aq.saveString("promise_shown", "false");
                                        Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, OtpActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, such as one from getPackageInfo, is only logged,
                            // and no screen is opened.
                            Log.e("SplashActivity[Error]", e.getMessage());
                        }
                    }
                }
            }
        });
        obj.execute(request);
    }

    /**
     * Sets the button listener on each call, replacing the previous one, then shows the dialog if
     * it is not already visible.
     */
    private void show_popup() {
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market scheme first. If nothing handles it, the
                    // ActivityNotFoundException falls back to the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }


                // Closes the dialog after the store is launched. Because the dialog cannot be
                // cancelled, this is its only dismissal path.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }
            }
        });

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

}
