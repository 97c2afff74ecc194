/*
 * Drives the battery job-card screens end to end under Robolectric: adding batteries and a
 * customer, listing in-progress and completed cards, setting each battery's status, and creating,
 * previewing, sharing and editing an invoice. Each test signs in a shop and often seeds cards by
 * posting the same requests the app sends. It then taps through MainActivity and checks both the
 * views and what a follow-up request returns. The static BaseFragment.battery list is shared app
 * state, so it is emptied before every test. Several tests rebuild the activity mid-flow with
 * recreate, and main-looper work is drained after each tap so dialogs, fragments and toasts exist
 * before they are checked.
 */
package com.welrevik.app.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aquery.AQuery;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BatteryTest extends AppTestBase {

    /**
     * Used as the sign-in phone and again as LOGIN_ID or login_user_id in every seeded request, so
     * seeded cards belong to the signed-in shop.
     */
    private static final String SHOP_PHONE = "7777777777";

    /** The batteries being added live in a static list; a new app process starts with it empty. */
    @Before
    public void newProcess() {
        BaseFragment.battery.clear();
    }

    /**
     * Builds a whole card through the UI: one battery with a vehicle and one without, then the
     * customer form. It checks the row texts, the edit dialog's prefill, the success toast, the
     * emptied static list and the items the server stored.
     */
    @Test
    public void addBatteryJobCard() throws Exception {
        // The shop is signed in before the activity starts, so the home screen opens signed in.
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        MainActivity main = startSignedIn();
        openJobCards(main);
        main.findViewById(R.id.btn_add_job_card).performClick();
        idle();
        // Add lands on the battery form because the landing fragment's add button routes there.
        AddBatteryJobcard add = visible(main, AddBatteryJobcard.class);

        // A 9-character registration (2 + 2 + 1 + 4) is kept whole when the row is edited.
        add.getView().findViewById(R.id.add_more_battery).performClick();
        // Every popup in these tests is fetched as the latest dialog, so each lookup must come
        // right after the tap that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The brand is picked by spinner position; the row text asserted below shows which label
        // position 1 gives.
        fillBattery(dialog, "EX123", "12V 35Ah", 1);
        type(dialog, R.id.reg_p1, "KA");
        type(dialog, R.id.reg_p2, "05");
        type(dialog, R.id.reg_p3, "M");
        type(dialog, R.id.reg_p4, "1234");
        ((Spinner) dialog.findViewById(R.id.vehicle_type)).setSelection(3);
        type(dialog, R.id.vehicle_brand, "Maruti");
        type(dialog, R.id.vehicle_model, "Swift");
        dialog.findViewById(R.id.add_details).performClick();
        idle();
        // A closed dialog means every check passed and the row was added; on a failed check it
        // stays open.
        assertFalse(dialog.isShowing());

        RecyclerView list = add.getView().findViewById(R.id.battery_list);
        // row() forces a measure and layout first, so the view holder exists before it is looked
        // up.
        View row = row(list, 0);
        // Battery details are joined as serial | type | brand.
        assertEquals("EX123 | 12V 35Ah | Exide", text(row, R.id.battery_details));
        // The four registration parts are concatenated with no separator: KA + 05 + M + 1234 gives
        // the 9-character KA05M1234.
        assertEquals("KA05M1234 | Maruti | Swift", text(row, R.id.vehicle_details));

        row.findViewById(R.id.edit_item).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog splits the stored registration back into the same four boxes, which only
        // works if the part lengths survive.
        assertEquals("KA", text(edit, R.id.reg_p1));
        assertEquals("05", text(edit, R.id.reg_p2));
        assertEquals("M", text(edit, R.id.reg_p3));
        assertEquals("1234", text(edit, R.id.reg_p4));
        assertEquals("Four Wheeler", ((Spinner) edit.findViewById(R.id.vehicle_type)).getSelectedItem());
        // Only the battery type is changed; the stored BATTERY_MODEL below carries this new value,
        // and the row count below shows that the edit replaced the row rather than appending one.
        type(edit, R.id.battery_type, "12V 45Ah");
        edit.findViewById(R.id.add_details).performClick();
        idle();

        // A second battery without a vehicle.
        add.getView().findViewById(R.id.add_more_battery).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Brand position 2; the second row's text shows the label it maps to.
        fillBattery(second, "AM77", "9V", 2);
        second.findViewById(R.id.add_details).performClick();
        idle();
        // Two rows, not three: saving the edited first battery replaced it in place.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("AM77 | 9V | AMCO", text(row(list, 1), R.id.battery_details));

        // Next reaches the customer form only because the list is not empty; an empty list shows a
        // toast instead.
        add.getView().findViewById(R.id.btn_next).performClick();
        idle();
        CustomerDetails customer = visible(main, CustomerDetails.class);
        View form = customer.getView();
        type(form, R.id.cus_name, "Asha Rao");
        type(form, R.id.cus_mobile, "9811100001");
        type(form, R.id.cus_email, "asha@example.com");
        // Both dates must be picked; submit refuses the form while either is missing.
        pickDate(form.findViewById(R.id.pickup_date));
        pickDate(form.findViewById(R.id.estimated_del_date));
        type(form, R.id.remarks, "Weak charge");
        form.findViewById(R.id.submit).performClick();
        // Creation waits on a server reply, so the toast is polled for instead of read right after
        // the click.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String message = ShadowToast.getTextOfLatestToast();
        // The assertion message is the toast itself, so a failure prints what the app actually
        // said.
        assertTrue(message, message.matches("Job card #\\d+ created successfully"));
        idle();
        visible(main, JobCardLandingFragment.class);
        // A successful submit empties the shared static list, so the next card starts with no
        // batteries.
        assertEquals(0, BaseFragment.battery.size());

        // Stripping non-digits turns a toast such as "Job card #57 created successfully" into
        // "57".
        String jobId = message.replaceAll("\\D", "");
        JsonArray items = post("getReviveBatteryJobcardById", "get", data("JOB_ID", jobId)).getAsJsonArray("data");
        assertEquals(2, items.size());
        // Items come back in the order the batteries were added.
        JsonObject first = items.get(0).getAsJsonObject();
        assertEquals("EX123", first.get("BATTERY_SERIAL_NO").getAsString());
        // The form's battery-type field is stored as BATTERY_MODEL, with the edited value.
        assertEquals("12V 45Ah", first.get("BATTERY_MODEL").getAsString());
        assertEquals("Exide", first.get("BATTERY_BRAND").getAsString());
        // The registration is stored joined, exactly as the row shows it.
        assertEquals("KA05M1234", first.get("VEHICLE_REGNO").getAsString());
        assertEquals("Maruti", first.get("VEHICLE_BRAND").getAsString());
        // A battery added without a vehicle is stored with an empty registration, not a missing
        // field.
        assertEquals("", items.get(1).getAsJsonObject().get("VEHICLE_REGNO").getAsString());
    }

    /**
     * Seeds two cards by request and marks one complete, then checks that each tab's list shows
     * only its own card with the expected fields.
     */
    @Test
    public void listsShowInProgressAndCompletedCards() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        // The first card has two batteries, one of them with a registration, so its received count
        // is 2.
        String open = addCard("Asha Rao", "9811100001", battery("EX1", "12V", "Exide", "KA05M1234"), battery("EX2", "12V", "Exide", ""));
        String done = addCard("Vijay N", "9811100002", battery("AM9", "9V", "AMCO", ""));
        // JOBCARD_STATUS 1 moves a card to the completed list; completedCard uses the same
        // request.
        JsonObject update = data("JOBCARD_ID", done, "JOBCARD_STATUS", "1", "LOGIN_ID", SHOP_PHONE);
        assertEquals("success", post("updateReviveBatteryJobcard", "put", update).get("status").getAsString());

        MainActivity main = startSignedIn();
        openJobCards(main);
        main.findViewById(R.id.btn_view_job_cards).performClick();
        // Both lists load asynchronously, so the check waits until each has laid-out rows.
        waitFor(() -> rows(main, R.id.batteryJoblList) > 0 && rows(main, R.id.completedBatteryJobList) > 0);

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("In Progress", tabs.getTabAt(0).getText().toString());
        ListView inProgress = main.findViewById(R.id.batteryJoblList);
        assertEquals(1, inProgress.getAdapter().getCount());
        View row = inProgress.getChildAt(0);
        assertEquals("JOB ID: #" + open, text(row, R.id.job_id));
        assertEquals("Asha Rao", text(row, R.id.cus_name));
        assertEquals("9811100001", text(row, R.id.cust_mob));
        // Received counts the card's batteries: two here.
        assertEquals("2", text(row, R.id.received));
        // The pickup date is shown as 10 characters, the date part of the stored timestamp without
        // its time.
        assertEquals(10, text(row, R.id.pickup_date).length());

        tabs.getTabAt(1).select();
        idle();
        ListView completed = main.findViewById(R.id.completedBatteryJobList);
        assertEquals(1, completed.getAdapter().getCount());
        View doneRow = completed.getChildAt(0);
        assertEquals("JOB ID: #" + done, text(doneRow, R.id.job_id));
        assertEquals("Vijay N", text(doneRow, R.id.cus_name));
        // A completed card with no invoice offers create-invoice; once an invoice exists the label
        // becomes view_invoice.
        assertEquals(context().getString(R.string.create_invoice), text(doneRow, R.id.btn_view));
    }

    /**
     * Sets a different status on each of three batteries, saves them, and checks the stored codes,
     * the completed counts and the read-only view.
     */
    @Test
    public void updateStatusMovesTheCardToCompleted() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        // Three batteries, so rejected, completed and swapped can each be set on a row of its own.
        String jobId = addCard("Asha Rao", "9811100001", battery("EX1", "12V", "Exide", "KA05M1234"),
                battery("EX2", "12V", "Exide", ""), battery("EX3", "9V", "AMCO", ""));
        // The controller is kept so recreate can rebuild the activity later; each recreate returns
        // a new activity, and older references are not used afterwards.
        ActivityController<MainActivity> app = startSignedInApp();
        openJobCards(app.get());
        app.get().findViewById(R.id.btn_view_job_cards).performClick();
        waitFor(() -> rows(app.get(), R.id.batteryJoblList) > 0);
        // After a rotation the list's rows still open the status screen, and the status screen keeps its card.
        MainActivity rotated = recreate(app);
        waitFor(() -> rows(rotated, R.id.batteryJoblList) > 0);
        ((ListView) rotated.findViewById(R.id.batteryJoblList)).getChildAt(0).findViewById(R.id.btn_edit).performClick();
        // The status screen shows one row per battery on the card: 3.
        waitFor(() -> rows(rotated, R.id.battery_list_recyler) == 3);
        // A second rebuild, this time while the status screen is shown, checks that the screen
        // reloads the same card.
        MainActivity main = recreate(app);
        waitFor(() -> rows(main, R.id.battery_list_recyler) == 3);

        RecyclerView batteries = main.findViewById(R.id.battery_list_recyler);
        // This screen joins serial | brand | type, an order different from the add form's serial |
        // type | brand.
        assertEquals("EX1 | Exide | 12V", text(row(batteries, 0), R.id.bsn));
        assertEquals("KA05M1234", text(row(batteries, 0), R.id.vehicle_Details));
        // Every battery starts In Progress; the server's code for that is "0".
        assertEquals("In Progress", status(batteries, 0).getSelectedItem());

        // Position 3 opens no popup and is saved as -1, shown as Rejected in the read-only view.
        status(batteries, 0).setSelection(3);
        idle();
        // Position 5 opens a popup that needs the service serial number; it is saved as 3 and
        // shown as Completed.
        status(batteries, 1).setSelection(5);
        idle();
        Dialog complete = ShadowDialog.getLatestDialog();
        type(complete, R.id.battery_serial_number, "SRV-881");
        complete.findViewById(R.id.update_status).performClick();
        idle();
        // Position 4 opens a popup for the replacement battery; it is saved as 2 and shown as
        // Swapped.
        status(batteries, 2).setSelection(4);
        idle();
        Dialog swap = ShadowDialog.getLatestDialog();
        type(swap, R.id.battery_serial_number, "NEW-5");
        type(swap, R.id.battery_type, "9V");
        ((Spinner) swap.findViewById(R.id.battery_brand)).setSelection(4);
        swap.findViewById(R.id.update_status).performClick();
        idle();
        assertEquals("SRV-881", text(row(batteries, 1), R.id.ssn));
        // Swap details are joined serial | type | brand and stored verbatim in
        // BATTERY_SWAP_DETAILS.
        assertEquals("NEW-5 | 9V | Amaron", text(row(batteries, 2), R.id.swapped));

        // Statuses are only held on screen until this button sends them all in one update.
        main.findViewById(R.id.update_status).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Job card #" + jobId + " updated successfully", ShadowToast.getTextOfLatestToast());
        // After the update the app returns to the lists, where the card now appears under
        // completed.
        waitFor(() -> rows(main, R.id.completedBatteryJobList) > 0);

        JsonArray items = post("getReviveBatteryJobcardById", "get", data("JOB_ID", jobId)).getAsJsonArray("data");
        assertEquals("-1", items.get(0).getAsJsonObject().get("BATTERY_TEST_STATUS").getAsString());
        assertEquals("3", items.get(1).getAsJsonObject().get("BATTERY_TEST_STATUS").getAsString());
        assertEquals("SRV-881", items.get(1).getAsJsonObject().get("SERVICE_SERIAL_NO").getAsString());
        assertEquals("2", items.get(2).getAsJsonObject().get("BATTERY_TEST_STATUS").getAsString());
        assertEquals("NEW-5 | 9V | Amaron", items.get(2).getAsJsonObject().get("BATTERY_SWAP_DETAILS").getAsString());

        // The card now sits in the completed tab with its counts, and opens read-only.
        assertEquals(0, rows(main, R.id.batteryJoblList));
        // Both lists stay in the view tree, so the completed list can be read without switching
        // tabs.
        View done = ((ListView) main.findViewById(R.id.completedBatteryJobList)).getChildAt(0);
        assertEquals("JOB ID: #" + jobId, text(done, R.id.job_id));
        // One battery ended in each outcome, so each of the three counts is 1.
        assertEquals("1", text(done, R.id.completed));
        assertEquals("1", text(done, R.id.swapped));
        assertEquals("1", text(done, R.id.rejected));
        // The same edit button on a completed row opens the status screen read-only.
        done.findViewById(R.id.btn_edit).performClick();
        waitFor(() -> rows(main, R.id.battery_list_recyler) == 3);
        RecyclerView readOnly = main.findViewById(R.id.battery_list_recyler);
        // The update button is hidden, and each row shows its status as text instead of a spinner.
        assertEquals(View.GONE, main.findViewById(R.id.update_status).getVisibility());
        assertEquals("Rejected", text(row(readOnly, 0), R.id.status));
        assertEquals("Completed", text(row(readOnly, 1), R.id.status));
        assertEquals("Swapped", text(row(readOnly, 2), R.id.status));
    }

    /**
     * Fills two invoice lines, checks the totals and the discount limit, sets a UPI address before
     * previewing, then checks the preview, the stored invoice, the shared PDF and the state after
     * a rebuild.
     */
    @Test
    public void createInvoiceAndPreviewIt() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        // A card with one battery, already completed and with no invoice yet.
        String jobId = completedCard("Vijay N", "9811100002");
        ActivityController<MainActivity> app = startSignedInApp();
        openCompletedTab(app.get());
        // After a rotation the completed rows still open the invoice form, and the form keeps its card.
        MainActivity rotated = recreate(app);
        waitFor(() -> rows(rotated, R.id.completedBatteryJobList) > 0);
        ((ListView) rotated.findViewById(R.id.completedBatteryJobList)).getChildAt(0).findViewById(R.id.btn_view).performClick();
        idle();
        visible(rotated, BatteryCreateInvoice.class);
        MainActivity main = recreate(app);
        // After the second rebuild the invoice form is found again in the new activity.
        BatteryCreateInvoice create = visible(main, BatteryCreateInvoice.class);
        LinearLayout lines = create.getView().findViewById(R.id.ll_invoice_layout);
        // The form starts with one blank line.
        waitFor(() -> lines.getChildCount() == 1);

        View spare = lines.getChildAt(0);
        type(spare, R.id.et_description, "Battery charging");
        type(spare, R.id.et_qty, "2");
        type(spare, R.id.et_amount, "250");
        type(spare, R.id.et_gst, "18");
        // Totals update as fields are typed: qty 2 × 250 = 500, plus 18% GST of 90, gives 590.00.
        assertEquals("₹590.00", text(spare, R.id.total_cost));
        // Add appends a second line below the first.
        create.getView().findViewById(R.id.add_invoice).performClick();
        idle();
        View labour = lines.getChildAt(1);
        ((Spinner) labour.findViewById(R.id.selector)).setSelection(1);
        idle();
        // Selector position 1 hides the quantity field for that line, and the preview shows "-" in
        // that column.
        assertEquals(View.GONE, labour.findViewById(R.id.til_qty).getVisibility());
        type(labour, R.id.et_description, "Labour");
        type(labour, R.id.et_amount, "410");
        // Subtotal 590 + 410 = 1000.00; the second line has no GST typed, so its amount counts as
        // is.
        assertEquals("Sub Total ₹1000.00", text(create.getView(), R.id.subtotal_cost));
        // A rupee discount above the subtotal is refused, and nothing is stored.
        type(create.getView(), R.id.et_discount, "1500");
        // A 1500 rupee discount exceeds the 1000 subtotal.
        create.getView().findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals(string(R.string.in_discount_err), ((EditText) create.getView().findViewById(R.id.et_discount)).getError().toString());
        // An empty invoice_id shows that the refused save stored no invoice.
        assertEquals("", post("invoiceJobcardNew", "get", data("jobcard_id", jobId, "jobcard_type", "REVIVE_BATTERIES"))
                .getAsJsonObject("data").get("invoice_id").getAsString());
        // 100 is within the subtotal, so the preview can go ahead.
        type(create.getView(), R.id.et_discount, "100");

        // No UPI yet: the owner is asked for one before the preview.
        create.getView().findViewById(R.id.preview).performClick();
        idle();
        // With no UPI address on file, preview first opens a dialog asking for one.
        Dialog upi = ShadowDialog.getLatestDialog();
        type(upi, R.id.et_upi, "ravi@upi");
        upi.findViewById(R.id.btn_updateUPI).performClick();
        // The preview appears only after the UPI update has gone through.
        waitFor(() -> find(main, BatteryFragmentPreview.class) != null);
        View preview = visible(main, BatteryFragmentPreview.class).getView();
        // The invoice number arrives asynchronously, so the check waits until it carries its
        // expected prefix.
        waitFor(() -> text(preview, R.id.invoice_number).startsWith("Invoice No: RAVIM"));

        assertEquals("Name: Vijay N", text(preview, R.id.cust_name));
        assertEquals("Sub Total: ₹1000.00", text(preview, R.id.sub_total));
        assertEquals("Discount: ₹100.00", text(preview, R.id.discount));
        // 1000 - 100 = 900.
        assertEquals("Total: ₹900.00", text(preview, R.id.total));
        TableLayout table = preview.findViewById(R.id.table);
        // One header row plus the two invoice lines.
        assertEquals(3, table.getChildCount());
        assertEquals("Battery charging", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
        // The third cell of the second line shows "-" because that line has no quantity.
        assertEquals("-", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(2)).getText().toString());
        // The payment link is a UPI URI with the address URL-encoded, so @ becomes %40.
        assertTrue(text(preview, R.id.paymentlink).startsWith("upi://pay?pa=ravi%40upi"));

        JsonObject invoice = post("invoiceJobcardNew", "get", data("jobcard_id", jobId, "jobcard_type", "REVIVE_BATTERIES")).getAsJsonObject("data");
        // Opening the preview has already stored the invoice, with the discounted total and both
        // lines.
        assertEquals("900.00", invoice.get("total_after_discount").getAsString());
        assertEquals(2, invoice.getAsJsonArray("invoice_items").size());

        // The toolbar's share action writes the PDF with the invoice's rows and offers it to other apps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sharing is triggered from the toolbar menu rather than a button on the preview.
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_share, 0);
        // The storage permission is already granted, but a Dexter activity may still start;
        // waitForStarted handles it.
        Intent share = waitForStarted(main, Intent.ACTION_SEND);
        assertEquals("application/pdf", share.getType());
        // The PDF name is the last segment of the shared URI, under the WelreVik folder on
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "WelreVik/" + share.getData().getLastPathSegment());
        PdfReader reader = new PdfReader(file.getPath());
        // Whitespace is collapsed so the phrases checked below match whatever line breaks the
        // extractor puts in.
        String pdf = new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s+", " ");
        reader.close();
        assertTrue(pdf, pdf.contains("Battery charging") && pdf.contains("Labour") && pdf.contains("₹900.00"));
        assertTrue(pdf, pdf.contains("Customer Details") && pdf.contains("Name: Vijay N") && pdf.contains("Mobile: 9811100002"));
        // After a rotation the preview comes back with its card; back on the invoice form the share action is gone.
        MainActivity again = recreate(app);
        View restored = visible(again, BatteryFragmentPreview.class).getView();
        waitFor(() -> text(restored, R.id.total).equals("Total: ₹900.00"));
        restored.findViewById(R.id.btn_edit).performClick();
        idle();
        visible(again, BatteryCreateInvoice.class);
        // The invoice form adds no toolbar items, so the share action from the preview is gone.
        assertEquals(0, again.getToolbar().getMenu().size());
    }

    /**
     * Stores an invoice by request, then views it, shares its PDF, edits its discount and checks
     * the new total.
     */
    @Test
    public void viewInvoiceSharesThePdfAndEditsIt() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        String jobId = completedCard("Meena S", "9811100003");
        // invoice_preview is false and the discount is 0 rupees, so the stored total equals the
        // line total.
        JsonObject invoice = data("jobcard_id", jobId, "jobcard_type", "REVIVE_BATTERIES", "invoice_preview", "false",
                "discount", "0", "discount_type", "INR", "login_user_id", SHOP_PHONE);
        JsonArray items = new JsonArray();
        // One line: 1 × 4000 plus 18% GST gives 4720.00.
        items.add(data("description", "New battery", "qty", "1", "unit_price", "4000", "amount", "4000", "gst", "18",
                "total_after_gst", "4720.00", "type", context().getString(R.string.spare)));
        invoice.add("invoice_items", items);
        assertEquals("success", post("invoiceJobcardNew", "post", invoice).get("status").getAsString());

        ActivityController<MainActivity> app = startSignedInApp();
        openCompletedTab(app.get());
        View row = ((ListView) app.get().findViewById(R.id.completedBatteryJobList)).getChildAt(0);
        // With an invoice stored, the completed row's button reads view_invoice instead of
        // create_invoice.
        assertEquals(context().getString(R.string.view_invoice), text(row, R.id.btn_view));
        row.findViewById(R.id.btn_view).performClick();
        idle();
        View loaded = visible(app.get(), BatteryInvoicePreview.class).getView();
        // The invoice loads asynchronously; the rebuild waits until the total is shown.
        waitFor(() -> text(loaded, R.id.total).equals("Total: ₹4720.00"));
        // After a rotation the invoice comes back with its card.
        MainActivity main = recreate(app);
        View preview = visible(main, BatteryInvoicePreview.class).getView();
        waitFor(() -> text(preview, R.id.total).equals("Total: ₹4720.00"));
        assertEquals("Name: Meena S", text(preview, R.id.cust_name));
        assertEquals("Mobile: 9811100003", text(preview, R.id.cust_mob));

        // Share: with the storage permission granted, the PDF is written and offered to other apps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.findViewById(R.id.btn_send).performClick();
        Intent share = waitForStarted(main, Intent.ACTION_SEND);
        assertEquals("application/pdf", share.getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "WelreVik/" + share.getData().getLastPathSegment());
        // Bytes are decoded as ISO-8859-1, one character per byte, so the %PDF header can be
        // compared as text.
        assertTrue(pdf.getPath(), new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // Edit: the stored row comes back, a discount is added, and the preview shows the new total.
        preview.findViewById(R.id.btn_edit).performClick();
        idle();
        BatteryCreateInvoice edit = visible(main, BatteryCreateInvoice.class);
        LinearLayout lines = edit.getView().findViewById(R.id.ll_invoice_layout);
        // The stored line is loaded after the form appears, so the wait covers both the line count
        // and its filled description.
        waitFor(() -> lines.getChildCount() == 1 && text(lines.getChildAt(0), R.id.et_description).length() > 0);
        assertEquals("New battery", text(lines.getChildAt(0), R.id.et_description));
        // 4720 - 720 = 4000.
        type(edit.getView(), R.id.et_discount, "720");
        edit.getView().findViewById(R.id.btn_save).performClick();
        // Saving over an existing invoice shows invoice_update and returns to the preview.
        waitFor(() -> context().getString(R.string.invoice_update).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(visible(main, BatteryInvoicePreview.class).getView(), R.id.total).equals("Total: ₹4000.00"));
        // The server holds the new discounted total as well.
        assertEquals("4000.00", post("invoiceJobcardNew", "get", data("jobcard_id", jobId, "jobcard_type", "REVIVE_BATTERIES"))
                .getAsJsonObject("data").get("total_after_discount").getAsString());
    }

    /**
     * Walks the error paths of adding a card: no battery, a missing serial, a bad registration,
     * missing dates, a short mobile, and finally cancel.
     */
    @Test
    public void addingACardChecksBatteriesRegistrationAndCustomer() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        MainActivity main = startSignedIn();
        openJobCards(main);
        main.findViewById(R.id.btn_add_job_card).performClick();
        idle();
        AddBatteryJobcard add = visible(main, AddBatteryJobcard.class);

        // Without a battery, Next only says so.
        add.getView().findViewById(R.id.btn_next).performClick();
        idle();
        // With no battery, Next shows battery_det and stays on the form.
        assertEquals(string(R.string.battery_det), ShadowToast.getTextOfLatestToast());
        visible(main, AddBatteryJobcard.class);

        // A missing serial number is flagged on its field and an unknown state code is refused;
        // the dialog stays open.
        add.getView().findViewById(R.id.add_more_battery).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.battery_type, "12V");
        ((Spinner) dialog.findViewById(R.id.battery_brand)).setSelection(1);
        // ZZ is refused as a state code; the third part is left empty.
        type(dialog, R.id.reg_p1, "ZZ");
        type(dialog, R.id.reg_p2, "5");
        type(dialog, R.id.reg_p4, "12");
        // One click reports both problems: an error on the serial field and a toast for the
        // registration.
        dialog.findViewById(R.id.add_details).performClick();
        assertEquals(string(R.string.battery_Serial_error), ((EditText) dialog.findViewById(R.id.battery_serial_number)).getError().toString());
        assertEquals(string(R.string.valid_vehicle), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Short parts are padded: KA + 5 + 12 is kept as the 8-character KA050012.
        type(dialog, R.id.battery_serial_number, "EX9");
        // Only the serial and state code are corrected; the other parts keep their values.
        type(dialog, R.id.reg_p1, "KA");
        dialog.findViewById(R.id.add_details).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The padding traced: 5 becomes 05, the empty third part adds nothing, and 12 becomes
        // 0012.
        assertEquals("KA050012", text(row(add.getView().findViewById(R.id.battery_list), 0), R.id.vehicle_details));

        // The customer form needs both dates and a 10-digit mobile; nothing is sent until then.
        add.getView().findViewById(R.id.btn_next).performClick();
        idle();
        View form = visible(main, CustomerDetails.class).getView();
        // An empty form is first refused over its dates, before any other field is checked.
        form.findViewById(R.id.submit).performClick();
        assertEquals(string(R.string.pick_date_err), ShadowToast.getTextOfLatestToast());
        type(form, R.id.cus_name, "Asha Rao");
        // Five digits, short of the ten required.
        type(form, R.id.cus_mobile, "98111");
        type(form, R.id.cus_email, "asha@example.com");
        pickDate(form.findViewById(R.id.pickup_date));
        pickDate(form.findViewById(R.id.estimated_del_date));
        form.findViewById(R.id.submit).performClick();
        idle();
        // With both dates set, the mobile check is reached and flags the field.
        assertEquals(string(R.string.valid_moile), ((EditText) form.findViewById(R.id.cus_mobile)).getError().toString());
        visible(main, CustomerDetails.class);

        // Cancel drops the batteries and returns to the dashboard; no card was stored.
        form.findViewById(R.id.cancel).performClick();
        // Cancel empties the static list and goes back to the landing screen.
        idle();
        visible(main, JobCardLandingFragment.class);
        assertEquals(0, BaseFragment.battery.size());
        // Queries the shop's in-progress cards (status 0) to show that nothing was stored; the
        // shop id is the value saved under "shop" at sign-in.
        JsonObject list = data("SHOP_ID", new AQuery(context()).grabString("shop"), "JOBCARD_STATUS", "0");
        assertEquals(0, post("getReviveBatteryJobcardByShop", "get", list).getAsJsonArray("data").size());
    }

    /**
     * Checks what each status popup requires, that closing one reverts the spinner, and that
     * picking a status again opens a fresh popup.
     */
    @Test
    public void statusPopupsNeedTheirDetails() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        // A single battery with no registration keeps the status screen to one row.
        String jobId = addCard("Asha Rao", "9811100001", battery("EX1", "12V", "Exide", ""));
        MainActivity main = startSignedIn();
        openJobCards(main);
        main.findViewById(R.id.btn_view_job_cards).performClick();
        waitFor(() -> rows(main, R.id.batteryJoblList) > 0);
        ((ListView) main.findViewById(R.id.batteryJoblList)).getChildAt(0).findViewById(R.id.btn_edit).performClick();
        waitFor(() -> rows(main, R.id.battery_list_recyler) == 1);
        RecyclerView batteries = main.findViewById(R.id.battery_list_recyler);

        // Complete needs the service serial number; closing the popup puts the row back.
        status(batteries, 0).setSelection(5);
        idle();
        Dialog complete = ShadowDialog.getLatestDialog();
        // Submitting with an empty service serial flags the field and keeps the popup open.
        complete.findViewById(R.id.update_status).performClick();
        assertEquals(string(R.string.valid_serila_no), ((EditText) complete.findViewById(R.id.battery_serial_number)).getError().toString());
        assertTrue(complete.isShowing());
        complete.findViewById(R.id.close).performClick();
        idle();
        assertFalse(complete.isShowing());
        // Closing the popup returns the spinner to the status it had before.
        assertEquals("In Progress", status(batteries, 0).getSelectedItem());

        // Swap needs the new battery's brand.
        status(batteries, 0).setSelection(4);
        idle();
        Dialog swap = ShadowDialog.getLatestDialog();
        type(swap, R.id.battery_serial_number, "NEW-5");
        type(swap, R.id.battery_type, "9V");
        // No brand was picked, so the popup refuses with battery_brand_err.
        swap.findViewById(R.id.update_status).performClick();
        assertEquals(string(R.string.battery_brand_err), ShadowToast.getTextOfLatestToast());
        assertTrue(swap.isShowing());
        // The server still has "0": popups change only the screen until the card is updated.
        assertEquals("0", post("getReviveBatteryJobcardById", "get", data("JOB_ID", jobId)).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("BATTERY_TEST_STATUS").getAsString());

        // Complete, then Swap, then Complete again opens its popup; so does Swap after In Progress.
        ((Spinner) swap.findViewById(R.id.battery_brand)).setSelection(4);
        // With a brand set, the swap is accepted and the popup closes.
        swap.findViewById(R.id.update_status).performClick();
        idle();
        // Complete after Swap opens its own popup again.
        status(batteries, 0).setSelection(5);
        idle();
        type(ShadowDialog.getLatestDialog(), R.id.battery_serial_number, "SRV-1");
        ShadowDialog.getLatestDialog().findViewById(R.id.update_status).performClick();
        idle();
        status(batteries, 0).setSelection(4);
        idle();
        // Brand position 4 as well, so this swap passes its checks.
        fillBattery(ShadowDialog.getLatestDialog(), "NEW-6", "9V", 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_status).performClick();
        idle();
        // Kept so the next check can show that Complete opens a different dialog.
        Dialog swapped = ShadowDialog.getLatestDialog();
        status(batteries, 0).setSelection(5);
        idle();
        assertNotSame(swapped, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        idle();
        // Closing the Complete popup reverts to the last confirmed status, Swap, not to In
        // Progress.
        assertEquals("Swap", status(batteries, 0).getSelectedItem());
        status(batteries, 0).setSelection(1);
        idle();
        // Recorded before Swap is picked again, so the check below proves Swap opened a new
        // dialog.
        Dialog closed = ShadowDialog.getLatestDialog();
        status(batteries, 0).setSelection(4);
        idle();
        assertNotSame(closed, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Saving an invoice with a blank line flags each required field of that line and stores
     * nothing.
     */
    @Test
    public void invoiceRowsAreCheckedBeforeSaving() throws Exception {
        signInWithShop(SHOP_PHONE, "Battery Shop", "Car");
        String jobId = completedCard("Vijay N", "9811100002");
        MainActivity main = startSignedIn();
        openCompletedTab(main);
        ((ListView) main.findViewById(R.id.completedBatteryJobList)).getChildAt(0).findViewById(R.id.btn_view).performClick();
        idle();
        View create = visible(main, BatteryCreateInvoice.class).getView();
        LinearLayout lines = create.findViewById(R.id.ll_invoice_layout);
        waitFor(() -> lines.getChildCount() == 1);

        // The single line is still blank.
        create.findViewById(R.id.btn_save).performClick();
        idle();
        View line = lines.getChildAt(0);
        // Description, amount and quantity are all flagged in the same pass.
        assertEquals(string(R.string.in_des_err), ((EditText) line.findViewById(R.id.et_description)).getError().toString());
        assertEquals(string(R.string.in_amount_error), ((EditText) line.findViewById(R.id.et_amount)).getError().toString());
        assertEquals(string(R.string.in_qty_err), ((EditText) line.findViewById(R.id.et_qty)).getError().toString());
        visible(main, BatteryCreateInvoice.class);
        assertEquals("", post("invoiceJobcardNew", "get", data("jobcard_id", jobId, "jobcard_type", "REVIVE_BATTERIES"))
                .getAsJsonObject("data").get("invoice_id").getAsString());
    }


    // ----------------------------------------------------------------- helpers


    /** Adds a battery job card to the signed-in shop through the stand-in; returns its JOB_ID. */
    private static String addCard(String name, String mobile, JsonObject... batteries) throws Exception {
        // The shop and location ids are the values AQuery saved at sign-in.
        AQuery aq = new AQuery(context());
        // Uses the field names of the app's own add request; the dates are fixed strings, and the
        // remarks are empty.
        JsonObject card = data("CST_NAME", name, "CST_MOBILE", mobile, "CST_EMAIL", "customer@example.com",
                "PKUP_DATE", "2024-05-02 10:0:0", "ESTMD_DATE", "2024-05-06 10:0:0", "REMARKS", "",
                "LOGIN_ID", SHOP_PHONE, "SHOP_ID", aq.grabString("shop"), "LOCATION_ID", aq.grabString("location"));
        JsonArray items = new JsonArray();
        for (JsonObject battery : batteries) items.add(battery);
        // The body wraps the card under JOBCARD and its batteries under ITEMS.
        JsonObject in = data("FROM", "mobile");
        in.add("JOBCARD", card);
        in.add("ITEMS", items);
        // The reply's data is a message whose digits are the job id, as in the UI toast.
        String message = post("addReviveBatteryJobcard", "post", in).get("data").getAsString();
        return message.replaceAll("\\D", "");
    }

    /**
     * An empty registration means a battery with no vehicle; vehicle type, brand and model are
     * always left empty.
     */
    private static JsonObject battery(String serial, String type, String brand, String registration) {
        return data("BT_SINO", serial, "BT_TYPE", type, "BT_BRAND", brand, "V_REGNO", registration,
                "V_TYPE", "", "V_BRAND", "", "V_MODEL", "");
    }

    /** Rows shown by the list (ListView or RecyclerView) with this id, 0 while it is absent. */
    private static int rows(MainActivity main, int id) {
        View list = main.findViewById(id);
        // A ListView counts laid-out children, not adapter items, so when it is above 0,
        // getChildAt(0) has a row.
        if (list instanceof ListView) return ((ListView) list).getAdapter() == null ? 0 : ((ListView) list).getChildCount();
        // A RecyclerView counts adapter items, which include rows not yet laid out; row() lays
        // them out before use.
        if (list instanceof RecyclerView) return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
        return 0;
    }

    private static Spinner status(RecyclerView batteries, int position) {
        // Each battery row carries its own status spinner.
        return row(batteries, position).findViewById(R.id.battery_status);
    }

    private static String string(int id) {
        return context().getString(id);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work posted by a click is done before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** A card whose batteries were tested, moved to the completed list through the stand-in. */
    private static String completedCard(String name, String mobile) throws Exception {
        // One battery with no vehicle is enough for the invoice tests.
        String jobId = addCard(name, mobile, battery("EX1", "12V", "Exide", ""));
        JsonObject update = data("JOBCARD_ID", jobId, "JOBCARD_STATUS", "1", "LOGIN_ID", SHOP_PHONE);
        // Status 1 is the same update that moves a card to the completed tab.
        assertEquals("success", post("updateReviveBatteryJobcard", "put", update).get("status").getAsString());
        return jobId;
    }

    /** Home, JOB CARDS, view job cards, the completed tab. */
    private static void openCompletedTab(MainActivity main) {
        openJobCards(main);
        main.findViewById(R.id.btn_view_job_cards).performClick();
        // The tab is selected only after the completed list has rows, so callers can take its
        // first row.
        waitFor(() -> rows(main, R.id.completedBatteryJobList) > 0);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
    }

    /** Runs the main looper until the app starts an activity for this action (answering Dexter's own activity). */
    private static Intent waitForStarted(MainActivity main, String action) {
        // A one-element array lets the lambda hand its result out.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // The application's queue is checked first, then the activity's;
            // getNextStartedActivity consumes what it returns.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.karumi.dexter")) {
                // Dexter's activity is built and set up so it can finish its permission request
                // and the app can carry on to the share.
                Robolectric.buildActivity(DexterActivity.class, next).setup();
            } else if (next != null && action.equals(next.getAction())) {
                started[0] = next;
            }
            // Intents with other actions are consumed and dropped while waiting.
            return started[0] != null;
        });
        return started[0];
    }

    /** Opens JOB CARDS from the home grid, as a user does. */
    private static void openJobCards(MainActivity main) {
        // Home items are matched by their label text, among the laid-out children only.
        RecyclerView home = main.findViewById(R.id.home_items_list);
        for (int i = 0; i < home.getChildCount(); i++) {
            View item = home.getChildAt(i);
            if ("JOB CARDS".equals(text(item, R.id.name))) {
                item.performClick();
                idle();
                visible(main, JobCardLandingFragment.class);
                return;
            }
        }
        // Fails at once rather than continuing on the wrong screen.
        throw new AssertionError("no JOB CARDS on the home screen");
    }

    /** The fragment of this class that is shown in the nav host (fragments stay added, hidden, below it). */
    private static <T extends Fragment> T visible(MainActivity main, Class<T> type) {
        T found = find(main, type);
        assertNotNull(type.getSimpleName() + " is not shown", found);
        return found;
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        // Screens are children of the nav host fragment, so the search starts in its child
        // manager.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return find(host.getChildFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth-first, and the first visible instance wins; hidden fragments below it fail
            // isVisible.
            if (type.isInstance(fragment) && fragment.isVisible()) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static void fillBattery(Dialog dialog, String serial, String type, int brand) {
        // Fills the serial and type and picks the brand by spinner position; the caller still
        // presses the dialog's button.
        type(dialog, R.id.battery_serial_number, serial);
        type(dialog, R.id.battery_type, type);
        ((Spinner) dialog.findViewById(R.id.battery_brand)).setSelection(brand);
    }

    /** Taps the date field and sets today in the picker that opens. */
    private static void pickDate(View field) {
        long now = System.currentTimeMillis();
        // The field is driven by touch events, not performClick, so the field's own touch handling
        // opens the picker.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts whatever date the picker shows.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // Width exactly 1080 and height at most 4000, so the RecyclerView binds holders for every
        // row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        // Positions outside the laid-out area have no holder, so this call is for the short lists
        // used here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * setText runs the field's text watchers, which is how invoice totals update as values are
     * typed.
     */
    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static void type(View view, int id, String value) {
        ((EditText) view.findViewById(id)).setText(value);
    }

    private static String text(Dialog dialog, int id) {
        // Reads the text of a field in a dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Reads the text of any TextView or EditText under the given view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
