/*
 * End-to-end Robolectric tests for the job card screens. Each test signs a shop in, creates or
 * moves cards with direct backend calls (addCard, move), then opens the app and navigates the way
 * a user does. It checks what each tab lists and how each action changes the cards that stored()
 * reads back. The fields app and main are shared by the helpers and are replaced after every
 * recreate, so top() always searches the current activity. addCard must run after signInWithShop,
 * because it reads the shop, location, shop type and mobile through AQuery.
 */
package com.welrevik.app.ui.viewJobCard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.ui.viewJobCard.pendingJobCrads.PendingPreviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** The job card lists (pending, running, completed, cancelled) and moving cards between them. */
public class JobCardsTest extends AppTestBase {

    /**
     * Tab positions, used both for TabLayout.getTabAt and in the pager's fragment tag, so their
     * order must match the tabs on the screen: running first, pending last.
     */
    private static final int RUNNING = 0, COMPLETED = 1, CANCELLED = 2, PENDING = 3;

    /**
     * Kept so recreate(app) can rebuild the activity. main must then be reassigned, because top()
     * and openJobCards look up fragments through it.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;

    @Before
    public void freshProcess() {
        // The app keeps the tab to reopen in a static; a new app process starts with none.
        BaseFragment.screen = "";
    }

    /**
     * Sets up two running cards, one completed card, one cancelled card and one pending card, then
     * checks the count and filtering of each tab.
     */
    @Test
    public void eachTabListsItsCardsAndSearchFiltersByVehicleNumber() throws Exception {
        signInWithShop("9900000001", "Workshop", "Car");
        addCard("IN_PROGRESS", "KA01AB1234", "0");
        addCard("IN_PROGRESS", "KA05XY9999", "0");
        // A card is created as running and then moved, so the completed tab shows the moved amount
        // (1500) as its cost.
        move(addCard("IN_PROGRESS", "KA02CD2222", "0"), "COMPLETED", "1500");
        move(addCard("IN_PROGRESS", "KA03EF3333", "0"), "CANCELED", "0");
        addCard("PENDING", "KA04GH4444", "0");
        openJobCards();

        GridView running = grid(RUNNING, R.id.grid_wip_cards_list);
        assertEquals(2, running.getCount());
        // A lowercase fragment is expected to match "KA05XY9999". The count is polled because the
        // filtered list arrives after the query is set.
        search(RUNNING, R.id.searchViewWIPJC, "xy99");
        waitFor(() -> running.getCount() == 1);
        assertEquals("KA05XY9999", text(running.getChildAt(0), R.id.registration_number));
        // Clearing the query is expected to bring back both running cards.
        search(RUNNING, R.id.searchViewWIPJC, "");
        waitFor(() -> running.getCount() == 2);

        GridView completed = grid(COMPLETED, R.id.grid_completed_cards_list);
        assertEquals(1, completed.getCount());
        assertEquals("KA02CD2222", text(completed.getChildAt(0), R.id.registration_number));
        assertEquals("1500", text(completed.getChildAt(0), R.id.estimated_cost));

        GridView cancelled = grid(CANCELLED, R.id.grid_cancelled_cards_list);
        assertEquals(1, cancelled.getCount());
        assertEquals("KA03EF3333", text(cancelled.getChildAt(0), R.id.registration_number));
        // "ka01" matches only a running card, so the cancelled tab's search is expected to drop
        // its one card and reach zero.
        search(CANCELLED, R.id.searchViewCancelledJC, "ka01");
        waitFor(() -> cancelled.getCount() == 0);

        GridView pending = pendingGrid();
        assertEquals(1, pending.getCount());
        View card = pending.getChildAt(0);
        assertEquals("KA04GH4444", text(card, R.id.registration_number));
        // A pending card that has not been opened yet shows its not-read marker.
        assertEquals(View.VISIBLE, card.findViewById(R.id.notReadViewLayout).getVisibility());
    }

    @Test
    public void pendingCardIsMarkedViewedAndAcceptedWithAnEstimate() throws Exception {
        signInWithShop("9900000002", "Workshop", "Car");
        String number = addCard("PENDING", "KA04PQ1111", "0");
        openJobCards();
        // Selecting the pending tab before rotate() tests that the selected tab survives the
        // rotation and still lists the card.
        pendingGrid();
        rotate();
        openPending("KA04PQ1111");
        // After a rotation the card's preview comes back.
        main = recreate(app);
        waitFor(() -> top(PendingPreviewFragment.class) != null);
        PendingPreviewFragment preview = top(PendingPreviewFragment.class);
        assertEquals("Job Card Number : " + number, text(preview.getView(), R.id.job_card_number));
        assertEquals("Brake noise", text(preview.getView(), R.id.complaints));
        // Opening the preview is expected to flag the stored card as viewed, turning IS_VIEWED
        // from its initial value to 1.
        waitFor(() -> stored("PENDING", "KA04PQ1111").get("IS_VIEWED").getAsInt() == 1);

        // Accept opens the estimate dialog, which becomes the latest dialog.
        click(preview.getView().findViewById(R.id.btn_accept_job_card));
        Dialog estimate = ShadowDialog.getLatestDialog();
        EditText cost = estimate.findViewById(R.id.estimated_cost);
        EditText date = estimate.findViewById(R.id.et_delivery_date);
        View submit = estimate.findViewById(R.id.btn_submit);
        // A missing amount, then a missing date, is refused before anything is sent.
        click(submit);
        assertEquals(context().getString(R.string.esti_amt), cost.getError().toString());
        cost.setText("2500");
        click(submit);
        assertEquals(context().getString(R.string.delivery_date), date.getError().toString());

        // Using next year keeps the chosen date in the future, whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Focusing the date field is what opens the date picker, so the picker is taken as the
        // latest dialog.
        date.requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in the picker, so (year, 0, 6) is 6 January. It is shown as
        // "06-01-year" and stored as "year-01-06 00:00:00".
        picker.updateDate(year, 0, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("06-01-" + year, date.getText().toString());
        click(submit);

        // Accepting moves the card out of the pending list into IN_PROGRESS. The test polls until
        // it appears there.
        waitFor(() -> stored("IN_PROGRESS", "KA04PQ1111") != null);
        JsonObject card = stored("IN_PROGRESS", "KA04PQ1111");
        assertEquals("2500", card.get("TOTAL_COST_BEFORE_TAX").getAsString());
        assertEquals(year + "-01-06 00:00:00", card.get("ESTIMATED_DELIVERY_DATE").getAsString());
        // UPDATED_BY is expected to be the signed-in shop's mobile.
        assertEquals("9900000002", card.get("UPDATED_BY").getAsString());
        GridView running = grid(RUNNING, R.id.grid_wip_cards_list);
        assertEquals("KA04PQ1111", text(running.getChildAt(0), R.id.registration_number));
        assertEquals("06-01-" + year, text(running.getChildAt(0), R.id.delivery_date));
        assertEquals(0, pendingGrid().getCount());
    }

    @Test
    public void pendingCardIsCancelledWithAReason() throws Exception {
        signInWithShop("9900000003", "Workshop", "Car");
        addCard("PENDING", "KA04RS2222", "0");
        openJobCards();
        PendingPreviewFragment preview = openPending("KA04RS2222");

        click(preview.getView().findViewById(R.id.btn_cancel_job_card));
        // Cancel does not open a dialog; the same fragment swaps its preview layout for the reason
        // form.
        assertEquals(View.GONE, preview.getView().findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.reason_layout).getVisibility());
        EditText reason = preview.getView().findViewById(R.id.reason);
        // An empty reason is refused with an error on the field, and nothing changes in the lists.
        click(preview.getView().findViewById(R.id.submit));
        assertEquals(context().getString(R.string.cancel_reason), reason.getError().toString());

        reason.setText("Customer sold the car");
        click(preview.getView().findViewById(R.id.submit));
        waitFor(() -> stored("CANCELED", "KA04RS2222") != null);
        assertEquals("Customer sold the car", stored("CANCELED", "KA04RS2222").get("JOBCARD_CANCEL_REASON").getAsString());
        GridView cancelled = grid(CANCELLED, R.id.grid_cancelled_cards_list);
        assertEquals(1, cancelled.getCount());
        assertEquals("KA04RS2222", text(cancelled.getChildAt(0), R.id.registration_number));
    }

    @Test
    public void runningCardsAreCompletedOrCancelledFromTheirDetails() throws Exception {
        signInWithShop("9900000004", "Workshop", "Car");
        // One card carries a final cost (1800) and one carries 0, which decides whether the
        // details dialog offers complete or cancel.
        addCard("IN_PROGRESS", "KA06BI1800", "1800");
        addCard("IN_PROGRESS", "KA06NB0000", "0");
        openJobCards();

        Dialog details = openDetails(RUNNING, R.id.grid_wip_cards_list, R.id.searchViewWIPJC, "KA06BI1800");
        assertEquals("KA06BI1800", text(details.getWindow().getDecorView(), R.id.registration_number));
        assertEquals("Asha KA06BI1800", text(details.getWindow().getDecorView(), R.id.customer_name));
        assertEquals("Jack,Mats", text(details.getWindow().getDecorView(), R.id.inventory));
        assertEquals("Brake noise", text(details.getWindow().getDecorView(), R.id.complaints));
        // A card with a bill hides cancel and offers complete. Completing keeps 1800 as
        // FINAL_COST.
        assertEquals(View.GONE, details.findViewById(R.id.cancel).getVisibility());
        click(details.findViewById(R.id.complete));
        waitFor(() -> stored("COMPLETED", "KA06BI1800") != null);
        assertEquals("1800", stored("COMPLETED", "KA06BI1800").get("FINAL_COST").getAsString());
        waitFor(() -> context().getString(R.string.jobcard_completed).equals(ShadowToast.getTextOfLatestToast()));

        // A card without a bill can only be cancelled, after a confirmation.
        details = openDetails(RUNNING, R.id.grid_wip_cards_list, R.id.searchViewWIPJC, "KA06NB0000");
        assertEquals(View.GONE, details.findViewById(R.id.complete).getVisibility());
        click(details.findViewById(R.id.cancel));
        // Cancel first shows a confirmation AlertDialog, and only its positive button sends the
        // change.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> stored("CANCELED", "KA06NB0000") != null);
        waitFor(() -> context().getString(R.string.jobcard_cancelled).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("KA06BI1800", text(grid(COMPLETED, R.id.grid_completed_cards_list).getChildAt(0), R.id.registration_number));
        assertEquals("KA06NB0000", text(grid(CANCELLED, R.id.grid_cancelled_cards_list).getChildAt(0), R.id.registration_number));
        // Both cards have left the running list, so it is expected to be empty.
        assertEquals(0, grid(RUNNING, R.id.grid_wip_cards_list).getCount());
    }

    @Test
    public void photosOfARunningCardComeFromWhatImageuploadStored() throws Exception {
        signInWithShop("9900000005", "Workshop", "Car");
        String number = addCard("IN_PROGRESS", "KA07PH0001", "0");
        byte[] jpeg = jpeg();
        // The photo is uploaded as MIME Base64 under the card number as profileId. The response
        // status must contain "success".
        assertTrue(post("imageupload", "post", data("imagedata", Base64.getMimeEncoder().encodeToString(jpeg),
                "profileId", number, "imageName", "photo1.jpeg", "bucketName", "carobaarresource")).get("status").getAsString().contains("success"));
        openJobCards();
        // Rotating before opening the card also checks that the running tab survives recreation.
        rotate();

        View card = cardIn(RUNNING, R.id.grid_wip_cards_list, R.id.searchViewWIPJC, "KA07PH0001");
        click(card.findViewById(R.id.btn_view_photos));
        waitFor(() -> top(ViewPhotosFragment.class) != null);
        // After a rotation the photos screen comes back with its card.
        main = recreate(app);
        waitFor(() -> top(ViewPhotosFragment.class) != null);
        View photos = top(ViewPhotosFragment.class).getView();
        assertEquals("KA07PH0001", text(photos, R.id.reg_number));
        GridLayout grid = photos.findViewById(R.id.photos_grid);
        // The first two slots of the photos grid: slot one should get photo1.jpeg, slot two should
        // stay empty.
        ImageView first = (ImageView) grid.getChildAt(0), second = (ImageView) grid.getChildAt(1);
        // The stored photo replaces the camera placeholder; a slot without a photo keeps the camera.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.camera);
        waitFor(() -> second.getDrawable() != null && shadowOf(second.getDrawable()).getCreatedFromResId() == R.drawable.camera);
        // The stored photo is fetched from IMAGE_URL + card number + "/photo1.jpeg" and must match
        // the uploaded JPEG byte for byte.
        try (InputStream in = new URL(context().getString(R.string.IMAGE_URL) + number + "/photo1.jpeg").openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void completedCardShowsItsDetailsAndAsksForTheBillingAddressBeforeAnInvoice() throws Exception {
        signInWithShop("9900000006", "Workshop", "Car");
        // The card reaches the completed tab through move, with 2100 as its amount.
        move(addCard("IN_PROGRESS", "KA08CO0001", "0"), "COMPLETED", "2100");
        openJobCards();

        Dialog details = openDetails(COMPLETED, R.id.grid_completed_cards_list, R.id.searchViewCompletedJC, "KA08CO0001");
        assertEquals("Jack,Mats", text(details.getWindow().getDecorView(), R.id.inventory));
        assertEquals("Brake noise", text(details.getWindow().getDecorView(), R.id.complaints));
        // The amount field of the completed card's dialog holds the amount given to move.
        assertEquals("2100", ((EditText) details.findViewById(R.id.amount)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.complete).getVisibility());
        // Invoice is clicked before any billing address exists for this shop, so a billing dialog
        // is expected instead of an invoice.
        click(details.findViewById(R.id.invoice));

        // No billing address yet: the billing dialog opens, and an empty form is refused field by field.
        Dialog billing = ShadowDialog.getLatestDialog();
        assertNotNull(billing.findViewById(R.id.bill_submit));
        click(billing.findViewById(R.id.bill_submit));
        assertEquals(context().getString(R.string.fill_add), ((EditText) billing.findViewById(R.id.address1)).getError().toString());
        assertEquals(context().getString(R.string.pin_err), ((EditText) billing.findViewById(R.id.billPin)).getError().toString());
        assertEquals(context().getString(R.string.city_err), ((EditText) billing.findViewById(R.id.billCity)).getError().toString());
        assertEquals(context().getString(R.string.state_err), ((EditText) billing.findViewById(R.id.billState)).getError().toString());

        ((EditText) billing.findViewById(R.id.address1)).setText("12 MG Road");
        ((EditText) billing.findViewById(R.id.billPin)).setText("560041");
        // The pincode lookup (Google geocoding) cannot be reached here; the user types city and state.
        waitFor(() -> billing.findViewById(R.id.loading).getVisibility() == View.GONE);
        ((EditText) billing.findViewById(R.id.billCity)).setText("Bengaluru");
        ((EditText) billing.findViewById(R.id.billState)).setText("Karnataka");
        click(billing.findViewById(R.id.bill_submit));
        waitFor(() -> context().getString(R.string.billing_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful save shows the billing toast and closes the billing dialog.
        assertFalse(billing.isShowing());
        AQuery aq = new AQuery(context());
        // Reads the saved billing address back from the backend with the signed-in shop's id.
        JsonObject address = post("getItemByServices", "get", data("TYPE", "13", "SHOP_ID", aq.grabString("shop")))
                .getAsJsonObject("data").getAsJsonObject("billingAddressDetails");
        assertEquals("12 MG Road", address.get("LINE_1").getAsString());
        assertEquals("560041", address.get("PINCODE").getAsString());
        // The saved address's ID is also expected in local AQuery storage under SHOP_BILLING_ID.
        assertEquals(address.get("ID").getAsString(), aq.grabString("SHOP_BILLING_ID"));
    }

    @Test
    public void cancelledCardShowsItsTypeOfWorkAndInventory() throws Exception {
        // A "Vehicle Detailing" shop, whose card carries TYPE_OF_WORK merged in through the extra
        // fields.
        signInWithShop("9900000007", "Vehicle Detailing", "Car");
        JsonObject extra = data("TYPE_OF_WORK", "Interior cleaning,Polish");
        move(addCard("IN_PROGRESS", "KA09CA0001", "0", extra), "CANCELED", "0");
        openJobCards();

        Dialog details = openDetails(CANCELLED, R.id.grid_cancelled_cards_list, R.id.searchViewCancelledJC, "KA09CA0001");
        assertEquals("Interior cleaning,Polish", text(details.getWindow().getDecorView(), R.id.tv_vehicle_washing));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_vehicle_washing).getVisibility());
        assertEquals("Jack,Mats", text(details.getWindow().getDecorView(), R.id.inventory));
        // This card's details show the type-of-work row and hide the complaints row, even though
        // the card has COMPLAINTS set.
        assertEquals(View.GONE, details.findViewById(R.id.ll_complaints).getVisibility());
        // Here invoice is expected to lead to InvoiceFragment.
        click(details.findViewById(R.id.invoice));
        waitFor(() -> top(InvoiceFragment.class) != null);
    }

    // ----------------------------------------------------------------- helpers

    /** Home dashboard → JOB CARDS tile → "view job cards", as a user goes. */
    private void openJobCards() {
        // Starts the app and keeps both the controller and the activity for later recreate calls.
        app = startSignedInApp();
        main = app.get();
        RecyclerView tiles = main.findViewById(R.id.home_items_list);
        // The first home tile is taken to be the JOB CARDS tile.
        click(tiles.getChildAt(0));
        waitFor(() -> top(JobCardLandingFragment.class) != null);
        click(top(JobCardLandingFragment.class).getView().findViewById(R.id.btn_view_job_cards));
        waitFor(() -> top(ViewJobCardsFragment.class) != null);
    }

    /** Recreates the screen as a rotation does; the tabs come back from the saved state. */
    private void rotate() {
        // recreate returns a new activity, so main is replaced before any fragment lookup.
        main = recreate(app);
        waitFor(() -> top(ViewJobCardsFragment.class) != null);
    }

    /** Selects the tab and returns its page's grid once its list has arrived. */
    private GridView grid(int tab, int gridId) {
        // The screen may still be rebuilding after a rotation, so the test waits for it before
        // touching the tabs.
        waitFor(() -> top(ViewJobCardsFragment.class) != null);
        View cards = top(ViewJobCardsFragment.class).getView();
        ((TabLayout) cards.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The page is ready once its grid has an adapter or is hidden. An empty list may hide the
        // grid without ever setting an adapter.
        waitFor(() -> {
            GridView grid = page(tab) != null ? page(tab).findViewById(gridId) : null;
            return grid != null && (grid.getAdapter() != null || grid.getVisibility() == View.GONE);
        });
        // The page is looked up again after the wait, because the view found inside the lambda is
        // not kept.
        return page(tab).findViewById(gridId);
    }

    private View page(int tab) {
        // The adapter's tag for the page, which also finds a page the saved state brought back.
        Fragment page = top(ViewJobCardsFragment.class).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return page != null ? page.getView() : null;
    }

    /** The pending page's grid has the id of the completed page's grid. */
    private GridView pendingGrid() {
        // The pending page is reached through the PENDING tab position.
        return grid(PENDING, R.id.grid_completed_cards_list);
    }

    /**
     * Setting the query without submitting relies on the filter reacting to text changes.
     */
    private void search(int tab, int searchId, String text) {
        ((SearchView) page(tab).findViewById(searchId)).setQuery(text, false);
    }

    /** The card's cell in the tab's grid, found through the tab's vehicle-number search. */
    private View cardIn(int tab, int gridId, int searchId, String regNo) {
        GridView grid = grid(tab, gridId);
        search(tab, searchId, regNo);
        // Waits until both the adapter count and the laid-out children are exactly one and that
        // cell shows regNo, so getChildAt(0) is the card's cell.
        waitFor(() -> grid.getCount() == 1 && grid.getChildCount() == 1
                && regNo.equals(text(grid.getChildAt(0), R.id.registration_number)));
        return grid.getChildAt(0);
    }

    private Dialog openDetails(int tab, int gridId, int searchId, String regNo) {
        click(cardIn(tab, gridId, searchId, regNo).findViewById(R.id.btn_view));
        // The view button opens a details dialog, which is then the most recently shown dialog.
        return ShadowDialog.getLatestDialog();
    }

    private PendingPreviewFragment openPending(String regNo) {
        GridView pending = pendingGrid();
        // Assumes the wanted card is first in the pending grid; every test adds at most one
        // pending card.
        assertEquals(regNo, text(pending.getChildAt(0), R.id.registration_number));
        click(pending.getChildAt(0).findViewById(R.id.btn_view));
        waitFor(() -> top(PendingPreviewFragment.class) != null);
        return top(PendingPreviewFragment.class);
    }

    /** The shown fragment of this class in the NavHostFragment, or null. */
    private <T extends Fragment> T top(Class<T> type) {
        // Looks in the NavHostFragment's child manager, where navigation places each screen
        // fragment.
        FragmentManager host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        T found = null;
        // Every fragment is checked and the last shown match wins, so if several match, the later
        // one in the manager's list is returned.
        for (Fragment fragment : host.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) found = type.cast(fragment);
        }
        return found;
    }

    /** Clicks and lets the main looper run what the click posted (dialog buttons, ButterKnife's debounce). */
    private static void click(View view) {
        // performClick alone does not run work posted to the main looper. Idling the looper makes
        // the effects of the click visible to the next assertion.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the id is not under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String addCard(String status, String regNo, String finalCost) throws Exception {
        // No extra fields, so the card carries only the base keys.
        return addCard(status, regNo, finalCost, new JsonObject());
    }

    /**
     * A job card made through the backend with the keys PersonalDetailsFragment.callAddApi sends; a
     * PENDING one stands for a customer booking, which reaches the shop from outside the app.
     */
    private static String addCard(String status, String regNo, String finalCost, JsonObject extra) throws Exception {
        // Shop, location, shop type and mobile come from AQuery, so the card belongs to whichever
        // shop is signed in.
        AQuery aq = new AQuery(context());
        JsonObject vehicle = data("REG_NO", regNo, "CUSTOMER_NAME", "Asha " + regNo, "CUSTOMER_MOBILE", "9812345678",
                "CUSTOMER_ADD1", "4 Park Street", "MAKE", "Maruti", "MODEL", "Swift", "COLOR", "Red", "FUEL_TYPE", "Petrol",
                "VEHICLE_TYPE", "Car", "ACTION", "SAVEDETAILS");
        JsonObject card = data("REG_NO", regNo, "SHOP_ID", aq.grabString("shop"), "LOCATION_ID", aq.grabString("location"),
                "JOBCARD_TYPE", aq.grabString("SHOP_TYPE"), "KMS_READING", "42000", "JOBCARD_STATUS", status, "FINAL_COST", finalCost,
                "ACCESSORIES", "Jack,Mats", "COMPLAINTS", "Brake noise", "SERVICE_ADVISOR", aq.grabString("mobile"));
        // Non-pending cards get a cost before tax and a delivery date. A pending card leaves both
        // out, and in the accept test the estimate dialog supplies them.
        if (!status.equals("PENDING")) {
            card.addProperty("TOTAL_COST_BEFORE_TAX", "2000");
            card.addProperty("ESTIMATED_DELIVERY_DATE", "2030-01-15:00:00:000Z");
        }
        // Extra keys are added after the base keys. Gson's add replaces a member with the same
        // name, so an extra key overrides a base value.
        extra.entrySet().forEach(entry -> card.add(entry.getKey(), entry.getValue()));
        // Added after the extras, so an extra named VEHICLEDETAILS would be replaced by the
        // vehicle block.
        card.add("VEHICLEDETAILS", vehicle);
        // Returns the card number the backend gave the new card, which move and the photo upload
        // need.
        return post("addJobCardAndDetails", "post", card).getAsJsonObject("data").get("number").getAsString();
    }

    /** Moves a card as the running list's dialog does. */
    private static void move(String number, String status, String amount) throws Exception {
        // TYPE is always "Car" here, whatever the shop type; the detailing test calls this too.
        post("updateJobCardsNew", "put", data("TYPE", "Car", "JOB_CARD_NUMBER", number, "AMOUNT", amount, "JOBCARD_STATUS", status));
    }

    /** The stand-in's card with this vehicle number in this status list of the signed-in shop, or null. */
    private static JsonObject stored(String status, String regNo) {
        // Checked exceptions are wrapped in IllegalStateException so this can be called inside the
        // waitFor lambdas.
        try {
            AQuery aq = new AQuery(context());
            // Fetches the whole list for one status of the signed-in shop, then scans it by
            // vehicle number.
            for (JsonElement card : post("getJobCardsNew", "get", data("TYPE", status, "LOCATION_ID", aq.grabString("location"),
                    "MOBILE", aq.grabString("mobile"), "SHOP_ID", aq.grabString("shop"))).getAsJsonArray("data")) {
                // Returns the first card whose REG_NO matches. The null below lets waitFor keep
                // polling until the card appears.
                if (card.getAsJsonObject().get("REG_NO").getAsString().equals(regNo)) return card.getAsJsonObject();
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] jpeg() throws Exception {
        // An 8 by 8 RGB image with one red pixel, so ImageIO produces a real, non-empty JPEG for
        // the upload and the byte comparison.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", out);
        return out.toByteArray();
    }
}
