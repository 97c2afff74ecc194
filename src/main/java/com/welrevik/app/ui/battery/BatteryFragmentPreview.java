/*
 * Shows an invoice preview for a battery job card and lets the user share it as a PDF. Each time
 * the fragment resumes, it asks the "invoiceJobcardNew" endpoint for the card's invoice. If the
 * reply holds a usable invoice id, the callback loads the shop logo with Glide, computes totals
 * through calculateFinalAmount and fills the shop, customer, vehicle and total fields and the item
 * table. calculateFinalAmount leaves its results in the amount and discountAmount fields, which
 * the callback reads right after. A successful load sets invoiceData, which the toolbar share
 * action requires before it builds a PDF through the storage-permission flow. Further methods post
 * UPI details or share the invoice link and then move to the job card list, and a nested Handler
 * reloads the screen on a "reload_screen" message.
 */
package com.welrevik.app.ui.battery;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrevik.app.CreatePDF1;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.models.InvoiceModel;
import com.spareitapp.application.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class BatteryFragmentPreview extends BaseFragment {
    boolean isBackPressed = false;

    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.shop_address)
    TextView shopAddress;

    @BindView(R.id.invoice_number)
    TextView invoiceNumber;
    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.cust_name)
    TextView customerName;
    @BindView(R.id.cust_mob)
    TextView customerMobile;
    @BindView(R.id.cust_loc)
    TextView customerLoc;
    @BindView(R.id.vehicle_num)
    TextView vehicleNumber;
    @BindView(R.id.vehicle_model)
    TextView vehicleModel;
    @BindView(R.id.vehicle_make)
    TextView vehicleMake;
    @BindView(R.id.vehicle_color)
    TextView vehicleColor;
    @BindView(R.id.table)
    TableLayout tableLayout;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.btn_edit)
    Button edit;
    @BindView(R.id.store_num)
    TextView storeNumber;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.sub_total)
    TextView subTotal;
    @BindView(R.id.progressview)
    ProgressBar progressBar;
    @BindView(R.id.ll_payment)
    LinearLayout ll_payment;
    @BindView(R.id.paymentlink)
    TextView paymentlink;
    @BindView(R.id.vehicle_odo)
    TextView vehicleOdo;
    @BindView(R.id.shop_gst)
    TextView shopGst;
    @BindView(R.id.img_logo)
    ImageView logoimage;
    @BindView(R.id.cust_gst)
    TextView customergst;
    @BindView(R.id.gst)
    TextView gst;

    /**
     * Discount in rupees from the last calculateFinalAmount call; the load callback shows it
     * truncated to whole rupees.
     */
    float discountAmount = 0;
    View view;
    /**
     * Stays null until a load returns a usable invoice id; onOptionsItemSelected shares only when
     * it is set, and the PDF is built from it.
     */
    Data invoiceData;
    private AQuery aQuery;
    float gstAmount = 0;
    /**
     * After calculateFinalAmount, holds the whole-rupee item sum minus discountAmount, so it can
     * carry a fraction when the discount has one.
     */
    float amount = 0;
    Toolbar toolbar;
    /**
     * Set from the loaded invoice; shareInvoiceURL sends it as INVOICE_ID.
     */
    String invoice_id = "";

    /**
     * Kept as a string, not a boolean: it takes the text of the server's hide_upi_warning value
     * and becomes "true" after hideUPIWarning succeeds.
     */
    private String ISupi_dontshowagain = "false";

    /**
     * Read from the AQuery store under "UPI" on each successful load; createUPI writes the same
     * key.
     */
    String upiId = "";
    Data batteryJobCard;

    /**
     * The argument must be a Data, or the cast throws ClassCastException. It goes in the
     * arguments, which the system keeps when it recreates the fragment through the empty
     * constructor.
     */
    public BatteryFragmentPreview(Object mJobcard) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("datas", (Data) mJobcard);
        setArguments(arguments);
    }

    public BatteryFragmentPreview() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the one-argument constructor uses; onResume skips the load
        // when this is null.
        batteryJobCard = (Data) getArguments().getSerializable("datas");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_battery_preview, container, false);
        ButterKnife.bind(this, view);
        // The activity's toolbar carries the share action, whose clicks come to onOptionsItemSelected.
        toolbar = ((MainActivity) getActivity()).getToolbar();
        // Clearing first keeps repeated view creation from stacking a second copy of the main menu
        // items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);

        aQuery = new AQuery(getContext());
        // Closed in the load callback.
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));


        // Lets the root view take focus in touch mode, which a view needs before it can receive
        // key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // The edit button goes back through the activity's own back handling, which returns to the
        // previous screen.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        return view;
    }

    /**
     * The fetch runs on every resume, not once, so returning to this screen reloads the invoice
     * and rebuilds the table.
     */
    public void onResume() {
        super.onResume();

        // Global markers that other screens read to know where the user came from and where they
        // are now.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "invoice_preview_fragment";

        FRAGMENT_TAG = this.getClass().getSimpleName();

        // Needs batteryJobCard, which onCreate reads from the arguments; without a card there is
        // nothing to load.
        if (batteryJobCard == null) {
            hideProgressDialog();
            return;
        }
        Payload payload = new Payload();
        // The backend picks the invoice by job card id plus this fixed type string.
        payload.adData("jobcard_id", batteryJobCard.JOB_ID);
        payload.adData("jobcard_type", "REVIVE_BATTERIES");

        ApiRequest apiRequest = new ApiRequest("invoiceJobcardNew", "get", payload);
        // InvokeObjectApi runs the request and hands an ObjectResponse to processFinish; the cast
        // on the next line depends on that.
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {

                ObjectResponse response = (ObjectResponse) output;

                if (response != null && !response.getStatus().equalsIgnoreCase("failure")) {


                    // An id that is null, empty or the text "undefined" counts as no invoice. In
                    // that case no field is filled and invoiceData stays null, but the dialog is
                    // still hidden below.
                    if (response.getData().invoice_id != null && !response.getData().invoice_id.equals("") && !response.getData().invoice_id.equals("undefined")) {
                        invoiceData = response.getData();

                        invoice_id = response.getData().invoice_id;
                        ISupi_dontshowagain = response.getData().workshop_details.get("hide_upi_warning").toString();
                        upiId = aQuery.grabString("UPI");
                        String url = aQuery.grabString("SHOP_LOGO");
                        System.out.println("url = " + url);
                        // A null or empty logo url skips Glide, and the logo view keeps whatever
                        // its layout sets.
                        if (url != null && url.length() > 0) {
                            RequestOptions requestOptions = new RequestOptions();

                            // The bar shows while the logo loads. Both listener methods hide it,
                            // and returning false lets Glide still set the image or apply its
                            // error handling.
                            progressBar.setVisibility(View.VISIBLE);
                            Glide.with(getContext())
                                    .setDefaultRequestOptions(requestOptions)
                                    .load(url)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(logoimage);
                        }


                        // Must run before the total and discount texts below, which read the
                        // amount and discountAmount fields this call sets.
                        calculateFinalAmount(response.getData().invoice_items, response.getData().discount_type, response.getData().discount);
                        shopName.setText(response.getData().workshop_details.get("shop_name").toString());
                        if (response.getData().workshop_details.get("shop_address") != null) {
                            shopAddress.setText(response.getData().workshop_details.get("shop_address").toString());
                        }
                        if (response.getData().workshop_details.get("shop_gst") != null && response.getData().workshop_details.get("shop_gst").toString().length() > 0) {
                            shopGst.setVisibility(View.VISIBLE);
                            shopGst.setText("GSTIN: " + response.getData().workshop_details.get("shop_gst").toString());
                        }
                        if (response.getData().vehicle_detials.get("gst") != null && response.getData().vehicle_detials.get("gst").toString().length() > 0) {
                            customergst.setVisibility(View.VISIBLE);
                            customergst.setText("GSTIN: " + response.getData().vehicle_detials.get("gst"));
                        }
                        customerName.setText("Name: " + response.getData().customer_detials.get("name"));
                        customerMobile.setText("Mobile: " + response.getData().customer_detials.get("mobile"));

                        try {
                            // The cast needs a Double. Any other type throws, and the catch hides
                            // the row, as it does for a zero or missing reading. For example,
                            // 15234.8 shows as "15234 kms" because intValue truncates.
                            if (response.getData().vehicle_detials.get("odo_reading") != null && (Double) response.getData().vehicle_detials.get("odo_reading") > 0) {
                                Double odoReading = (Double) response.getData().vehicle_detials.get("odo_reading");
                                vehicleOdo.setText("Odo Reading: " + odoReading.intValue() + " kms");
                            } else {
                                vehicleOdo.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            vehicleOdo.setVisibility(View.GONE);
                        }
                        // The cast drops the fraction and ".00" is appended, so an amount of 270.9
                        // shows as "Total: ₹270.00".
                        total.setText("Total: ₹" + (int) amount + ".00");
                        date.setText("Date: " + getDate(response.getData().invoice_date));
                        invoiceNumber.setText("Invoice No: " + response.getData().invoice_number);

                        // Discount and sub total rows appear only when the discount parses to a
                        // positive number. The sub total re-sums the items before any discount is
                        // taken off.
                        if (response.getData().discount_type != null && response.getData().discount != null && response.getData().discount.length() > 0 && Float.parseFloat(response.getData().discount) > 0) {
                            discount.setVisibility(View.VISIBLE);
                            subTotal.setVisibility(View.VISIBLE);
                            discount.setText("Discount: ₹" + (int) discountAmount + ".00");
                            subTotal.setText("Sub Total: ₹" + calculateAmount(response.getData().invoice_items) + ".00");
                        } else {
                            discount.setVisibility(View.GONE);
                            subTotal.setVisibility(View.GONE);
                        }


                        // The table gets the same item list that the totals were computed from, so
                        // the rows and the totals agree.
                        initializeTableItems(response.getData().invoice_items);
                        // Underlined text taken from the stored "mobile" value, not from the
                        // invoice reply.
                        storeNumber.setText(Html.fromHtml("<u>" + aQuery.grabString("mobile") + "</u>"));

                        // The payment row is only ever made visible here, never hidden, so without
                        // a non-empty payment_link it keeps the visibility the layout gives it.
                        if (response.getData().smart_link != null && response.getData().smart_link.containsKey("payment_link") && response.getData().smart_link.get("payment_link").toString().length() > 0) {
                            ll_payment.setVisibility(View.VISIBLE);
                            paymentlink.setText(response.getData().smart_link.get("payment_link").toString());
                        }


                    }
                    hideProgressDialog();

                } else {
                    hideProgressDialog();
                    if (response != null)
                        Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }).execute(new ApiRequest[]{apiRequest});
    }

    /**
     * Sets the two fields rather than returning a value. The base is the whole-rupee sum from
     * calculateAmount, so item fractions are dropped before any discount is taken off.
     */
    public void calculateFinalAmount(ArrayList<InvoiceModel> mList, String discountType, String discountAmt) {
        amount = Integer.parseInt(calculateAmount(mList));
        discountAmount = 0;

        if (discountType != null && discountAmt != null && !TextUtils.isEmpty(discountAmt)) {
            if ("INR".equals(discountType)) {
                // The INR discount may have a fraction, such as "10.5".
                discountAmount = Float.parseFloat(discountAmt);

            } else if ("PERCENTAGE".equals(discountType)) {
                // The percentage applies to the truncated sum: 750 with "10" gives 7.5 × 10 = 75,
                // leaving 675.
                discountAmount = (amount / 100) * Float.parseFloat(discountAmt);
            }
        }

        // With any discount type other than INR or PERCENTAGE, discountAmount stays 0. Sum 750
        // with INR "100" leaves 650.
        amount = amount - discountAmount;

    }

    /**
     * Adds each item's total after GST as a float, then truncates once at the end: "100.50" plus
     * "49.75" gives 150.25, returned as "150". An empty list returns "0". A null or non-numeric
     * total throws from Float.parseFloat.
     */
    private String calculateAmount(ArrayList<InvoiceModel> mList) {
        float totalAmount = 0f;
        for (int i = 0; i < mList.size(); i++) {
            totalAmount = totalAmount + Float.parseFloat(mList.get(i).getTotal_after_gst());
        }

        return String.valueOf( (int)totalAmount);
    }

    /**
     * Runs when the customer mobile text is tapped. The number dialled is the one stored under
     * "mobile" in AQuery, and calling needs CALL_PHONE, which Dexter requests first.
     */
    @OnClick(R.id.cust_mob)
    void openPhoneIntent() {
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        String num = aQuery.grabString("mobile");
                        Intent intent = new Intent(Intent.ACTION_CALL);

                        intent.setData(Uri.parse("tel:" + num));
                        startActivity(intent);
                    }

                    // A plain denial does nothing, so the next tap asks again. Only a permanent
                    // denial leads to the settings dialog.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    /**
     * Sharing happens only once storage permission is granted. The PDF is then written from
     * invoiceData and sent through a share intent.
     */
    private void requestStoragePermission() {

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, build the invoice PDF and share it
                        CreatePDF1 pdf = new CreatePDF1();
                        pdf.createPDF(getContext(), invoiceData);

                        // The path is read after createPDF returns, so it names the file that call
                        // has just written.
                        File file = new File(pdf.getPdfPath());
                        Intent intent = new Intent();
                        // FileProvider.getUriForFile throws IllegalArgumentException unless a
                        // provider with this authority is declared and its paths cover the file.
                        Uri uri = FileProvider.getUriForFile(getContext(), "com.spareitapp.application.provider", file);
                        getContext().grantUriPermission(getContext().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // This flag lets the app that receives the intent read the content URI.
                        // Without it, the receiver could not open the PDF.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setDataAndType(uri,"application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        try {

                            // Failing to start the share, for example when no app handles a PDF
                            // send, is caught and reported with the pdf_err toast.
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), getResources().getString(R.string.pdf_err), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Taps before a successful load are ignored, because invoiceData is still null. The super
        // result is returned either way.
        if (item.getItemId() == R.id.action_share && invoiceData !=null) {
            requestStoragePermission();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the invoice id with a UPI value and the UPDATE_UPI flag. Any status other than
     * "failure", including a null status, counts as success: the toolbar menu is cleared and
     * ViewJobCardsFragment replaces this fragment with the back stack cleared.
     */
    private void shareInvoiceURL(String upi, String dontshow_upi_warning) {

        Payload payload = new Payload();
        payload.adData("INVOICE_ID", this.invoice_id);
        payload.adData("UPI", upi);
        payload.adData("UPDATE_UPI", dontshow_upi_warning);

        ApiRequest apiRequest = new ApiRequest("shareInvoiceURLNew", "post", payload);
        aQuery.showPopupLoading();
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {

                ObjectResponse response = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());

                } else {
                    aQuery.toast(getResources().getString(R.string.invoice_shared));

                    toolbar.getMenu().clear();
                    moveToNextFragmentAndClearBack(R.id.nav_host_fragment, BatteryFragmentPreview.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                }

            }
        }).execute(new ApiRequest[]{apiRequest});
    }

    /**
     * Registers a UPI id for the stored user and shop. On success it saves the id under "UPI" and
     * only then shares the invoice link with UPDATE_UPI "true"; on failure it just shows the
     * server error.
     */
    private void createUPI(String upi) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();

        payload.adData("USER_ID", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("UPI", upi);
        payload.adData("USER_NAME", aQuery.grabString("userName"));
        payload.adData("EMAIL", aQuery.grabString("email"));
        ApiRequest apiRequest = new ApiRequest("createUPI", "post", payload);


        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                hideProgressDialog();

                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                } else {
                    aQuery.saveString("UPI", upi);
                    shareInvoiceURL(upi, "true");
                }

            }
        }).execute(new ApiRequest[]{apiRequest});
    }

    /**
     * Asks the backend to stop showing the UPI warning for the stored shop. Both the progress
     * dialog and the AQuery popup are shown, and both are hidden in the callback.
     */
    private void hideUPIWarning() {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("SHOP_ID", aQuery.grabString("shop"));

        ApiRequest apiRequest = new ApiRequest("hideUPIWarning", "post", payload);

        aQuery.showPopupLoading();
        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;

                aQuery.hidePopupLoadin();
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());

                } else {
                    // Updated only after the server accepts the change. The link is then shared
                    // with an empty UPI value.
                    ISupi_dontshowagain = "true";
                    shareInvoiceURL("", "true");

                }

            }
        }).execute(new ApiRequest[]{apiRequest});
    }


    // explains the missing permission and offers to open the app settings
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.need_per));
        builder.setMessage(getResources().getString(R.string.need_pers));

        builder.setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // After the user returns from settings, the next tap calls Dexter's check again, which
        // picks up the new permission state.
        startActivityForResult(intent, 101);
    }

    /**
     * Converts an ISO instant with milliseconds and a trailing Z into dd-MM-yyyy. Input that does
     * not match, or null, is caught and gives an empty string. The output formatter has no zone
     * set, so it uses the device's default zone, and the day shown can differ from the UTC day.
     */
    private String getDate(String date_string) {
        // The 'Z' marks UTC, so the time is read in UTC.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = fmt.parse(date_string);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        String pDate = fmtOut.format(date);

        return pDate;
    }


    /**
     * Rebuilds the item table from scratch each time it runs. The row views are created in code,
     * so the header and every item row must add the same columns in the same order.
     */
    private void initializeTableItems(ArrayList<InvoiceModel> mList) {

        // Without this, each resume would append another header and another full set of rows.
        tableLayout.removeAllViews();
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0, 0, 10);
        // row 0 is the header, the following rows hold the invoice items
        for (int i = 0; i <= mList.size(); i++) {

            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));

            TextView slNo = new TextView(getActivity());
            TextView description = new TextView(getActivity());
            TextView qty = new TextView(getActivity());
            TextView price = new TextView(getActivity());
            TextView amount = new TextView(getActivity());
            TextView gstAmount = new TextView(getActivity());
            TextView gstPersentage = new TextView(getActivity());
            TextView total=new TextView(getActivity());


            if (i == 0) {
                // Only the header row gets these params, which leave a 10 px gap under it.
                row.setLayoutParams(params);
                slNo.setText("Sl.No");
                slNo.setTypeface(null, Typeface.BOLD);
                slNo.setTextSize(16f);

                description.setText("Description");
                description.setTypeface(description.getTypeface(), Typeface.BOLD);
                description.setTextSize(16f);

                qty.setText("Qty");
                qty.setTypeface(null, Typeface.BOLD);
                qty.setTextSize(16f);

                price.setText("Price");
                price.setTypeface(null, Typeface.BOLD);
                price.setTextSize(16f);

                total.setText("Total");
                total.setTypeface(null, Typeface.BOLD);
                total.setTextSize(16f);


                amount.setText("Amount");
                amount.setTypeface(null, Typeface.BOLD);
                amount.setTextSize(16f);

                gstPersentage.setText("GST \n %");
                gstPersentage.setTypeface(null, Typeface.BOLD);
                gstPersentage.setTextSize(16f);

                gstAmount.setText("GST\nAmt");
                gstAmount.setTypeface(null, Typeface.BOLD);
                gstAmount.setTextSize(16f);


            } else {

                // Serial numbers are 1-based: row i shows item i − 1 under number i.
                slNo.setText(String.valueOf(i));


                if (mList.get(i - 1).getDescription() != null) {
                    description.setText(mList.get(i - 1).getDescription());
                }

                if (mList.get(i - 1).getQty() != null) {
                    qty.setText(mList.get(i - 1).getQty());
                }
                // A missing type is written back into the list item as the spare type, so the
                // check below and any later use of the list see that value.
                if (mList.get(i - 1).getType() == null) {
                    mList.get(i - 1).setType(getString(R.string.spare));
                }
                // Spare items show their quantity. Labour items show "-" in place of the quantity
                // set above. Any other type keeps the quantity set above.
                if (mList.get(i - 1).getType().equals(getString(R.string.spare))) {
                    qty.setText(mList.get(i - 1).getQty());
                } else if (mList.get(i - 1).getType().equals(getString(R.string.labour))) {
                    qty.setText("-");
                }


                if (mList.get(i - 1).getUnit_price() != null) {
                    // "%.2f" uses the default locale, so the decimal mark follows the device
                    // settings.
                    price.setText(String.format("%.2f", Float.parseFloat(mList.get(i - 1).getUnit_price())));
                }

                // There is no null check here, unlike the neighbouring fields, so a null or
                // non-numeric amount throws from Float.parseFloat.
                amount.setText(String.format("%.2f", Float.parseFloat((mList.get(i - 1).getAmount()))));


                gst.setText("-");
                // GST columns are filled only when gst parses to a positive number, decimals
                // included. The amount is total after GST minus the pre-GST amount.
                if (mList.get(i - 1).getGst() != null && mList.get(i - 1).getGst().length() > 0 && Float.parseFloat(mList.get(i - 1).getGst()) > 0) {
                    // calulate_amt gives the GST value: "118.00" after GST with an amount of
                    // "100.00" shows "18.00".
                    gstAmount.setText(calulate_amt(mList.get(i - 1).getTotal_after_gst(), mList.get(i - 1).getAmount()));
                    gstPersentage.setText(mList.get(i - 1).getGst() + "%");
                } else {
                    gstAmount.setText("-");
                    gstPersentage.setText("-");
                }

                // A null total after GST leaves this cell empty.
                if (mList.get(i - 1).getTotal_after_gst() != null) {
                    total.setText(String.format("%.2f", Float.parseFloat((mList.get(i - 1).getTotal_after_gst()))));
                }

            }


            description.setPadding(10, 0, 10, 0);
            qty.setPadding(10, 0, 10, 0);
            qty.setGravity(Gravity.CENTER);
            price.setPadding(10, 0, 10, 0);
            price.setGravity(Gravity.RIGHT);
            amount.setPadding(10, 0, 10, 0);
            amount.setGravity(Gravity.RIGHT);
            gstAmount.setPadding(10, 0, 10, 0);
            gstAmount.setGravity(Gravity.RIGHT);
            gstPersentage.setPadding(10, 0, 10, 0);
            gstPersentage.setGravity(Gravity.CENTER);
            total.setPadding(10, 0, 10, 0);
            total.setGravity(Gravity.RIGHT);

            // The order matches the header: GST percent comes before GST amount, and the total
            // comes last.
            row.addView(slNo);
            row.addView(description);
            row.addView(qty);
            row.addView(price);
            row.addView(amount);
            row.addView(gstPersentage);
            row.addView(gstAmount);
            row.addView(total);


            // Index i places the header at position 0 and each item right after the ones before
            // it.
            tableLayout.addView(row, i);


        }
    }

    /**
     * Returns total minus amount to two decimals: "59.00" and "50.00" give "9.00". A null or
     * non-numeric argument throws from Float.parseFloat.
     */
    public String calulate_amt(String total, String amount) {
        return String.format("%.2f", Float.parseFloat(total) - Float.parseFloat(amount));
    }

    /**
     * An inner class, so it can reach this fragment's fragment manager and reloadFragment. It acts
     * only on a message whose data bundle has "action" set to "reload_screen"; any other action is
     * ignored.
     */
    public class GlobalMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String action = msg.getData().getString("action");

            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("reload_screen")) {
                    try {
                        // Pops every back-stack entry down to and including the one named
                        // "inv_preview" before reloading this fragment. Any failure is printed and
                        // the reload is skipped.
                        getFragmentManager().popBackStack("inv_preview", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        reloadFragment(BatteryFragmentPreview.this);
                    } catch (Exception e){

                        e.printStackTrace();
                    }
                }
            }
        }
    }



}
