/*
 * Displays a battery job card's invoice, fetched again from the server on every resume, and lets
 * the user share it as a PDF or open it for editing. The job card arrives in the fragment
 * arguments and is read in onCreate. Its JOB_ID keys the request made in onResume. That request's
 * callback stores invoiceData, computes the discounted total into the amount and discountAmount
 * fields through calculateFinalAmount, and then fills the labels, the logo and the item table.
 * Both share entry points wait until invoiceData is set. Editing passes the same job card to
 * BatteryCreateInvoice after installing a handler that can reload this screen.
 */
package com.welrevik.app.ui.battery;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.util.Log;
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

import androidx.annotation.NonNull;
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
import com.bumptech.glide.RequestBuilder;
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

public class BatteryInvoicePreview extends BaseFragment {

    /**
     * Root view inflated in onCreateView and given focus there.
     */
    View view;
    /**
     * Holds the payment link text, shown inside ll_payment only when the server returns a
     * non-empty payment_link.
     */
    @BindView(R.id.paymentlink)
    TextView paymentlink;

    /**
     * Spinner for the shop logo, made visible when a logo load starts and hidden when Glide
     * reports either success or failure.
     */
    @BindView(R.id.progressview)
    ProgressBar progressBar;

    @BindView(R.id.invoice_number)
    TextView invoiceNumber;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.cust_name)
    TextView customerName;
    @BindView(R.id.cust_gst)
    TextView customergst;

    @BindView(R.id.cust_mob)
    TextView customerMobile;
    @BindView(R.id.vehicle_make)
    TextView vehicleMake;
    @BindView(R.id.vehicle_model)
    TextView vehicleModel;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.sub_total)
    TextView subTotal;

    @BindView(R.id.vehicle_num)
    TextView vehicleNumber;
    @BindView(R.id.vehicle_color)
    TextView vehicleColor;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.vehicle_odo)
    TextView vehicleOdo;
    @BindView(R.id.img_logo)
    ImageView logoimage;
    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.shop_address)
    TextView shopAddress;

    @BindView(R.id.gst)
    TextView gst;
    /**
     * Keeps the visibility the layout gives it unless a payment link arrives, and then becomes
     * visible.
     */
    @BindView(R.id.ll_payment)
    LinearLayout ll_payment;

    @BindView(R.id.shop_gst)
    TextView shopGst;

    @BindView(R.id.store_num)
    TextView storeNumber;

    @BindView(R.id.cust_loc)
    TextView customerLoc;
    @BindView(R.id.btn_edit)
    Button edit;
    @BindView(R.id.table)
    TableLayout tableLayout;

    /**
     * Invoice returned by the server. It stays null until a load succeeds with a usable
     * invoice_id, and both share paths check it before building the PDF.
     */
    Data invoiceData;

    /**
     * Job card taken from the arguments in onCreate. It supplies JOB_ID for the fetch and is
     * handed on to the edit screen.
     */
    Data batteryJobCard;
    Toolbar toolbar;
    boolean isBackPressed = false;
    /**
     * amount ends as the total after discount and discountAmount as the discount in rupees. Both
     * are written by calculateFinalAmount and read afterwards when the total and discount labels
     * are set.
     */
    float discountAmount = 0, gstAmount = 0, amount = 0;
    /**
     * Id of the loaded invoice, sent by shareInvoiceURL. It stays empty until a fetch returns one.
     */
    String invoice_id = "";
    /**
     * Text form of the workshop's hide_upi_warning value, copied from each response and set to
     * "true" once hideUPIWarning succeeds.
     */
    private String ISupi_dontshowagain = "false";
    /**
     * Copied from the stored UPI value on every successful load. createUPI writes that stored
     * value.
     */
    String upiId="";

    /**
     * Created in onCreateView and used for stored strings, toasts and popup loaders, so it must
     * exist before any callback below runs.
     */
    private AQuery aQuery;

    /**
     * Used when the system recreates the fragment; the job card then still comes from the saved
     * arguments.
     */
    public BatteryInvoicePreview() {
    }

    /**
     * onResume reads batteryJobCard.JOB_ID. The card goes in the arguments, which the system keeps
     * when it recreates the fragment through the empty constructor. An argument that is not a Data
     * throws ClassCastException here.
     */
    @SuppressLint("ValidFragment")
    public BatteryInvoicePreview(Object jobCard) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("datas", (Data) jobCard);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the card back from the arguments, so it exists whichever constructor built the
        // fragment, as long as the arguments were set.
        batteryJobCard = (Data) getArguments().getSerializable("datas");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_battery_invoice_preview, container, false);
        // Binds the annotated fields and click methods to this view; no bound field may be touched
        // before this call.
        ButterKnife.bind(this, view);
        aQuery = new AQuery(getContext());

        // This dialog stays up until the fetch started in onResume reaches its non-failure branch.
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Overwrites the shared static navigation markers on every resume, so they name this
        // screen while it is shown.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "invoice_preview_fragment";
        // FRAGMENT_TAG becomes the simple class name, "BatteryInvoicePreview".
        this.FRAGMENT_TAG = getClass().getSimpleName();

        // The fetch runs on every resume, so coming back from the edit screen, the settings page
        // or a share target loads the invoice again.
        Payload payload = new Payload();
        payload.adData("jobcard_id", batteryJobCard.JOB_ID);
        payload.adData("jobcard_type", "REVIVE_BATTERIES");
        ApiRequest apiRequest = new ApiRequest("invoiceJobcardNew", "get", payload);
        // The callback fills the views bound in onCreateView once the request ends.
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse responseObject = (ObjectResponse) output;
                // A failure status shows the server error as a long toast and renders nothing.
                if (responseObject == null || responseObject.getStatus().equalsIgnoreCase("failure")) {
                    Toast.makeText(getContext(), responseObject.getError(), Toast.LENGTH_LONG).show();
                } else {
                    // With no usable invoice_id (null, empty or the text "undefined") no view is
                    // filled, but the loading dialog is still hidden below.
                    if (responseObject.getData().invoice_id == null || responseObject.getData().invoice_id.equals("")
                            || responseObject.getData().invoice_id.equals("undefined")) {

                    } else {
                        // Setting invoiceData here is what enables both share paths.
                        invoiceData = responseObject.getData();
                        invoice_id = responseObject.getData().invoice_id;
                        ISupi_dontshowagain = responseObject.getData().workshop_details.get("hide_upi_warning").toString();
                        upiId=aQuery.grabString("UPI");
                        // Logo URL comes from the stored SHOP_LOGO value; a null or empty value
                        // leaves the logo view and spinner as they were.
                        String url = aQuery.grabString("SHOP_LOGO");
                        System.out.println("url = " + url);
                        if (url != null && url.length() >0) {
                            RequestOptions defaultOptions = new RequestOptions();
                            progressBar.setVisibility(View.VISIBLE);
                            // Memory and disk caching are both off, so every load fetches the logo
                            // again and a changed logo shows at once. Each listener method returns
                            // false, so Glide still puts the image, or its failure handling, on
                            // logoimage; the listener only hides the spinner.
                            RequestBuilder<Drawable> builder = Glide.with(getContext()).setDefaultRequestOptions(defaultOptions).load(url)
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
                                    }).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE);
                            builder.into(logoimage);
                        }
                        // Must run before the total and discount labels are set, since they read
                        // the amount and discountAmount fields it writes.
                        calculateFinalAmount(responseObject.getData().invoice_items, responseObject.getData().discount_type, responseObject.getData().discount);
                        shopName.setText(responseObject.getData().workshop_details.get("shop_name").toString());
                        // Address text is set only when present; otherwise the layout's text
                        // stays.
                        if (responseObject.getData().workshop_details.get("shop_address") != null) {
                            shopAddress.setText(responseObject.getData().workshop_details.get("shop_address").toString());
                        }
                        // Each GSTIN line appears only for a non-empty value; otherwise its layout
                        // visibility is kept.
                        if (responseObject.getData().workshop_details.get("shop_gst") != null && responseObject.getData().workshop_details.get("shop_gst").toString().length() > 0) {
                            shopGst.setVisibility(View.VISIBLE);
                            shopGst.setText("GSTIN: " + responseObject.getData().workshop_details.get("shop_gst").toString());
                        }
                        if (responseObject.getData().vehicle_detials.get("gst") != null && responseObject.getData().vehicle_detials.get("gst").toString().length() > 0) {
                            customergst.setVisibility(View.VISIBLE);
                            customergst.setText("GSTIN: " + responseObject.getData().vehicle_detials.get("gst"));
                        }
                        // A missing name or mobile prints "null" after the label, through string
                        // concatenation.
                        customerName.setText("Name: " + responseObject.getData().customer_detials.get("name"));
                        customerMobile.setText("Mobile: " + responseObject.getData().customer_detials.get("mobile"));
                        try {
                            // The reading is cast to Double. Any other type throws
                            // ClassCastException and lands in the catch, which hides the row just
                            // as a zero or missing reading does. For 12345.9 the int part gives
                            // "Odo Reading: 12345 kms".
                            if (responseObject.getData().vehicle_detials.get("odo_reading") != null && (Double) responseObject.getData().vehicle_detials.get("odo_reading") > 0) {
                                Double odoReading = (Double) responseObject.getData().vehicle_detials.get("odo_reading");
                                int accuratedValue = Integer.valueOf(odoReading.intValue()) ;
                                vehicleOdo.setText("Odo Reading: " +accuratedValue + " kms");
                            } else {
                                vehicleOdo.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            vehicleOdo.setVisibility(View.GONE);
                        }
                        // The fraction is dropped and ".00" appended: an amount of 159.3 shows as
                        // "Total: ₹159.00".
                        total.setText("Total: ₹" + (int) amount + ".00");
                        date.setText("Date: " + getDate(responseObject.getData().invoice_date));
                        invoiceNumber.setText("Invoice No: " + responseObject.getData().invoice_number);
                        // The discount and sub total rows appear only when discount_type is set
                        // and discount parses to a positive number. A non-numeric discount throws
                        // NumberFormatException. Sub Total is the sum before the discount.
                        if (responseObject.getData().discount_type != null && responseObject.getData().discount.length() > 0 && Float.parseFloat(responseObject.getData().discount) > 0) {
                            discount.setVisibility(View.VISIBLE);
                            subTotal.setVisibility(View.VISIBLE);
                            discount.setText("Discount: ₹" + (int) discountAmount + ".00");
                            // Sub Total recomputes the sum before discount: items of 118.50 and
                            // 59.00 add to 177.5 and show as "177.00".
                            subTotal.setText("Sub Total: ₹" + calculateAmount(responseObject.getData().invoice_items) + ".00");
                        } else {
                            discount.setVisibility(View.GONE);
                            subTotal.setVisibility(View.GONE);
                        }
                        initializeTableItems(responseObject.getData().invoice_items);
                        // The store number is the stored mobile value, underlined through HTML
                        // markup.
                        storeNumber.setText(Html.fromHtml("<u>" + aQuery.grabString("mobile") + "</u>"));
                        // The payment row appears only when smart_link has a non-empty
                        // payment_link; otherwise the layout visibility is kept.
                        if (responseObject.getData().smart_link != null && responseObject.getData().smart_link.containsKey("payment_link") && responseObject.getData().smart_link.get("payment_link").toString().length() > 0) {
                            ll_payment.setVisibility(View.VISIBLE);
                            paymentlink.setText(responseObject.getData().smart_link.get("payment_link").toString());
                        }
                    }
                    // Hides the dialog shown in onCreateView whether or not an invoice was found.
                    hideProgressDialog();
                }
            }
        }).execute(apiRequest);

    }

    /**
     * Sets amount to the truncated item sum from calculateAmount, minus the discount. For "INR"
     * the discount is taken as rupees; for "PERCENTAGE" it is that share of the sum. With a sum of
     * 177, "PERCENTAGE" and "10" give a discountAmount of 17.7 and an amount of 159.3; "INR" and
     * "25" give 152. For an unknown type or a null or empty discount, discountAmount keeps its
     * earlier value, which starts at 0. A non-numeric discount throws NumberFormatException.
     */
    public void calculateFinalAmount(ArrayList<InvoiceModel> invoiceItems, String discountType, String discountAmt) {
        // The sum is truncated before the percentage is applied, so the discount is computed on
        // whole rupees.
        amount = Integer.parseInt(calculateAmount(invoiceItems));
        if (discountType != null && discountAmt != null && !TextUtils.isEmpty(discountAmt)) {
            if ("INR".equals(discountType)) {
                discountAmount = Float.parseFloat(discountAmt);
            } else if ("PERCENTAGE".equals(discountType)) {
                discountAmount = (float) (amount / 100f) * Float.parseFloat(discountAmt);
            }
        }
        amount = amount - discountAmount;
    }

    /**
     * Adds each item's total_after_gst as a float and truncates the sum to an int string, so an
     * empty list gives "0". Every item needs a numeric total_after_gst, or parseFloat throws. For
     * 118.50 and 59.00 the sum 177.5 returns "177".
     */
    private String calculateAmount(ArrayList<InvoiceModel> invoiceItems) {
        float amount = 0;
        for (int i = 0; i < invoiceItems.size(); i++) {
            amount = amount + Float.parseFloat(invoiceItems.get(i).getTotal_after_gst());
        }
        return String.valueOf((int) amount);
    }

    /**
     * Asks for CALL_PHONE through Dexter. On grant it calls the stored mobile value, the same one
     * shown in storeNumber, although the method is bound to the customer mobile label. A permanent
     * denial opens the settings dialog, and a one-time denial does nothing. When a rationale is
     * due, the request continues at once, so the system prompt appears with no explanation first.
     */
    @OnClick(R.id.cust_mob)
    void openPhoneIntent() {
        Dexter.withActivity(getActivity()).withPermission(
                Manifest.permission.CALL_PHONE).withListener(
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        String mobile = aQuery.grabString("mobile");
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which is why CALL_PHONE must be granted.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + mobile));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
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


    /**
     * Asks for WRITE_EXTERNAL_STORAGE. On grant it builds a PDF from invoiceData and offers it to
     * another app. Both callers check that invoiceData is non-null first. Denials are handled as
     * in openPhoneIntent.
     */
    private void requestStoragePermission() {

        Dexter.withActivity(getActivity()).withPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        CreatePDF1 pdfObj = new CreatePDF1();
                        pdfObj.createPDF(getContext(), invoiceData);
                        // getPdfPath is read right after createPDF returns, and that file is the
                        // one shared.
                        File testPDF = new File(pdfObj.getPdfPath());
                        Intent share = new Intent();
                        // The authority must match a FileProvider declared in the manifest, and
                        // the file must lie under a path that provider exposes; otherwise
                        // getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "com.spareitapp.application.provider", testPDF);
                        getContext().grantUriPermission(getContext().getPackageName(), photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The read grant on the intent lets the receiving app open the content
                        // URI.
                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setAction(Intent.ACTION_SEND);
                        share.setDataAndType(photoURI, "application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, photoURI);
                        try {
                            // The intent is sent without a chooser. If no app takes ACTION_SEND
                            // for a PDF, the exception is caught and an error toast is shown.
                            getContext().startActivity(share);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), getResources().getString(R.string.pdf_err), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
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

    /**
     * Bound to btn_close, but it starts the PDF share, and only once the invoice has loaded; taps
     * before that do nothing.
     */
    @OnClick(R.id.btn_close)
    void closePreview() {
        if(invoiceData != null){
            requestStoragePermission();
        }
    }

    /**
     * Editing is blocked, with a toast, only when the permissions map holds key 5 mapped to false.
     * A null or empty map, or one without key 5, allows it. Each allowed path stores a fresh
     * GlobalMessageHandler in battery_previewHandler and then moves to BatteryCreateInvoice with
     * the same job card, so a reload_screen message sent to that handler reloads this screen.
     */
    @OnClick(R.id.btn_edit)
    void editInvoice() {
        if (usersPermissions != null && usersPermissions.size() > 0) {
            if (usersPermissions.containsKey(5)) {
                if (usersPermissions.get(5)) {
                    battery_previewHandler = new GlobalMessageHandler();
                    moveToNextFragment(R.id.nav_host_fragment, this, new BatteryCreateInvoice(batteryJobCard), "ViewInvoice");
                } else {
                    Toast.makeText(getContext(), R.string.permission_error_message,Toast.LENGTH_SHORT).show();
                }
            } else {
                battery_previewHandler = new GlobalMessageHandler();
                moveToNextFragment(R.id.nav_host_fragment, this, new BatteryCreateInvoice(batteryJobCard), "ViewInvoice");
            }
        } else {
            battery_previewHandler = new GlobalMessageHandler();
            moveToNextFragment(R.id.nav_host_fragment, this, new BatteryCreateInvoice(batteryJobCard), "ViewInvoice");
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Share works only after the invoice has loaded; the result of super is returned for every
        // item.
        if (id == R.id.action_share && invoiceData != null) {
            requestStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the invoice id, a UPI code and an update flag to shareInvoiceURLNew while a popup
     * loader is shown. A null status counts as success, since only an explicit failure shows the
     * error. On success it toasts, clears the toolbar menu and replaces this screen with
     * ViewJobCardsFragment, clearing the back stack.
     */
    private void shareInvoiceURL(String upiCode,String updateUPI) {
        Payload payload = new Payload();
        payload.adData("INVOICE_ID", invoice_id);
        payload.adData("UPI", upiCode);
        payload.adData("UPDATE_UPI", updateUPI);
        ApiRequest request = new ApiRequest("shareInvoiceURLNew", "post", payload);
        aQuery.showPopupLoading();
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse responseObject = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                if (responseObject.getStatus() != null && responseObject.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(responseObject.getError());
                } else {
                    aQuery.toast(getResources().getString(R.string.invoice_shared));
                    toolbar.getMenu().clear();
                    moveToNextFragmentAndClearBack(R.id.nav_host_fragment, BatteryInvoicePreview.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                }
            }
        }).execute(request);
    }

    /**
     * Registers the given UPI id with the server for the stored user and shop. The id is saved
     * locally under UPI only after the server accepts it, so onResume then reads it into upiId,
     * and the invoice is shared with UPDATE_UPI set to "true".
     */
    private void createUPI(final String updateUpi) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("USER_ID", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("UPI", updateUpi);
        payload.adData("USER_NAME", aQuery.grabString("userName"));
        payload.adData("EMAIL", aQuery.grabString("email"));
        final ApiRequest request = new ApiRequest("createUPI", "post", payload);
        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse responseObject = (StringResponse) output;
                hideProgressDialog();
                if (responseObject.getStatus() != null && responseObject.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(responseObject.getError());
                } else {
                    aQuery.saveString("UPI",updateUpi);
                    shareInvoiceURL(updateUpi, "true");
                }
            }
        }).execute(request);
    }

    /**
     * Tells the server to hide the UPI warning for the stored shop. On success it sets the local
     * flag to "true" and shares with an empty UPI code. Both the progress dialog and the popup
     * loader go up and are both hidden before the status is checked.
     */
    private void hideUPIWarning() {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        final ApiRequest request = new ApiRequest("hideUPIWarning", "post", payload);
        aQuery.showPopupLoading();
        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse responseObject = (StringResponse) output;
                aQuery.hidePopupLoadin();
                hideProgressDialog();
                if (responseObject.getStatus() != null && responseObject.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(responseObject.getError());
                } else {
                    ISupi_dontshowagain = "true";
                    shareInvoiceURL("", "true");
                }
            }
        }).execute(request);
    }

    /**
     * Explains that a permission is needed. The positive button closes the dialog and opens the
     * app's settings page; the negative one only closes it. It is shown after a permanent denial,
     * when the system no longer prompts.
     */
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
        // A package-scheme URI with this app's package name makes the settings page show this
        // app's details.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // Uses request code 101. Returning from settings also resumes the fragment, which fetches
        // the invoice again.
        startActivityForResult(intent, 101);
    }

    /**
     * Parses the server timestamp in the form yyyy-MM-ddTHH:mm:ss.SSSZ and returns dd-MM-yyyy. The
     * Z marks UTC, so the time is read in UTC. A timestamp that does not parse is returned as it is.
     */
    private String getDate(@NonNull String invoiceDate) {
        // Quoting T and Z makes them literal characters, so the zone is not read from the text and
        // must be set to UTC on the next line.
        SimpleDateFormat pasreFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        pasreFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output format uses the device's default time zone, so a UTC time late in the day can
        // print as the next day where the local offset is positive, such as 23:30 UTC at +05:30.
        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = pasreFormat.parse(invoiceDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return invoiceDate;
        }
        return newFormat.format(date);
    }

    // Row 0 is the header; rows 1..n hold the invoice items.
    private void initializeTableItems(@NonNull ArrayList<InvoiceModel> items) {
        // Clearing first stops repeated loads from stacking rows, since onResume can run many
        // times.
        tableLayout.removeAllViews();

        TableRow tableRow;
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                (TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(0, 0, 0, 10);
        TextView sl_no, des, qty, prc, price, amnt, gstAmt, total;

        // Runs items.size() + 1 times: i = 0 builds the header and each later i shows item i - 1.
        // Two items give three rows, and an empty list gives the header alone.
        for (int i = 0; i <= items.size(); i++) {
            tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT));

            sl_no = new TextView(getActivity());
            des = new TextView(getActivity());
            qty = new TextView(getActivity());
            prc = new TextView(getActivity());
            price = new TextView(getActivity());
            amnt = new TextView(getActivity());
            gstAmt = new TextView(getActivity());
            total = new TextView(getActivity());

            // Header titles follow the addView order below: Sl.No, Description, Qty, Price,
            // Amount, GST %, GST Amt, Total. The price view carries the Amount heading and amnt
            // carries GST %.
            if (i == 0) {
                // Only the header row gets the bottom margin of 10.
                tableRow.setLayoutParams(tableRowParams);
                sl_no.setText("Sl.No");
                sl_no.setTypeface(null, Typeface.BOLD);
                sl_no.setTextSize(16);

                des.setText("Description");
                des.setTypeface(des.getTypeface(), Typeface.BOLD);
                des.setTextSize(16);

                qty.setText("Qty");
                qty.setTypeface(null, Typeface.BOLD);
                qty.setTextSize(16);

                prc.setText("Price");
                prc.setTypeface(null, Typeface.BOLD);
                prc.setTextSize(16);

                total.setText("Total");
                total.setTypeface(null, Typeface.BOLD);
                total.setTextSize(16);

                price.setText("Amount");
                price.setTypeface(null, Typeface.BOLD);
                price.setTextSize(16);

                amnt.setText("GST \n %");
                amnt.setTypeface(null, Typeface.BOLD);
                amnt.setTextSize(16);

                gstAmt.setText("GST\nAmt");
                gstAmt.setTypeface(null, Typeface.BOLD);
                gstAmt.setTextSize(16);

            } else {
                sl_no.setText(String.valueOf(i));
                if (items.get(i - 1).getDescription() != null) {
                    des.setText(items.get(i - 1).getDescription());
                }
                if (items.get(i - 1).getQty() != null) {
                    qty.setText(items.get(i - 1).getQty());
                }

                // A null type is replaced by the spare string on the item itself. The list is the
                // same one held in invoiceData, so the change stays with the invoice.
                if (items.get(i - 1).getType() == null) {
                    items.get(i - 1).setType(getString(R.string.spare));
                }
                // Spare items repeat the quantity, labour items show "-", and any other type keeps
                // the quantity set above.
                if (items.get(i - 1).getType().equals(getString(R.string.spare))) {
                    qty.setText(items.get(i - 1).getQty());
                } else if (items.get(i - 1).getType().equals(getString(R.string.labour))) {
                    qty.setText("-");
                }

                if (items.get(i - 1).getUnit_price() != null) {
                    // Two decimals in the default locale: "250" shows as "250.00".
                    prc.setText(String.format("%.2f", Float.parseFloat(items.get(i - 1).getUnit_price())));
                }
                price.setText(String.format("%.2f", Float.parseFloat(items.get(i - 1).getAmount())));

                gst.setText("-");
                // gst may have a decimal part. For "18" the GST column shows total_after_gst
                // minus amount, for example 118.00 - 100.00 = "18.00".
                if (items.get(i - 1).getGst() != null && items.get(i - 1).getGst().length() > 0 && Float.parseFloat(items.get(i - 1).getGst()) > 0) {
                    gstAmt.setText(calulate_amt(items.get(i - 1).getTotal_after_gst(), items.get(i - 1).getAmount()));
                    amnt.setText(items.get(i - 1).getGst() + "%");
                } else {
                    gstAmt.setText("-");
                    amnt.setText("-");
                }
                if (items.get(i - 1).getTotal_after_gst() != null) {
                    total.setText(String.format("%.2f", Float.parseFloat(items.get(i - 1).getTotal_after_gst())));
                }

            }


            // Padding and gravity apply to the header and item rows alike: number columns align
            // right, and Qty and GST % are centred.
            des.setPadding(10, 0, 10, 0);
            qty.setPadding(10, 0, 10, 0);
            qty.setGravity(Gravity.CENTER);
            prc.setPadding(10, 0, 10, 0);
            prc.setGravity(Gravity.RIGHT);
            price.setPadding(10, 0, 10, 0);
            price.setGravity(Gravity.RIGHT);
            gstAmt.setPadding(10, 0, 10, 0);
            gstAmt.setGravity(Gravity.RIGHT);
            amnt.setPadding(10, 0, 10, 0);
            amnt.setGravity(Gravity.CENTER);
            total.setPadding(10, 0, 10, 0);
            total.setGravity(Gravity.RIGHT);


            tableRow.addView(sl_no);
            tableRow.addView(des);
            tableRow.addView(qty);
            tableRow.addView(prc);
            tableRow.addView(price);
            tableRow.addView(amnt);
            tableRow.addView(gstAmt);
            tableRow.addView(total);


            // Inserting at index i keeps the rows in loop order after the clear above.
            tableLayout.addView(tableRow, i);
        }
    }

    /**
     * Returns the first value minus the second, with two decimals. Rows pass total_after_gst and
     * then amount, so "59.00" and "50.00" give "9.00". Non-numeric input throws
     * NumberFormatException.
     */
    public String calulate_amt(String amt, String gstAmt) {

        return String.format("%.2f", Float.parseFloat(amt) - Float.parseFloat(gstAmt));
    }

    /**
     * Bound to the looper of the thread that creates it, which is the main thread when editInvoice
     * runs from a click. Only the "reload_screen" action is handled, and others are ignored. It
     * pops the back stack through the entry named "inv_preview", inclusive, and then reloads this
     * fragment. Any exception is printed and the reload is skipped.
     */
    public class GlobalMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String action = data.getString("action");
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("reload_screen")) {
                    try {
                        Log.d("invoice_preview", "reload_screen");
                        getFragmentManager().popBackStack("inv_preview", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        reloadFragment(BatteryInvoicePreview.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
