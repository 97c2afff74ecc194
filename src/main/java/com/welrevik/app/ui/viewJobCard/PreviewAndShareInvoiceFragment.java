/*
 * Shows a read-only preview of a job-card invoice and lets the user share it, either through a
 * server call or as a PDF. onCreateView unpacks the Data object from the fragment arguments and
 * fills the bound views with shop, customer, vehicle, totals and discount. It then builds the item
 * table row by row in initializeTableItems. The toolbar share action goes through a Dexter
 * storage-permission check before CreatePDF writes the file and a send intent offers it. The share
 * button instead posts the invoice id and UPI id to the API, then replaces the screen with
 * ViewJobCardsFragment.
 */
package com.welrevik.app.ui.viewJobCard;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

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
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrevik.app.CreatePDF;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.models.InvoiceModel;
import com.spareitapp.application.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * View fields are bound by ButterKnife in onCreateView, so they are null before that call and must
 * not be touched earlier.
 */
public class PreviewAndShareInvoiceFragment extends BaseFragment {

    public PreviewAndShareInvoiceFragment() {

    }

    /**
     * The toolbar belongs to MainActivity and is shared with other screens, which is why its menu
     * is cleared before this fragment leaves.
     */
    Toolbar toolbar;

    /**
     * Every method below reads this field, and it is only set in onCreateView, so they all depend
     * on the view having been created first.
     */
    Data invoiceData;

    /**
     * Created in onCreateView and used both for locally stored values (SHOP_LOGO, mobile) and for
     * the loading popup and toasts in shareInvoiceURL.
     */
    private AQuery aQuery;

    /**
     * Holds the shop_upi value or an empty string when the shop has none; shareInvoice sends it as
     * the UPI field.
     */
    private String upiId;

    @BindView(R.id.paymentlink)
    TextView paymentlink;

    @BindView(R.id.progressview)
    ProgressBar progressBar;

    @BindView(R.id.img_logo)
    ImageView logoimage;

    @BindView(R.id.ll_payment)
    LinearLayout ll_payment;

    @BindView(R.id.invoice_details)
    TableLayout tableLayout;

    @BindView(R.id.vehicle_num)
    TextView vehicleNumber;

    @BindView(R.id.vehicle_make)
    TextView vehicleMake;

    @BindView(R.id.vehicle_color)
    TextView vehicleColor;

    @BindView(R.id.vehicle_odo)
    TextView vehicleOdo;

    @BindView(R.id.vehicle_model)
    TextView vehicleModel;

    @BindView(R.id.shop_name)
    TextView shopName;

    @BindView(R.id.shop_gst)
    TextView shopGst;

    @BindView(R.id.cust_name)
    TextView customerName;

    @BindView(R.id.cust_gst)
    TextView customergst;

    @BindView(R.id.cust_loc)
    TextView customerLoc;

    @BindView(R.id.cust_mob)
    TextView customerMobile;

    @BindView(R.id.shop_address)
    TextView shopAddress;

    @BindView(R.id.total)
    TextView total;

    @BindView(R.id.discount)
    TextView discount;

    @BindView(R.id.sub_total)
    TextView subTotal;

    @BindView(R.id.invoice_date)
    TextView invoiceDate;

    @BindView(R.id.invoice_number)
    TextView invoiceNumber;

    @BindView(R.id.store_num)
    TextView storeNumber;

    @BindView(R.id.btn_back)
    Button close;

    @BindView(R.id.btn_share)
    Button share;

    /**
     * Starts at 0 and changes only when discount_type is INR or PERCENTAGE; it is used only for
     * display.
     */
    float discountAmount = 0;

    /**
     * invoiceData goes in the arguments, which the system keeps when it recreates the fragment
     * through the empty constructor; onCreateView reads it back straight away.
     */
    public PreviewAndShareInvoiceFragment(Data invoiceData) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("invoiceData", invoiceData);
        setArguments(arguments);
    }

    /**
     * Fills every view in one pass from invoiceData: logo, shop block, customer and vehicle block,
     * totals, payment link, discount, and finally the item table.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments is non-null only when the fragment was built through the Data constructor,
        // so the no-argument constructor alone leads to a NullPointerException here.
        invoiceData = (Data) getArguments().getSerializable("invoiceData");
        View rootview = inflater.inflate(R.layout.fragment_invoice_preview_and_share, container, false);
        // Binding must come before any bound view is used below.
        ButterKnife.bind(this, rootview);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.invoice_preview));
        toolbar = ((MainActivity) getActivity()).getToolbar();
        // Clearing first keeps menu items left by the previous screen from stacking with the ones
        // inflated here.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main);
        // Toolbar clicks are routed to onOptionsItemSelected, which is what starts the PDF share
        // for action_share.
        Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        };
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);

        aQuery = new AQuery(getContext());

        // The logo is loaded only when a non-empty SHOP_LOGO value is stored; otherwise the
        // progress bar is never shown.
        String url = aQuery.grabString("SHOP_LOGO");
        System.out.println("url = " + url);
        if (url != null && url.length() > 0) {
            RequestOptions requestOptions = new RequestOptions();
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .setDefaultRequestOptions(requestOptions)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks only hide the progress bar and return false, so Glide
                        // still applies its normal success and failure handling to the image view.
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

        // shop_name must be present, because calling toString on a missing value throws.
        shopName.setText(this.invoiceData.workshop_details.get("shop_name").toString());

        // A non-empty billingAddressDetails map wins over shop_address. For example, with LINE_2
        // empty the text reads LINE_1 followed by a comma, a new line, CITY and a comma, a new
        // line, then STATE-PINCODE. All five keys must exist in that map or toString throws.
        if (invoiceData.workshop_details.get("billingAddressDetails") != null) {
            Map<String, Object> billAddress = new HashMap<>();
            billAddress = (Map<String, Object>) invoiceData.workshop_details.get("billingAddressDetails");
            if (!billAddress.isEmpty()) {
                String address = billAddress.get("LINE_1").toString() + (billAddress.get("LINE_2").toString().length() > 0 ? ",\n" + billAddress.get("LINE_2").toString() : ",")
                        + "\n" + billAddress.get("CITY").toString() + ",\n" + billAddress.get("STATE").toString()
                        + "-" + billAddress.get("PINCODE").toString();
                shopAddress.setText(address);
            } else if (invoiceData.workshop_details.get("shop_address") != null) {
                shopAddress.setText(invoiceData.workshop_details.get("shop_address").toString());
            }
        } else {
            if (invoiceData.workshop_details.get("shop_address") != null) {
                shopAddress.setText(invoiceData.workshop_details.get("shop_address").toString());
            }
        }

        Log.d("billing_address", String.valueOf(invoiceData.workshop_details.get("billingAddressDetails")));
        // The shop GSTIN line is made visible only for a non-empty value; otherwise it keeps its
        // layout visibility.
        if (invoiceData.workshop_details.get("shop_gst") != null && invoiceData.workshop_details.get("shop_gst").toString().length() > 0) {
            shopGst.setVisibility(View.VISIBLE);
            shopGst.setText("GSTIN: " + invoiceData.workshop_details.get("shop_gst").toString());
        }


        // String concatenation turns a missing map value into the text "null" rather than failing.
        customerName.setText("Name: " + invoiceData.customer_detials.get("name"));
        customerMobile.setText("Mobile: " + invoiceData.customer_detials.get("mobile"));
        // The customer GSTIN is taken from the vehicle details map, not the customer map.
        if (invoiceData.vehicle_detials.get("gst") != null && invoiceData.vehicle_detials.get("gst").toString().length() > 0) {
            customergst.setVisibility(View.VISIBLE);
            customergst.setText("GSTIN: " + invoiceData.vehicle_detials.get("gst"));
        }
        customerLoc.setText("Location: " + invoiceData.customer_detials.get("location"));
        vehicleColor.setText("Color: " + invoiceData.vehicle_detials.get("color"));
        vehicleMake.setText("Make: " + invoiceData.vehicle_detials.get("make"));
        vehicleModel.setText("Model: " + invoiceData.vehicle_detials.get("model"));
        vehicleNumber.setText("Vehicle No: " + invoiceData.vehicle_detials.get("vehicle_number"));
        // odo_reading must be a Double or the cast throws. It is shown truncated, so 12345.7
        // becomes "12345 kms", and a missing or zero reading hides the row.
        if (invoiceData.vehicle_detials.get("odo_reading") != null && (Double) invoiceData.vehicle_detials.get("odo_reading") > 0.0d) {
            Double odo = (Double) invoiceData.vehicle_detials.get("odo_reading");
            vehicleOdo.setText("Odo Reading: " + odo.intValue() + " kms");
        } else {
            vehicleOdo.setVisibility(View.GONE);
        }
        if (invoiceData.total_after_discount != null && invoiceData.total_after_discount.length() > 0) {
            // The float is truncated before ".00" is appended, so "1499.75" displays as 1499.00.
            total.setText("Total: \u20b9 " + (int) Float.parseFloat(invoiceData.total_after_discount) + ".00");
        }
        // getDate returns an empty string on a parse failure, leaving just "Date: ".
        invoiceDate.setText("Date: " + getDate(invoiceData.invoice_date));
        invoiceNumber.setText("Invoice No: " + invoiceData.invoice_number);
        upiId = invoiceData.workshop_details.get("shop_upi") != null ? invoiceData.workshop_details.get("shop_upi").toString() : "";
        // Wrapping the stored mobile number in u tags and passing it through Html.fromHtml renders
        // it underlined.
        String text = "<u>" + aQuery.grabString("mobile") + "</u>";
        storeNumber.setText(Html.fromHtml(text));
        // The payment row appears only when smart_link exists and holds a non-empty payment_link.
        if (invoiceData.smart_link != null && invoiceData.smart_link.containsKey("payment_link") && invoiceData.smart_link.get("payment_link").toString().length() > 0) {
            ll_payment.setVisibility(View.VISIBLE);
            paymentlink.setText(invoiceData.smart_link.get("payment_link").toString());
        }

        // The discount and subtotal rows appear only when discount parses to a value above 0. The
        // subtotal is the truncated sum of each item's total_after_gst, so items of 500.5 and
        // 499.9 give 1000.
        if (invoiceData.discount != null && invoiceData.discount.length() > 0 && Float.parseFloat(invoiceData.discount) > 0) {
            discount.setVisibility(View.VISIBLE);
            subTotal.setVisibility(View.VISIBLE);
            float subtotal = Float.parseFloat(calculateAmount(invoiceData.invoice_items));
            subTotal.setText("Sub Total: \u20b9" + (int) subtotal + ".00");
            // For a null or unrecognised discount_type, discountAmount keeps its earlier value,
            // which is 0 on first creation.
            if (invoiceData.discount_type != null) {
                if ("INR".equals(invoiceData.discount_type)) {
                    discountAmount = Float.parseFloat(invoiceData.discount);
                } else if ("PERCENTAGE".equals(invoiceData.discount_type)) {
                    // A percentage is applied to the truncated subtotal, for example subtotal 1000
                    // and discount "10" gives (1000 / 100) * 10 = 100. The discount is parsed as a
                    // float, as in the guard above.
                    discountAmount = (subtotal / 100) * Float.parseFloat(invoiceData.discount);
                }
            }
            // The discount is truncated for display, so 99.9 shows as 99.00.
            discount.setText("Discount: \u20b9" + (int) discountAmount + ".00");
        } else {
            discount.setVisibility(View.GONE);
            subTotal.setVisibility(View.GONE);
        }

        // The table is built last, and it may change items whose type is null (see
        // initializeTableItems).
        initializeTableItems(invoiceData.invoice_items);


        return rootview;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_share is handled here. Every item still reaches the superclass, and its
        // result is what gets returned.
        int id = item.getItemId();
        if (id == R.id.action_share) {
            requestCameraPermission();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Each time the fragment resumes, it records the current and previous screen names in
     * ApplicationUtil, sets FRAGMENT_TAG, and restores the action bar title.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "invoice_preview_fragment";
        FRAGMENT_TAG = getClass().getSimpleName();

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.invoice_preview));
    }

    /**
     * The menu is cleared before going back so the share action inflated here does not stay on the
     * previous screen.
     */
    @OnClick(R.id.btn_back)
    void closePreview() {
        toolbar.getMenu().clear();
        getActivity().onBackPressed();
    }

    /**
     * Shares through the server with the current UPI id and the update flag set to "false".
     */
    @OnClick(R.id.btn_share)
    void shareInvoice() {
        shareInvoiceURL(upiId, "false");
    }

    /**
     * Posts the invoice id, UPI id and update flag as shareInvoiceURLNew. A failure status shows
     * the server error. Any other status, including null, counts as success: it shows a toast,
     * clears the menu, and replaces this screen with ViewJobCardsFragment.
     */
    private void shareInvoiceURL(String upiId, String updateUPI) {
        Payload payload = new Payload();
        payload.adData("INVOICE_ID", invoiceData.invoice_id);
        payload.adData("UPI", upiId);
        payload.adData("UPDATE_UPI", updateUPI);
        ApiRequest apiRequest = new ApiRequest("shareInvoiceURLNew", "post", payload);
        Log.d("api_request", new Gson().toJson(apiRequest));
        // The popup shown here is hidden at the start of processFinish, so it stays up until a
        // response arrives.
        aQuery.showPopupLoading();
        ApiResponse apiResponse = new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse resp = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                if (resp.getStatus() != null && resp.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(resp.getError());
                } else {
                    aQuery.toast("Invoice shared");
                    toolbar.getMenu().clear();
                    moveToNextFragmentAndClearBack(R.id.nav_host_fragment, PreviewAndShareInvoiceFragment.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                }

            }
        };
        InvokeObjectApi invokeApi = new InvokeObjectApi(getActivity(), apiResponse);
        invokeApi.execute(apiRequest);
    }

    private String getDate(String date) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // The input must match the pattern exactly, with 'Z' marking UTC, so it is parsed in UTC.
        // A parse failure yields an empty date string.
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output format has no time zone set, so the shown day follows the device's default
        // zone and can differ from the UTC day in the input.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date d = null;
        try {
            d = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d == null) {
            return "";
        }

        String str = outputFormat.format(d);

        return str;
    }

    /**
     * Rebuilds the item table from scratch: a bold header row, then one row per item with the
     * columns Sl.No, Description, Qty, Price, Amount, GST %, GST Amt and Total. An empty list
     * yields only the header.
     */
    private void initializeTableItems(ArrayList<InvoiceModel> invoiceItems) {
        // Removing old rows first keeps repeated calls from adding duplicate rows.
        tableLayout.removeAllViews();
        TableLayout.LayoutParams tableRowParams =
                new TableLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
        // These parameters, with their 10-pixel bottom margin, are applied only to the header row.
        tableRowParams.setMargins(0, 0, 0, 10);
        // Row 0 is the header; rows 1..size hold the invoice items.
        for (int i = 0; i <= invoiceItems.size(); i++) {
            TableRow tr = new TableRow(getActivity());
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow
                    .LayoutParams.WRAP_CONTENT));
            TextView slno = new TextView(getActivity());
            TextView description = new TextView(getActivity());
            TextView qty = new TextView(getActivity());
            TextView price = new TextView(getActivity());
            TextView total = new TextView(getActivity());
            TextView gst_amt = new TextView(getActivity());
            TextView gst_per = new TextView(getActivity());
            TextView amount = new TextView(getActivity());

            if (i == 0) {
                tr.setLayoutParams(tableRowParams);
                slno.setText("Sl.No");
                slno.setTypeface(null, Typeface.BOLD);
                slno.setTextSize(16);
                description.setText("Description");
                description.setTypeface(description.getTypeface(), Typeface.BOLD);
                description.setTextSize(16);
                qty.setText("Qty");
                qty.setTypeface(null, Typeface.BOLD);
                qty.setTextSize(16);
                price.setText("Price");
                price.setTypeface(null, Typeface.BOLD);
                price.setTextSize(16);
                amount.setText("Total");
                amount.setTypeface(null, Typeface.BOLD);
                amount.setTextSize(16);
                total.setText("Amount");
                total.setTypeface(null, Typeface.BOLD);
                total.setTextSize(16);
                gst_per.setText("GST \n %");
                gst_per.setTypeface(null, Typeface.BOLD);
                gst_per.setTextSize(16);
                gst_amt.setText("GST\nAmt");
                gst_amt.setTypeface(null, Typeface.BOLD);
                gst_amt.setTextSize(16);

            } else {
                // The serial number equals i, so numbering starts at 1 while the item is read from
                // index i - 1.
                slno.setText(String.valueOf(i));
                description.setText(invoiceItems.get(i - 1).getDescription());
                qty.setText(invoiceItems.get(i - 1).getQty());
                // A null type is set to the spare string on the model itself. The list is
                // invoiceData's own, so the item keeps that type afterwards.
                if (invoiceItems.get(i - 1).getType() == null) {
                    invoiceItems.get(i - 1).setType(getString(R.string.spare));
                }
                // Labour items show "-" for quantity; any other type keeps the quantity set just
                // above.
                if (invoiceItems.get(i - 1).getType().equals(getString(R.string.spare))) {
                    qty.setText(invoiceItems.get(i - 1).getQty());
                } else if (invoiceItems.get(i - 1).getType().equals(getString(R.string.labour))) {
                    qty.setText("-");
                }
                // Price and amount must parse as floats or parseFloat throws, and both are shown
                // with two decimals.
                price.setText(String.format("%.2f", Float.parseFloat(invoiceItems.get(i - 1).getUnit_price())));
                total.setText(String.format("%.2f", Float.parseFloat(invoiceItems.get(i - 1).getAmount())));

                gst_amt.setText("-");

                // GST columns are filled only when gst parses to more than 0. The GST amount is
                // total_after_gst minus amount, so 118 and 100 give "18.00".
                if (invoiceItems.get(i - 1).getGst() != null && invoiceItems.get(i - 1).getGst().length() > 0
                        && Float.parseFloat(invoiceItems.get(i - 1).getGst()) > 0) {
                    gst_amt.setText(calulate_amt(invoiceItems.get(i - 1).getTotal_after_gst(), invoiceItems.get(i - 1).getAmount()));
                    gst_per.setText(invoiceItems.get(i - 1).getGst() + "%");
                } else {

                    gst_amt.setText("-");
                    gst_per.setText("-");
                }
                amount.setText(String.format("%.2f", Float.parseFloat(invoiceItems.get(i - 1).getTotal_after_gst())));
            }

            description.setPadding(10, 0, 10, 0);
            qty.setPadding(10, 0, 10, 0);
            qty.setGravity(Gravity.CENTER);
            price.setPadding(10, 0, 10, 0);
            price.setGravity(Gravity.RIGHT);
            total.setPadding(10, 0, 10, 0);
            total.setGravity(Gravity.RIGHT);
            gst_amt.setPadding(10, 0, 10, 0);
            gst_amt.setGravity(Gravity.RIGHT);
            gst_per.setPadding(10, 0, 10, 0);
            gst_per.setGravity(Gravity.CENTER);
            amount.setPadding(10, 0, 10, 0);
            amount.setGravity(Gravity.RIGHT);
            tr.addView(slno);
            tr.addView(description);
            tr.addView(qty);
            tr.addView(price);
            tr.addView(total);
            tr.addView(gst_per);
            tr.addView(gst_amt);
            tr.addView(amount);
            // Only the header row gets the bottom border.
            if (i == 0) {
                tr.setBackgroundResource(R.drawable.bottom_border);
            }

            // Each row is inserted at index i, which matches the order the loop builds them in.
            tableLayout.addView(tr, i);

        }
    }

    /**
     * Sums total_after_gst over all items as floats and truncates the result, so 10.6 and 20.6
     * give "31". An empty list gives "0".
     */
    private String calculateAmount(ArrayList<InvoiceModel> models) {
        float totalFloat = 0;
        for (int i = 0; i < models.size(); i++) {
            totalFloat = totalFloat + Float.parseFloat(models.get(i).getTotal_after_gst());
        }
        return String.valueOf((int) totalFloat);
    }

    /**
     * Requesting WRITE_EXTERNAL_STORAGE runtime permission, then sharing the invoice PDF
     */
    private void requestCameraPermission() {
        // On grant, the PDF is built and offered through a send intent. A permanent denial opens
        // the settings dialog, and a rationale request simply continues without any explanation.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Allow Permission callback
                        CreatePDF createPDF = new CreatePDF();
                        // createPDF must run before getPdfPath is read, since the path comes from
                        // that call.
                        createPDF.createPDF(PreviewAndShareInvoiceFragment.this.getContext(), invoiceData);
                        File file = new File(createPDF.getPdfPath());
                        Intent intentShareFile = new Intent();
                        // getUriForFile needs the authority string to match a FileProvider
                        // declared for the app, and the file must lie under one of its configured
                        // paths.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "com.spareitapp.application.provider", file);
                        getContext().grantUriPermission(getContext().getPackageName(), photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // This flag lets the receiving app read the content URI attached as
                        // EXTRA_STREAM.
                        intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intentShareFile.setAction(Intent.ACTION_SEND);
                        intentShareFile.setDataAndType(photoURI, "application/pdf");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);

                        try {

                            // Any failure to start the share activity is logged and shown as a
                            // toast.
                            getContext().startActivity(intentShareFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), getResources().getString(R.string.pdf_err), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Permission denied
                        if (response.isPermanentlyDenied()) {
                            // User selected never ask again
                            // Need to goto settings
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
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // Both buttons dismiss the dialog; only the positive one goes on to open the app settings.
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
        // The package URI points the settings screen at this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);

    }

    /**
     * Returns the GST part of an item as total after GST minus base amount, with two decimals, for
     * example 236 and 200 give "36.00". Either argument must parse as a float or parseFloat
     * throws.
     */
    public String calulate_amt(String totalaftergst, String amount) {
        float lb = Float.parseFloat(totalaftergst) - Float.parseFloat(amount);
        return String.format("%.2f", lb);

    }
}
