/*
 * Robolectric tests of the notification tabs, the offer flow (compose, contact list, payment) and
 * push handling, run against the backend reached through AppTestBase's post. Each test seeds job
 * cards or messages, starts MainActivity signed in, navigates by drawer menu id or home tile, and
 * checks lists, dialogs, toasts and the records the backend returns. Several tests keep the
 * ActivityController so they can recreate the activity or pause and resume it, which checks that
 * screens and pending results survive. The helpers find fragments by class in the nav host or a
 * parent's child manager, or by tag for screens added with moveToNextFragment. Before reading
 * rows, row lays a list out; idle runs queued main-looper work; @After clears the static push
 * data.
 */
package com.welrevik.app.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aquery.AQuery;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.service.MyFirebaseMessagingService;
import com.welrevik.app.ui.home.LandingFragment;
import com.welrevik.app.ui.offers.ContactListFragment;
import com.welrevik.app.ui.offers.PaymentActivity;
import com.welrevik.app.ui.offers.SendMessageFragment;
import com.welrevik.app.util.ApplicationUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationsTest extends AppTestBase {

    @Test
    public void receivedNotificationsAreReadAndTheirImageZooms() throws Exception {
        signInWithShop("9300000001", "Workshop", "Car");
        // The first card gets a photo so that its notification carries a thumbnail; the second
        // card has none.
        String withPhoto = addJobCard("9300000001", "Asha Rao", "9300000051", "KA01AB1234");
        uploadPhoto(withPhoto);
        String plain = addJobCard("9300000001", "Vikram Shetty", "9300000052", "KA01CD5678");
        ActivityController<MainActivity> app = startSignedInApp();
        MainActivity main = app.get();

        // Selecting the drawer item navigates the same way a user's tap does, and idling completes
        // the transaction.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_notification, 0);
        idle();
        assertEquals(R.id.nav_notification, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        NotificationFragment notifications = fragment(main, NotificationFragment.class);
        ReceiveFragment receive = child(notifications, ReceiveFragment.class);
        RecyclerView list = receive.getView().findViewById(R.id.rv_receive_notification);
        waitFor(() -> list.getAdapter() != null);
        // Each job card added above produced one notification for the advisor, hence 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());

        // Newest first: the second job card's notification, then the one with the photo.
        View newest = row(list, 0);
        assertEquals("Job card #" + plain, ((TextView) newest.findViewById(R.id.txt_heading)).getText().toString());
        assertEquals(main.getString(R.string.just_now), ((TextView) newest.findViewById(R.id.txt_time)).getText().toString());
        // The unread badge on the first tab is hidden before any notification is opened.
        TextView badge = notifications.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.text);
        assertEquals(View.GONE, badge.getVisibility());

        newest.findViewById(R.id.ll_content).performClick();
        // Opening the newest notification marks it read; the badge then appears and shows 1,
        // matching the single unread notification the backend still reports below.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Job card #" + plain + " created for KA01CD5678",
                ((TextView) details.findViewById(R.id.txt_content)).getText().toString());
        details.findViewById(R.id.btn_close).performClick();
        assertEquals("1", post("getUnreadNotificationCount", "get", data("USER_ID", "9300000001"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("UNREAD_COUNT").getAsString());

        // The photo's thumbnail asks the notification screen to show it zoomed.
        View thumbnail = row(list, 1).findViewById(R.id.img_notification);
        // The row stores the photo as a JPEG data URI in the thumbnail's tag.
        assertTrue(((String) thumbnail.getTag()).startsWith("data:image/jpeg;base64,"));
        thumbnail.performClick();
        idle();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom != details && zoom.isShowing());
        // The zoom dialog puts its ImageView in the AlertDialog custom-view container.
        ViewGroup custom = zoom.findViewById(androidx.appcompat.R.id.custom);
        assertTrue(custom.getChildAt(0) instanceof ImageView);

        // After a rotation the list comes back and its photo still zooms.
        MainActivity rotated = recreate(app);
        RecyclerView again = child(fragment(rotated, NotificationFragment.class), ReceiveFragment.class).getView().findViewById(R.id.rv_receive_notification);
        // The recreated fragment reloads its list, so the test waits for both rows to come back.
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
        row(again, 1).findViewById(R.id.img_notification).performClick();
        idle();
        // A new dialog, different from the earlier zoom, shows that the click handler was rebound
        // after recreation.
        assertTrue(ShadowDialog.getLatestDialog() != zoom && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sentMessagesShowTheirRecipients() throws Exception {
        signInWithShop("9300000002", "Workshop", "Car");
        // The sent SMS record is posted directly with two recipients, so there is no need to pay
        // through the UI.
        JsonObject sms = data("TYPE", "SMS", "MESSAGE", "Free wash this week", "CREATED_BY", "9300000002",
                "TRANSACTION_ID", "pay_1", "PAYMENT_STATUS", "Success", "AMOUNT", "0.5");
        JsonArray users = new JsonArray();
        users.add("9300000061");
        users.add("9300000062");
        sms.add("USERS", users);
        post("sendUserNotificationNew", "post", sms);
        ActivityController<MainActivity> app = startSignedInApp();
        MainActivity main = app.get();

        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_notification, 0);
        idle();
        NotificationFragment notifications = fragment(main, NotificationFragment.class);
        ((ViewPager) notifications.getView().findViewById(R.id.pager)).setCurrentItem(1);
        SendFragment sent = child(notifications, SendFragment.class);
        RecyclerView list = sent.getView().findViewById(R.id.rv_receive_notification);
        waitFor(() -> list.getAdapter() != null);
        View today = row(list, 0);
        // The date label keeps a trailing space after "Today".
        assertEquals("Today ", ((TextView) today.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("Free wash this week", ((TextView) today.findViewById(R.id.txt_content)).getText().toString());

        today.findViewById(R.id.details_txt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tl_layout) != null);
        TableLayout table = ShadowDialog.getLatestDialog().findViewById(R.id.tl_layout);
        // One header row plus one row per recipient: 1 + 2 = 3.
        assertEquals(3, table.getChildCount());
        assertEquals("9300000061", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString());
        // The third column of the second recipient's row holds the delivery status.
        assertEquals("SENT", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(2)).getText().toString());

        // After a rotation the sent tab still opens the compose screen.
        MainActivity rotated = recreate(app);
        // tagged asserts that the compose screen was added after the click.
        child(fragment(rotated, NotificationFragment.class), SendFragment.class).getView().findViewById(R.id.txt_sendmsg).performClick();
        idle();
        tagged(rotated, "SendMessageFragment");
    }

    @Test
    public void unpaidOfferFromTheHomeTileShowsPaymentFailed() throws Exception {
        signInWithShop("9300000003", "Workshop", "Car");
        addJobCard("9300000003", "Asha Rao", "9300000071", "KA02AB1111");
        addJobCard("9300000003", "Bala Krishnan", "9300000072", "KA02AB2222");
        // The controller is kept so the activity can later be paused and resumed as if it had
        // returned from checkout.
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();

        RecyclerView tiles = fragment(main, LandingFragment.class).getView().findViewById(R.id.home_items_list);
        // Tile 1 of the three is the offers tile that the click below opens.
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 3);
        row(tiles, 1).performClick();
        idle();
        SendMessageFragment compose = tagged(main, "SendMessageFragment");
        ((EditText) compose.getView().findViewById(R.id.et_message)).setText("20% off on brake pads");
        compose.getView().findViewById(R.id.btn_next).performClick();
        idle();

        ContactListFragment contacts = tagged(main, "ContactListFragment");
        RecyclerView list = contacts.getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Rows are sections; contact() takes the first contact inside a section.
        View asha = contact(list, 0);
        assertEquals("Asha Rao", ((TextView) asha.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("9300000071", ((TextView) asha.findViewById(R.id.txt_number)).getText().toString());
        // Both cards were created today, so each customer's last service date is today.
        assertEquals("Last Service:" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) asha.findViewById(R.id.txt_service)).getText().toString());

        // Search narrows the list to one customer, who is then picked.
        contacts.getView().findViewById(R.id.ll_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.serach_contact)).setText("bala");
        filter.findViewById(R.id.btn_apply_filter).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View bala = contact(list, 0);
        assertEquals("9300000072", ((TextView) bala.findViewById(R.id.txt_number)).getText().toString());
        ((CheckBox) bala.findViewById(R.id.checkbox)).setChecked(true);
        // Each selected recipient costs 0.25; two recipients cost 0.5 (see the paid test).
        assertEquals("SMS Cost ₹0.25", ((TextView) contacts.getView().findViewById(R.id.total_cost)).getText().toString());

        contacts.getView().findViewById(R.id.btn_send_msg).performClick();
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The amount extra is the cost times 100: 0.25 becomes "25.0".
        assertEquals("25.0", payment.getStringExtra("amount"));
        PaymentActivity checkout = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        idle();
        // In this environment the checkout activity finishes itself straight after setup without
        // reporting a success.
        assertTrue(checkout.isFinishing());

        // Back from the checkout, the contact list shows the payment's failure.
        controller.pause().resume();
        Dialog failed = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(failed.isShowing());
        assertEquals(main.getString(R.string.failed), ((TextView) failed.findViewById(R.id.order_status_heading)).getText().toString());
        assertEquals("Payment is not available", ((TextView) failed.findViewById(R.id.order_status_content)).getText().toString());
        // A failed payment leaves no SMS record for the shop.
        assertEquals(0, post("getNotificationByUser", "get", data("USER_ID", "9300000003", "TYPE", "SMS")).getAsJsonArray("data").size());
    }

    @Test
    public void paidOfferIsSentAndListedAsSent() throws Exception {
        signInWithShop("9300000004", "Workshop", "Car");
        addJobCard("9300000004", "Chetan Gowda", "9300000081", "KA03AB1111");
        addJobCard("9300000004", "Deepa Nair", "9300000082", "KA03AB2222");
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();

        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_offers, 0);
        idle();
        SendMessageFragment compose = fragment(main, SendMessageFragment.class);
        ((RadioButton) compose.getView().findViewById(R.id.rb_reminder)).setChecked(true);
        ((EditText) compose.getView().findViewById(R.id.et_message)).setText("Your service is due");
        compose.getView().findViewById(R.id.btn_next).performClick();
        idle();
        // After a rotation the contact list comes back with the message.
        main = recreate(controller);
        ContactListFragment contacts = tagged(main, "ContactListFragment");
        // The list loads again when its view comes back, each customer still once.
        contacts.getParentFragmentManager().beginTransaction().detach(contacts).commitNow();
        contacts.getParentFragmentManager().beginTransaction().attach(contacts).commitNow();
        RecyclerView list = contacts.getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((CheckBox) contacts.getView().findViewById(R.id.cb_selectall)).setChecked(true);
        // Select-all over two customers: 2 × 0.25 = 0.5.
        assertEquals("SMS Cost ₹0.5", ((TextView) contacts.getView().findViewById(R.id.total_cost)).getText().toString());
        contacts.getView().findViewById(R.id.btn_send_msg).performClick();
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals("50.0", payment.getStringExtra("amount"));

        // A paid checkout reports to its listener; the Razorpay stand-in never does, so the test does.
        Robolectric.buildActivity(PaymentActivity.class, payment).get().onPaymentSuccess("pay_9300000004");
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.order_status_content) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        // The result dialog appears once the resumed list has sent the message.
        assertEquals("Message sent to 2 customers", ((TextView) sent.findViewById(R.id.order_status_content)).getText().toString());

        JsonObject stored = post("getNotificationByUser", "get", data("USER_ID", "9300000004", "TYPE", "SMS"))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Your service is due", stored.get("MESSAGE").getAsString());
        assertEquals("pay_9300000004", stored.get("TRANSACTION_ID").getAsString());
        assertEquals("0.5", stored.get("AMOUNT").getAsString());
        // The recipient list is read through readNotificationById, because getNotificationByUser
        // is only used here for the message fields.
        JsonArray recipients = post("readNotificationById", "put", data("ID", stored.get("ID").getAsString(), "TYPE", "SMS"))
                .getAsJsonObject("data").getAsJsonArray("USERS");
        assertEquals(2, recipients.size());

        // The dialog's button closes the flow before the test moves on to the notifications
        // screen.
        sent.findViewById(R.id.order_status_button).performClick();
        idle();
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_notification, 0);
        idle();
        NotificationFragment notifications = fragment(main, NotificationFragment.class);
        ((ViewPager) notifications.getView().findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView history = child(notifications, SendFragment.class).getView().findViewById(R.id.rv_receive_notification);
        waitFor(() -> history.getAdapter() != null);
        assertEquals("Your service is due", ((TextView) row(history, 0).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void offerRulesBlockWithTheirMessages() throws Exception {
        signInWithShop("9300000005", "Workshop", "Car");
        addJobCard("9300000005", "Esha Pai", "9300000091", "KA04AB1111");
        MainActivity main = startSignedIn();
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_offers, 0);
        idle();
        SendMessageFragment compose = fragment(main, SendMessageFragment.class);
        EditText message = compose.getView().findViewById(R.id.et_message);
        // A message of spaces only counts as empty: the field error and a toast are both shown.
        message.setText("   ");
        compose.getView().findViewById(R.id.btn_next).performClick();
        assertEquals(main.getString(R.string.enter_mes), message.getError().toString());
        assertEquals(main.getString(R.string.enter_mes), toast());

        message.setText("Monsoon check-up at half price");
        compose.getView().findViewById(R.id.btn_next).performClick();
        idle();
        ContactListFragment contacts = tagged(main, "ContactListFragment");
        RecyclerView list = contacts.getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Sending with no customer selected only toasts and starts no payment activity.
        contacts.getView().findViewById(R.id.btn_send_msg).performClick();
        assertEquals(main.getString(R.string.select_contact), toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        contacts.getView().findViewById(R.id.ll_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Applying the filter with neither a search text nor dates toasts select_filter.
        filter.findViewById(R.id.btn_apply_filter).performClick();
        assertEquals(main.getString(R.string.select_filter), toast());

        // A range that ends before it starts is refused; today to today keeps today's customer.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // From today to yesterday is an invalid range, so the filter refuses it and stays open.
        pickDate(filter.findViewById(R.id.img_from_calender), today);
        pickDate(filter.findViewById(R.id.img_to_calender), yesterday);
        filter.findViewById(R.id.btn_apply_filter).performClick();
        assertEquals(main.getString(R.string.select_valid_date), toast());
        assertTrue(filter.isShowing());
        // Today to today is accepted and still keeps the customer whose card was added today.
        pickDate(filter.findViewById(R.id.img_to_calender), today);
        filter.findViewById(R.id.btn_apply_filter).performClick();
        idle();
        assertTrue(!filter.isShowing());
        assertEquals("Esha Pai", ((TextView) contact(list, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void pushMessageIsPostedAndOpensNotifications() throws Exception {
        signInWithShop("9300000006", "Workshop", "Car");
        // A data-only payload: screen, title and body are all read from the data map.
        Map<String, String> data = new HashMap<>();
        data.put("screen", "notification");
        data.put("title", "Offer from Welrevik");
        data.put("body", "Batteries at 10% off");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The message is posted as the first system notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer from Welrevik", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Batteries at 10% off", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity with the screen extra copied from the
        // payload.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("screen"));

        // A new token is only logged: nothing is posted or sent.
        service.onNewToken("token-9300000006");
        // The count is unchanged after the token callback.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Starting from the push intent lands on the notifications destination.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idle();
        assertEquals(R.id.nav_notification, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    /** MainActivity keeps a push's extras in a static map for the rest of the run; later tests start without them. */
    @After
    public void forgetPush() {
        ApplicationUtil.navigationData.clear();
    }

    // ----------------------------------------------------------------- helpers

    /** Adds a job card as the add job card screens do; its stand-in gives the advisor a notification. */
    private static String addJobCard(String advisor, String customer, String customerMobile, String regNo) throws Exception {
        AQuery aq = new AQuery(context());
        JsonObject vehicle = data("REG_NO", regNo, "CUSTOMER_NAME", customer, "CUSTOMER_MOBILE", customerMobile,
                "CUSTOMER_EMAIL", "", "MAKE", "Maruti", "MODEL", "Swift");
        JsonObject card = data("REG_NO", regNo, "SHOP_ID", aq.grabString("shop"), "LOCATION_ID", aq.grabString("location"),
                "JOBCARD_TYPE", "Workshop", "JOBCARD_STATUS", "IN_PROGRESS", "FINAL_COST", "0", "SERVICE_ADVISOR", advisor);
        card.add("VEHICLEDETAILS", vehicle);
        JsonObject reply = post("addJobCardAndDetails", "post", card);
        // Checking the status here makes a failed insert stop the test early instead of breaking a
        // later lookup.
        assertEquals("success", reply.get("status").getAsString());
        return reply.getAsJsonObject("data").get("number").getAsString();
    }

    /** Uploads a photo of the vehicle as PersonalDetailsFragment does. */
    private static void uploadPhoto(String number) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 JPEG encoded as Base64 is the smallest image payload that the upload accepts.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        JsonObject photo = data("imagedata", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT),
                "imageName", "photo1.jpeg", "bucketName", "carobaarresource");
        // profileId is sent as a number, so the job card number must parse as a long.
        photo.addProperty("profileId", Long.parseLong(number));
        assertEquals("success", post("imageupload", "post", photo).get("status").getAsString());
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Starts the app signed in and keeps the MainActivity's controller, to leave and come back to it. */
    private static ActivityController<MainActivity> startMain() {
        // startFromSplash returns the intent that the splash screen would start for a signed-in
        // user.
        Intent next = startFromSplash();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** A screen that BaseFragment.moveToNextFragment added to the nav host. */
    private static <T extends Fragment> T tagged(MainActivity main, String tag) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment fragment = host.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not shown", fragment);
        // The cast is unchecked; a wrong type surfaces as a ClassCastException at the caller.
        return (T) fragment;
    }

    /** The first contact of the contact list's section at this position. */
    private static View contact(RecyclerView list, int section) {
        // Each section lists its contacts inside ll_sent_message; child 0 is the first one.
        return ((ViewGroup) row(list, section).findViewById(R.id.ll_sent_message)).getChildAt(0);
    }

    /** Opens the date picker behind this view and sets the date. */
    private static void pickDate(View opener, Calendar date) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, the same as updateDate expects, so they pass through
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs what the main looper has to do now (transactions, posted messages), without waiting for the network. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast, once the ones that AQuery.toast posted are shown. */
    private static String toast() {
        // AQuery.toast posts the toast to the looper, so it is run before the latest text is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row view at this position, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // AT_MOST 4000 lets rows up to that height lay out; only laid-out positions have a view
        // holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
