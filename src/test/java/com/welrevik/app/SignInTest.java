/*
 * Drives the app's sign-in, onboarding, drawer, support and sign-out screens under Robolectric
 * against the running backend. Tests click real views, then wait on the main looper while the
 * app's network tasks finish on their own threads. Each test uses its own mobile number, and the
 * one backend instance is kept across tests. The Geocoder shadow named in the class's Config
 * answers address lookups from a static list that pickOnMap fills. Helpers wrap the recurring
 * steps: signIn and clickVerify return the next started activity, openOnboarding waits for the
 * spinners to load, openFromDrawer returns the hosted fragment, and quiet waits until the task
 * pool and the looper are both idle.
 */
package com.welrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.installreferrer.api.InstallReferrerClient;
import com.aquery.AQuery;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.spareitapp.application.R;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.ui.support.SupportFragment;
import com.welrevik.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import fr.ganfra.materialspinner.MaterialSpinner;

/** Sign in, onboarding, the drawer, support and sign out, from the app's start. */
@Config(shadows = SignInTest.KnownPlacesGeocoder.class)
public class SignInTest extends AppTestBase {

    /**
     * Android's geocoder as the device's geocoding service answers it: the places it knows, for a
     * point within about 100 m of them.
     */
    @Implements(Geocoder.class)
    public static class KnownPlacesGeocoder {
        /**
         * Static, so that pickOnMap can register places without a handle on the shadow instance.
         * Nothing here removes entries, so a place added in one test stays for later lookups.
         */
        static final List<Address> places = new ArrayList<>();

        /**
         * Returns up to maxResults known places whose latitude and longitude each lie within 0.001
         * degrees of the query. For example, a query at 12.9719, 77.6412 matches a place stored at
         * 12.9715, 77.6410, and an empty list comes back when nothing is near.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                // The size check comes first, so once the list is full the later places are
                // skipped; with maxResults 0 nothing is ever added.
                if (found.size() < maxResults && Math.abs(place.getLatitude() - latitude) < 0.001
                        && Math.abs(place.getLongitude() - longitude) < 0.001) {
                    found.add(place);
                }
            }
            return found;
        }
    }

    @Test
    public void newUserSignsInWithTheCodeTheBackendSends() {
        // With no session saved, the launcher routes a fresh start to OtpActivity.
        Intent start = startFromSplash();
        assertEquals(OtpActivity.class.getName(), start.getComponent().getClassName());
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, start).setup().get();
        ((EditText) otp.findViewById(R.id.editTextInputMobile)).setText("9600000001");
        otp.findViewById(R.id.buttonGetOTP).performClick();
        // The code request runs off the main thread, so the test polls until OtpActivity has
        // started its successor.
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(VerifyOtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9600000001", next.getStringExtra("mobile"));
        // The code's value is not fixed here, so only its six-digit form is asserted.
        assertTrue(next.getStringExtra("otp").matches("\\d{6}"));

        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, next).setup().get();
        // A non-production build pre-fills the code that the backend sent.
        assertEquals(next.getStringExtra("otp"), text(verify, R.id.editTextVerfyOtp));
        assertEquals("9600000001", text(verify, R.id.editTextInputMobile));
        // clickVerify returns whichever activity verification starts, and that choice tells a new
        // user from one who already has a shop.
        Intent afterLogin = clickVerify(verify);

        // A new user has no shop yet, so onboarding follows.
        assertEquals(IntroActivity.class.getName(), afterLogin.getComponent().getClassName());
        AQuery prefs = new AQuery(context());
        assertEquals("9600000001", prefs.grabString("mobile"));
        assertFalse(prefs.grabString("token").isEmpty());
        assertEquals("", prefs.grabString("email"));
        assertEquals("", prefs.grabString("userName"));
        // The value -1 in shop and location marks a user without a shop; the refused-onboarding
        // test checks for it again.
        assertEquals("-1", prefs.grabString("shop"));
        assertEquals("-1", prefs.grabString("location"));
        assertEquals("en", prefs.grabString("selectedLanguage"));
        // promise_shown is stored as the string "false", not as a boolean.
        assertEquals("false", prefs.grabString("promise_shown"));
    }

    @Test
    public void signInRefusesAMissingOrShortMobileAndAWrongCodeAndResendsTheCode() {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        EditText mobile = otp.findViewById(R.id.editTextInputMobile);
        // An empty mobile is refused before any request, with the error set on the field itself.
        otp.findViewById(R.id.buttonGetOTP).performClick();
        assertEquals(otp.getString(R.string.please_enter_mobile), mobile.getError().toString());
        // Six digits trigger the length error, so the ten-digit rule is checked apart from the
        // emptiness rule.
        mobile.setText("960000");
        otp.findViewById(R.id.buttonGetOTP).performClick();
        assertEquals(otp.getString(R.string.length_10), mobile.getError().toString());
        // quiet drains any network task and the looper, so the null below shows that neither
        // refusal started an activity, not just that one is still pending.
        quiet();
        assertNull(shadowOf(otp).getNextStartedActivity());

        mobile.setText("9600000002");
        otp.findViewById(R.id.buttonGetOTP).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, shadowOf(otp).getNextStartedActivity()).setup().get();
        EditText code = verify.findViewById(R.id.editTextVerfyOtp);
        String sent = code.getText().toString();

        code.setText("");
        verify.findViewById(R.id.buttonVerify).performClick();
        assertEquals(verify.getString(R.string.pls_enter_otp), code.getError().toString());

        // Picks a code that can't equal the sent one: 000000, unless that is exactly what was
        // sent, and then 111111.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.buttonVerify).performClick();
        // Waits for the rejection toast, after which no activity has started and no token has been
        // saved.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertNull(new AQuery(context()).grabString("token"));

        // Resend asks the backend for a new code, which the screen fills in and which signs in.
        code.setText("");
        verify.findViewById(R.id.resend).performClick();
        waitFor(() -> code.getText().length() == 6);
        assertEquals(IntroActivity.class.getName(), clickVerify(verify).getComponent().getClassName());
        assertEquals("9600000002", new AQuery(context()).grabString("mobile"));
    }

    @Test
    public void newUserSetsUpTheShopAndIsSentHomeFromThenOn() throws Exception {
        Intent intro = signIn("9600000003");
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // The intro screen advances on a timer. At 5900 ms nothing has started, and 200 ms later,
        // at 6100 ms, onboarding has, so the delay lies between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(introActivity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent onboarding = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(UserSettingsActivity.class.getName(), onboarding.getComponent().getClassName());
        // The intro also finishes itself, leaving nothing behind onboarding.
        assertTrue(introActivity.isFinishing());

        ActivityController<UserSettingsActivity> controller = openOnboarding(onboarding);
        UserSettingsActivity settings = controller.get();
        // Shop types (TYPE 21) and categories (TYPE 1) come from the backend's data.
        JsonObject items = Backend.loadJson("/backend-data.json").getAsJsonObject("items");
        MaterialSpinner shopType = settings.findViewById(R.id.shopTypeSpinner);
        Spinner workshopCategory = settings.findViewById(R.id.shopCategoryworkshop);
        // The type spinner shows a hint row at position 0, so its items start at 1; the workshop
        // category spinner has no hint and starts at 0.
        assertEquals(strings(items.getAsJsonArray("21")), shownItems(shopType, 1));
        assertEquals(strings(items.getAsJsonArray("1")), shownItems(workshopCategory, 0));
        // The install referrer finds no Play Store here and answers FEATURE_NOT_SUPPORTED, which leaves the field as it was.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.type == Log.ERROR
                && log.msg.equals("Install referrer responseCode:" + InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED)));
        // Left enabled and empty, so the user can still type a referral code by hand.
        assertEquals("", text(settings, R.id.referralCode));
        assertTrue(settings.findViewById(R.id.referralCode).isEnabled());

        ((MaterialSpinner) settings.findViewById(R.id.languageSpinner)).setSelection(1);
        type(settings, R.id.firstName, "Anil");
        type(settings, R.id.lastName, "Rao");
        type(settings, R.id.shopName, "Anil Auto Works");
        type(settings, R.id.locationName, "Indiranagar");
        // Adds 1 for the hint row; if Workshop is at index 2 of the backend's types, the spinner
        // position is 3.
        shopType.setSelection(1 + strings(items.getAsJsonArray("21")).indexOf("Workshop"));
        // Idling lets the selection listener run, which makes the workshop category spinner
        // visible for the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, workshopCategory.getVisibility());
        // Position 1 is the second category, the same items["1"][1] that is later checked against
        // the saved shop.
        workshopCategory.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The address comes from the map, centred on where the device is.
        settings.findViewById(R.id.shopAddress).performClick();
        // Clicking the address field starts MapActivity, which the test then drives on its own.
        Intent mapIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // Onboarding is paused while the map runs and resumed afterwards, and its address fields
        // are read only after the resume.
        controller.pause();
        pickOnMap(mapIntent, 12.9719, 77.6412, "100 Feet Road, Indiranagar, Bengaluru, Karnataka 560038, India", "560038");
        controller.resume();
        assertEquals("100 Feet Road, Indiranagar, Bengaluru, Karnataka 560038, India", text(settings, R.id.shopAddress));
        assertEquals("Bengaluru", text(settings, R.id.et_city));
        assertEquals("Karnataka", text(settings, R.id.et_state));
        assertEquals("560038", text(settings, R.id.et_pin_code));
        // Building, street and landmark come from what pickOnMap typed on the map, not from the
        // geocoder.
        assertEquals("14", text(settings, R.id.et_building_number));
        assertEquals("HAL 2nd Stage", text(settings, R.id.et_street_name));
        assertEquals("Near Metro", text(settings, R.id.et_nearby));

        // Typed in lower case; the shop record below holds the upper-cased ANILW.
        type(settings, R.id.invoicePrefix, "anilw");
        ((CheckBox) settings.findViewById(R.id.termsCB)).setChecked(true);
        settings.findViewById(R.id.submitButton).performClick();
        // Submitting posts to the backend, so the test polls until home has been started.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(settings.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // Onboarding closes, so back from home leaves the app instead of coming back here.
        assertTrue(settings.isFinishing());

        // The backend now has the shop and its location.
        AQuery prefs = new AQuery(context());
        // The shop id saved by onboarding begins with A00, the same prefix that signInWithShop
        // builds.
        String shopId = prefs.grabString("shop");
        assertTrue(shopId.startsWith("A00"));
        assertEquals("Anil Rao", prefs.grabString("userName"));
        // Reads the shop back through the same request path the app uses, asking TYPE 13 for this
        // SHOP_ID.
        JsonObject shop = post("getItemByServices", "get", data("TYPE", "13", "SHOP_ID", shopId)).getAsJsonObject("data");
        assertEquals("Anil Auto Works", shop.get("SHOP_NAME").getAsString());
        assertEquals("Workshop", shop.get("SHOP_TYPE").getAsString());
        assertEquals(items.getAsJsonArray("1").get(1).getAsString(), shop.get("SHOP_CATEGORY").getAsString());
        assertEquals("ANILW", shop.get("INVOICE_PREFIX").getAsString());
        assertEquals("9600000003", shop.get("PRIMARY_PHONE").getAsString());
        // MAP_LOCATION stores the latitude as y and the longitude as x, each as the text of the
        // picked point.
        assertEquals("12.9719", shop.getAsJsonObject("MAP_LOCATION").get("y").getAsString());
        assertEquals("77.6412", shop.getAsJsonObject("MAP_LOCATION").get("x").getAsString());
        JsonObject location = post("getLocationListByShopId", "get", data("SHOPID", shopId)).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(prefs.grabString("location"), location.get("LOCATION_ID").getAsString());
        assertEquals("Indiranagar", location.get("LOCATION_NAME").getAsString());
        assertEquals("560038", location.get("LOCATION_ZIP").getAsString());

        // The next start goes straight home, and so does a later sign-in on a fresh install.
        assertEquals(MainActivity.class.getName(), startFromSplash().getComponent().getClassName());
        prefs.clearPref();
        assertEquals(MainActivity.class.getName(), signIn("9600000003").getComponent().getClassName());
        assertEquals(shopId, prefs.grabString("shop"));
        // After a fresh sign-in, userName holds only the first name from the backend, not the full
        // name that onboarding saved.
        assertEquals("Anil", prefs.grabString("userName"));
    }

    @Test
    public void onboardingRefusesAFormWithoutTermsFieldsOrAFullInvoicePrefix() {
        // Only the session matters here, so the returned intent is ignored and the form is opened
        // directly.
        signIn("9600000004");
        UserSettingsActivity settings = openOnboarding(new Intent(context(), UserSettingsActivity.class)).get();
        View submit = settings.findViewById(R.id.submitButton);
        // Terms are checked first: with the box unticked, the terms toast appears even though
        // every field is empty.
        submit.performClick();
        assertToast(settings.getString(R.string.terms));

        ((CheckBox) settings.findViewById(R.id.termsCB)).setChecked(true);
        type(settings, R.id.firstName, "Anil");
        type(settings, R.id.lastName, "Rao");
        type(settings, R.id.shopName, "Anil Auto Works");
        type(settings, R.id.shopAddress, "12 MG Road");
        // Three letters, which fails the prefix rule once the third submit gets past the other
        // checks.
        type(settings, R.id.invoicePrefix, "ANI");
        submit.performClick();
        // No language is chosen while the spinner shows its hint.
        assertToast(settings.getString(R.string.fields_required));
        // The button stays enabled after a refusal, so the user can submit again.
        assertTrue(submit.isEnabled());

        ((MaterialSpinner) settings.findViewById(R.id.languageSpinner)).setSelection(2);
        ((MaterialSpinner) settings.findViewById(R.id.shopTypeSpinner)).setSelection(1);
        // Idling lets the spinner selection listeners run before the next submit reads the
        // choices.
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        assertEquals(settings.getString(R.string.in_pref_res), ((EditText) settings.findViewById(R.id.invoicePrefix)).getError().toString());
        assertTrue(submit.isEnabled());
        // quiet makes sure no request slipped through and started an activity.
        quiet();
        assertNull(shadowOf(settings).getNextStartedActivity());
        // No shop was created, so the session keeps the -1 marker that sign-in saved.
        assertEquals("-1", new AQuery(context()).grabString("shop"));
    }

    @Test
    public void drawerShowsTheUserAndOpensEachDestinationAndBackGoesHome() throws Exception {
        // Builds the account and shop through the backend directly, skipping the onboarding
        // screens.
        signInWithShop("9600000005", "Workshop", "Car");
        MainActivity main = startSignedIn();
        View header = main.getNavigationView().getHeaderView(0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertEquals("9600000005", ((TextView) header.findViewById(R.id.mobile_number)).getText().toString());
        // For this workshop, orders are hidden while settings, offers and notifications show; the
        // battery shop test expects those three hidden.
        assertFalse(main.getNavigationView().getMenu().findItem(R.id.nav_your_orders).isVisible());
        for (int id : new int[]{R.id.nav_settings, R.id.nav_offers, R.id.nav_notification}) {
            assertTrue(main.getNavigationView().getMenu().findItem(id).isVisible());
        }

        // Parallel arrays: destinations[i] must open the fragment class named in screens[i]. Home
        // comes last, so the loop ends on the landing screen.
        int[] destinations = {R.id.nav_job_cards, R.id.nav_cat_fragment, R.id.nav_offers, R.id.nav_notification,
                R.id.nav_settings, R.id.nav_support, R.id.nav_home};
        String[] screens = {"JobCardLandingFragment", "CategoryFragment", "SendMessageFragment", "NotificationFragment",
                "WpInfoFragment", "SupportFragment", "LandingFragment"};
        for (int i = 0; i < destinations.length; i++) {
            Fragment screen = openFromDrawer(main, destinations[i]);
            // The navigation destination and the hosted fragment class must both match.
            assertEquals(destinations[i], MainActivity.getNavControllerInstance().getCurrentDestination().getId());
            assertEquals(screens[i], screen.getClass().getSimpleName());
        }

        // Back from a drawer screen returns home with the title HOME.
        openFromDrawer(main, R.id.nav_support);
        // The static BaseFragment.FRAGMENT_TAG is read as the name of the screen now shown.
        assertEquals("SupportFragment", BaseFragment.FRAGMENT_TAG);
        main.onBackPressed();
        // quiet lets navigation and the title update finish before they are read.
        quiet();
        assertEquals(R.id.nav_home, MainActivity.getNavControllerInstance().getCurrentDestination().getId());
        assertEquals("HOME", main.getSupportActionBar().getTitle().toString());
        openFromDrawer(main, R.id.nav_job_cards);
        main.onBackPressed();
        quiet();
        assertEquals(R.id.nav_home, MainActivity.getNavControllerInstance().getCurrentDestination().getId());
        assertEquals("LandingFragment", BaseFragment.FRAGMENT_TAG);
    }

    @Test
    public void batteryShopDrawerHidesSettingsOffersAndNotifications() throws Exception {
        // The Battery Shop type hides settings, offers and notifications as well as orders, while
        // the core items stay visible.
        signInWithShop("7777777777", "Battery Shop", "Car");
        MainActivity main = startSignedIn();
        for (int id : new int[]{R.id.nav_settings, R.id.nav_offers, R.id.nav_notification, R.id.nav_your_orders}) {
            assertFalse(main.getNavigationView().getMenu().findItem(id).isVisible());
        }
        for (int id : new int[]{R.id.nav_home, R.id.nav_job_cards, R.id.nav_cat_fragment, R.id.nav_support, R.id.nav_sign_out}) {
            assertTrue(main.getNavigationView().getMenu().findItem(id).isVisible());
        }
    }

    @Test
    public void newerVersionOnTheBackendShowsTheUpdateDialog() throws Exception {
        signInWithShop("9600000006", "Workshop", "Car");
        // MainActivity is built from the launcher's intent without checking it, and quiet lets its
        // first version check finish while the backend reports the installed version.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, startFromSplash()).setup();
        quiet();
        MainActivity main = controller.get();
        // With the versions equal, the activity's update dialog stays hidden.
        assertFalse(main.dialog.isShowing());
        int installed = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        try {
            // One above the installed versionCode makes the app out of date; an installed 5 means
            // the backend reports 6.
            backend.setVersion(installed + 1);
            // The version check runs again on resume, so pause then resume is enough to bring up
            // the dialog.
            controller.pause().resume();
            waitFor(() -> main.dialog.isShowing());
            main.dialog.findViewById(R.id.dialog_ok).performClick();
            assertFalse(main.dialog.isShowing());
            Intent store = shadowOf(main).getNextStartedActivity();
            // OK opens the app's store listing through a market URI built from the package name.
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + context().getPackageName(), store.getDataString());
        } finally {
            // Restores the installed version even when an assert fails, since the backend serves
            // every later test.
            backend.setVersion(installed);
        }
    }

    @Test
    public void supportQueryIsSentAndAnEmptyOneIsRefused() throws Exception {
        signInWithShop("9600000007", "Workshop", "Car");
        MainActivity main = startSignedIn();
        SupportFragment support = (SupportFragment) openFromDrawer(main, R.id.nav_support);
        EditText message = support.getView().findViewById(R.id.message_txt);
        View submit = support.getView().findViewById(R.id.submitButton);

        // Whitespace alone counts as empty and gets both a field error and a toast with the same
        // text.
        message.setText("   ");
        submit.performClick();
        assertEquals(main.getString(R.string.enter_mes), message.getError().toString());
        assertToast(main.getString(R.string.enter_mes));
        // quiet before reading the backend means any request that was sent has already been
        // recorded.
        quiet();
        assertTrue(mailsFrom("9600000007").isEmpty());

        message.setText("The invoice PDF does not open");
        submit.performClick();
        // The success toast appears only after the backend has answered, so the stored message can
        // be read next.
        waitFor(() -> main.getString(R.string.query).equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> mails = mailsFrom("9600000007");
        assertEquals(1, mails.size());
        assertEquals("The invoice PDF does not open", mails.get(0).get("MESSAGE").getAsString());
        // The contact and shop names come from the preferences and the shop that signInWithShop
        // created.
        assertEquals("Ravi Kumar", mails.get(0).get("CONTACT_NAME").getAsString());
        assertEquals("Ravi Motors", mails.get(0).get("SHOP_NAME").getAsString());
        // After a successful send the button stays disabled.
        assertFalse(submit.isEnabled());
        // The screen then switches to job cards, which the support fragment's parent manager holds
        // under the tag JobCardLandingFragment.
        assertTrue(support.getParentFragmentManager().findFragmentByTag("JobCardLandingFragment") instanceof JobCardLandingFragment);
        assertEquals("JobCardLandingFragment", BaseFragment.FRAGMENT_TAG);
    }

    @Test
    public void signOutClearsTheSessionAndTheNextStartAsksForSignIn() throws Exception {
        signInWithShop("9600000008", "Workshop", "Car");
        MainActivity main = startSignedIn();
        // The cart token is present once the signed-in app has started, so its removal below means
        // something.
        assertNotNull(new AQuery(context()).grabString("CART_TOKEN"));
        // Dispatches the drawer's sign-out item through the menu, as a tap on it would.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(OtpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        AQuery prefs = new AQuery(context());
        // Each session key must be gone, not merely blank, and the key is the assert message, so a
        // failure names it.
        for (String key : new String[]{"token", "mobile", "userName", "shop", "location", "CART_TOKEN"}) {
            assertNull(key, prefs.grabString(key));
        }
        // With the token cleared, the launcher again sends a start to sign-in.
        assertEquals(OtpActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    // ----------------------------------------------------------------- helpers

    /** Gets a code for the mobile on OtpActivity, verifies the code VerifyOtpActivity fills in, and returns what it opens. */
    private static Intent signIn(String mobile) {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        ((EditText) otp.findViewById(R.id.editTextInputMobile)).setText(mobile);
        otp.findViewById(R.id.buttonGetOTP).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        // Verifies on an activity built from OtpActivity's intent, which carries the code that
        // fills the field.
        return clickVerify(Robolectric.buildActivity(VerifyOtpActivity.class, shadowOf(otp).getNextStartedActivity()).setup().get());
    }

    /**
     * Assumes the click succeeds; a rejected code leaves waitFor to fail after its 15-second
     * limit.
     */
    private static Intent clickVerify(VerifyOtpActivity verify) {
        verify.findViewById(R.id.buttonVerify).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return shadowOf(verify).getNextStartedActivity();
    }

    /** Opens the onboarding form and waits until the shop types and then the categories have loaded. */
    private static ActivityController<UserSettingsActivity> openOnboarding(Intent intent) {
        ActivityController<UserSettingsActivity> controller = Robolectric.buildActivity(UserSettingsActivity.class, intent).setup();
        Spinner workshopCategory = controller.get().findViewById(R.id.shopCategoryworkshop);
        // Polls through waitFor, so the test fails after 15 seconds if the lists never arrive.
        waitFor(() -> workshopCategory.getAdapter() != null);
        return controller;
    }

    /**
     * Answers the map screen: the device is at the point, the geocoder knows the place there, and
     * the user adds the building, street and landmark and confirms.
     */
    private static void pickOnMap(Intent intent, double latitude, double longitude, String line, String pin) {
        // The place sits exactly at the simulated point, so it falls inside the geocoder shadow's
        // 0.001-degree match.
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, line);
        place.setLocality("Bengaluru");
        place.setAdminArea("Karnataka");
        place.setCountryName("India");
        place.setPostalCode(pin);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        // The static list keeps this place after the call returns, for the map's lookup.
        KnownPlacesGeocoder.places.add(place);
        // Permission, an enabled GPS provider and a simulated fix are all set before the map
        // starts, so the map can read the device's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locations = context().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, intent).setup();
        TextView selected = map.get().findViewById(R.id.tv_selected_address);
        // The selected-address line becomes visible only once the lookup has answered, so it marks
        // the map as ready.
        waitFor(() -> selected.getVisibility() == View.VISIBLE);
        assertEquals(line, selected.getText().toString());
        ((EditText) map.get().findViewById(R.id.et_building_number)).setText("14");
        ((EditText) map.get().findViewById(R.id.et_street_name)).setText("HAL 2nd Stage");
        ((EditText) map.get().findViewById(R.id.et_nearby)).setText("Near Metro");
        map.get().findViewById(R.id.confirm_location).performClick();
        // Confirming finishes the map, and the controller is then taken through pause, stop and
        // destroy by hand, because nothing else drives its lifecycle.
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
    }

    private static Fragment openFromDrawer(MainActivity main, int destination) {
        // performIdentifierAction returns true only when an item with that id was handled, so an
        // unknown destination fails here.
        assertTrue(main.getNavigationView().getMenu().performIdentifierAction(destination, 0));
        quiet();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the screen that
        // navigation last showed.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper until the app's network tasks have finished and nothing is left to run. */
    private static void quiet() {
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, so its active count and its
        // queue show whether the app's tasks are still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three must hold at once: a finishing task can post work to the looper, and looper
        // work can start a new task.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static List<JsonObject> mailsFrom(String mobile) {
        List<JsonObject> mails = new ArrayList<>();
        // Reads the SUPPORT_MAIL records that the backend keeps and keeps only those whose
        // CONTACT_NO is this mobile.
        for (JsonObject mail : backend.kept("SUPPORT_MAIL")) {
            if (mail.get("CONTACT_NO").getAsString().equals(mobile)) {
                mails.add(mail);
            }
        }
        return mails;
    }

    private static void assertToast(String text) {
        // Idles first, so a toast posted by the click is shown before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The items a spinner lists, after the hint row when it has one. */
    private static List<String> shownItems(Spinner spinner, int first) {
        List<String> shown = new ArrayList<>();
        // Starting at first skips a hint row: first 0 lists every item, and first 1 drops position
        // 0.
        for (int i = first; i < spinner.getAdapter().getCount(); i++) {
            shown.add(spinner.getAdapter().getItem(i).toString());
        }
        return shown;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        // Reads each element as a string and keeps the array's order, for comparison with the
        // spinner's items.
        array.forEach(value -> list.add(value.getAsString()));
        return list;
    }
}
