/*
 * Hosts the drawer and the Navigation component graph, so fragments switch under one NavController
 * that other classes reach through a static field. On create it applies the stored language and
 * fills the drawer header from stored user values. When the intent carries a "screen" extra, it
 * copies the intent's job card fields into ApplicationUtil.navigationData before routing. Back
 * presses are resolved from the static BaseFragment.FRAGMENT_TAG, which this class reads and also
 * rewrites to name the screen being returned to. Each resume asks the server for the current APK
 * version and, when the installed version code is lower, shows a non-cancelable update dialog that
 * onCreate built.
 */
package com.welrevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.aquery.AQuery;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.razorpay.Checkout;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.workshopSettings.BranchFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {


    private AQuery aQuery;
    public static String lastActivity;

    /**
     * Callback a fragment can register so the activity can ask it to reload; this class only
     * stores it and hands it back.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    private FragmentRefreshListener fragmentRefreshListener;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    Toolbar toolbar;
    private AppBarConfiguration mAppBarConfiguration;
    private TextView name, mobile;
    private Fragment fragment;
    /**
     * Static so other classes can navigate through getNavControllerInstance. It is reassigned in
     * onCreate and onSupportNavigateUp, so it holds the controller of the most recently created or
     * navigated activity instance.
     */
    public static NavController navController;
    NavigationView navigationView;
    String phone;
    Menu menu;
    public boolean update = true;
    /**
     * Update prompt, created once at the end of onCreate and shown by show_popup; being
     * non-cancelable, only its button closes it.
     */
    AlertDialog dialog;
    Button dialog_ok;

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MainActivity" , "onRestart");
    }

    public static NavController getNavControllerInstance() {
        return navController;
    }

    /**
     * Replaces the locale on the activity's Resources configuration and lowercases the code first,
     * so "EN" becomes "en". API 17 and later use setLocale; older versions set the public locale
     * field. Text already set on inflated views is not reloaded by this call.
     */
    private void setAppLocale(String localeCode){
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            conf.setLocale(new Locale(localeCode.toLowerCase()));
        }else{
            conf.locale = new Locale(localeCode.toLowerCase());
        }
        resources.updateConfiguration(conf, dm);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Looks the controller up again from the nav host. navigateUp opens the drawer on the
        // top-level destinations listed in mAppBarConfiguration and otherwise pops; super handles
        // the case where neither applies.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) ||
                super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view and navigation setup sits in this try. Any exception shows its message in a
        // long toast and skips the remaining setup. The update dialog below is still built, so the
        // check in onResume always has a dialog.
        try {
            setContentView(R.layout.activity_main);

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // ADJUST_RESIZE shrinks the window above the soft keyboard so focused inputs stay
            // visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            aQuery = new AQuery(this);

            // Preloads the Razorpay checkout resources ahead of the first payment screen.
            Checkout.preload(getApplicationContext());

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            navigationView = findViewById(R.id.nav_view);
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            mAppBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.nav_home, R.id.nav_language, R.id.nav_settings, R.id.nav_your_orders, R.id.nav_cat_fragment,  R.id.nav_subcat_fragment, R.id.nav_product_fragment, R.id.nav_view_cart,
                    R.id.nav_offers, R.id.nav_notification, R.id.nav_share, R.id.nav_sign_out, R.id.paymentFragment)
                    .setDrawerLayout(drawer)
                    .build();
            // The controller can only be found after setContentView has inflated the
            // nav_host_fragment container.
            navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);

            // Drawer item taps navigate to the destination with the same ID as the menu item.
            NavigationUI.setupWithNavController(navigationView, navController);

            // Each destination change sets the shared flag; this class never clears it.
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                    ApplicationUtil.isNavigationChanged = true;
                }
            });

            menu = navigationView.getMenu();
            phone = aQuery.grabString("mobile");
            // When the stored mobile equals this fixed number, the settings, offers and
            // notification items are hidden. The orders item below is hidden for every user.
            if (phone.equals("7777777777")) {
                menu.findItem(R.id.nav_settings).setVisible(false);
                menu.findItem(R.id.nav_offers).setVisible(false);
                menu.findItem(R.id.nav_notification).setVisible(false);
            }
            menu.findItem(R.id.nav_your_orders).setVisible(false);

            // A "navigate" extra of "settings", in any letter case, jumps to settings and is
            // removed from the intent so a later read of getIntent does not jump again. In this
            // branch, the language, drawer header and "screen" handling are all skipped.
            String screenFromExternal = getIntent().getStringExtra("navigate");
            if (screenFromExternal != null) {
                if (screenFromExternal.equalsIgnoreCase("settings")) {
                    getIntent().removeExtra("navigate");
                    navController.navigate(R.id.nav_settings);
                }
            } else {
                String getSelectedLanguage = aQuery.grabString("selectedLanguage");
                // A missing or empty stored language falls back to "en".
                if (getSelectedLanguage == null || getSelectedLanguage.isEmpty()) {
                    setAppLocale("en");
                } else {
                    setAppLocale(getSelectedLanguage);
                }
                final View header = navigationView.getHeaderView(0);
                name = header.findViewById(R.id.user_name);
                mobile = header.findViewById(R.id.mobile_number);

                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                // Tags crash reports with the stored mobile so they can be matched to a user.
                crashlytics.setUserId(aQuery.grabString("mobile"));

                name.setText(aQuery.grabString("userName"));
                mobile.setText(aQuery.grabString("mobile"));

                String screen = getIntent().getStringExtra("screen");
                System.out.println("screen = " + screen);
                // A non-empty "screen" extra triggers routing. Every job card extra is copied into
                // the shared map first, and an extra that is absent is stored as null.
                if (!((screen == null) || ("".equals(screen)))) {
                    ApplicationUtil.navigationData.put("screen", screen);
                    ApplicationUtil.navigationData.put("jobcard_number", getIntent().getStringExtra("jobcard_number"));
                    ApplicationUtil.navigationData.put("customer_name", getIntent().getStringExtra("customer_name"));
                    ApplicationUtil.navigationData.put("customer_mobile", getIntent().getStringExtra("customer_mobile"));
                    ApplicationUtil.navigationData.put("customer_address", getIntent().getStringExtra("customer_address"));
                    ApplicationUtil.navigationData.put("color", getIntent().getStringExtra("color"));
                    ApplicationUtil.navigationData.put("make", getIntent().getStringExtra("make"));
                    ApplicationUtil.navigationData.put("model", getIntent().getStringExtra("model"));
                    ApplicationUtil.navigationData.put("odo_reading", getIntent().getStringExtra("odo_reading"));
                    ApplicationUtil.navigationData.put("fuel_type", getIntent().getStringExtra("fuel_type"));
                    ApplicationUtil.navigationData.put("inventory", getIntent().getStringExtra("inventory"));
                    ApplicationUtil.navigationData.put("complaints", getIntent().getStringExtra("complaints"));
                    handlePushNotification();
                }
            }

        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
        }

        // The dialog is built outside the try and is inflated with the application context and no
        // parent, so the dialog's root supplies its layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.update_pop_up,
                null);
        builder.setView(layout);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog_ok = layout.findViewById(R.id.dialog_ok);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the "notification" screen is routed; any other value leaves navigation where it is. The
     * entry stays in navigationData after routing.
     */
    private void handlePushNotification() {
        if (ApplicationUtil.navigationData.containsKey("screen")) {
            String screenText = ApplicationUtil.navigationData.get("screen");
            switch (screenText) {
                case "notification": {
                    System.out.println("screenText = " + screenText);
                    navController.navigate(R.id.nav_notification);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the ZXing integrator first; its parsed return value is not kept
        // here.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        String fragName = BaseFragment.FRAGMENT_TAG;

        // The request code is not matched to one request. Any non-negative code, while the current
        // tag contains "branch" in lower case (for example "BranchFragment" or
        // "BranchProfileFragment"), is treated as a place-picker result.
        if (requestCode >= 0 && fragName.toLowerCase().contains("branch")) {
            BranchFragment.isClicked = false;
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the picked place's coordinates, as strings, and its address go into
                // BranchFragment's static fields. The location is marked as not from the map, and
                // an "open_map" message is posted to the branch handler so the fragment reacts on
                // that handler's thread.
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng position = place.getLatLng();
                BranchFragment.latitude = String.valueOf(position.latitude);
                BranchFragment.longitude = String.valueOf(position.longitude);
                BranchFragment.addressText = String.valueOf(place.getAddress());
                BranchFragment.selectedLocation.setFromMap(false);
                Message message = BaseFragment.branchFragmentMessageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("action", "open_map");
                message.setData(bundle);
                BaseFragment.branchFragmentMessageHandler.sendMessage(message);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
        // Super runs last, so fragments receiving the result see the static fields already
        // updated.
        super.onActivityResult(requestCode, resultCode, data);

    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setActionBarTitle(String title) {
        // Relies on the action bar installed in onCreate through setSupportActionBar.
        getSupportActionBar().setTitle(title);
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume; onBackPressed only logs this value.
        ApplicationUtil.lastFragment = "";

        // The version check runs on every resume, not only at launch. The isShowing guard keeps
        // repeated results from stacking dialogs.
        checkForUpdate();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    @Override
    public void onBackPressed() {


        // Flushes pending fragment transactions so the back stack reflects the latest navigation
        // before the tag is acted on.
        getSupportFragmentManager().executePendingTransactions();

        String currentFragmentTag = BaseFragment.FRAGMENT_TAG;
        String lastFragment = ApplicationUtil.lastFragment;
        Log.e("SVB", "onBackPressed: " + currentFragmentTag);
        Log.e("SVB", "onBackPressed: " + lastFragment);

        getSupportFragmentManager().findFragmentByTag(currentFragmentTag);

        // Each case either navigates home and resets the tag to LandingFragment, or sets the tag
        // to the screen that popping will reveal and then lets super pop, so the next back press
        // is resolved against the visible screen.
        switch (currentFragmentTag) {
            case "LandingFragment": {
                // finishAffinity closes this task's activities and System.exit then ends the
                // process, so back from home quits the app.
                finishAffinity();
                System.exit(0);
                break;
            }
            case "MyOrdersFragment": {
                setActionBarTitle("HOME");
                BaseFragment.FRAGMENT_TAG = "LandingFragment";
                navController.navigate(R.id.nav_home);
                break;
            }
            case "JobCardLandingFragment": {
                setActionBarTitle("HOME");
                BaseFragment.FRAGMENT_TAG = "LandingFragment";
                navController.navigate(R.id.nav_home);
                Log.d("MainActivity" , "back to home");
                break;
            }
            case "SearchSparesFragment": {
                setActionBarTitle("HOME");
                BaseFragment.FRAGMENT_TAG = "LandingFragment";
                navController.navigate(R.id.nav_home);
                Log.d("MainActivity" , "back to home");

                break;
            }
            case "SearchRegistrationFragment": {
                BaseFragment.FRAGMENT_TAG = "JobCardLandingFragment";
                super.onBackPressed();
                break;
            }

            case "WpInfoFragment":
            case "SupportFragment":
            case "ShareFragment":
            case "LanguageFragment": {
                setActionBarTitle("HOME");
                BaseFragment.FRAGMENT_TAG = "LandingFragment";
                navController.navigate(R.id.nav_home);
                break;
            }
            case "BranchFragment": {
                BaseFragment.FRAGMENT_TAG = "BranchProfileFragment";
                super.onBackPressed();
                break;
            }
            // Both profile screens go forward to the settings destination rather than popping,
            // with the tag set to WpInfoFragment.
            case "BranchProfileFragment":
            case "UserProfileFragment": {
                BaseFragment.FRAGMENT_TAG = "WpInfoFragment";
                navController.navigate(R.id.nav_settings);
                break;
            }
            case "AddUserFragment": {
                BaseFragment.FRAGMENT_TAG = "WpInfoFragment";
                super.onBackPressed();
                break;
            }

            case "EditUserFragment": {
                BaseFragment.FRAGMENT_TAG = "UserProfileFragment";
                super.onBackPressed();
                break;
            }

            // The toolbar menu is cleared before popping so its items do not carry over to the
            // revealed screen.
            case "InvoicePreviewFragment": {
                setActionBarTitle(getResources().getString(R.string.jobCard));
                getToolbar().getMenu().clear();
                super.onBackPressed();
                break;
            }

            case "InvoiceFragment": {
                setActionBarTitle(getResources().getString(R.string.jobCard));
                super.onBackPressed();
                break;
            }

            case "BatteryFragmentPreview":
            case "PreviewAndShareInvoiceFragment": {
                setActionBarTitle(getResources().getString(R.string.invoice));
                getToolbar().getMenu().clear();
                super.onBackPressed();
                break;
            }

            case "SendMessageFragment": {
                setActionBarTitle("HOME");
                BaseFragment.FRAGMENT_TAG = "LandingFragment";
                navController.navigate(R.id.nav_home);
                Log.d("MainActivity" , "back to home");
                break;
            }

                  // Pops back to the cart, with the title built from the shop string plus " ->
                  // View Cart".
                  case "PaymentFragment": {
                BaseFragment.FRAGMENT_TAG = "ViewCartFragment2";
                setActionBarTitle(getResources().getString(R.string.shop) + " -> View Cart");
                super.onBackPressed();

                break;
            }


            // Tags not listed here get the default back behavior.
            default:
                super.onBackPressed();
        }
    }

    /**
     * Sends a "currentAPKVersion" get request with ID "1" through InvokeObjectApi; the callback
     * receives an ObjectResponse. A null response is ignored silently, and a "failure" status
     * toasts its error. Otherwise VERSION is compared with the installed version code: installed
     * 41 against server 42 shows the dialog, while 42 against 42 does nothing.
     */
    private void checkForUpdate() {
        Payload payload = new Payload();
        payload.adData("ID", "1");

        ApiRequest apiRequest = new ApiRequest("currentAPKVersion", "get", payload);

        ApiResponse apiResponse = new ApiResponse() {
            @Override
            public void processFinish(Object o) {
                ObjectResponse response = (ObjectResponse) o;
                if (response == null || (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure"))) {
                    if (response != null) {
                        aQuery.toast(response.getError());
                    }
                    return;
                } else {
                    if (response.getData() != null) {
                        Integer latestVersionOnPlayStore = response.getData().VERSION;
                        try {
                            // Any exception while reading the package info is logged, and the
                            // dialog is not shown.
                            Integer versionCode = getApplicationContext().getPackageManager().getPackageInfo(
                                    getApplicationContext().getPackageName(), 0).versionCode;
                            if (latestVersionOnPlayStore != null && versionCode != null
                                    && versionCode < latestVersionOnPlayStore) {
                                if (dialog != null && !dialog.isShowing()) {
                                    show_popup();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("SplashActivity[Error]", e.getMessage());
                        }
                    }

                }
            }
        };
        InvokeObjectApi invokeObjectApi = new InvokeObjectApi(this, apiResponse);
        invokeObjectApi.execute(apiRequest);
    }

    /**
     * Sets the button's click handler each time before showing. The button opens this package's
     * store listing through the market scheme, falls back to the web store page when no app
     * handles that scheme, and then dismisses the dialog.
     */
    private void show_popup() {
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * Closes the soft keyboard for whatever view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so the call still has a view to
        // take a window token from.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
