/*
 * Robolectric tests that drive the workshop settings screens of MainActivity from start to finish.
 * Each test signs in a shop owner, opens settings from the navigation drawer, and works the shop
 * profile, branch or user screens by setting text and clicking views. It then reads the stored
 * result back through the post helper, using getUserAndPermission, getItemByServices or
 * getLocationListByShopId. The helpers find each screen by its fragment tag in the nav host's
 * child fragment manager and wait until it is visible. They also lay out RecyclerViews so rows can
 * be read and tapped, and answer the map picker with a faked GPS fix and the KnownPlaces geocoder
 * shadow. The controller field holds the MainActivity in use, and the user sign-in test replaces
 * it.
 */
package com.welrevik.app.ui.workshopSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.MapActivity;
import com.welrevik.app.OtpActivity;
import com.welrevik.app.VerifyOtpActivity;
import com.welrevik.app.ui.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Workshop settings from the drawer: shop profile, branches, users and their permissions. */
@Config(shadows = WorkshopSettingsTest.KnownPlaces.class)
public class WorkshopSettingsTest extends AppTestBase {

    /** Android's geocoder, naming every point with the addresses the test gives it. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Static, so pickOnMap can set the answer before MapActivity creates its Geocoder. Empty
         * by default, so any look-up returns no addresses until pickOnMap fills it, and only
         * pickOnMap ever sets it.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Reporting the geocoder as present lets code that checks Geocoder.isPresent() go on to
         * call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates are ignored: every point gets the same list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Math.min keeps subList in range. With maxResults 1 and one address the result is
            // that address; with the empty default, min is 0 and the result is an empty list.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    /**
     * Set by startMain, paused and resumed around the map screen by pickOnMap, and destroyed and
     * replaced when a second user signs in.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void settingsShowEveryEntryToTheOwner() throws Exception {
        // Each test uses its own mobile number, so the shop, branches and users it reads back
        // belong to that test alone.
        signInWithShop("9200000001", "Workshop", "Car");
        Fragment settings = openSettings(startMain());
        // openSettings returns the nav host's primary fragment, so this checks that the drawer
        // item lands on WpInfoFragment.
        assertTrue(settings instanceof WpInfoFragment);
        // All four entries are visible to the owner. The staff sign-in test checks the opposite
        // for three of them.
        for (int id : new int[]{R.id.workshop_profile, R.id.edit_user_profile, R.id.add_user_profile, R.id.branch_profile}) {
            assertEquals(View.VISIBLE, find(settings, id).getVisibility());
        }
    }

    // ------------------------------------------------------------------ shop profile

    @Test
    public void shopProfileIsEditedWithANewLogoAndSaved() throws Exception {
        signInWithShop("9200000002", "Workshop", "Car");
        MainActivity main = startMain();
        Fragment profile = openShopProfile(main);
        TextView name = find(profile, R.id.shopName1);
        assertEquals("Ravi Motors", name.getText().toString());
        assertEquals("12 MG Road", this.<TextView>find(profile, R.id.shopAddress).getText().toString());
        Spinner type = find(profile, R.id.shopTypeSpinner);
        // The spinner's items and selection arrive after the screen is shown, so the test waits
        // for the stored type instead of reading the selection at once.
        waitFor(() -> "Workshop".equals(String.valueOf(type.getSelectedItem())));

        // The fields stay disabled until edit is pressed, which the next assertion confirms.
        click(find(profile, R.id.editGarageButton));
        assertTrue(name.isEnabled());
        name.setText("Ravi Motors & Sons");
        type.setSelection(3); // "Diagnostics", behind the hint row
        // Runs the spinner's posted selection callback, so the new type is picked up before the
        // remaining fields change.
        shadowOf(Looper.getMainLooper()).idle();
        this.<TextView>find(profile, R.id.taxId).setText("29ABCDE1234F1Z5");
        this.<TextView>find(profile, R.id.upi).setText("ravi@upi");
        this.<TextView>find(profile, R.id.invoicePrefix).setText("RAVIS");

        click(find(profile, R.id.img_logo));
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1); // Gallery
        // getNextStartedActivity removes the intent from the queue, so later checks see only
        // activities started after this point.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's result is handed straight to the fragment on request code 553 with a small
        // PNG file. No gallery is running here to answer it.
        profile.onActivityResult(553, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallPng("logo.png", 0xff3366cc))));

        click(find(profile, R.id.submitGarageButton));
        // A successful save leaves the profile screen and returns to settings, so the test waits
        // for the WpInfoFragment tag to be present again.
        waitFor(() -> screen(main, "WpInfoFragment") != null);
        assertEquals(context().getString(R.string.shop_updated), ShadowToast.getTextOfLatestToast());

        JsonObject shop = shop("9200000002");
        assertEquals("Ravi Motors & Sons", shop.get("SHOP_NAME").getAsString());
        assertEquals("Diagnostics", shop.get("SHOP_TYPE").getAsString());
        // The category was never edited, so it keeps the value from sign-in.
        assertEquals("Car", shop.get("SHOP_CATEGORY").getAsString());
        assertEquals("29ABCDE1234F1Z5", shop.get("TAX_ID").getAsString());
        assertEquals("ravi@upi", shop.get("UPI").getAsString());
        assertEquals("RAVIS", shop.get("INVOICE_PREFIX").getAsString());
        // A PNG was picked, yet the stored logo is a JPEG data URL, so the image is re-encoded
        // before it is sent.
        assertTrue(shop.get("SHOP_LOGO").getAsString().startsWith("data:image/jpeg;base64,"));
    }

    @Test
    public void shopProfileIsNotSavedWithoutNameOrAddressOrWithAShortInvoicePrefix() throws Exception {
        signInWithShop("9200000003", "Workshop", "Car");
        MainActivity main = startMain();
        Fragment profile = openShopProfile(main);
        Spinner type = find(profile, R.id.shopTypeSpinner);
        waitFor(() -> type.getSelectedItem() != null);
        click(find(profile, R.id.editGarageButton));

        TextView name = find(profile, R.id.shopName1);
        // A single space is rejected like an empty name, so the name is checked after trimming.
        name.setText(" ");
        click(find(profile, R.id.submitGarageButton));
        assertEquals(context().getString(R.string.shop_name_err), ShadowToast.getTextOfLatestToast());

        name.setText("Ravi Motors");
        TextView prefix = find(profile, R.id.invoicePrefix);
        prefix.setText("RAV");
        click(find(profile, R.id.submitGarageButton));
        // The prefix fault is shown as an error on the field itself, not as a toast.
        assertEquals(context().getString(R.string.in_pref_res), prefix.getError().toString());

        prefix.setText("RAVIM");
        this.<TextView>find(profile, R.id.shopAddress).setText(" ");
        click(find(profile, R.id.submitGarageButton));
        assertEquals(context().getString(R.string.fields_required), ShadowToast.getTextOfLatestToast());

        // Lets pending work finish before checking that the screen never went back to settings and
        // the stored address is still the original.
        settle();
        assertNull(screen(main, "WpInfoFragment"));
        assertEquals("12 MG Road", shop("9200000003").get("SHOP_ADD1").getAsString());
    }

    @Test
    public void billingAddressIsSavedAndThePinLookUpFailsHere() throws Exception {
        signInWithShop("9200000004", "Workshop", "Car");
        MainActivity main = startMain();
        Fragment profile = openShopProfile(main);
        TextView billing = find(profile, R.id.billing);
        assertEquals(context().getString(R.string.add_billing_address), billing.getText().toString());
        click(find(profile, R.id.editGarageButton));
        click(billing);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView line1 = dialog.findViewById(R.id.address1);
        TextView pin = dialog.findViewById(R.id.billPin);
        TextView city = dialog.findViewById(R.id.billCity);
        TextView state = dialog.findViewById(R.id.billState);

        // A five-digit pin with every other field empty makes a single submit set all four field
        // errors at once.
        pin.setText("56001");
        click(dialog.findViewById(R.id.bill_submit));
        assertEquals(context().getString(R.string.fill_add), line1.getError().toString());
        assertEquals(context().getString(R.string.pin_err), pin.getError().toString());
        assertEquals(context().getString(R.string.city_err), city.getError().toString());
        assertEquals(context().getString(R.string.state_err), state.getError().toString());

        // The look-up asks Google's geocoding 3 s after the last key, which cannot be reached here.
        pin.setText("560001");
        // The look-up fails in this environment, so the test waits for its failure toast.
        waitFor(() -> "Please enter valid Pincode".equals(ShadowToast.getTextOfLatestToast()));
        // The loading indicator is hidden again once the look-up has failed.
        assertEquals(View.GONE, dialog.findViewById(R.id.loading).getVisibility());

        line1.setText("12 MG Road");
        // In this dialog the shopAddress field holds the second line, which is stored as LINE_2.
        dialog.<TextView>findViewById(R.id.shopAddress).setText("Near the metro");
        city.setText("Bengaluru");
        state.setText("Karnataka");
        click(dialog.findViewById(R.id.bill_submit));
        // The dialog closes only when the save succeeds, so waiting for it to close also waits for
        // the save.
        waitFor(() -> !dialog.isShowing());
        assertEquals(context().getString(R.string.billing_success), ShadowToast.getTextOfLatestToast());
        assertEquals(context().getString(R.string.edit_bill_address), billing.getText().toString());

        JsonObject address = shop("9200000004").getAsJsonObject("billingAddressDetails");
        assertEquals("12 MG Road", address.get("LINE_1").getAsString());
        assertEquals("Near the metro", address.get("LINE_2").getAsString());
        assertEquals("560001", address.get("PINCODE").getAsString());
        assertEquals("Bengaluru", address.get("CITY").getAsString());
        // The stored billing address keeps the id held in the SHOP_BILLING_ID preference.
        assertEquals(new AQuery(context()).grabString("SHOP_BILLING_ID"), address.get("ID").getAsString());
    }

    // ------------------------------------------------------------------ branches

    @Test
    public void branchIsAddedWithTheLocationFromTheMap() throws Exception {
        signInWithShop("9200000005", "Workshop", "Car");
        MainActivity main = startMain();
        Fragment list = openBranches(main);
        // Sign-in creates one branch, named Main, and it is row 0.
        assertEquals("Main", rowText(find(list, R.id.branchGridView), 0, R.id.workshop_name));

        click(find(list, R.id.add_branch));
        Fragment branch = shown(main, "BranchFragment");
        this.<TextView>find(branch, R.id.et_branch_name).setText("Indiranagar");
        this.<TextView>find(branch, R.id.et_contact_name).setText("Suresh");
        this.<TextView>find(branch, R.id.et_mobile_number).setText("9200000055");
        this.<TextView>find(branch, R.id.et_building_number).setText("42");

        // Tapping the address field starts MapActivity, and pickOnMap answers it.
        click(find(branch, R.id.et_address));
        pickOnMap(main, 12.9784, 77.6408, "100 Feet Road, Indiranagar, Bengaluru", "560038");
        TextView address = find(branch, R.id.et_address);
        assertEquals("100 Feet Road, Indiranagar, Bengaluru", address.getText().toString());
        assertEquals("560038", this.<TextView>find(branch, R.id.et_pin_code).getText().toString());

        click(find(branch, R.id.submitButton));
        // Adding a branch shows the toast and returns to the branch list.
        waitFor(() -> context().getString(R.string.branch_added).equals(ShadowToast.getTextOfLatestToast()));
        Fragment back = shown(main, "BranchProfileFragment");
        // The list reloads with two rows, and the new branch comes after Main at row 1.
        waitFor(() -> rowCount(find(back, R.id.branchGridView)) == 2);
        assertEquals("Indiranagar", rowText(find(back, R.id.branchGridView), 1, R.id.workshop_name));

        JsonObject added = branch("9200000005", "Indiranagar");
        assertEquals("100 Feet Road, Indiranagar, Bengaluru", added.get("LOCATION_ADD1").getAsString());
        assertEquals("560038", added.get("LOCATION_ZIP").getAsString());
        // The city comes from the locality that pickOnMap sets on the geocoded address.
        assertEquals("Bengaluru", added.get("LOCATION_CITY").getAsString());
        assertEquals("42", added.get("LOCATION_BUILDING_NO").getAsString());
        assertEquals("9200000055", added.get("PRIMARY_PHONE").getAsString());
        // MAP_LOCATION stores latitude as y and longitude as x: 12.9784 is the latitude passed to
        // pickOnMap, and 77.6408 the longitude.
        assertEquals("12.9784", added.getAsJsonObject("MAP_LOCATION").get("y").getAsString());
        assertEquals("77.6408", added.getAsJsonObject("MAP_LOCATION").get("x").getAsString());
    }

    @Test
    public void branchIsEditedWithANewLocationFromTheMap() throws Exception {
        signInWithShop("9200000006", "Workshop", "Car");
        MainActivity main = startMain();
        Fragment list = openBranches(main);
        // The button on row 0 opens BranchFragment filled with the existing Main branch, not an
        // empty form.
        clickRow(find(list, R.id.branchGridView), 0, R.id.btn_workshop);
        Fragment branch = shown(main, "BranchFragment");
        TextView name = find(branch, R.id.et_branch_name);
        assertEquals("Main", name.getText().toString());
        assertEquals("12 MG Road", this.<TextView>find(branch, R.id.et_address).getText().toString());
        name.setText("Main Road");

        click(find(branch, R.id.et_address));
        pickOnMap(main, 12.9352, 77.6245, "80 Feet Road, Koramangala, Bengaluru", "560034");

        click(find(branch, R.id.submitButton));
        waitFor(() -> context().getString(R.string.branch_updated).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject edited = branch("9200000006", "Main Road");
        assertEquals("80 Feet Road, Koramangala, Bengaluru", edited.get("LOCATION_ADD1").getAsString());
        // The edited branch keeps the id held in the location preference, so the signed-in branch
        // is updated in place rather than a new one being added.
        assertEquals(new AQuery(context()).grabString("location"), edited.get("LOCATION_ID").getAsString());
    }

    @Test
    public void branchIsNotAddedWithAShortMobileOrWithoutAnAddress() throws Exception {
        signInWithShop("9200000007", "Workshop", "Car");
        MainActivity main = startMain();
        click(find(openBranches(main), R.id.add_branch));
        Fragment branch = shown(main, "BranchFragment");
        this.<TextView>find(branch, R.id.et_branch_name).setText("Whitefield");
        this.<TextView>find(branch, R.id.et_pin_code).setText("560066");
        TextView mobile = find(branch, R.id.et_mobile_number);
        mobile.setText("920000007");
        click(find(branch, R.id.submitButton));
        assertEquals(context().getString(R.string.less_than_ten), mobile.getError().toString());

        mobile.setText("9200000077");
        click(find(branch, R.id.submitButton));
        assertEquals(context().getString(R.string.add_feild), ShadowToast.getTextOfLatestToast());
        settle();
        // The shop still has only its first branch, so neither failed submit stored anything.
        assertEquals(1, post("getLocationListByShopId", "get", data("SHOPID", new AQuery(context()).grabString("shop")))
                .getAsJsonArray("data").size());
    }

    // ------------------------------------------------------------------ users

    @Test
    public void userIsAddedWithPermissionsAndSignsInWithThem() throws Exception {
        signInWithShop("9200000008", "Workshop", "Car");
        MainActivity main = startMain();
        click(find(openSettings(main), R.id.add_user_profile));
        Fragment add = shown(main, "AddUserFragment");
        RecyclerView permissions = find(add, R.id.permissions);
        // The permission list loads with five rows, whose positions 0 to 4 match resource ids 1 to
        // 5.
        waitFor(() -> rowCount(permissions) == 5);
        assertEquals("Add job card", rowText(permissions, 0, R.id.permission));
        this.<TextView>find(add, R.id.profileName).setText("Suresh");
        this.<TextView>find(add, R.id.profileMobile).setText("9200000081");
        this.<TextView>find(add, R.id.profileEmail).setText("suresh@ravi.in");
        clickRow(permissions, 0, R.id.checkbox);
        clickRow(permissions, 4, R.id.checkbox);
        click(find(add, R.id.addUser));
        waitFor(() -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
        Fragment settings = shown(main, "WpInfoFragment");

        click(settings.getView().findViewById(R.id.edit_user_profile));
        Fragment users = shown(main, "UserProfileFragment");
        RecyclerView usersList = find(users, R.id.users_list);
        // Two users: the owner and the one just added, at row 1.
        waitFor(() -> rowCount(usersList) == 2);
        assertEquals("9200000081", rowText(usersList, 1, R.id.phone));
        assertEquals("Staff", rowText(usersList, 1, R.id.role));
        // Destroys the owner's main screen before the new user signs in through the sign-in
        // activities.
        controller.pause().stop().destroy();

        // The new user signs in on the sign-in screens and gets the home screen with the permissions given.
        ActivityController<OtpActivity> otp = Robolectric.buildActivity(OtpActivity.class).setup();
        otp.get().<TextView>findViewById(R.id.editTextInputMobile).setText("9200000081");
        click(otp.get().findViewById(R.id.buttonGetOTP));
        // peekNextStartedActivity waits without removing the intent, so getNextStartedActivity can
        // then take it and pass it to VerifyOtpActivity.
        waitFor(() -> shadowOf(otp.get()).peekNextStartedActivity() != null);
        ActivityController<VerifyOtpActivity> verify = Robolectric.buildActivity(VerifyOtpActivity.class,
                shadowOf(otp.get()).getNextStartedActivity()).setup();
        click(verify.get().findViewById(R.id.buttonVerify));
        waitFor(() -> shadowOf(verify.get()).peekNextStartedActivity() != null);
        Intent home = shadowOf(verify.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Replacing controller makes openSettings and later helpers act on the new user's main
        // screen.
        controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        AQuery prefs = new AQuery(context());
        // The role preference becomes 1005, the same ROLE_ID the next test posts for a user it
        // adds directly.
        waitFor(() -> "1005".equals(prefs.grabString("user_role")));
        assertEquals(Boolean.TRUE, BaseFragment.usersPermissions.get(1));
        assertEquals(Boolean.FALSE, BaseFragment.usersPermissions.get(2));
        assertEquals(Boolean.FALSE, BaseFragment.usersPermissions.get(3));
        assertEquals(Boolean.TRUE, BaseFragment.usersPermissions.get(5));

        // With the user's permissions applied, settings shows only the user list entry and hides
        // the other three.
        Fragment staffSettings = openSettings(controller.get());
        assertEquals(View.VISIBLE, find(staffSettings, R.id.edit_user_profile).getVisibility());
        for (int id : new int[]{R.id.workshop_profile, R.id.add_user_profile, R.id.branch_profile}) {
            assertEquals(View.GONE, find(staffSettings, id).getVisibility());
        }
    }

    @Test
    public void userPermissionsAreEdited() throws Exception {
        signInWithShop("9200000009", "Workshop", "Car");
        AQuery prefs = new AQuery(context());
        // This user is added directly through addNewUser, so the test covers only the edit screen.
        JsonObject user = data("LOCATION_ID", prefs.grabString("location"), "SHOP_ID", prefs.grabString("shop"),
                "MOBILE", "9200000091", "USER_ID", "9200000091", "FIRST_NAME", "Mahesh", "LAST_NAME", "", "EMAIL", "",
                "ROLE_ID", "1005");
        user.add("PERMISSIONS", permissions("100", "001", "001", "001", "001"));
        assertEquals("success", post("addNewUser", "post", user).get("status").getAsString());
        MainActivity main = startMain();
        click(find(openSettings(main), R.id.edit_user_profile));
        Fragment users = shown(main, "UserProfileFragment");
        RecyclerView usersList = find(users, R.id.users_list);
        waitFor(() -> rowCount(usersList) == 2);
        // The options button on the added user's row opens EditUserFragment for that user.
        clickRow(usersList, 1, R.id.options);

        Fragment edit = shown(main, "EditUserFragment");
        RecyclerView permissions = find(edit, R.id.permissions);
        waitFor(() -> rowCount(permissions) == 5);
        assertEquals("Mahesh", this.<TextView>find(edit, R.id.profileName).getText().toString());
        // The mobile number cannot be changed when editing.
        assertFalse(find(edit, R.id.profileMobile).isEnabled());
        assertTrue(this.<CheckBox>rowView(permissions, 0, R.id.checkbox).isChecked());
        assertFalse(this.<CheckBox>rowView(permissions, 1, R.id.checkbox).isChecked());
        // Tapping rows 0 and 2 toggles them, so 100,001,001,001,001 becomes the expected
        // 001,001,100,001,001.
        clickRow(permissions, 0, R.id.checkbox);
        clickRow(permissions, 2, R.id.checkbox);
        click(find(edit, R.id.addUser));
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        JsonArray stored = post("getUserAndPermission", "get", data("USER_ID", "9200000091"))
                .getAsJsonObject("data").getAsJsonArray("PERMISSIONS");
        String[] expected = {"001", "001", "100", "001", "001"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], stored.get(i).getAsJsonObject().get("PERMISSION").getAsString());
        }
        // Editing permissions leaves the role as it was.
        assertEquals("1005", post("getUserAndPermission", "get", data("USER_ID", "9200000091"))
                .getAsJsonObject("data").get("ROLE_ID").getAsString());
    }

    @Test
    public void userIsNotAddedWithABadMobileOrEmailOrWhenTheMobileIsTaken() throws Exception {
        signInWithShop("9200000010", "Workshop", "Car");
        // The second sign-in leaves the session on 9200000011, while 9200000010 keeps a shop of
        // its own.
        signInWithShop("9200000011", "Workshop", "Car");
        MainActivity main = startMain();
        click(find(openSettings(main), R.id.add_user_profile));
        Fragment add = shown(main, "AddUserFragment");
        waitFor(() -> rowCount(find(add, R.id.permissions)) == 5);
        TextView mobile = find(add, R.id.profileMobile);
        TextView email = find(add, R.id.profileEmail);
        this.<TextView>find(add, R.id.profileName).setText("Ganesh");
        mobile.setText("92000000");
        click(find(add, R.id.addUser));
        assertEquals(context().getString(R.string.length_10), mobile.getError().toString());

        mobile.setText("9200000010");
        // With no dot after the @, the address is rejected as an email.
        email.setText("ganesh@ravi");
        click(find(add, R.id.addUser));
        assertEquals(context().getString(R.string.valid_email), email.getError().toString());

        // 9200000010 already runs its own shop.
        email.setText("");
        click(find(add, R.id.addUser));
        waitFor(() -> "User already exists".equals(ShadowToast.getTextOfLatestToast()));
        // The refused add stays on the add screen and never returns to settings.
        assertNull(screen(main, "WpInfoFragment"));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity startMain() {
        // startFromSplash gives the intent that leads into MainActivity. The activity is then
        // built from it and taken through its full start.
        Intent next = startFromSplash();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        AQuery prefs = new AQuery(context());
        // Waits until the user_role preference is present, so the returned activity has the
        // signed-in user's details.
        waitFor(() -> prefs.grabString("user_role") != null);
        return controller.get();
    }

    /** Picks the drawer's settings item, as the drawer does, and returns the screen it shows. */
    private Fragment openSettings(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Runs the settings menu item as a tap on the drawer would, and fails if no handler takes
        // it.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0));
        // Lets the navigation triggered by the menu item complete before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The primary navigation fragment of the nav host is the destination on top.
        return host(main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Fragment openShopProfile(MainActivity main) {
        click(find(openSettings(main), R.id.workshop_profile));
        Fragment profile = shown(main, "WorkshopSettingsFragment");
        // The profile loads after the screen opens, so the test waits until the shop name is
        // filled.
        waitFor(() -> this.<TextView>find(profile, R.id.shopName1).getText().length() > 0);
        return profile;
    }

    private Fragment openBranches(MainActivity main) {
        click(find(openSettings(main), R.id.branch_profile));
        Fragment list = shown(main, "BranchProfileFragment");
        // Waits until the branch list has loaded at least one row.
        waitFor(() -> rowCount(find(list, R.id.branchGridView)) > 0);
        return list;
    }

    private static Fragment host(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static Fragment screen(MainActivity main, String tag) {
        // Returns null when no fragment with this tag is in the nav host, which the tests use to
        // show a screen was not reached.
        return host(main).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The screen with this tag once it is on top and showing. */
    private static Fragment shown(MainActivity main, String tag) {
        // Requires the fragment to be both present and visible, since it can be added before its
        // view is showing.
        waitFor(() -> screen(main, tag) != null && screen(main, tag).isVisible());
        return screen(main, tag);
    }

    private <T extends View> T find(Fragment fragment, int id) {
        T view = fragment.getView().findViewById(id);
        // A missing view fails the test here, instead of causing a null pointer later.
        assertNotNull(view);
        return view;
    }

    private static int rowCount(RecyclerView list) {
        // The adapter may not be set until the data arrives, and counts as zero rows until then.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private <T extends View> T rowView(RecyclerView list, int position, int id) {
        // A RecyclerView creates holders only during layout. A 1080-wide, up-to-10000-tall pass
        // lays out the rows before one is looked up by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails, naming the row, when that position was not laid out.
        assertNotNull("row " + position, holder);
        return holder.itemView.findViewById(id);
    }

    private String rowText(RecyclerView list, int position, int id) {
        return this.<TextView>rowView(list, position, id).getText().toString();
    }

    private void clickRow(RecyclerView list, int position, int id) {
        click(rowView(list, position, id));
    }

    /** A tap; the looper then runs, as between two real taps (the app's click bindings let one tap in per frame). */
    private static void click(View view) {
        view.performClick();
        // Running the main looper lets work posted by the click, such as navigation or dialogs,
        // happen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the map screen the app has started: the device stands at the point (the map centres
     * there unless the app passed a point), Android's geocoder names it, and the user confirms. The
     * app's screen then comes back to the front.
     */
    private void pickOnMap(MainActivity main, double latitude, double longitude, String line, String pin) {
        // Takes the MapActivity intent that the branch screen started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLocality("Bengaluru");
        address.setAdminArea("Karnataka");
        address.setCountryName("India");
        address.setPostalCode(pin);
        // The geocoder shadow now names any point with this one address, so the map shows line as
        // the selected address.
        KnownPlaces.addresses = Collections.singletonList(address);
        // Granting fine location and setting a last known GPS fix gives MapActivity a current
        // position to centre on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Pauses the main screen, as it would be when the map screen comes on top.
        controller.pause();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, intent).setup();
        TextView selected = map.get().findViewById(R.id.tv_selected_address);
        // The selected address becomes visible only once the point has been geocoded.
        waitFor(() -> selected.getVisibility() == View.VISIBLE);
        assertEquals(line, selected.getText().toString());
        click(map.get().findViewById(R.id.confirm_location));
        // Confirming the location must finish the map screen.
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
        // Resuming brings the main screen back to the front, and idling runs the work posted on
        // resume.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the PERMISSIONS array in order with RESOURCE_ID starting at 1. For example,
     * permissions("100", "001") gives [{1, "100"}, {2, "001"}].
     */
    private static JsonArray permissions(String... values) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("RESOURCE_ID", i + 1);
            entry.addProperty("PERMISSION", values[i]);
            array.add(entry);
        }
        return array;
    }

    private static JsonObject shop(String mobile) throws Exception {
        // Finds the shop id from the user record for this mobile number, then reads the shop
        // through getItemByServices with TYPE 13.
        String shopId = post("getUserAndPermission", "get", data("USER_ID", mobile)).getAsJsonObject("data").get("SHOP_ID").getAsString();
        return post("getItemByServices", "get", data("TYPE", "13", "SHOP_ID", shopId)).getAsJsonObject("data");
    }

    private static JsonObject branch(String mobile, String name) throws Exception {
        String shopId = post("getUserAndPermission", "get", data("USER_ID", mobile)).getAsJsonObject("data").get("SHOP_ID").getAsString();
        // Returns the first branch whose LOCATION_NAME matches, and fails the test if none does.
        for (JsonElement row : post("getLocationListByShopId", "get", data("SHOPID", shopId)).getAsJsonArray("data")) {
            if (name.equals(row.getAsJsonObject().get("LOCATION_NAME").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no branch " + name);
    }
}
