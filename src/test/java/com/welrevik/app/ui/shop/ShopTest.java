/*
 * Robolectric tests drive MainActivity through the spares shop's category, sub-category, product,
 * cart, checkout and spares-enquiry screens, and check each step both on screen and by querying
 * the shop backend directly over HTTP. Navigation helpers find the nav host's current fragment and
 * lay out RecyclerViews so that every row view can be read or clicked. The backend helpers log in
 * a second session with the same credentials as the app to read the cart and orders and to add to
 * the cart. The enquiry helpers fill and read the rows of the spares enquiry form. Each test signs
 * in with a shop first and waits for the app's cart token and a working shop login before any cart
 * or order call, because shopToken yields null until that login succeeds.
 */
package com.welrevik.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The spares shop from the drawer: catalogue, cart and checkout against the shop backend stand-in. */
public class ShopTest extends AppTestBase {

    @Test
    public void catalogueFindsProductsBySearchAndCategoryShowsDetailsAndAddsToTheCart() throws Exception {
        // The third argument reappears later as the enquiry row's SHOP_CATEGORY, so these tests
        // use "Car" for it throughout.
        signInWithShop("9400000001", "Workshop", "Car");
        ActivityController<MainActivity> app = startSignedInApp();
        // Both conditions are needed: the app must have stored its cart token, and the backend
        // must accept a login for this customer, since cart() and the other backend helpers depend
        // on that login.
        waitFor(() -> new AQuery(context()).grabString("CART_TOKEN") != null && shopUserExists("9400000001"));
        MainActivity main = app.get();
        RecyclerView categories = openCategories(main);
        // The grid's order is checked, not only its contents, because row(categories, 0) below
        // relies on Engine Parts being first.
        assertEquals(List.of("Engine Parts", "Brakes", "Lubricants"), names(categories));

        // A category opens the sub-category screen, whose search finds products by name.
        row(categories, 0).performClick();
        // Category clicks navigate asynchronously, so shown waits until the nav host's primary
        // fragment has this type before its views are used.
        Fragment sub = shown(main, SubCategoryFragment.class);
        RecyclerView subList = list(sub);
        ((SearchView) sub.getView().findViewById(R.id.searchProducts)).setQuery("oil", false);
        sub.getView().findViewById(R.id.goSearch).performClick();
        // The results load on a new product screen, so names() is polled until the three oil
        // products arrive in backend order.
        RecyclerView products = list(shown(main, ProductFragment.class));
        waitFor(() -> names(products).equals(List.of("Oil Filter", "Engine Oil 10W-40 1L", "Gear Oil 80W-90 1L")));

        // Back on the sub-category screen a category lists its products; the search narrows them.
        main.onBackPressed();
        idle();
        // Position 1 of the sub-category list is the one whose products are the brakes checked
        // below.
        row(list(shown(main, SubCategoryFragment.class)), 1).performClick();
        Fragment productScreen = shown(main, ProductFragment.class);
        RecyclerView brakes = list(productScreen);
        waitFor(() -> names(brakes).equals(List.of("Front Brake Pad Set", "Brake Fluid DOT 4 500ml")));
        View pads = row(brakes, 0);
        // Both prices carry the rupee sign and two decimals: special_price is the selling price
        // and mrp_price the list price.
        assertEquals("\u20B9799.00", text(pads, R.id.special_price));
        assertEquals("\u20B9890.00", text(pads, R.id.mrp_price));
        ((SearchView) productScreen.getView().findViewById(R.id.searchProduct)).setQuery("fluid", false);
        waitFor(() -> names(brakes).equals(List.of("Brake Fluid DOT 4 500ml")));

        // A product's details.
        View fluid = row(brakes, 0);
        fluid.performClick();
        // The details dialog is added to the parent fragment manager under the tag "dialog", which
        // is how it is found here and again after rotation.
        waitFor(() -> productScreen.getParentFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment details = (DialogFragment) productScreen.getParentFragmentManager().findFragmentByTag("dialog");
        // getRootView climbs from a known child to the dialog window's root, so text() can reach
        // sibling views in the card.
        View card = details.getDialog().findViewById(R.id.product_details_name).getRootView();
        assertEquals("Brake Fluid DOT 4 500ml", text(card, R.id.product_details_name));
        assertEquals("BF-D4", text(card, R.id.product_details_model));
        assertEquals("\u20B9320.00", text(card, R.id.offer_price));
        assertEquals("DOT 4 brake fluid, 500 ml bottle.", text(card, R.id.product_details_description).trim());
        card.findViewById(R.id.remove).performClick();
        idle();
        // Passes whether the dialog was dropped entirely or only hidden.
        assertFalse(details.getDialog() != null && details.getDialog().isShowing());

        // The counter starts at the product's minimum (2); one more, then Add.
        assertEquals("2", text(fluid, R.id.meterView));
        // One tap raises the counter from its minimum of 2 to 3, which is the quantity the backend
        // cart must record.
        fluid.findViewById(R.id.inc).performClick();
        fluid.findViewById(R.id.add_to_cart).performClick();
        // The row swaps its Add button for remove_from_cart only after the add has gone through,
        // so the wait also covers the network call.
        waitFor(() -> fluid.findViewById(R.id.add_to_cart).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fluid.findViewById(R.id.remove_from_cart).getVisibility());
        // The cart is read through the second session; product_id 106 is the backend's id for the
        // brake fluid.
        JsonArray cart = cart("9400000001").getAsJsonArray("products");
        assertEquals(1, cart.size());
        assertEquals("106", cart.get(0).getAsJsonObject().get("product_id").getAsString());
        assertEquals("3", cart.get(0).getAsJsonObject().get("quantity").getAsString());

        // After a rotation a product's details come back with the product.
        fluid.performClick();
        waitFor(() -> productScreen.getParentFragmentManager().findFragmentByTag("dialog") != null);
        // recreate returns the new activity; the dialog fragment is restored under the same tag,
        // so it is looked up from the new ProductFragment's manager and must show the same
        // product.
        MainActivity rotated = recreate(app);
        DialogFragment restored = (DialogFragment) shown(rotated, ProductFragment.class).getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals("Brake Fluid DOT 4 500ml", text(restored.getDialog().findViewById(R.id.product_details_name).getRootView(), R.id.product_details_name));
        // Dismissed so the restored dialog does not stay open after the test.
        restored.dismiss();
    }

    @Test
    public void productScreenRefusesQuantitiesBelowTheMinimumAndOutOfStock() throws Exception {
        // Opens the shop with a fresh customer so the empty-cart check at the end sees only what
        // this test sent.
        MainActivity main = openHome("9400000002");
        row(openCategories(main), 0).performClick();
        row(list(shown(main, SubCategoryFragment.class)), 0).performClick();
        RecyclerView engine = list(shown(main, ProductFragment.class));
        // The first sub-category of Engine Parts holds four products; rows 0, 2 and 3 are used
        // below.
        waitFor(() -> names(engine).size() == 4);

        // Minimum 1: the counter starts at 0, which Add refuses.
        View oilFilter = row(engine, 0);
        assertEquals("0", text(oilFilter, R.id.meterView));
        // With the counter at 0, Add only shows the select_qty toast; cartIsEmpty at the end
        // confirms nothing was sent.
        oilFilter.findViewById(R.id.add_to_cart).performClick();
        assertEquals(context().getString(R.string.select_qty), toast());
        // Minimum 4: the counter starts at 4 and cannot go below it.
        View plugs = row(engine, 2);
        // min_qty shows the product's minimum, and the counter starts at that value.
        assertEquals("4", text(plugs, R.id.min_qty));
        // Minus at the minimum gives the mini_order toast and leaves the counter at 4.
        plugs.findViewById(R.id.dec).performClick();
        assertEquals(context().getString(R.string.mini_order), toast());
        assertEquals("4", text(plugs, R.id.meterView));
        // Out of stock: no counter and no Add.
        View belt = row(engine, 3);
        // An out-of-stock row reuses remove_from_cart as a disabled label and hides Add, so no
        // quantity can be sent.
        assertEquals("Out of stock", text(belt, R.id.remove_from_cart));
        assertFalse(belt.findViewById(R.id.remove_from_cart).isEnabled());
        assertEquals(View.GONE, belt.findViewById(R.id.add_to_cart).getVisibility());

        // settle lets pending work finish so that a late add would already show in the backend
        // cart.
        settle();
        assertTrue(cartIsEmpty("9400000002"));
    }

    @Test
    public void cartChangesQuantitiesRemovesItemsAndShowsItsEmptyView() throws Exception {
        MainActivity main = openHome("9400000003");
        // Items go straight into the backend cart through the second session, so the cart screen
        // must load server state rather than anything the app added.
        addToCart("9400000003", "101", "1");
        addToCart("9400000003", "103", "4");
        // The cart icon on the first shop screen opens the cart.
        openCategories(main);
        // The cart icon is an action view, so the click goes to the view itself rather than
        // through menu item selection.
        main.getToolbar().getMenu().findItem(R.id.action_cart).getActionView().performClick();
        View cartScreen = shown(main, ViewCartFragment.class).getView();
        RecyclerView rows = cartScreen.findViewById(R.id.cart_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(List.of("Oil Filter", "Iridium Spark Plug"), names(rows));
        assertEquals("1", text(row(rows, 0), R.id.meterView));
        assertEquals("4", text(row(rows, 1), R.id.meterView));
        // The cost is the sum of the lines: with the oil filter at 250 and the plugs at 180, 1 ×
        // 250 + 4 × 180 = 970.
        assertEquals("\u20B9970.00", text(cartScreen, R.id.cost));

        // Plus and minus change the quantity at the shop and reload the cart.
        row(rows, 0).findViewById(R.id.inc).performClick();
        // After plus the cart reloads: 2 × 250 + 4 × 180 = 1220, so the wait needs both the row
        // and the total to update.
        waitFor(() -> text(row(rows, 0), R.id.meterView).equals("2") && text(cartScreen, R.id.cost).equals("\u20B91220.00"));
        assertEquals("2", quantities("9400000003").get(0));
        row(rows, 0).findViewById(R.id.dec).performClick();
        waitFor(() -> text(cartScreen, R.id.cost).equals("\u20B9970.00"));
        // Minus brings the backend back to the original quantities, in cart order.
        assertEquals(List.of("1", "4"), quantities("9400000003"));
        // The spark plugs are at their minimum of 4.
        row(rows, 1).findViewById(R.id.dec).performClick();
        assertEquals(context().getString(R.string.mini_order), toast());

        // Minus at 1 asks to remove the item; No keeps it, Yes removes it.
        row(rows, 0).findViewById(R.id.dec).performClick();
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.remove_cart1), shadowOf(remove).getMessage().toString());
        // No closes the dialog; idle lets any work it posted run before the backend is checked
        // unchanged.
        remove.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("1", "4"), quantities("9400000003"));
        row(rows, 0).findViewById(R.id.dec).performClick();
        // Yes removes the oil filter; the list then reloads with only the plugs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(rows).equals(List.of("Iridium Spark Plug")));
        assertEquals(List.of("4"), quantities("9400000003"));

        // Removing the last item leaves the empty cart view.
        row(rows, 0).findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty view replaces the list and hides proceed_to_pay; cartIsEmpty checks that the
        // backend answers with an empty array.
        waitFor(() -> cartScreen.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.GONE, cartScreen.findViewById(R.id.proceed_to_pay).getVisibility());
        assertTrue(cartIsEmpty("9400000003"));
    }

    @Test
    public void checkoutAsksForEmailAndAddressAndLeavesTheOrderUnpaid() throws Exception {
        signInWithShop("9400000004", "Workshop", "Car");
        AQuery aq = new AQuery(context());
        // The workshop has no street address on file, so checkout asks for it.
        post("updateShop", "post", data("SHOP_ID", aq.grabString("shop"), "SHOP_ADD1", ""));
        MainActivity main = startHome("9400000004");
        addToCart("9400000004", "105", "1");
        View cartScreen = openCart(main);
        waitFor(() -> cartScreen.findViewById(R.id.proceed_to_pay).getVisibility() == View.VISIBLE);
        // pay sits inside proceed_to_pay, which is why the wait above is for that layout to become
        // visible.
        cartScreen.findViewById(R.id.pay).performClick();
        idle();
        Fragment payment = shown(main, PaymentFragment.class);

        // No e-mail on file: the dialog refuses an empty one, then updateEmailToUser stores it.
        AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title and the empty-field error below both use the mail_id string.
        assertEquals(context().getString(R.string.mail_id), shadowOf(email).getTitle().toString());
        email.findViewById(R.id.btn_submit).performClick();
        assertEquals(context().getString(R.string.mail_id), ((EditText) email.findViewById(R.id.email_id)).getError().toString());
        ((EditText) email.findViewById(R.id.email_id)).setText("ravi@motors.example");
        email.findViewById(R.id.btn_submit).performClick();
        // The dialog closes only after the address is stored, and the app then keeps it in its own
        // AQuery storage under "email".
        waitFor(() -> !email.isShowing());
        assertEquals("ravi@motors.example", aq.grabString("email"));

        // No street on file: the address dialog refuses an empty city, then updateShopAddressDetails stores the address.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != email);
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.your_add), shadowOf(address).getTitle().toString());
        ((EditText) address.findViewById(R.id.shopCity)).setText("");
        address.findViewById(R.id.address_submit).performClick();
        assertEquals(context().getString(R.string.address_err), toast());
        ((EditText) address.findViewById(R.id.shopAddress)).setText("14 Church Street");
        ((EditText) address.findViewById(R.id.shopCity)).setText("Mysuru");
        ((EditText) address.findViewById(R.id.shopPincode)).setText("570001");
        Spinner state = address.findViewById(R.id.shopStateSpinner);
        // The state is chosen by its name's index in the spinner's adapter, so the test does not
        // depend on where Karnataka sits in the list.
        state.setSelection(Arrays.asList(stateNames(state)).indexOf("Karnataka"));
        address.findViewById(R.id.address_submit).performClick();

        // The chain runs to confirm_order and opens the shop's pay page with the cart token.
        WebView webView = payment.getView().findViewById(R.id.paymentWebView);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertFalse(address.isShowing());
        // The pay URL is SHOP_API_URL plus the confirm route, and the cart token is sent as the
        // Authorization header on that load.
        assertEquals(context().getString(R.string.SHOP_API_URL) + "route=rest/confirm/confirm&page=pay", shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals(aq.grabString("CART_TOKEN"), headers.get("Authorization"));
        assertEquals(View.VISIBLE, webView.getVisibility());
        // fetch repeats the WebView's GET with the same header, so the page text can be checked.
        String page = fetch(shadowOf(webView).getLastLoadedUrl(), headers.get("Authorization"));
        // Product 105 at a quantity of 1 makes the amount due 849.00; the page also states that
        // online payment is off.
        assertTrue(page, page.contains("Amount due: \u20B9849.00") && page.contains("Online payment is not available"));

        // TYPE 13 reads the shop's record back, which shows the address dialog's values were
        // saved.
        JsonObject shop = post("getItemByServices", "get", data("TYPE", "13", "SHOP_ID", aq.grabString("shop"))).getAsJsonObject("data");
        assertEquals("14 Church Street", shop.get("SHOP_ADD1").getAsString());
        assertEquals("Mysuru", shop.get("SHOP_CITY").getAsString());
        assertEquals("Karnataka", shop.get("SHOP_STATE").getAsString());
        assertEquals("1489", shop.get("SHOP_ZONE_ID").getAsString());
        // The confirm step creates the order before any payment, so it already exists here with
        // the status pending.
        JsonObject order = orders("9400000004").get(0).getAsJsonObject();
        assertEquals("pending", order.get("status").getAsString());
        assertEquals(849.0, order.get("total").getAsDouble(), 0.001);

        // The billing service answers unpaid and returns to checkout: the failure popup, then back to the cart.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                context().getString(R.string.SHOP_API_URL) + "route=checkout/checkout");
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // The failure popup's heading uses the failed string; its button leads back to the cart.
        assertEquals(context().getString(R.string.failed), text(failed.findViewById(R.id.order_status_heading).getRootView(), R.id.order_status_heading));
        failed.findViewById(R.id.order_status_button).performClick();
        idle();
        assertFalse(failed.isShowing());
        shown(main, ViewCartFragment.class);
        assertEquals("pending", orders("9400000004").get(0).getAsJsonObject().get("status").getAsString());
        // The order stays pending and the cart keeps its line, since nothing was paid.
        assertEquals(List.of("1"), quantities("9400000004"));
    }

    @Test
    public void paidCheckoutCompletesTheOrderAndNotifiesIt() throws Exception {
        signInWithShop("9400000005", "Workshop", "Car");
        // With an e-mail already stored, the checkout has no e-mail dialog to show.
        post("updateEmailToUser", "post", data("USER_ID", "9400000005", "EMAIL", "ravi@motors.example"));
        MainActivity main = startHome("9400000005");
        // Two units of product 107 give the 950 total checked below, that is 475 each.
        addToCart("9400000005", "107", "2");
        View cartScreen = openCart(main);
        waitFor(() -> cartScreen.findViewById(R.id.proceed_to_pay).getVisibility() == View.VISIBLE);
        cartScreen.findViewById(R.id.pay).performClick();
        idle();
        WebView webView = shown(main, PaymentFragment.class).getView().findViewById(R.id.paymentWebView);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);

        // The payment goes through and the pay page moves on to the shop's checkout/success.
        String success = context().getString(R.string.SHOP_API_URL) + "route=checkout/success";
        // The client handles checkout/success itself and returns true, which is what triggers the
        // toast and popup.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, success));
        waitFor(() -> "Order Placed".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is accepted only once it has the order-status heading, so an earlier
        // dialog cannot satisfy the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_status_heading) != null);
        AlertDialog placed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Success", text(placed.findViewById(R.id.order_status_heading).getRootView(), R.id.order_status_heading));

        JsonObject order = orders("9400000005").get(0).getAsJsonObject();
        assertEquals("complete", order.get("status").getAsString());
        assertEquals(950.0, order.get("total").getAsDouble(), 0.001);
        // A completed order empties the backend cart.
        assertTrue(cartIsEmpty("9400000005"));
        // The notice is read from the FCM-type notifications; its message carries the new order's
        // id.
        JsonObject notice = post("getNotificationByUser", "get", data("USER_ID", "9400000005", "TYPE", "FCM"))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Your order #" + order.get("order_id").getAsInt() + " has been placed", notice.get("MESSAGE").getAsString());

        // OK goes back to the shop.
        placed.findViewById(R.id.order_status_button).performClick();
        idle();
        shown(main, SubCategoryFragment.class);
    }

    @Test
    public void sparesEnquirySendsARowWithBrandModelYearDescriptionQuantityAndPhoto() throws Exception {
        signInWithShop("9400000050", "Workshop", "Car");
        // The form is reached from the home screen tile, not from the shop drawer.
        SearchSparesFragment spares = openSparesEnquiry(startSignedIn());

        // sparesEnquiryMobile opened an enquiry: its number heads the form, which starts with one row.
        String enqId = "ENQ" + text(spares.getView(), R.id.tv_enqid).substring("Enquiry No: ".length());
        // The enquiry record already exists before anything is sent, holding the customer's
        // mobile, name and shop.
        JsonObject enquiry = backend.enquiry(enqId);
        assertEquals("9400000050", enquiry.get("MOBILE").getAsString());
        assertEquals("Ravi Kumar", enquiry.get("FIRST_NAME").getAsString());
        assertEquals("Ravi Motors", enquiry.get("SHOP_NAME").getAsString());
        assertEquals(1, ((ViewGroup) spares.getView().findViewById(R.id.ll_enq_list)).getChildCount());
        assertEquals("Item no: 1", text(item(spares, 0), R.id.tv_item));

        // The brands of the shop's category; the brand picked brings its models.
        waitFor(() -> !entries(field(spares, 0, R.id.actv_brand)).isEmpty());
        assertEquals(List.of("Maruti Suzuki", "Hyundai", "Honda", "Tata"), entries(field(spares, 0, R.id.actv_brand)));
        // Picking a brand through choose triggers the model list load for that brand; typing alone
        // is not relied on.
        choose(field(spares, 0, R.id.actv_brand), "Hyundai");
        waitFor(() -> !entries(field(spares, 0, R.id.actv_model)).isEmpty());
        assertEquals(List.of("i20", "Creta"), entries(field(spares, 0, R.id.actv_model)));
        choose(field(spares, 0, R.id.actv_model), "Creta");
        choose(field(spares, 0, R.id.actv_year), "2018");
        field(spares, 0, R.id.et_description).setText("Front brake pads");
        field(spares, 0, R.id.et_qty).setText("2");
        field(spares, 0, R.id.et_remarks).setText("Genuine parts only");
        // A photo shows the row's image strip, which stays hidden while the row has no photos.
        pickPhoto(spares, 0, "pads.png");
        assertEquals(View.VISIBLE, item(spares, 0).findViewById(R.id.ll_img_layout).getVisibility());
        assertEquals("Hyundai", text(item(spares, 0), R.id.actv_brand));
        assertEquals("Front brake pads", text(item(spares, 0), R.id.et_description));

        // Send: sparesEnquiryItems stores the row, and the screen closes.
        spares.getView().findViewById(R.id.btn_send).performClick();
        // The wait needs the items to reach the backend first; only then is the fragment's removal
        // checked.
        waitFor(() -> !backend.enquiry(enqId).getAsJsonArray("ENQUIRY_ITEMS").isEmpty());
        waitFor(() -> !spares.isAdded());
        assertEquals(context().getString(R.string.enquiry_msg), toast());
        JsonArray items = backend.enquiry(enqId).getAsJsonArray("ENQUIRY_ITEMS");
        assertEquals(1, items.size());
        JsonObject sent = items.get(0).getAsJsonObject();
        // SHOP_CATEGORY is the category the shop signed in with, not something entered on the
        // form.
        assertEquals("Car", sent.get("SHOP_CATEGORY").getAsString());
        assertEquals("Hyundai", sent.get("BRAND").getAsString());
        assertEquals("Creta", sent.get("MODEL").getAsString());
        assertEquals("2018", sent.get("YEAR").getAsString());
        assertEquals("Front brake pads", sent.get("DESCRIPTION").getAsString());
        assertEquals("2", sent.get("QTY").getAsString());
        assertEquals("Genuine parts only", sent.get("REMARKS").getAsString());
        // The single photo is sent as a Base64 string in an array.
        JsonArray images = sent.getAsJsonArray("IMAGE");
        assertEquals(1, images.size());
        // The picked file was a PNG, but the first two decoded bytes are the JPEG start marker, so
        // the image is sent as JPEG data.
        byte[] jpeg = Base64.decode(images.get(0).getAsString(), Base64.DEFAULT);
        assertEquals(0xff, jpeg[0] & 0xff);
        assertEquals(0xd8, jpeg[1] & 0xff);
    }

    @Test
    public void sparesEnquiryRefusesEmptyAndInvalidRows() throws Exception {
        signInWithShop("9400000051", "Workshop", "Car");
        SearchSparesFragment spares = openSparesEnquiry(startSignedIn());
        String enqId = "ENQ" + text(spares.getView(), R.id.tv_enqid).substring("Enquiry No: ".length());
        waitFor(() -> !entries(field(spares, 0, R.id.actv_brand)).isEmpty());
        View send = spares.getView().findViewById(R.id.btn_send);

        // An empty row: every field says what it lacks.
        send.performClick();
        idle();
        assertEquals(context().getString(R.string.select_brand), error(spares, 0, R.id.actv_brand));
        assertEquals(context().getString(R.string.select_model), error(spares, 0, R.id.actv_model));
        assertEquals(context().getString(R.string.valid_year), error(spares, 0, R.id.actv_year));
        assertEquals(context().getString(R.string.des), error(spares, 0, R.id.et_description));
        assertEquals(context().getString(R.string.qty_err), error(spares, 0, R.id.et_qty));

        // A brand typed that is not on the list, a year outside it and a quantity of 0.
        field(spares, 0, R.id.actv_brand).setText("Hyundia");
        field(spares, 0, R.id.actv_year).setText("15");
        field(spares, 0, R.id.et_description).setText("Clutch plate");
        field(spares, 0, R.id.et_qty).setText("0");
        send.performClick();
        idle();
        assertEquals(context().getString(R.string.select_brand), error(spares, 0, R.id.actv_brand));
        assertEquals(context().getString(R.string.valid_year), error(spares, 0, R.id.actv_year));
        assertEquals(context().getString(R.string.in_qty_err1), error(spares, 0, R.id.et_qty));

        // A complete first row does not carry an empty second one.
        choose(field(spares, 0, R.id.actv_brand), "Honda");
        waitFor(() -> !entries(field(spares, 0, R.id.actv_model)).isEmpty());
        choose(field(spares, 0, R.id.actv_model), "City");
        choose(field(spares, 0, R.id.actv_year), "2016");
        field(spares, 0, R.id.et_qty).setText("1");
        // Add more builds a second row with its own brand list, which has to load before that row
        // is checked.
        spares.getView().findViewById(R.id.btn_add_more).performClick();
        waitFor(() -> !entries(field(spares, 1, R.id.actv_brand)).isEmpty());
        assertEquals("Item no: 2", text(item(spares, 1), R.id.tv_item));
        send.performClick();
        idle();
        // Row 0 has no errors left, so the only errors come from the blank second row and nothing
        // is sent.
        for (int id : new int[]{R.id.actv_brand, R.id.actv_model, R.id.actv_year, R.id.et_description, R.id.et_qty}) {
            assertNull(error(spares, 0, id));
        }
        assertEquals(context().getString(R.string.select_brand), error(spares, 1, R.id.actv_brand));
        assertEquals(context().getString(R.string.des), error(spares, 1, R.id.et_description));

        // A row takes three photos at most.
        pickPhoto(spares, 0, "clutch1.png");
        pickPhoto(spares, 0, "clutch2.png");
        pickPhoto(spares, 0, "clutch3.png");
        item(spares, 0).findViewById(R.id.img_photo).performClick();
        assertEquals(context().getString(R.string.max_limit), toast());

        // After settle the screen must still be open and the enquiry must still have no items.
        settle();
        assertTrue(spares.isVisible());
        assertTrue(backend.enquiry(enqId).getAsJsonArray("ENQUIRY_ITEMS").isEmpty());
    }

    // ----------------------------------------------------------------- helpers

    /** Signs in with a shop, starts the app and waits until home has signed in to the shop backend. */
    private static MainActivity openHome(String mobile) throws Exception {
        // The same shop type and category as the tests that sign in themselves.
        signInWithShop(mobile, "Workshop", "Car");
        return startHome(mobile);
    }

    private static MainActivity startHome(String mobile) throws Exception {
        MainActivity main = startSignedIn();
        // The same wait as in the first test: a stored cart token and a shop login that succeeds.
        waitFor(() -> new AQuery(context()).grabString("CART_TOKEN") != null && shopUserExists(mobile));
        return main;
    }

    /** Picks the drawer's shop item and waits for the category grid. */
    private static RecyclerView openCategories(MainActivity main) {
        // performIdentifierAction returns true only if the drawer handled the item.
        assertTrue(main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_cat_fragment, 0));
        idle();
        RecyclerView categories = list(shown(main, CategoryFragment.class));
        waitFor(() -> categories.getAdapter() != null);
        return categories;
    }

    /** Drawer → shop → a category, then the toolbar's cart. */
    private static View openCart(MainActivity main) {
        row(openCategories(main), 0).performClick();
        RecyclerView subList = list(shown(main, SubCategoryFragment.class));
        // The sub-category list must be loaded before the cart icon is used, so the cart is opened
        // from that screen.
        waitFor(() -> subList.getAdapter() != null);
        main.getToolbar().getMenu().findItem(R.id.action_cart).getActionView().performClick();
        idle();
        return shown(main, ViewCartFragment.class).getView();
    }

    /** Waits until the fragment of this type is the nav host's current screen (and its list is filled). */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // The nav host's primary navigation fragment is the current destination; shown polls it
        // until it has the wanted type.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        waitFor(() -> type.isInstance(host.getChildFragmentManager().getPrimaryNavigationFragment()));
        return type.cast(host.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    private static RecyclerView list(Fragment fragment) {
        // The category, sub-category and product screens all use category_list for their
        // RecyclerView, so this works for each of them.
        RecyclerView list = fragment.getView().findViewById(R.id.category_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A list with no adapter or one that is hidden, as the empty cart's is, gives an empty
        // list, which lets callers keep polling.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) return names;
        // Each name comes through row(), so the list is laid out for every position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(row(list, i), R.id.name));
        return names;
    }

    /** The row view at this position, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // An exact width of 1080 and a height of at most 20000 let the RecyclerView bind a view
        // holder for every position, not only the ones that fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The position must be among the laid-out rows, since findViewHolderForAdapterPosition
        // gives null for one that is not.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String[] stateNames(Spinner spinner) {
        String[] names = new String[spinner.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(spinner.getAdapter().getItem(i));
        return names;
    }

    private static String text(View root, int id) {
        // The view must be a TextView or a subclass of it; its text is returned as a String.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // idle runs everything queued on the main looper, such as posted navigation, toasts and
        // dialog callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast, once the ones that AQuery.toast posted are shown. */
    private static String toast() {
        // idle first, so toasts that were posted rather than shown at once are counted.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    // ----------------------------------------------------------------- the shop backend, as a second session of the same customer

    private static boolean shopUserExists(String mobile) {
        try {
            // Checked exceptions are wrapped in AssertionError so this can be called from the
            // waitFor condition.
            return shopToken(mobile) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh token logged in with the credentials the home screen uses; null while the customer is unknown. */
    private static String shopToken(String mobile) throws Exception {
        // Two calls: a client-credentials token is fetched with SHOP_API_KEY, then the customer
        // logs in with it using an e-mail built from the mobile number and the cart_user_pwd
        // password.
        String token = "Bearer " + shop("POST", "feed/rest_api/gettoken&grant_type=client_credentials",
                context().getString(R.string.SHOP_API_KEY), new JsonObject())
                .getAsJsonObject("data").get("access_token").getAsString();
        JsonObject login = shop("POST", "rest/login/login", token,
                data("email", mobile + "@cartuser.example", "password", context().getString(R.string.cart_user_pwd)));
        // The token is returned only when the login answers success 1; otherwise the customer is
        // not known yet and the result is null.
        return login.get("success").getAsInt() == 1 ? token : null;
    }

    private static void addToCart(String mobile, String productId, String quantity) throws Exception {
        // The backend must answer success 1; any other value fails the test at once.
        assertEquals(1, shop("POST", "rest/cart/cart", shopToken(mobile), data("product_id", productId, "quantity", quantity))
                .get("success").getAsInt());
    }

    private static JsonObject cart(String mobile) throws Exception {
        // For a cart with items "data" is an object with a products array; an empty cart answers
        // with an empty array instead, so cartIsEmpty checks that case.
        return shop("GET", "rest/cart/cart", shopToken(mobile), null).get("data").getAsJsonObject();
    }

    private static boolean cartIsEmpty(String mobile) throws Exception {
        JsonElement data = shop("GET", "rest/cart/cart", shopToken(mobile), null).get("data");
        // An empty cart is true only when "data" is an empty JSON array.
        return data.isJsonArray() && data.getAsJsonArray().size() == 0;
    }

    private static List<String> quantities(String mobile) throws Exception {
        List<String> quantities = new ArrayList<>();
        // The quantities keep the order of the backend's products array, which the tests compare
        // against the screen's order.
        for (JsonElement line : cart(mobile).getAsJsonArray("products"))
            quantities.add(line.getAsJsonObject().get("quantity").getAsString());
        return quantities;
    }

    private static JsonArray orders(String mobile) throws Exception {
        return shop("GET", "rest/order/orders", shopToken(mobile), null).getAsJsonArray("data");
    }

    private static JsonObject shop(String method, String route, String authorization, JsonObject body) throws Exception {
        // The route is appended after "route=", so a route can carry more query parameters, as the
        // token route does with grant_type.
        return JsonParser.parseString(request(method, context().getString(R.string.SHOP_API_URL) + "route=" + route,
                authorization, body)).getAsJsonObject();
    }

    /** The page at this URL as the WebView asks for it. */
    private static String fetch(String url, String authorization) throws Exception {
        return request("GET", url, authorization, null);
    }

    /**
     * A JSON body, when given, is written as UTF-8; the Authorization value is sent on every
     * request.
     */
    private static String request(String method, String url, String authorization, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", authorization);
        if (body != null) {
            // setDoOutput must be set before getOutputStream can be used.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for an HTTP error status, so a failed request fails
        // the test instead of returning an error page.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ----------------------------------------------------------------- the spares enquiry screen

    /** Taps the home screen's SPARES ENQUIRY tile and waits for the enquiry's first row. */
    private static SearchSparesFragment openSparesEnquiry(MainActivity main) {
        // The home screen's tiles load asynchronously; the wait needs at least one tile before the
        // loop.
        RecyclerView tiles = main.findViewById(R.id.home_items_list);
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // Every tile named SPARES ENQUIRY is clicked, and row() lays the list out again for
            // each check.
            if (text(row(tiles, i), R.id.name).equals("SPARES ENQUIRY")) row(tiles, i).performClick();
        }
        idle();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The enquiry screen is found by its tag in the nav host's child manager, not as the
        // primary navigation fragment.
        SearchSparesFragment spares = (SearchSparesFragment) host.getChildFragmentManager().findFragmentByTag("SearchSparesFragment");
        // The form is ready once its first row has been added to ll_enq_list.
        waitFor(() -> ((ViewGroup) spares.getView().findViewById(R.id.ll_enq_list)).getChildCount() > 0);
        return spares;
    }

    /** The view of the enquiry's row at this index (the rows are built again after each change). */
    private static View item(SearchSparesFragment spares, int index) {
        // Rows are rebuilt after changes, so callers fetch a fresh view each time rather than
        // holding an old one.
        return ((ViewGroup) spares.getView().findViewById(R.id.ll_enq_list)).getChildAt(index);
    }

    /**
     * T is inferred at the call site; a mismatched field type fails with a ClassCastException.
     */
    private static <T extends TextView> T field(SearchSparesFragment spares, int index, int id) {
        return item(spares, index).findViewById(id);
    }

    private static String error(SearchSparesFragment spares, int index, int id) {
        CharSequence error = field(spares, index, id).getError();
        return error == null ? null : error.toString();
    }

    /** The entries of a field's drop-down list. */
    private static List<String> entries(AutoCompleteTextView field) {
        List<String> entries = new ArrayList<>();
        ListAdapter adapter = field.getAdapter();
        // A field with no adapter yet gives an empty list, so callers can poll until entries load.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) entries.add(String.valueOf(adapter.getItem(i)));
        return entries;
    }

    /** Types the entry, opens the field's drop-down and taps the entry there, as the user picks it. */
    private static void choose(AutoCompleteTextView field, String entry) {
        // setText starts the field's filtering; the wait makes sure the entry is in the filtered
        // list before it is selected.
        field.setText(entry);
        waitFor(() -> entries(field).contains(entry));
        field.showDropDown();
        idle();
        // Selecting the entry in the open drop-down and then calling performCompletion fills the
        // field the way a tap on that entry would.
        field.setListSelection(entries(field).indexOf(entry));
        field.performCompletion();
        idle();
    }

    /** Taps the row's camera, chooses Gallery and answers the picker with a small PNG. */
    private static void pickPhoto(SearchSparesFragment spares, int index, String name) throws Exception {
        item(spares, index).findViewById(R.id.img_photo).performClick();
        // The chooser is an AppCompat AlertDialog; its item at position 1 is Gallery.
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        idle();
        // The Gallery choice must start a GET_CONTENT picker for a result.
        Intent picker = shadowOf(spares.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's answer goes straight to the fragment's onActivityResult with request code
        // 553 and a file Uri to a small gray PNG; idle then lets the fragment finish handling it.
        spares.onActivityResult(553, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallPng(name, Color.GRAY))));
        idle();
    }
}
