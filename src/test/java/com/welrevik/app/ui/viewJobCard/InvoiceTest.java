/*
 * Exercises the job card invoice screens under Robolectric: an empty invoice form, then saving,
 * updating, previewing and sharing a PDF. Each test first builds a completed job card on the test
 * backend through the same endpoints the app calls. It then drives the UI through the home list,
 * the job card screens and the completed cards grid. Results are checked both on screen and by
 * reading the stored invoice back from the backend. The app and main fields are set by openInvoice
 * or openPreview and are read by visible, sharePdf and answerDexter, so those helpers must run
 * after one of the openers.
 */
package com.welrevik.app.ui.viewJobCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.ui.home.LandingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class InvoiceTest extends AppTestBase {

    /**
     * Set only by openInvoice; openPreview leaves it alone, so only a test that opened through the
     * form can recreate the activity with it.
     */
    private ActivityController<MainActivity> app;
    /**
     * Reassigned by each opener and again after recreation, since a recreated activity is a new
     * instance.
     */
    private MainActivity main;

    @Test
    public void invoiceIsCreatedThenUpdated() throws Exception {
        String number = completedJobCard("9100000001");
        InvoiceFragment invoice = openInvoice();
        View screen = invoice.getView();
        // A fresh form starts with a single empty item row.
        assertEquals(1, rows(screen).getChildCount());

        // Spare row: 2 × 250 = 500, and 18% GST on that gives 590.00.
        fillRow(screen, 0, "Brake pads", "2", "250", "18");
        click(screen, R.id.add_invoice);
        assertEquals(2, rows(screen).getChildCount());
        ((Spinner) rows(screen).getChildAt(1).findViewById(R.id.selector)).setSelection(1);
        idle();
        assertEquals(View.GONE, rows(screen).getChildAt(1).findViewById(R.id.til_qty).getVisibility());
        // With no quantity typed, the labour row counts as one unit: 300 with no GST, stored as
        // qty 1 and 300.00.
        fillRow(screen, 1, "Wheel alignment", null, "300", null);
        ((Spinner) screen.findViewById(R.id.discount_type)).setSelection(1);
        idle();
        ((EditText) screen.findViewById(R.id.et_discount)).setText("10");
        // Totals update as the fields change: 590.00 + 300.00 = 890.00, and 10% of that is 89.00,
        // leaving 801.00.
        assertEquals("Sub Total ₹890.00", text(screen, R.id.subtotal_cost));
        assertEquals("Discount ₹89.00", text(screen, R.id.discount_cost));
        assertEquals("Invoice Amount ₹801.00", text(screen, R.id.invoice_cost));

        click(screen, R.id.btn_save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invoice added successfully", ShadowToast.getTextOfLatestToast());
        JsonObject stored = storedInvoice(number);
        // The id given on the first save is kept so the update can be checked against it.
        String invoiceId = stored.get("invoice_id").getAsString();
        assertNotEquals("", invoiceId);
        assertEquals("890.00", stored.get("total_amount").getAsString());
        assertEquals("801.00", stored.get("total_after_discount").getAsString());
        assertEquals("PERCENTAGE", stored.get("discount_type").getAsString());
        JsonArray items = stored.getAsJsonArray("invoice_items");
        assertEquals(2, items.size());
        assertItem(items.get(0).getAsJsonObject(), "Brake pads", "2", "250", "500", "18", "590.00", "Spare");
        assertItem(items.get(1).getAsJsonObject(), "Wheel alignment", "1", "300", "300", "0", "300.00", "Labour");

        // Opening it again loads the stored rows, and Save now updates the same invoice.
        ShadowToast.reset();
        // Opening from the list again fills the form from the stored invoice instead of starting
        // empty.
        screen = openInvoiceFromList().getView();
        assertEquals(2, rows(screen).getChildCount());
        assertEquals("Brake pads", ((EditText) rows(screen).getChildAt(0).findViewById(R.id.et_description)).getText().toString());
        // The second row comes back as a labour row.
        assertEquals(1, ((Spinner) rows(screen).getChildAt(1).findViewById(R.id.selector)).getSelectedItemPosition());
        assertEquals("10", ((EditText) screen.findViewById(R.id.et_discount)).getText().toString());
        assertEquals("Invoice Amount ₹801.00", text(screen, R.id.invoice_cost));
        ((Spinner) screen.findViewById(R.id.discount_type)).setSelection(0);
        idle();
        ((EditText) screen.findViewById(R.id.et_discount)).setText("90.50");
        // 890.00 − 90.50 = 799.50, so the fraction carries into the total.
        assertEquals("Invoice Amount ₹799.50", text(screen, R.id.invoice_cost));
        ((EditText) screen.findViewById(R.id.et_discount)).setText("90");
        // 890.00 − 90 = 800.00.
        assertEquals("Invoice Amount ₹800.00", text(screen, R.id.invoice_cost));
        click(screen, R.id.btn_save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invoice updated successfully", ShadowToast.getTextOfLatestToast());
        stored = storedInvoice(number);
        // The id matches the first save, so Save updated the invoice instead of adding a second
        // one.
        assertEquals(invoiceId, stored.get("invoice_id").getAsString());
        assertEquals("INR", stored.get("discount_type").getAsString());
        assertEquals("90", stored.get("discount").getAsString());
        assertEquals("800.00", stored.get("total_after_discount").getAsString());
    }

    @Test
    public void badRowsAreRefusedWithTheirErrors() throws Exception {
        String number = completedJobCard("9100000002");
        View screen = openInvoice().getView();
        View row = rows(screen).getChildAt(0);

        // Each of the three required fields of the empty row gets its own error from a single
        // Save.
        click(screen, R.id.btn_save);
        assertEquals("Please enter a description", ((EditText) row.findViewById(R.id.et_description)).getError());
        assertEquals("Please enter the amount", ((EditText) row.findViewById(R.id.et_amount)).getError());
        assertEquals("Please enter the quantity", ((EditText) row.findViewById(R.id.et_qty)).getError());

        // Zero quantity and amount pass the empty checks but fail the greater-than-zero checks,
        // and Preview validates just as Save does.
        fillRow(screen, 0, "Oil", "0", "0", null);
        click(screen, R.id.btn_send);
        assertEquals("Amount must be greater than zero", ((EditText) row.findViewById(R.id.et_amount)).getError());
        assertEquals("Quantity must be greater than zero", ((EditText) row.findViewById(R.id.et_qty)).getError());

        assertEquals("", storedInvoice(number).get("invoice_id").getAsString());

        // A rupee discount up to the total is flagged on the discount field as it is typed.
        fillRow(screen, 0, "Oil", "1", "400", null);
        ((EditText) screen.findViewById(R.id.et_discount)).setText("400");
        // 1 × 400 = 400, and a 400 discount is not less than that, so the field shows the error as
        // soon as it is typed.
        assertEquals("Discount must be less than the total amount", ((EditText) screen.findViewById(R.id.et_discount)).getError());
        // The flagged discount is left out, so the total stays at 400.00.
        assertEquals("Invoice Amount ₹400.00", text(screen, R.id.invoice_cost));
        click(screen, R.id.btn_save);
        settle();
        // The flagged discount also keeps Save from storing an invoice.
        assertEquals("", storedInvoice(number).get("invoice_id").getAsString());

        // A save that fails lets go of its progress dialog, and the form stays for another try.
        ((EditText) screen.findViewById(R.id.et_discount)).setText("100");
        // A discount of 100 is under the 400 total, so validation passes and the request is sent;
        // stopping the backend makes that request fail.
        backend.stop();
        backend = null;
        click(screen, R.id.btn_save);
        // The latest dialog is the save's progress dialog, and waiting for it to close shows that
        // the failure path dismisses it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(visible(InvoiceFragment.class));
    }

    @Test
    public void saveAndPreviewSetsTheUpiThenSharesAndWritesThePdf() throws Exception {
        String number = completedJobCard("9100000003");
        View screen = openInvoice().getView();
        // 1 × 4000 with 28% GST: 4000 + 1120 = 5120.00.
        fillRow(screen, 0, "Battery", "1", "4000", "28");
        click(screen, R.id.btn_send);

        // No UPI id is stored yet, so the owner is asked for one; a malformed id is refused.
        AlertDialog upi = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) upi.findViewById(R.id.et_upi)).setText("ravimotors");
        upi.findViewById(R.id.btn_updateUPI).performClick();
        // An id like ravimotors is refused on the field, leaving the dialog open for another try.
        assertEquals("Please enter a valid UPI ID", ((EditText) upi.findViewById(R.id.et_upi)).getError());
        ((EditText) upi.findViewById(R.id.et_upi)).setText("ravi.motors@okbank");
        upi.findViewById(R.id.btn_updateUPI).performClick();
        // An accepted id lets the invoice save and the preview open.
        waitFor(() -> visible(PreviewAndShareInvoiceFragment.class) != null);
        idle();

        JsonObject stored = storedInvoice(number);
        // The id is stored both in the invoice's workshop details and in local preferences under
        // UPI.
        assertEquals("ravi.motors@okbank", stored.getAsJsonObject("workshop_details").get("shop_upi").getAsString());
        assertEquals("ravi.motors@okbank", new AQuery(context()).grabString("UPI"));
        View preview = visible(PreviewAndShareInvoiceFragment.class).getView();
        TableLayout table = preview.findViewById(R.id.invoice_details);
        // A header row plus one item row.
        assertEquals(2, table.getChildCount());
        assertEquals("Battery", cell(table, 1, 1));
        // Column 7 holds the row total after GST, the 5120.00 worked out above.
        assertEquals("5120.00", cell(table, 1, 7));
        assertEquals("Total: ₹ 5120.00", text(preview, R.id.total));
        // The invoice number shown comes from the stored record.
        assertEquals("Invoice No: " + stored.get("invoice_number").getAsString(), text(preview, R.id.invoice_number));

        // sharePdf also checks the provider URI and that exactly one file was written.
        String pdf = sharePdf();
        // Passing the text as the message prints the whole extracted page when the check fails.
        assertTrue(pdf, pdf.contains("Battery"));
        assertTrue(pdf, pdf.contains("Total: ₹5120.00"));

        // After a rotation the preview comes back with its invoice.
        main = recreate(app);
        waitFor(() -> visible(PreviewAndShareInvoiceFragment.class) != null);
        preview = visible(PreviewAndShareInvoiceFragment.class).getView();
        assertEquals("Total: ₹ 5120.00", text(preview, R.id.total));

        // Sharing from the preview records shared_at on the invoice and returns to the job card
        // list.
        click(preview, R.id.btn_share);
        waitFor(() -> "Invoice shared".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> visible(ViewJobCardsFragment.class) != null);
        assertTrue(storedInvoice(number).has("shared_at"));
    }

    @Test
    public void storedInvoicePreviewWritesThePdfAndSharesWithoutUpi() throws Exception {
        String number = completedJobCard("9100000004");
        // The invoice is stored through the backend directly, so the preview reads one this test
        // never typed.
        saveInvoiceAsTheAppSends(number, "9100000004");
        View preview = openPreview();
        TableLayout table = preview.findViewById(R.id.table);
        // Header plus the spare and labour rows.
        assertEquals(3, table.getChildCount());
        assertEquals("Brake pads", cell(table, 1, 1));
        // The labour row shows only a dash in column 2.
        assertEquals("-", cell(table, 2, 2));
        // Same figures as the form test: 890.00 less 10% is 801.00.
        assertEquals("Sub Total: ₹890.00", text(preview, R.id.sub_total));
        assertEquals("Discount: ₹89.00", text(preview, R.id.discount));
        assertEquals("Total: ₹801.00", text(preview, R.id.total));

        String pdf = sharePdf();
        assertTrue(pdf, pdf.contains("Brake pads"));
        assertTrue(pdf, pdf.contains("Wheel alignment"));
        assertTrue(pdf, pdf.contains("Total: ₹801.00"));

        // Share: the owner ticks "don't show again" and shares without a UPI id.
        click(preview, R.id.btn_send);
        AlertDialog upi = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) upi.findViewById(R.id.cb_dntshow)).setChecked(true);
        upi.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Invoice shared".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> visible(ViewJobCardsFragment.class) != null);
        JsonObject stored = storedInvoice(number);
        assertEquals("true", stored.getAsJsonObject("workshop_details").get("hide_upi_warning").getAsString());
        assertTrue(stored.has("shared_at"));
    }

    @Test
    public void refusedStoragePermissionWritesNoPdfAndOffersTheSettings() throws Exception {
        String number = completedJobCard("9100000005");
        saveInvoiceAsTheAppSends(number, "9100000005");
        openPreview();

        // Denying storage before the share makes Dexter's request come back refused.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_share, 0);
        // Dexter's activity is answered with a denial for the one permission it asked for.
        answerDexter(PackageManager.PERMISSION_DENIED);
        File folder = new File(Environment.getExternalStorageDirectory(), "WelreVik");
        // Passes whether the folder is missing or empty, so only a written file fails it.
        assertFalse(folder.exists() && folder.list().length > 0);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This app needs permission to use this feature. You can grant it in app settings.",
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens this app's details page in system settings, read back as the
        // next started activity.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), next.getData());
    }

    // ------------------------------------------------------------------------------------ helpers

    /**
     * Makes the shop, its billing address and a job card as the app's screens send them, and
     * completes the card.
     */
    private String completedJobCard(String mobile) throws Exception {
        // The shop and location ids are read from preferences right after sign-in, and every
        // request below uses them.
        signInWithShop(mobile, "Workshop", "Car");
        AQuery prefs = new AQuery(context());
        String shop = prefs.grabString("shop");
        String location = prefs.grabString("location");
        // Each post is checked for a success status, so a setup failure stops the test here rather
        // than somewhere in the UI.
        assertEquals("success", post("createAndUpdateBillingAddress", "post", data("ID", "", "LOCATION_ID", location,
                "SHOP_ID", shop, "LINE_1", "4 Lake View", "LINE_2", "", "CITY", "Bengaluru", "STATE", "Karnataka",
                "PINCODE", "560041")).get("status").getAsString());
        JsonObject card = data("REG_NO", "KA01AB1234", "SHOP_ID", shop, "LOCATION_ID", location, "JOBCARD_TYPE", "Workshop",
                "KMS_READING", "12000", "JOBCARD_STATUS", "IN_PROGRESS", "FINAL_COST", "0",
                "ESTIMATED_DELIVERY_DATE", "2026-12-20 10:00:00", "TOTAL_COST_BEFORE_TAX", "1500", "SERVICE_ADVISOR", mobile);
        // Vehicle and customer details travel nested inside the card under VEHICLEDETAILS.
        card.add("VEHICLEDETAILS", data("REG_NO", "KA01AB1234", "CUSTOMER_NAME", "Anil", "CUSTOMER_MOBILE", "9988776655",
                "CUSTOMER_ADD1", "MG Road", "CUSTOMER_CITY", "Bengaluru", "MAKE", "Maruti", "MODEL", "Swift",
                "KMS_READING", "12000", "VEHICLE_TYPE", "Car", "COLOR", "Red", "FUEL_TYPE", "Petrol", "GST", ""));
        // The card number comes back in the response's data object and keys every later lookup.
        String number = post("addJobCardAndDetails", "post", card).getAsJsonObject("data").get("number").getAsString();
        // A put moves the card to COMPLETED, the state whose grid the openers use.
        assertEquals("success", post("updateJobCardsNew", "put", data("TYPE", "Car", "JOB_CARD_NUMBER", number,
                "AMOUNT", "1500", "JOBCARD_STATUS", "COMPLETED")).get("status").getAsString());
        return number;
    }

    /** An invoice of a spare and a labour row less 10%, saved as InvoiceFragment's Save sends it. */
    private static void saveInvoiceAsTheAppSends(String number, String mobile) throws Exception {
        // Totals match the first test: items of 590.00 and 300.00 make 890.00, and 10% off gives
        // 801.00. invoice_preview is false, as for a plain Save.
        JsonObject in = data("jobcard_id", number, "invoice_preview", "false", "jobcard_type", "Car",
                "total_amount", "890.00", "login_user_id", mobile, "discount", "10", "discount_type", "PERCENTAGE",
                "total_after_discount", "801.00");
        JsonArray items = new JsonArray();
        items.add(data("description", "Brake pads", "qty", "2", "unit_price", "250", "amount", "500", "gst", "18",
                "total_after_gst", "590.00", "type", "Spare"));
        items.add(data("description", "Wheel alignment", "qty", "1", "unit_price", "300", "amount", "300", "gst", "0",
                "total_after_gst", "300.00", "type", "Labour"));
        in.add("invoice_items", items);
        assertEquals("success", post("invoiceJobcardNew", "post", in).get("status").getAsString());
    }

    private static JsonObject storedInvoice(String number) throws Exception {
        // The get variant of the same endpoint, keyed by card number and type, returns the stored
        // invoice under data.
        return post("invoiceJobcardNew", "get", data("jobcard_id", number, "jobcard_type", "Car")).getAsJsonObject("data");
    }

    /** Starts the app and goes Home → JOB CARDS → View Job Cards → Completed → View → Invoice. */
    private InvoiceFragment openInvoice() {
        // The controller is kept so a test can recreate the activity later.
        app = startSignedInApp();
        main = app.get();
        openCompletedList();
        return openInvoiceFromList();
    }

    /** Starts the app and goes Home → JOB CARDS → View Job Cards → Completed → Invoice; returns the loaded preview. */
    private View openPreview() {
        main = startSignedIn();
        openCompletedList();
        // The row's invoice button goes straight to the preview, skipping the form.
        completedRow().findViewById(R.id.btn_invoice).performClick();
        // The table fills only after the invoice loads, so an empty table means the preview is not
        // ready yet.
        waitFor(() -> visible(InvoicePreviewFragment.class) != null
                && ((TableLayout) visible(InvoicePreviewFragment.class).getView().findViewById(R.id.table)).getChildCount() > 0);
        return visible(InvoicePreviewFragment.class).getView();
    }

    private InvoiceFragment openInvoiceFromList() {
        waitFor(() -> completedRow() != null);
        // The View button opens a dialog of actions, and its invoice entry opens the form.
        completedRow().findViewById(R.id.btn_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.invoice).performClick();
        // The form counts as ready once it has at least one item row.
        waitFor(() -> visible(InvoiceFragment.class) != null && rows(visible(InvoiceFragment.class).getView()).getChildCount() > 0);
        // A last idle runs whatever the form posted while loading.
        idle();
        return (InvoiceFragment) visible(InvoiceFragment.class);
    }

    private void openCompletedList() {
        // The wait covers the home list not yet being laid out.
        RecyclerView items = visible(LandingFragment.class).getView().findViewById(R.id.home_items_list);
        waitFor(() -> items.getChildCount() > 0);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The JOB CARDS tile is found by its label, not by its position.
            if (((TextView) items.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("JOB CARDS")) {
                items.getChildAt(i).performClick();
            }
        }
        waitFor(() -> visible(JobCardLandingFragment.class) != null);
        click(visible(JobCardLandingFragment.class).getView(), R.id.btn_view_job_cards);
        // The Completed grid's first row must be present before callers go on.
        waitFor(() -> completedRow() != null);
    }

    /** The first row of the Completed tab's grid, once the list has loaded. */
    private View completedRow() {
        Fragment completed = visible(CompletedCardsFragment.class);
        // Returning null instead of throwing lets waitFor poll this until the fragment and its
        // grid are ready.
        if (completed == null || completed.getView() == null) return null;
        GridView grid = completed.getView().findViewById(R.id.grid_completed_cards_list);
        // Only the first row is used, since each test makes just one job card for its own new
        // shop.
        return grid.getChildCount() > 0 ? grid.getChildAt(0) : null;
    }

    /** Opens the toolbar's share item with the storage permission granted; returns the shared PDF's text, its spaces and line breaks made one space. */
    private String sharePdf() throws Exception {
        // The permission is granted before the menu item is used, so the write goes ahead.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_share, 0);
        idle();
        // Robolectric records the share as the next started activity instead of launching it.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.spareitapp.application.provider", uri.getAuthority());
        // Exactly one file in the WelreVik folder must be the PDF this share wrote.
        File[] written = new File(Environment.getExternalStorageDirectory(), "WelreVik").listFiles();
        assertEquals(1, written.length);
        // Querying the URI through the content resolver checks that the provider reports the same
        // name and size as the file on disk.
        try (Cursor shared = main.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(written[0].getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(written[0].length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        PdfReader reader = new PdfReader(written[0].getPath());
        try {
            // Only page 1 is read. Whitespace runs collapse to one space, so checks hold however
            // the text was broken into lines.
            return new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s+", " ");
        } finally {
            reader.close();
        }
    }

    /** Dexter asks through its own DexterActivity: start it as the system would and answer its request. */
    private void answerDexter(int result) {
        Intent ask = shadowOf(main).getNextStartedActivity();
        // The permission check first starts DexterActivity instead of asking directly.
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // setup runs the activity's lifecycle, during which it asks for the permission.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Robolectric records the system permission request as a started activity with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dexter).getNextStartedActivity().getAction());
        // A single result answers the one permission requested.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
        // Dexter closes its activity once the answer is handled.
        assertTrue(dexter.isFinishing());
    }

    /**
     * Clicks a button that ButterKnife binds, then runs the main looper: its debouncing listener
     * takes no further click until a posted task enables clicks again.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null qty or gst leaves that field as it is, as for a labour row whose quantity is hidden.
     */
    private void fillRow(View screen, int index, String description, String qty, String amount, String gst) {
        View row = rows(screen).getChildAt(index);
        ((EditText) row.findViewById(R.id.et_description)).setText(description);
        if (qty != null) ((EditText) row.findViewById(R.id.et_qty)).setText(qty);
        ((EditText) row.findViewById(R.id.et_amount)).setText(amount);
        if (gst != null) ((EditText) row.findViewById(R.id.et_gst)).setText(gst);
    }

    private static LinearLayout rows(View screen) {
        // Each child of this layout is one item row.
        return screen.findViewById(R.id.ll_invoice_layout);
    }

    private static void assertItem(JsonObject item, String description, String qty, String unitPrice, String amount,
                                   String gst, String total, String type) {
        assertEquals(description, item.get("description").getAsString());
        assertEquals(qty, item.get("qty").getAsString());
        assertEquals(unitPrice, item.get("unit_price").getAsString());
        assertEquals(amount, item.get("amount").getAsString());
        assertEquals(gst, item.get("gst").getAsString());
        assertEquals(total, item.get("total_after_gst").getAsString());
        assertEquals(type, item.get("type").getAsString());
    }

    private static String cell(TableLayout table, int row, int column) {
        // Row 0 is the header, so item rows start at 1.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown fragment of this class in the nav host, looking through the shown fragments only. */
    private Fragment visible(Class<?> type) {
        // The search starts from the nav host, so nested fragments such as tab pages are found
        // too.
        return find(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), type);
    }

    /**
     * Searches depth first: each added, shown child is tested, then searched inside, and the first
     * match wins. Returns null when nothing matches.
     */
    private static Fragment find(Fragment parent, Class<?> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child.isHidden() || !child.isAdded()) continue;
            if (type.isInstance(child)) return child;
            Fragment inner = find(child, type);
            if (inner != null) return inner;
        }
        return null;
    }
}
