/*
 * Robolectric tests of the home screen and the job-card dashboard, run against the backend that
 * AppTestBase's post and signInWithShop calls reach. Each test seeds data first, either through
 * those calls or straight into AQuery preferences. It then starts the signed-in MainActivity and
 * checks the stored preferences, the visible tiles, the dashboard counts and the billing dialogs.
 * The helpers lay the tile RecyclerView out at a fixed size so that its rows exist, and they look
 * up shown fragments by tag in the nav host's child manager. Any step that changes screens is
 * followed by idling the main looper, so that fragment transactions run before the assertions;
 * waitFor polls for values that arrive from the network.
 */
package com.welrevik.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class HomeTest extends AppTestBase {

    @Test
    public void homeSavesTheShopDetailsSignsInToTheShopAndOpensItsTiles() throws Exception {
        // Signing in saves the shop and location ids that the billing address below is attached
        // to.
        signInWithShop("9700000001", "Workshop", "Car");
        AQuery aq = new AQuery(context());
        // Seeds a billing address before the activity starts, so the home screen's profile load
        // has one to copy into SHOP_BILLING_ID and SHOP_BILLING_PINCODE.
        post("createAndUpdateBillingAddress", "post", data("ID", "", "LOCATION_ID", aq.grabString("location"),
                "SHOP_ID", aq.grabString("shop"), "LINE_1", "12 MG Road", "LINE_2", "", "CITY", "Bengaluru",
                "STATE", "Karnataka", "PINCODE", "560001"));
        MainActivity main = startSignedIn();
        // grabString returns null until the home screen's asynchronous profile load has written
        // SHOP_NAME, so the assertions below wait for that write.
        waitFor(() -> aq.grabString("SHOP_NAME") != null);

        assertEquals("Ravi Motors", aq.grabString("SHOP_NAME"));
        assertEquals("9700000001", aq.grabString("PRIMARY_PHONE"));
        assertEquals("1002", aq.grabString("user_role"));
        assertNotNull(aq.grabString("SHOP_BILLING_ID"));
        assertEquals("560001", aq.grabString("SHOP_BILLING_PINCODE"));
        // A Workshop/Car shop gets these three tiles in this order; tileNames only reads rows that
        // the fixed-size layout in tiles() produced.
        assertEquals(List.of("JOB CARDS", "OFFERS", "SPARES ENQUIRY"), tileNames(main));

        // The shop backend keeps the customer that the home screen registered on first open.
        JsonObject login = shopLogin("9700000001");
        assertEquals(1, login.get("success").getAsInt());
        assertEquals("Ravi Kumar", login.getAsJsonObject("data").get("firstname").getAsString());
        assertEquals("9700000001", login.getAsJsonObject("data").get("telephone").getAsString());

        openTile(main, "JOB CARDS");
        assertTrue(shown(main, "JobCardLandingFragment").isVisible());
        // Back pops the tile's fragment, and idling runs the pop so the next openTile finds the
        // home tiles again.
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openTile(main, "OFFERS");
        assertTrue(shown(main, "SendMessageFragment").isVisible());
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openTile(main, "SPARES ENQUIRY");
        assertTrue(shown(main, "SearchSparesFragment").isVisible());
    }

    @Test
    public void homeOfAUserTheBackendDoesNotKnowAsksToContactTheAdmin() {
        // The preferences are written by hand, so MainActivity starts as signed in with a shop id
        // that the backend has never issued.
        AQuery aq = new AQuery(context());
        aq.saveString("token", "t");
        aq.saveString("mobile", "9700000099");
        aq.saveString("userName", "Ravi Kumar");
        aq.saveString("shop", "A00unknown");
        MainActivity main = startSignedIn();
        // The profile lookup fails asynchronously, so the test waits for the toast that reports
        // it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context().getString(R.string.contact_Admin), ShadowToast.getTextOfLatestToast());
        // No tiles are added when the profile lookup fails.
        assertTrue(tileNames(main).isEmpty());
    }

    @Test
    public void dashboardCountsTheShopsJobCardsAndScans() throws Exception {
        signInWithShop("9700000002", "Workshop", "Car");
        // The first card's number is kept so that this card alone can be marked completed.
        String first = addJobCard("KA01AB1001");
        addJobCard("KA01AB1002");
        addJobCard("KA01AB1003");
        // Completing one of the three cards leaves 2 in progress, which is the badge value checked
        // below.
        post("updateJobCardsNew", "put", data("TYPE", "Car", "JOB_CARD_NUMBER", first, "AMOUNT", "1500",
                "JOBCARD_STATUS", "COMPLETED"));
        MainActivity main = startSignedIn();
        View dashboard = openDashboard(main);

        // All three cards were created during this run, so total and this month are both 3 and
        // last month is 0.
        assertEquals("3", text(dashboard, R.id.tv_total_vehicles_count));
        assertEquals("3", text(dashboard, R.id.tv_this_month_vehicles_count));
        assertEquals("0", text(dashboard, R.id.tv_last_month_vehicles_count));
        assertEquals("2", badgeOf(dashboard.findViewById(R.id.btn_view_job_cards)));

        // Robolectric records the scan intent instead of launching a scanner, so the test reads it
        // back from the shadow.
        dashboard.findViewById(R.id.fab_qr).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
    }

    @Test
    public void batteryDashboardCountsTheBatteryJobCards() throws Exception {
        signInWithShop("7777777777", "Workshop", "Car");
        // The counts are read before adding, so the checks hold whatever battery cards this shared
        // account already has; plusOne expects each count to rise by the one card added here.
        JsonObject before = post("reviveDashboardCount", "get", data("USER_ID", "7777777777")).getAsJsonObject("data");
        AQuery aq = new AQuery(context());
        JsonObject card = data("CST_NAME", "Suresh", "CST_MOBILE", "9811111111", "CST_EMAIL", "", "PKUP_DATE",
                "2026-12-01", "ESTMD_DATE", "2026-12-05", "REMARKS", "", "LOGIN_ID", "7777777777",
                "SHOP_ID", aq.grabString("shop"), "LOCATION_ID", aq.grabString("location"));
        JsonArray items = new JsonArray();
        items.add(data("BT_SINO", "SN1", "BT_TYPE", "12V", "BT_BRAND", "Exide", "V_REGNO", "KA01AB2001",
                "V_TYPE", "Car", "V_BRAND", "Maruti", "V_MODEL", "Swift"));
        JsonObject battery = data("FROM", "mobile");
        battery.add("JOBCARD", card);
        battery.add("ITEMS", items);
        assertEquals("success", post("addReviveBatteryJobcard", "post", battery).get("status").getAsString());
        MainActivity main = startSignedIn();

        // This account gets a single JOB CARDS tile instead of the three that a Workshop/Car shop
        // gets.
        assertEquals(List.of("JOB CARDS"), tileNames(main));
        View dashboard = openDashboard(main);
        assertEquals(plusOne(before, "TOTAL_JOBCARD_COUNT"), text(dashboard, R.id.tv_total_vehicles_count));
        assertEquals(plusOne(before, "THIS_MONTH_JOBCARD_COUNT"), text(dashboard, R.id.tv_this_month_vehicles_count));
        assertEquals(plusOne(before, "INPROGRESS_JOBCARD_COUNT"), badgeOf(dashboard.findViewById(R.id.btn_view_job_cards)));
    }

    @Test
    public void addJobCardWithoutBillingAddressAsksForItFirst() throws Exception {
        signInWithShop("9700000003", "Workshop", "Car");
        MainActivity main = startSignedIn();
        View dashboard = openDashboard(main);
        // No billing address was seeded, so "Add job card" goes through the warning dialog into
        // the billing dialog.
        AlertDialog billing = openBillingDialog(dashboard);

        type(billing, R.id.address1, "14 Church Street");
        type(billing, R.id.shopAddress, "Near Metro");
        type(billing, R.id.billPin, "570001");
        // The pin look-up cannot reach Google's geocoder here: its error path runs and city and state are typed.
        waitFor(() -> "Please enter valid Pincode".equals(ShadowToast.getTextOfLatestToast()));
        // After the pin lookup fails, the loading indicator is hidden and the fields stay
        // editable.
        assertEquals(View.GONE, billing.findViewById(R.id.loading).getVisibility());
        type(billing, R.id.billCity, "Mysuru");
        type(billing, R.id.billState, "Karnataka");

        // Submitting posts the address, shows billing_success and dismisses the dialog.
        billing.findViewById(R.id.bill_submit).performClick();
        waitFor(() -> context().getString(R.string.billing_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(billing.isShowing());
        AQuery aq = new AQuery(context());
        JsonObject stored = storedBilling(aq.grabString("shop"));
        // The id that the backend stored is the one saved in preferences, which is what lets the
        // next "Add job card" skip the dialog.
        assertEquals(stored.get("ID").getAsString(), aq.grabString("SHOP_BILLING_ID"));
        assertEquals("14 Church Street", stored.get("LINE_1").getAsString());
        assertEquals("Mysuru", stored.get("CITY").getAsString());
        assertEquals("Karnataka", stored.get("STATE").getAsString());
        assertEquals("570001", stored.get("PINCODE").getAsString());

        // Now that a billing address is saved, "Add job card" opens SearchRegistrationFragment
        // directly.
        dashboard.findViewById(R.id.btn_add_job_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, "SearchRegistrationFragment").isVisible());
    }

    @Test
    public void billingDialogRefusesEmptyFieldsAndAShortPin() throws Exception {
        signInWithShop("9700000004", "Workshop", "Car");
        MainActivity main = startSignedIn();
        AlertDialog billing = openBillingDialog(openDashboard(main));

        // Submitting an empty dialog flags all four fields at once rather than stopping at the
        // first one.
        billing.findViewById(R.id.bill_submit).performClick();
        assertEquals(context().getString(R.string.fill_add), error(billing, R.id.address1));
        assertEquals(context().getString(R.string.pin_err), error(billing, R.id.billPin));
        assertEquals(context().getString(R.string.city_err), error(billing, R.id.billCity));
        assertEquals(context().getString(R.string.state_err), error(billing, R.id.billState));

        type(billing, R.id.address1, "14 Church Street");
        type(billing, R.id.billCity, "Mysuru");
        type(billing, R.id.billState, "Karnataka");
        // A five-digit pin is refused even though every other field is valid.
        type(billing, R.id.billPin, "57000");
        billing.findViewById(R.id.bill_submit).performClick();
        // settle lets any request that submit might have started finish, so the two checks below
        // show that nothing was saved.
        settle();
        assertEquals(context().getString(R.string.pin_err), error(billing, R.id.billPin));
        assertTrue(billing.isShowing());
        assertNull(new AQuery(context()).grabString("SHOP_BILLING_ID"));
        // storedBilling returns a details object without an "ID" key when the shop has no address.
        assertFalse(storedBilling(new AQuery(context()).grabString("shop")).has("ID"));
    }

    // ----------------------------------------------------------------- helpers

    /** Posts a job card for the signed-in shop as PersonalDetailsFragment sends it, and returns its number. */
    private static String addJobCard(String regNo) throws Exception {
        AQuery aq = new AQuery(context());
        JsonObject vehicle = data("REG_NO", regNo, "YEAR", "2019", "CUSTOMER_NAME", "Anil", "CUSTOMER_EMAIL", "",
                "CUSTOMER_MOBILE", "9822222222", "CUSTOMER_ADD1", "5 Park Road", "MAKE", "Maruti", "MODEL", "Swift",
                "VARIENT", "", "KMS_READING", "12000", "CUSTOMER_ALT_MOBILE", "9822222222", "GST", "", "FUEL_TYPE", "Petrol",
                "TRANSMISSION_TYPE", "", "FUEL_LEVEL", "50.0", "ACTION", "SAVEDETAILS", "VEHICLE_TYPE", "Car", "COLOR", "Red");
        JsonObject card = data("REG_NO", regNo, "SHOP_ID", aq.grabString("shop"), "LOCATION_ID", aq.grabString("location"),
                "JOBCARD_TYPE", aq.grabString("SHOP_TYPE"), "KMS_READING", "12000", "JOBCARD_STATUS", "IN_PROGRESS",
                "FINAL_COST", "0", "COMPLAINTS", "Engine noise", "ESTIMATED_DELIVERY_DATE", "2026-12-30:00:00:000Z",
                "TOTAL_COST_BEFORE_TAX", "1500", "SERVICE_ADVISOR", aq.grabString("mobile"), "FUEL_LEVEL", "50.0");
        card.add("VEHICLEDETAILS", vehicle);
        // The new card's number is read from the reply's data object.
        return post("addJobCardAndDetails", "post", card).getAsJsonObject("data").get("number").getAsString();
    }

    private static JsonObject storedBilling(String shopId) throws Exception {
        // Reads billingAddressDetails from the service lookup.
        return post("getItemByServices", "get", data("TYPE", "13", "SHOP_ID", shopId))
                .getAsJsonObject("data").getAsJsonObject("billingAddressDetails");
    }

    /** Logs in to the shop backend on a fresh token with the credentials the home screen uses. */
    private static JsonObject shopLogin(String mobile) throws Exception {
        // First fetches a client-credentials token with the API key, then sends it as a Bearer
        // token to the login route; the email is derived from the mobile number.
        String token = shopCall("feed/rest_api/gettoken&grant_type=client_credentials",
                context().getString(R.string.SHOP_API_KEY), new JsonObject())
                .getAsJsonObject("data").get("access_token").getAsString();
        return shopCall("rest/login/login", "Bearer " + token,
                data("email", mobile + "@cartuser.example", "password", context().getString(R.string.cart_user_pwd)));
    }

    private static JsonObject shopCall(String route, String authorization, JsonObject body) throws Exception {
        // The route is appended after "route=", so SHOP_API_URL must already end where a query
        // parameter can start.
        HttpURLConnection connection = (HttpURLConnection) new URL(context().getString(R.string.SHOP_API_URL)
                + "route=" + route).openConnection();
        // Writing a body makes HttpURLConnection send a POST, including to the token route.
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", authorization);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a failed call fails the test
        // here instead of returning JSON.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static Fragment shown(MainActivity main, String tag) {
        // Returns null when no fragment with that tag is in the nav host.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView tiles(MainActivity main) {
        RecyclerView tiles = main.findViewById(R.id.home_items_list);
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 1080x1920 to create its row views.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 1920);
        return tiles;
    }

    private static List<String> tileNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView tiles = tiles(main);
        // getChildCount only counts the rows laid out within the 1920-pixel height.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            names.add(text(tiles.getChildAt(i), R.id.name));
        }
        return names;
    }

    private static void openTile(MainActivity main, String name) {
        RecyclerView tiles = tiles(main);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Clicks every row whose name matches, then idles so the navigation it triggers
            // completes.
            if (text(tiles.getChildAt(i), R.id.name).equals(name)) tiles.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the job-card dashboard from its home tile and waits for its counts. */
    private static View openDashboard(MainActivity main) {
        openTile(main, "JOB CARDS");
        View dashboard = shown(main, "JobCardLandingFragment").getView();
        // tv_date_text is filled in only after the dashboard's counts load, so it serves as the
        // ready signal.
        waitFor(() -> !text(dashboard, R.id.tv_date_text).isEmpty());
        return dashboard;
    }

    /** "Add job card" without a billing address: the warning's Update button opens the billing dialog. */
    private static AlertDialog openBillingDialog(View dashboard) {
        dashboard.findViewById(R.id.btn_add_job_card).performClick();
        // getLatestAlertDialog returns the most recently shown dialog, first the warning and then
        // the billing dialog.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.update).performClick();
        assertFalse(warning.isShowing());
        AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(billing.isShowing());
        return billing;
    }

    private static String badgeOf(View target) {
        // The badge is added as a sibling QBadgeView in the target's parent, so it is searched
        // there; the result is null when there is none.
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) return ((TextView) container.getChildAt(i)).getText().toString();
        }
        return null;
    }

    private static String plusOne(JsonObject counts, String key) {
        // Parses the backend count and adds one, for example "4" becomes "5"; a non-numeric value
        // throws NumberFormatException.
        return String.valueOf(Integer.parseInt(counts.get(key).getAsString()) + 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(AlertDialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String error(AlertDialog dialog, int id) {
        CharSequence error = ((EditText) dialog.findViewById(id)).getError();
        // Null means the field currently has no error set.
        return error == null ? null : error.toString();
    }
}
