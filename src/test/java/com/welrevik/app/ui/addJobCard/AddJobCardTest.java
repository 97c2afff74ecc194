/*
 * Drives the add-job-card flow under Robolectric, from the home screen through each fragment to
 * saving, for workshop, washing, detailing, puncture, A/C, diagnostics, electrical and battery
 * shops, then reads the stored cards back through the API. Each test signs in with a shop type and
 * vehicle category and may seed an earlier card so its registration is known. It then opens the
 * search screen through openLanding or openSearch. Those two set the activity that every screen
 * lookup reads, so they must run first. Steps move with click, tap and pick, each idling the main
 * looper. screen polls until the expected fragment is resumed and visible before any field is
 * touched, and results are checked on the card JSON and, for photos, on the HTTP status of the
 * stored image.
 */
package com.welrevik.app.ui.addJobCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.addJobCard.ac_diag_elect.VehicleTextAreaFragment;
import com.welrevik.app.ui.addJobCard.battery.BatteryFragment;
import com.welrevik.app.ui.addJobCard.battery.PunctureFragment;
import com.welrevik.app.ui.addJobCard.common.BrandFragment;
import com.welrevik.app.ui.addJobCard.common.ModelsFragment;
import com.welrevik.app.ui.addJobCard.common.PersonalDetailsFragment;
import com.welrevik.app.ui.addJobCard.common.SearchRegistrationFragment;
import com.welrevik.app.ui.addJobCard.common.VehicleInfoFragment;
import com.welrevik.app.ui.addJobCard.common.VehiclePhotosFragment;
import com.welrevik.app.ui.addJobCard.washing_detailing.WashingDetailingFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleComplaintFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleDetailsFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleInventoryFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.ui.home.LandingFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.ui.viewJobCard.WorkInProgressCardsFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddJobCardTest extends AppTestBase {

    /**
     * Holds the activity opened by openLanding and stays null until then; shown, screen and
     * pickPhoto all read it.
     */
    private MainActivity main;

    /**
     * A new registration in a car workshop goes search, brand, model, year and colour, details,
     * inventory, complaint, photos, then customer, and each stored field is checked against what
     * was entered.
     */
    @Test
    public void workshopJobCardForANewVehicle() throws Exception {
        signInWithShop("9800000001", "Workshop", "Car");
        openSearch();
        // The parts are padded before saving: district "5" becomes "05" and number "123" becomes
        // "0123", giving the stored "KA05MN0123".
        newVehicle("KA", "5", "MN", "123", "Hyundai", "Creta", yearsAgo(4));

        VehicleDetailsFragment details = screen(VehicleDetailsFragment.class);
        // tap finds the fuel cell by its label and clicks the cell itself, since these grid cells
        // carry their own click listeners.
        tap(view(details, R.id.grid_fuels_list), "Diesel");
        ((TextView) view(details, R.id.et_odometer_reading)).setText("42000");
        click(details, R.id.btn_next);

        VehicleInventoryFragment inventory = screen(VehicleInventoryFragment.class);
        tap(view(inventory, R.id.grid_inventory_list), "Jack");
        click(inventory, R.id.btn_next);

        VehicleComplaintFragment complaint = screen(VehicleComplaintFragment.class);
        tap(view(complaint, R.id.grid_inventory_list), "Clutch Problem");
        ((TextView) view(complaint, R.id.et_other_complaint)).setText("Check the horn");
        click(complaint, R.id.btn_next);

        VehiclePhotosFragment photos = screen(VehiclePhotosFragment.class);
        pickPhoto(photos, R.id.iv_image1);
        click(photos, R.id.btn_next);

        PersonalDetailsFragment personal = screen(PersonalDetailsFragment.class);
        fillPersonalDetails(personal, "Meena Rao", "9811112222");
        click(personal, R.id.btn_submit);

        JobCardLandingFragment landing = screen(JobCardLandingFragment.class);
        // The save finishes asynchronously, so the test polls for the success toast before reading
        // the stored cards.
        waitFor(() -> context().getString(R.string.job_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject card = onlyCard();
        assertEquals("KA05MN0123", card.get("REG_NO").getAsString());
        assertEquals("Hyundai", card.get("MAKE").getAsString());
        assertEquals("Creta", card.get("MODEL").getAsString());
        assertEquals(yearsAgo(4), card.get("YEAR").getAsString());
        assertEquals("Pearl White", card.get("COLOR").getAsString());
        assertEquals("Diesel", card.get("FUEL_TYPE").getAsString());
        assertEquals("42000", card.get("KMS_READING").getAsString());
        assertEquals("Jack", card.get("ACCESSORIES").getAsString());
        assertEquals("Clutch Problem", card.get("COMPLAINTS").getAsString());
        assertEquals("Check the horn", card.get("INSTRUCTIONS").getAsString());
        assertEquals("Meena Rao", card.get("CUSTOMER_NAME").getAsString());
        assertEquals("9811112222", card.get("CUSTOMER_MOBILE").getAsString());
        // The estimate of 2500 is the fixed value that fillPersonalDetails types.
        assertEquals("2500", card.get("TOTAL_COST_BEFORE_TAX").getAsString());
        assertEquals("SAVEDETAILS", card.get("ACTION").getAsString());
        // Only the year-month-day prefix is fixed, because the delivery date is picked as tomorrow
        // at run time.
        assertTrue(card.get("ESTIMATED_DELIVERY_DATE").getAsString().matches("\\d{4}-\\d{2}-\\d{2}.*"));
        assertEquals("Car", card.get("VEHICLE_TYPE").getAsString());
        // the photo is kept under the number that the new job card got
        assertEquals(200, imageStatus(card.get("JOB_CARD_NUMBER").getAsString(), "photo1.jpeg"));
        // Only the first photo slot was filled, so there is no second image and the server answers
        // 404.
        assertEquals(404, imageStatus(card.get("JOB_CARD_NUMBER").getAsString(), "photo2.jpeg"));
        // The landing screen's vehicle counter counts the one card just saved.
        assertEquals("1", ((TextView) view(landing, R.id.tv_total_vehicles_count)).getText().toString());
    }

    /**
     * A registration with an earlier card skips straight to the details screen. The saved card
     * keeps the vehicle's stored make, model, colour and fuel, and the customer fields come
     * prefilled.
     */
    @Test
    public void returningVehicleStartsFromItsDetails() throws Exception {
        signInWithShop("9800000002", "Workshop", "Car");
        // Seeds a card through the API so that the search finds this registration.
        earlierCard("9800000002", "KA03HB4455", "Car", "Workshop");
        openSearch();
        searchRegistration(shown(SearchRegistrationFragment.class), "KA", "03", "HB", "4455");

        // the brand, model, year and colour screens are skipped: the vehicle's own fuel is taken
        VehicleDetailsFragment details = screen(VehicleDetailsFragment.class);
        ((TextView) view(details, R.id.et_odometer_reading)).setText("31800");
        click(details, R.id.btn_next);
        VehicleInventoryFragment inventory = screen(VehicleInventoryFragment.class);
        tap(view(inventory, R.id.grid_inventory_list), "Floor Mats");
        click(inventory, R.id.btn_next);
        VehicleComplaintFragment complaint = screen(VehicleComplaintFragment.class);
        tap(view(complaint, R.id.grid_inventory_list), "Brake Problem");
        click(complaint, R.id.btn_next);
        click(screen(VehiclePhotosFragment.class), R.id.btn_next);

        PersonalDetailsFragment personal = screen(PersonalDetailsFragment.class);
        // Name, mobile and address come from the vehicle details of the seeded card.
        assertEquals("Suresh Iyer", text(personal, R.id.et_customer_name));
        assertEquals("9822223333", text(personal, R.id.et_mobile_number));
        assertEquals("12 Park Road", text(personal, R.id.et_address));
        ((TextView) view(personal, R.id.et_estimate)).setText("900");
        // A workshop shows the delivery date, so one has to be picked here.
        pickDate(view(personal, R.id.et_delivery_date));
        click(personal, R.id.btn_submit);

        screen(JobCardLandingFragment.class);
        // The list holds the seeded card and the new one. The new card is read at index 1, which
        // relies on the list coming back in creation order.
        JsonArray cards = cards();
        assertEquals(2, cards.size());
        JsonObject card = cards.get(1).getAsJsonObject();
        assertEquals("KA03HB4455", card.get("REG_NO").getAsString());
        // A known vehicle is saved with UPDATEDETAILS, where a new one is sent with SAVEDETAILS.
        assertEquals("UPDATEDETAILS", card.get("ACTION").getAsString());
        assertEquals("Honda", card.get("MAKE").getAsString());
        assertEquals("City", card.get("MODEL").getAsString());
        assertEquals("Silver", card.get("COLOR").getAsString());
        assertEquals("Petrol", card.get("FUEL_TYPE").getAsString());
        assertEquals("31800", card.get("KMS_READING").getAsString());
        assertEquals("Floor Mats", card.get("ACCESSORIES").getAsString());
        assertEquals("Brake Problem", card.get("COMPLAINTS").getAsString());
    }

    /**
     * Editing opens the same screens filled from the stored card, and submitting updates that card
     * instead of adding another.
     */
    @Test
    public void editingAJobCardChangesTheStoredCard() throws Exception {
        signInWithShop("9800000003", "Workshop", "Car");
        String number = earlierCard("9800000003", "KA03HB7788", "Car", "Workshop");
        openLanding();
        click(shown(JobCardLandingFragment.class), R.id.btn_view_job_cards);
        WorkInProgressCardsFragment running = screen(WorkInProgressCardsFragment.class);
        GridView grid = (GridView) view(running, R.id.grid_wip_cards_list);
        // The running list loads asynchronously, so the test waits for its first row before
        // tapping that row's edit button.
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.btn_edit).performClick();

        VehicleDetailsFragment details = screen(VehicleDetailsFragment.class);
        // Prefilled with the seeded card's KMS_READING.
        assertEquals("30500", text(details, R.id.et_odometer_reading));
        ((TextView) view(details, R.id.et_odometer_reading)).setText("30950");
        click(details, R.id.btn_next);
        click(screen(VehicleInventoryFragment.class), R.id.btn_next);
        VehicleComplaintFragment complaint = screen(VehicleComplaintFragment.class);
        // The stored year-month-day delivery date is shown day first, separated by dashes.
        assertEquals("15-01-2030", text(complaint, R.id.et_delivery_date));
        click(complaint, R.id.btn_next);
        click(screen(VehiclePhotosFragment.class), R.id.btn_next);

        PersonalDetailsFragment personal = screen(PersonalDetailsFragment.class);
        // Prefilled from the seeded TOTAL_COST_BEFORE_TAX.
        assertEquals("1800", text(personal, R.id.et_estimate));
        ((TextView) view(personal, R.id.et_estimate)).setText("2150");
        click(personal, R.id.btn_submit);

        // After an edit the flow returns to the job card list rather than the landing screen.
        screen(ViewJobCardsFragment.class);
        JsonObject card = onlyCard();
        // There is still exactly one card and it has the seeded number, so the edit changed the
        // card in place.
        assertEquals(number, card.get("JOB_CARD_NUMBER").getAsString());
        assertEquals("2150", card.get("TOTAL_COST_BEFORE_TAX").getAsString());
        assertEquals("30950", card.get("KMS_READING").getAsString());
        // Accessories and complaints were left untouched, so the seeded values remain.
        assertEquals("Jack", card.get("ACCESSORIES").getAsString());
        assertEquals("Engine Noise", card.get("COMPLAINTS").getAsString());
        assertEquals("UPDATEDETAILS", card.get("ACTION").getAsString());
    }

    /**
     * For a washing center a new vehicle goes from vehicle info straight to the washing screen,
     * skipping details, inventory and complaints. The chosen kinds of work are stored together in
     * one field.
     */
    @Test
    public void washingCenterSavesItsTypeOfWork() throws Exception {
        signInWithShop("9800000004", "Washing Center", "Car");
        openSearch();
        // The one-letter series stays as typed while number "7" is padded to "0007", giving
        // "KA51C0007".
        newVehicle("KA", "51", "C", "7", "Tata", "Nexon", yearsAgo(1));
        WashingDetailingFragment washing = screen(WashingDetailingFragment.class);
        tap(view(washing, R.id.grid_inventory_list), "Foam Wash");
        tap(view(washing, R.id.grid_inventory_list), "Engine Wash");
        ((TextView) view(washing, R.id.et_other_complaint)).setText("Seats too");
        click(washing, R.id.btn_next);
        saveWithoutPhotos("Kiran", "9844445555");

        JsonObject card = onlyCard();
        assertEquals("KA51C0007", card.get("REG_NO").getAsString());
        assertEquals("Washing Center", card.get("JOBCARD_TYPE").getAsString());
        // The two tapped items are joined with a comma in the order they were tapped.
        assertEquals("Foam Wash,Engine Wash", card.get("TYPE_OF_WORK").getAsString());
        assertEquals("Seats too", card.get("TYPE_OF_WORK_OTHER").getAsString());

        // Edit from the running list opens the washing screen with the card's values.
        click(shown(JobCardLandingFragment.class), R.id.btn_view_job_cards);
        GridView grid = (GridView) view(screen(WorkInProgressCardsFragment.class), R.id.grid_wip_cards_list);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        // Edit opens the washing screen with the stored other-work text filled in.
        assertEquals("Seats too", text(screen(WashingDetailingFragment.class), R.id.et_other_complaint));
    }

    /**
     * For a detailing shop a known vehicle starts at the inventory. The type-of-work screen that
     * follows refuses to go on until one kind of work is chosen.
     */
    @Test
    public void vehicleDetailingGoesFromInventoryToItsTypeOfWork() throws Exception {
        signInWithShop("9800000005", "Vehicle Detailing", "Car");
        earlierCard("9800000005", "KA01AA1111", "Car", "Vehicle Detailing");
        openSearch();
        searchRegistration(shown(SearchRegistrationFragment.class), "KA", "01", "AA", "1111");
        VehicleInventoryFragment inventory = screen(VehicleInventoryFragment.class);
        tap(view(inventory, R.id.grid_inventory_list), "Wheel Caps");
        click(inventory, R.id.btn_next);
        WashingDetailingFragment detailing = screen(WashingDetailingFragment.class);
        // Pressing next with no work selected keeps the screen open and shows the type_work toast.
        click(detailing, R.id.btn_next);
        assertEquals(context().getString(R.string.type_work), ShadowToast.getTextOfLatestToast());
        tap(view(detailing, R.id.grid_inventory_list), "Ceramic Coating");
        click(detailing, R.id.btn_next);
        saveWithoutPhotos("Suresh Iyer", "9822223333");

        // Index 1 is the card just saved, coming after the seeded one.
        JsonObject card = cards().get(1).getAsJsonObject();
        assertEquals("Ceramic Coating", card.get("TYPE_OF_WORK").getAsString());
        assertEquals("Wheel Caps", card.get("ACCESSORIES").getAsString());
    }

    /**
     * A puncture shop needs a tyre type, brand and position. It hides the delivery date and saves
     * today at midnight as the estimated delivery.
     */
    @Test
    public void punctureShopSavesTheTyresWithTodayAsDelivery() throws Exception {
        signInWithShop("9800000006", "Puncture Shop", "Two Wheeler");
        earlierCard("9800000006", "KA02BB2222", "Two Wheeler", "Puncture Shop");
        openSearch();
        searchRegistration(shown(SearchRegistrationFragment.class), "KA", "02", "BB", "2222");
        PunctureFragment puncture = screen(PunctureFragment.class);
        // Next with nothing chosen is refused with the tyre toast.
        click(puncture, R.id.btn_next);
        assertEquals(context().getString(R.string.tyre_toast), ShadowToast.getTextOfLatestToast());
        ((RadioGroup) view(puncture, R.id.rg_tyretype)).getChildAt(1).performClick();
        ((TextView) view(puncture, R.id.trye_brand)).setText("MRF");
        tap(view(puncture, R.id.grid_inventory_list), "Back");
        click(puncture, R.id.btn_next);
        click(screen(VehiclePhotosFragment.class), R.id.btn_next);

        PersonalDetailsFragment personal = screen(PersonalDetailsFragment.class);
        // The delivery date row is hidden for this shop and the customer fields come from the
        // seeded card, so only the estimate is typed.
        assertEquals(View.GONE, view(personal, R.id.ll_delivery_date).getVisibility());
        ((TextView) view(personal, R.id.et_estimate)).setText("150");
        click(personal, R.id.btn_submit);
        screen(JobCardLandingFragment.class);

        JsonObject card = cards().get(1).getAsJsonObject();
        assertEquals("MRF", card.get("TYRE_BRANDS").getAsString());
        assertEquals("Tubed Tyre", card.get("TYRE_TYPE").getAsString());
        assertEquals("Back", card.get("WHICH_TYRE").getAsString());
        // The expected value is the device's current date as year-month-day followed by midnight,
        // so the save and the comparison must fall on the same day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + " 00:00:00",
                card.get("ESTIMATED_DELIVERY_DATE").getAsString());
    }

    /**
     * An A/C shop shows its own complaint list. A typed other item is accepted as inventory even
     * though no grid cell was tapped.
     */
    @Test
    public void acWorkOffersItsOwnComplaints() throws Exception {
        signInWithShop("9800000007", "A/C work", "Car");
        earlierCard("9800000007", "KA04CC3333", "Car", "A/C work");
        openSearch();
        searchRegistration(shown(SearchRegistrationFragment.class), "KA", "04", "CC", "3333");
        VehicleInventoryFragment inventory = screen(VehicleInventoryFragment.class);
        ((TextView) view(inventory, R.id.other_inventory)).setText("Umbrella");
        click(inventory, R.id.btn_next);
        VehicleComplaintFragment complaint = screen(VehicleComplaintFragment.class);
        tap(view(complaint, R.id.grid_inventory_list), "No Cooling");
        click(complaint, R.id.btn_next);
        saveWithoutPhotos("Suresh Iyer", "9822223333");

        JsonObject card = cards().get(1).getAsJsonObject();
        assertEquals("No Cooling", card.get("COMPLAINTS").getAsString());
        assertEquals("Umbrella", card.get("INVENTORY_OTHERS").getAsString());
    }

    /**
     * Diagnostics and electrical both take the complaint as free text. A new vehicle in
     * diagnostics goes from vehicle info straight to the text screen, while a known vehicle in
     * electrical passes through the inventory first.
     */
    @Test
    public void diagnosticsAndElectricalDescribeTheComplaint() throws Exception {
        signInWithShop("9800000008", "Diagnostics", "Car");
        openSearch();
        newVehicle("KA", "09", "D", "44", "Honda", "Amaze", yearsAgo(2));
        VehicleTextAreaFragment diagnostics = screen(VehicleTextAreaFragment.class);
        assertEquals("Complaint", text(diagnostics, R.id.bt_heading));
        click(diagnostics, R.id.btn_next);
        // An empty message is refused with an error on the field itself rather than a toast.
        assertEquals(context().getString(R.string.towing_err), ((TextView) view(diagnostics, R.id.et_textMessage)).getError().toString());
        ((TextView) view(diagnostics, R.id.et_textMessage)).setText("Check engine light on");
        click(diagnostics, R.id.btn_next);
        saveWithoutPhotos("Asha", "9855556666");
        assertEquals("Check engine light on", onlyCard().get("COMPLAINTS").getAsString());

        // A second shop signs in within the same test; its seeded card and the new one make two
        // cards, so the new one is read at index 1.
        signInWithShop("9800000009", "Electrical", "Car");
        earlierCard("9800000009", "KA05EE5555", "Car", "Electrical");
        openSearch();
        searchRegistration(shown(SearchRegistrationFragment.class), "KA", "05", "EE", "5555");
        VehicleInventoryFragment inventory = screen(VehicleInventoryFragment.class);
        tap(view(inventory, R.id.grid_inventory_list), "Music System");
        click(inventory, R.id.btn_next);
        VehicleTextAreaFragment electrical = screen(VehicleTextAreaFragment.class);
        ((TextView) view(electrical, R.id.et_textMessage)).setText("Headlamp flickers");
        click(electrical, R.id.btn_next);
        saveWithoutPhotos("Suresh Iyer", "9822223333");
        assertEquals("Headlamp flickers", cards().get(1).getAsJsonObject().get("COMPLAINTS").getAsString());
    }

    /**
     * A battery shop must pick a complaint, then give the battery brand, before it can move on.
     */
    @Test
    public void batteryShopSavesTheReplacementBattery() throws Exception {
        signInWithShop("9800000010", "Battery Shop", "Car");
        earlierCard("9800000010", "KA06FF6666", "Car", "Battery Shop");
        openSearch();
        searchRegistration(shown(SearchRegistrationFragment.class), "KA", "06", "FF", "6666");
        BatteryFragment battery = screen(BatteryFragment.class);
        click(battery, R.id.btn_next);
        assertEquals(context().getString(R.string.complaints_error_message), ShadowToast.getTextOfLatestToast());
        // The second complaint option is the one stored as "Replacement".
        click(battery, R.id.ll_complaints2);
        click(battery, R.id.btn_next);
        // A missing brand is reported as an error on the brand field.
        assertEquals(context().getString(R.string.battery_err), ((TextView) view(battery, R.id.brand_txt)).getError().toString());
        ((TextView) view(battery, R.id.brand_txt)).setText("Amaron");
        ((TextView) view(battery, R.id.warranty)).setText("36 months");
        click(battery, R.id.btn_next);
        saveWithoutPhotos("Suresh Iyer", "9822223333");

        JsonObject card = cards().get(1).getAsJsonObject();
        assertEquals("Replacement", card.get("COMPLAINTS").getAsString());
        assertEquals("Amaron", card.get("BATTERY_BRANDS").getAsString());
        assertEquals("36 months", card.get("BATTERY_WARRENTY").getAsString());
        assertEquals("2020", card.get("BATTERY_YEAR").getAsString());
    }

    /**
     * Each malformed registration is refused with the valid_vehicle toast, and the screen neither
     * moves on nor stores a card.
     */
    @Test
    public void searchRefusesMalformedRegistrations() throws Exception {
        signInWithShop("9800000011", "Workshop", "Car");
        openSearch();
        SearchRegistrationFragment search = shown(SearchRegistrationFragment.class);
        String refused = context().getString(R.string.valid_vehicle);
        // an unknown state code
        searchRegistration(search, "XY", "05", "MN", "1234");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // a missing part
        searchRegistration(search, "KA", "", "MN", "1234");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // four zeros in a row, also across parts once padded
        searchRegistration(search, "KA", "05", "MN", "0");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // District "00" followed by number "12" padded to "0012" reads "000012", with four zeros
        // in a row; the series is also empty here.
        searchRegistration(search, "KA", "00", "", "12");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // settle lets pending work finish before the test checks that the search screen is still
        // resumed and nothing was saved.
        settle();
        assertTrue(search.isResumed());
        assertEquals(0, cards().size());
    }

    /**
     * Walks a two-category shop through every screen. At each step it presses next or submit
     * before a required field is filled, checks the refusal, then fills the field.
     */
    @Test
    public void eachStepHoldsUntilItIsFilled() throws Exception {
        // a shop of two categories asks for the vehicle's category when the vehicle is new
        signInWithShop("9800000012", "Workshop", "Car|Two Wheeler");
        openSearch();
        SearchRegistrationFragment search = shown(SearchRegistrationFragment.class);
        searchRegistration(search, "KA", "41", "EX", "2468");
        // The spinner appears only after the search, so the test polls until it is visible.
        MaterialSpinner category = (MaterialSpinner) view(search, R.id.shopCategorySpinner);
        waitFor(() -> category.getVisibility() == View.VISIBLE);
        // Going on with no category chosen is refused with a toast.
        click(search, R.id.btn_add_job_card);
        assertEquals(context().getString(R.string.select_vehicle_type), ShadowToast.getTextOfLatestToast());
        // Position 2 is the choice that ends up stored as "Two Wheeler".
        category.setSelection(2);
        click(search, R.id.btn_add_job_card);
        // The brand cell is matched by the text it shows, while the MAKE asserted at the end
        // differs from that label.
        pick(view(screen(BrandFragment.class), R.id.grid_brands_list), "honda_two");
        pick(view(screen(ModelsFragment.class), R.id.grid_models_list), "Shine");

        VehicleInfoFragment info = screen(VehicleInfoFragment.class);
        // Year and colour are checked one at a time, and both refusals use the same providevalue
        // toast.
        click(info, R.id.btn_next);
        assertEquals(context().getString(R.string.providevalue), ShadowToast.getTextOfLatestToast());
        tap(view(info, R.id.grid_years_list), yearsAgo(3));
        click(info, R.id.btn_next);
        assertEquals(context().getString(R.string.providevalue), ShadowToast.getTextOfLatestToast());
        // Here the colour is taken from the grid, where newVehicle types it instead.
        tap(view(info, R.id.grid_colors_list), "Black");
        click(info, R.id.btn_next);

        VehicleDetailsFragment details = screen(VehicleDetailsFragment.class);
        tap(view(details, R.id.grid_fuels_list), "Electric");
        click(details, R.id.btn_next);
        // A missing odometer reading is flagged on the field, not by a toast.
        assertEquals(context().getString(R.string.select_odometer_reading), ((TextView) view(details, R.id.et_odometer_reading)).getError().toString());
        ((TextView) view(details, R.id.et_odometer_reading)).setText("8000");
        click(details, R.id.btn_next);

        VehicleInventoryFragment inventory = screen(VehicleInventoryFragment.class);
        click(inventory, R.id.btn_next);
        assertEquals(context().getString(R.string.select_inventory), ShadowToast.getTextOfLatestToast());
        tap(view(inventory, R.id.grid_inventory_list), "Helmet");
        click(inventory, R.id.btn_next);

        VehicleComplaintFragment complaint = screen(VehicleComplaintFragment.class);
        click(complaint, R.id.btn_next);
        assertEquals(context().getString(R.string.complaints_error_message), ShadowToast.getTextOfLatestToast());
        tap(view(complaint, R.id.grid_inventory_list), "Chain Adjustment");
        click(complaint, R.id.btn_next);
        click(screen(VehiclePhotosFragment.class), R.id.btn_next);

        // the customer checks, in the order the screen makes them
        PersonalDetailsFragment personal = screen(PersonalDetailsFragment.class);
        assertSubmitRefused(personal, R.id.et_estimate, R.string.enter_estimate);
        ((TextView) view(personal, R.id.et_estimate)).setText("700");
        assertSubmitRefused(personal, R.id.et_customer_name, R.string.enter_name);
        ((TextView) view(personal, R.id.et_customer_name)).setText("Farhan");
        ((TextView) view(personal, R.id.et_email_id)).setText("farhan@");
        assertSubmitRefused(personal, R.id.et_email_id, R.string.enter_email);
        ((TextView) view(personal, R.id.et_email_id)).setText("farhan@mail.example");
        assertSubmitRefused(personal, R.id.et_mobile_number, R.string.enter_mobile);
        ((TextView) view(personal, R.id.et_mobile_number)).setText("98x11");
        assertSubmitRefused(personal, R.id.et_mobile_number, R.string.enter_valid_number);
        ((TextView) view(personal, R.id.et_mobile_number)).setText("98111");
        assertSubmitRefused(personal, R.id.et_address, R.string.enter_address);
        ((TextView) view(personal, R.id.et_address)).setText("3 Hill Road");
        // Five digits pass the digit check, but the ten-digit length rule is only applied after
        // the address.
        assertSubmitRefused(personal, R.id.et_mobile_number, R.string.length_10);
        ((TextView) view(personal, R.id.et_mobile_number)).setText("9811100000");
        // Every field is now filled except the delivery date, which is the last one refused.
        assertSubmitRefused(personal, R.id.et_delivery_date, R.string.delivery_date_error_messgae);
        pickDate(view(personal, R.id.et_delivery_date));
        click(personal, R.id.btn_submit);

        screen(JobCardLandingFragment.class);
        JsonObject card = onlyCard();
        assertEquals("KA41EX2468", card.get("REG_NO").getAsString());
        assertEquals("Two Wheeler", card.get("VEHICLE_TYPE").getAsString());
        assertEquals("Honda", card.get("MAKE").getAsString());
        assertEquals("Black", card.get("COLOR").getAsString());
        assertEquals("Electric", card.get("FUEL_TYPE").getAsString());
        assertEquals("Helmet", card.get("ACCESSORIES").getAsString());
        assertEquals("farhan@mail.example", card.get("CUSTOMER_EMAIL").getAsString());
    }

    // ----------------------------------------------------------------- helpers

    /** Starts the app with the shop's billing address saved (the home screen loads it), then Home → JOB CARDS. */
    private void openLanding() throws Exception {
        // Saves the billing address through the API using the shop and location read back from
        // AQuery, and fails at once unless the answer's status is "success".
        AQuery aq = new AQuery(context());
        assertEquals("success", post("createAndUpdateBillingAddress", "post", data("ID", "", "LOCATION_ID", aq.grabString("location"),
                "SHOP_ID", aq.grabString("shop"), "LINE_1", "4 Lake View", "LINE_2", "", "CITY", "Bengaluru",
                "STATE", "Karnataka", "PINCODE", "560041")).get("status").getAsString());
        // Starts MainActivity signed in and keeps it in main for the lookups that follow.
        main = startSignedIn();
        RecyclerView items = (RecyclerView) view(shown(LandingFragment.class), R.id.home_items_list);
        // The home list fills after start-up, so the tap waits until it has rows.
        waitFor(() -> items.getChildCount() > 0);
        tap(items, "JOB CARDS");
        screen(JobCardLandingFragment.class);
    }

    /** Home → JOB CARDS → Add job card. */
    private void openSearch() throws Exception {
        openLanding();
        click(shown(JobCardLandingFragment.class), R.id.btn_add_job_card);
        screen(SearchRegistrationFragment.class);
    }

    /**
     * Overwrites all four fields on every call, so one search screen can be reused for several
     * attempts.
     */
    private void searchRegistration(SearchRegistrationFragment search, String state, String district, String series, String number) {
        ((TextView) view(search, R.id.reg_p1)).setText(state);
        ((TextView) view(search, R.id.reg_p2)).setText(district);
        ((TextView) view(search, R.id.reg_p3)).setText(series);
        ((TextView) view(search, R.id.reg_p4)).setText(number);
        click(search, R.id.btn_add_job_card);
    }

    /** A registration not seen before: brand, model, then year and a typed colour. */
    private void newVehicle(String state, String district, String series, String number, String brand, String model, String year) {
        searchRegistration(shown(SearchRegistrationFragment.class), state, district, series, number);
        // Brand and model grids handle the choice through their item click listener, so pick is
        // used here instead of tap.
        pick(view(screen(BrandFragment.class), R.id.grid_brands_list), brand);
        pick(view(screen(ModelsFragment.class), R.id.grid_models_list), model);
        VehicleInfoFragment info = screen(VehicleInfoFragment.class);
        tap(view(info, R.id.grid_years_list), year);
        ((TextView) view(info, R.id.et_color)).setText("Pearl White");
        click(info, R.id.btn_next);
    }

    /** An earlier job card of this shop for the vehicle, as the app sends one. */
    private String earlierCard(String mobile, String registration, String vehicleType, String shopType) throws Exception {
        AQuery aq = new AQuery(context());
        // These vehicle values are the ones the returning-vehicle tests expect to see prefilled or
        // carried onto the new card.
        JsonObject vehicle = data("REG_NO", registration, "YEAR", "2018", "CUSTOMER_NAME", "Suresh Iyer", "CUSTOMER_EMAIL", "",
                "CUSTOMER_MOBILE", "9822223333", "CUSTOMER_ADD1", "12 Park Road", "MAKE", "Honda", "MODEL", "City",
                "KMS_READING", "30500", "FUEL_TYPE", "Petrol", "FUEL_LEVEL", "2.0", "ACTION", "SAVEDETAILS",
                "VEHICLE_TYPE", vehicleType, "COLOR", "Silver", "GST", "");
        // An in-progress card whose odometer, accessory, complaint, delivery date and estimate the
        // edit test later finds on its screens. SERVICE_ADVISOR is set to the mobile that was
        // passed in.
        JsonObject card = data("REG_NO", registration, "SHOP_ID", aq.grabString("shop"), "LOCATION_ID", aq.grabString("location"),
                "JOBCARD_TYPE", shopType, "KMS_READING", "30500", "JOBCARD_STATUS", "IN_PROGRESS", "FINAL_COST", "0",
                "ACCESSORIES", "Jack", "COMPLAINTS", "Engine Noise", "ESTIMATED_DELIVERY_DATE", "2030-01-15:00:00:000Z",
                "TOTAL_COST_BEFORE_TAX", "1800", "SERVICE_ADVISOR", mobile, "FUEL_LEVEL", "2.0");
        card.add("VEHICLEDETAILS", vehicle);
        // Returns the new card's number from data.number in the answer; the edit test compares it
        // with the stored card.
        return post("addJobCardAndDetails", "post", card).getAsJsonObject("data").get("number").getAsString();
    }

    /** Photos skipped; the customer, estimate and (where the screen asks) delivery date filled; saved. */
    private void saveWithoutPhotos(String name, String mobile) {
        click(screen(VehiclePhotosFragment.class), R.id.btn_next);
        PersonalDetailsFragment personal = screen(PersonalDetailsFragment.class);
        fillPersonalDetails(personal, name, mobile);
        click(personal, R.id.btn_submit);
        // Waits for the landing screen so callers can read the cards right away.
        screen(JobCardLandingFragment.class);
    }

    /** A year of the year grid's first rows (it starts at this year). */
    private static String yearsAgo(int years) {
        // Works from the device clock, so yearsAgo(4) is the current year minus four and the
        // tapped grid cell matches the stored YEAR in any year.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - years);
    }

    private void assertSubmitRefused(PersonalDetailsFragment personal, int field, int message) {
        click(personal, R.id.btn_submit);
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // rather than a NullPointerException.
        assertEquals(context().getString(message), String.valueOf(((TextView) view(personal, field)).getError()));
        // Staying visible shows that submit did not leave the screen.
        assertTrue(personal.isVisible());
    }

    /** Taps the first slot, chooses Gallery and answers the picker with a small PNG file. */
    private void pickPhoto(VehiclePhotosFragment photos, int slot) throws Exception {
        click(photos, slot);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 1, the second entry of the chooser, which is the gallery choice.
        chooser.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the launched picker without running it, so its result is
        // delivered by hand below.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        // Calls onActivityResult directly with RESULT_OK and the file URI of a small red PNG made
        // for the test.
        photos.onActivityResult(553, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallPng("dent.png", Color.RED))));
        // Idles so that work the fragment posts on receiving the image runs before next is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the customer, the estimate and, where the screen shows it, the delivery date. */
    private void fillPersonalDetails(PersonalDetailsFragment personal, String name, String mobile) {
        ((TextView) view(personal, R.id.et_estimate)).setText("2500");
        ((TextView) view(personal, R.id.et_customer_name)).setText(name);
        ((TextView) view(personal, R.id.et_mobile_number)).setText(mobile);
        // The address is typed only when empty, so a returning customer's stored address is kept.
        if (text(personal, R.id.et_address).isEmpty()) ((TextView) view(personal, R.id.et_address)).setText("7 Church Street");
        // The date is picked only when its row is shown and still empty, because some shops hide
        // the row and an edited card may already carry a date.
        if (view(personal, R.id.ll_delivery_date).getVisibility() == View.VISIBLE && text(personal, R.id.et_delivery_date).isEmpty()) {
            pickDate(view(personal, R.id.et_delivery_date));
        }
    }

    /** Touches the date field and sets tomorrow in the date picker that opens. */
    private void pickDate(View field) {
        long now = SystemClock.uptimeMillis();
        // The picker is opened through a touch, so an ACTION_DOWN event at (1, 1) is dispatched
        // instead of a click.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Adding one day rolls over month and year ends; for example, the last day of a month
        // becomes the first of the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based, which is what updateDate expects.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after confirming so the field shows the chosen date before submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The job cards of the signed-in shop that are in progress; exactly one is expected. */
    private JsonObject onlyCard() throws Exception {
        JsonArray cards = cards();
        // In the edit test a count of one also proves that no second card was made.
        assertEquals(1, cards.size());
        return cards.get(0).getAsJsonObject();
    }

    private JsonArray cards() throws Exception {
        // Reads the shop, location and mobile saved for the signed-in user and asks for their
        // in-progress cards; the answer's data array holds one object per card.
        AQuery aq = new AQuery(context());
        return post("getJobCardsNew", "get", data("TYPE", "IN_PROGRESS", "SHOP_ID", aq.grabString("shop"),
                "LOCATION_ID", aq.grabString("location"), "MOBILE", aq.grabString("mobile"))).getAsJsonArray("data");
    }

    private int imageStatus(String jobCard, String imageName) throws Exception {
        URL api = new URL(context().getString(R.string.API_URL));
        // A path starting with / replaces the path of API_URL and keeps its scheme, host and port.
        HttpURLConnection connection = (HttpURLConnection) new URL(api, "/carobaarresource/" + jobCard + "/" + imageName).openConnection();
        try {
            // Only the status code is read: 200 for a stored image and 404 for a missing one.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /** The latest added fragment of this type, in the nav host or nested in its fragments. */
    private <T extends Fragment> T shown(Class<T> type) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Screens live in the nav host's child fragment manager, so the search starts there.
        return find(host.getChildFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Walks the fragments depth first. A later match, including one nested in a child manager,
        // replaces an earlier one, so the last fragment of the type found wins.
        T found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) found = type.cast(fragment);
            // Only fragments that are still added are searched for children.
            if (fragment.isAdded()) {
                T inner = find(fragment.getChildFragmentManager(), type);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** Waits until this screen is the one shown. */
    private <T extends Fragment> T screen(Class<T> type) {
        // shown is called again on each poll because navigation can replace the instance.
        // Requiring both resumed and visible skips a fragment of this type that only sits on the
        // back stack.
        waitFor(() -> shown(type) != null && shown(type).isResumed() && shown(type).isVisible());
        return shown(type);
    }

    private static View view(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        // Fails here when the id is missing, rather than with a NullPointerException at the first
        // use of the view.
        assertNotNull(view);
        return view;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        // Idles the main looper so work posted by the click handler, such as navigation and
        // toasts, is done before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the cell of an AdapterView (its item click listener) that shows this text. */
    private static void pick(View list, String text) {
        AdapterView<?> grid = (AdapterView<?>) list;
        // Waits for both the adapter and a laid-out cell with the text, since cells exist only
        // once the adapter is set.
        waitFor(() -> grid.getAdapter() != null && cell(grid, text) != null);
        View cell = cell(grid, text);
        // Position and id are taken from the grid itself, so the listener gets the same arguments
        // a real tap would give.
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell or row (its own click listener) that shows this text. */
    private static void tap(View list, String text) {
        waitFor(() -> cell((ViewGroup) list, text) != null);
        // performClick runs the cell's own listener; no item click listener is involved.
        cell((ViewGroup) list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans only direct children, which are the cells or rows currently laid out, though the text
     * may sit anywhere inside a cell. Returns null when no cell shows it, which keeps the callers'
     * waitFor polling.
     */
    private static View cell(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Matches only the whole text, case-sensitively, and recurses through nested view groups.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
