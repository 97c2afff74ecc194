/*
 * Shows the invoice for a job card and lets the user share it. Each onResume fetches the invoice
 * from the server; the callback fills the shop, customer and vehicle views, computes totals
 * through calculateFinalAmount and calculateAmount, and builds the item table. The fetched
 * invoice_id, UPI id, warning flag and invoice data are kept in fields that the share paths read,
 * so sharing depends on a finished fetch. The PDF button goes through an optional UPI dialog, then
 * createUPI or hideUPIWarning, to shareInvoiceURL, which posts to the server and returns to the
 * job card list. The toolbar share action instead builds a PDF after the storage permission is
 * granted and hands it to another app.
 */
package com.welrevik.app.ui.viewJobCard;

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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.welrevik.app.CreatePDF;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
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
import java.util.Map;
import java.util.TimeZone;

/**
 * Every view field below is filled by ButterKnife.bind in onCreateView, so none of them may be
 * touched before that call.
 */
public class InvoicePreviewFragment extends BaseFragment {
    @BindView(R.id.sub_total)
    TextView subTotal;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.gst)
    TextView gst;
    @BindView(R.id.cust_gst)
    TextView customergst;
    @BindView(R.id.shop_gst)
    TextView shopGst;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.invoice_number)
    TextView invoiceNumber;
    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.shop_address)
    TextView shopAddress;
    @BindView(R.id.cust_name)
    TextView customerName;
    @BindView(R.id.cust_mob)
    TextView customerMobile;
    @BindView(R.id.cust_loc)
    TextView customerLoc;
    @BindView(R.id.vehicle_model)
    TextView vehicleModel;
    @BindView(R.id.vehicle_make)
    TextView vehicleMake;
    @BindView(R.id.vehicle_color)
    TextView vehicleColor;
    @BindView(R.id.vehicle_odo)
    TextView vehicleOdo;
    @BindView(R.id.vehicle_num)
    TextView vehicleNumber;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.table)
    TableLayout tableLayout;
    @BindView(R.id.store_num)
    TextView storeNumber;
    @BindView(R.id.btn_edit)
    Button edit;
    @BindView(R.id.img_logo)
    ImageView logoimage;
    @BindView(R.id.ll_payment)
    LinearLayout ll_payment;
    @BindView(R.id.paymentlink)
    TextView paymentlink;
    @BindView(R.id.progressview)
    ProgressBar progressBar;
    /**
     * Holds the data of the last fetch that returned a usable invoice id; it stays null until
     * then, and onOptionsItemSelected checks this before building a PDF.
     */
    Data invoiceData;
    Toolbar toolbar;
    boolean isBackPressed = false;


    /**
     * calculateFinalAmount writes discountAmount and amount, and the fetch callback reads both to
     * print the discount and total lines.
     */
    float discountAmount = 0;
    float gstAmount = 0;
    float amount = 0;

    /**
     * Set from the fetched invoice and sent as INVOICE_ID by shareInvoiceURL; it is empty until a
     * fetch succeeds.
     */
    String invoice_id = "";
    /**
     * Created in onCreate and used for stored strings (grabString and saveString), toasts and the
     * popup loading indicator.
     */
    private AQuery aQuery;


    /***
     * "true" when the UPI warning dialog should not be shown before sharing the invoice
     ***/
    private String ISupi_dontshowagain = "false";
    /**
     * Refreshed from the stored "UPI" string on each successful fetch; createUPI stores a new
     * value under the same key.
     */
    String upiId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onResume, because the fetch callback and the click handlers all read
        // stored values through it.
        aQuery = new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invoice_preview, container, false);
        // Binding must happen before the header and setup code below and before any callback uses
        // the view fields.
        ButterKnife.bind(this, rootView);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.invoice_preview));
        // This dialog is closed by hideProgressDialog at the end of the fetch callback in
        // onResume.
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));

        toolbar = ((MainActivity) getActivity()).getToolbar();

        // Clears the previous screen's items before this screen's menu is inflated, so the two
        // sets do not mix.
        toolbar.getMenu().clear();

        //replacing menu with new items
        toolbar.inflateMenu(R.menu.main);
        //Set menu item click listener
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar clicks are routed through onOptionsItemSelected, which is where the
                // share action is handled.
                return onOptionsItemSelected(item);
            }
        });


        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Records in shared static fields that this screen is current and that the job card view
        // came before it.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "invoice_preview_fragment";
        FRAGMENT_TAG = (this.getClass().getSimpleName());

        // The fetch runs on every resume, so returning from the edit screen reloads the invoice;
        // the job card number and vehicle type come from invoicePreviewData.
        Payload payload = new Payload();

        payload.adData("jobcard_id", invoicePreviewData.getData().JOB_CARD_NUMBER);
        payload.adData("jobcard_type", invoicePreviewData.getData().VEHICLE_TYPE);

        // The request names the server action and the HTTP method; InvokeObjectApi sends it and
        // passes an ObjectResponse to processFinish.
        final ApiRequest apiRequest = new ApiRequest("invoiceJobcardNew", "get", payload);


        InvokeObjectApi invokeObjectApi = new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse response = (ObjectResponse) output;
                // A "failure" status (in any letter case) shows the server's error in a toast and
                // stops the callback before any view is filled.
                if (response == null || response.getStatus().equalsIgnoreCase("failure")) {
                    Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Only a non-empty invoice id that is not the literal text "undefined" counts as
                // an invoice; otherwise every view keeps its layout state and only the loading
                // dialog is closed.
                if (response.getData().invoice_id != null && !response.getData().invoice_id.equals("") && !response.getData().invoice_id.equals("undefined")) {

                    invoiceData = response.getData();

                    invoice_id = response.getData().invoice_id;
                    // The server's hide_upi_warning value, as text, decides in closePreview
                    // whether the UPI dialog can appear: "false" allows it.
                    ISupi_dontshowagain = response.getData().workshop_details.get("hide_upi_warning").toString();
                    upiId = aQuery.grabString("UPI");

                    String url = aQuery.grabString("SHOP_LOGO");
                    System.out.println("url = " + url);

                    if (url != null && url.length() > 0) {
                        RequestOptions requestOptions = new RequestOptions();
                        progressBar.setVisibility(View.VISIBLE);
                        // The logo is loaded only when a stored URL exists; the progress bar shows
                        // during the load and is hidden in both listener callbacks. Skipping the
                        // memory cache and using no disk cache makes Glide fetch the image again
                        // each time.
                        Glide.with(getContext())
                                .setDefaultRequestOptions(requestOptions)
                                .load(url)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        // Returning false lets Glide continue its normal handling
                                        // of the result on the target.
                                        return false;

                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(logoimage);
                    }

                    // This must run before the total and discount lines are set further down,
                    // because those lines read the amount and discountAmount fields it writes.
                    calculateFinalAmount(response.getData().invoice_items, response.getData().discount_type, response.getData().discount);

                    shopName.setText(response.getData().workshop_details.get("shop_name").toString());


                    // Structured billing details are preferred when present and non-empty;
                    // otherwise the plain shop_address is used. For example, an empty LINE_2 gives
                    // "LINE_1,\nCITY,\nSTATE-PINCODE", and a filled one gives
                    // "LINE_1,\nLINE_2\nCITY,\nSTATE-PINCODE".
                    if (response.getData().workshop_details.get("billingAddressDetails") != null) {
                        Map billingAddressDetails = (Map) response.getData().workshop_details.get("billingAddressDetails");
                        if (!billingAddressDetails.isEmpty()) {
                            shopAddress.setText(new StringBuilder()
                                    .append(billingAddressDetails.get("LINE_1").toString() + (billingAddressDetails.get("LINE_2").toString().length() > 0 ? "," + "\n" + billingAddressDetails.get("LINE_2").toString() : ",")).append("\n")
                                    .append(billingAddressDetails.get("CITY").toString()).append(",\n")
                                    .append(billingAddressDetails.get("STATE").toString()).append("-")
                                    .append(billingAddressDetails.get("PINCODE").toString()).toString());
                        } else {
                            if (response.getData().workshop_details.get("shop_address") != null) {
                                shopAddress.setText(response.getData().workshop_details.get("shop_address").toString());
                            }
                        }

                    } else {
                        if (response.getData().workshop_details.get("shop_address") != null) {
                            shopAddress.setText(response.getData().workshop_details.get("shop_address").toString());
                        }
                    }


                    // The shop and customer GSTIN lines are made visible only here, and only when
                    // the value is present and non-empty.
                    if (response.getData().workshop_details.get("shop_gst") != null && response.getData().workshop_details.get("shop_gst").toString().length() > 0) {
                        shopGst.setVisibility(View.VISIBLE);
                        shopGst.setText("GSTIN: " + response.getData().workshop_details.get("shop_gst").toString());
                    }

                    if (response.getData().vehicle_detials.get("gst") != null && response.getData().vehicle_detials.get("gst").toString().length() > 0) {
                        customergst.setVisibility(View.VISIBLE);
                        customergst.setText("GSTIN: " + response.getData().vehicle_detials.get("gst"));
                    }

                    // String concatenation turns a missing map value into the text "null" after
                    // the label.
                    customerName.setText("Name: " + response.getData().customer_detials.get("name"));
                    customerMobile.setText("Mobile: " + response.getData().customer_detials.get("mobile"));
                    customerLoc.setText("Location: " + response.getData().customer_detials.get("location"));

                    vehicleColor.setText("Color: " + response.getData().vehicle_detials.get("color"));
                    vehicleMake.setText("Make: " + response.getData().vehicle_detials.get("make"));
                    vehicleModel.setText("Model: " + response.getData().vehicle_detials.get("model"));
                    vehicleNumber.setText("Vehicle No: " + response.getData().vehicle_detials.get("vehicle_number"));


                    try {
                        // The reading must be a Double above zero; any other type makes the cast
                        // throw, and the catch then hides the line as well. For example, 12345.7
                        // prints "Odo Reading: 12345 kms" because intValue truncates.
                        if (response.getData().vehicle_detials.get("odo_reading") != null && (Double) response.getData().vehicle_detials.get("odo_reading") > 0) {
                            Double i = (Double) response.getData().vehicle_detials.get("odo_reading");
                            vehicleOdo.setText("Odo Reading: " + i.intValue() + " kms");
                        } else {
                            vehicleOdo.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        vehicleOdo.setVisibility(View.GONE);
                    }

                    // The total is truncated to an int and given a fixed ".00", so an amount of
                    // 1499.75 prints as "₹1499.00".
                    total.setText("Total: " + '\u20B9' + (int) amount + ".00");

                    date.setText("Date: " + getDate(response.getData().invoice_date));
                    invoiceNumber.setText("Invoice No: " + response.getData().invoice_number);


                    // The discount and sub total rows appear only when the discount parses as a
                    // number above zero. The sub total is recomputed here before the discount is
                    // applied.
                    if (response.getData().discount_type != null && response.getData().discount.length() > 0 && Float.parseFloat(response.getData().discount) > 0) {
                        discount.setVisibility(View.VISIBLE);
                        subTotal.setVisibility(View.VISIBLE);
                        discount.setText("Discount: " + '\u20B9' + (int) discountAmount + ".00");
                        subTotal.setText("Sub Total: " + '\u20B9' + calculateAmount(response.getData().invoice_items) + ".00");
                    } else {
                        discount.setVisibility(View.GONE);
                        subTotal.setVisibility(View.GONE);
                    }

                    // The item table is rebuilt from scratch on every fetch, because
                    // initializeTableItems first removes all rows.
                    initializeTableItems(response.getData().invoice_items);


                    // Shows the stored mobile number underlined through HTML markup;
                    // openPhoneIntent dials the same stored value.
                    storeNumber.setText(Html.fromHtml("<u>" + aQuery.grabString("mobile") + "</u>"));

                    // The payment row is shown only when smart_link exists and holds a non-empty
                    // payment_link.
                    if (response.getData().smart_link != null && response.getData().smart_link.containsKey("payment_link") && response.getData().smart_link.get("payment_link").toString().length() > 0) {
                        ll_payment.setVisibility(View.VISIBLE);
                        paymentlink.setText(response.getData().smart_link.get("payment_link").toString());
                    }
                }


                // Closes the dialog opened in onCreateView once the views are filled, or when no
                // usable invoice id came back.
                hideProgressDialog();

            }
        });
        invokeObjectApi.execute(apiRequest);
    }

    @OnClick(R.id.v_mobile)
    void openPhoneIntent() {
        // Asks for CALL_PHONE through Dexter. If granted, ACTION_CALL dials the stored mobile
        // number directly; a permanent denial offers the settings dialog, and an ordinary denial
        // does nothing.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        String phone = aQuery.grabString("mobile");
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + phone));
                        startActivity(i);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request without a custom rationale, so the system
                        // permission dialog is shown again.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    /**
     * Sums the item totals, then subtracts a discount: "INR" is a flat amount and "PERCENTAGE" is
     * a share of the sum. For example, a sum of 2000 with PERCENTAGE 10 gives discount 200 and
     * amount 1800, while INR 150 gives 1850. The discount is read with Integer.parseInt, so it
     * must be a whole-number string.
     */
    public void calculateFinalAmount(ArrayList<InvoiceModel> invoiceItems, String discount_type, String d) {
        amount = Integer.parseInt(calculateAmount(invoiceItems));
        if (discount_type != null && d != null && !TextUtils.isEmpty(d)) {
            if ("INR".equals(discount_type)) {
                discountAmount = Integer.parseInt(d);
            } else if ("PERCENTAGE".equals(discount_type)) {
                // Dividing by 100 first works in float because amount is a float: 2000 / 100 * 10
                // = 200.0.
                discountAmount = (amount / 100) * Integer.parseInt(d);
            }
        }
        amount = amount - discountAmount;
    }

    /**
     * Adds each item's total_after_gst as a float and returns the sum truncated to an int as text.
     * For example, 100.50 and 200.75 give "301", and an empty list gives "0". Every item's value
     * must parse as a number.
     */
    private String calculateAmount(ArrayList<InvoiceModel> invoiceItems) {
        float amt = 0;
        for (int i = 0; i < invoiceItems.size(); i++) {
            float value = Float.parseFloat(invoiceItems.get(i).getTotal_after_gst());
            amt = amt + value;
        }
        return String.valueOf((int) amt);
    }


    /**
     * When the warning is still enabled and no usable UPI is stored (null, empty or "undefined"),
     * a dialog is shown first; in every other case the invoice is shared right away with the
     * stored UPI.
     */
    @OnClick(R.id.pdf)
    void closePreview() {

        hideProgressDialog();
        if (ISupi_dontshowagain.equals("false")) {
            if (upiId == null || upiId.isEmpty() || upiId.equalsIgnoreCase("undefined")) {

                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                final Button btn_updateupi;
                final Button btn_ok;
                final CheckBox dontshow;
                final EditText upi;
                View dialoglayout = layoutInflater.inflate(R.layout.alert_dialog_upi_preview, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("UPI");
                builder.setView(dialoglayout);
                final AlertDialog dialog = builder.create();


                btn_updateupi = dialoglayout.findViewById(R.id.btn_updateUPI);
                btn_ok = dialoglayout.findViewById(R.id.btn_ok);
                dontshow = dialoglayout.findViewById(R.id.cb_dntshow);
                upi = dialoglayout.findViewById(R.id.et_upi);


                // The dialog has two forms, chosen by the stored user_role value. The matching
                // role gets a UPI entry field with OK and update buttons; any other role gets a
                // yes/no prompt without the field.
                if (aQuery.grabString("user_role") != null && aQuery.grabString("user_role").equals("1002")) {
                    upi.setVisibility(View.VISIBLE);
                    btn_ok.setText(getContext().getResources().getString(R.string.ok));
                    btn_updateupi.setText(getContext().getResources().getString(R.string.updateUPI));

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // With "don't show" checked, hideUPIWarning turns the warning off on
                            // the server and then shares; otherwise the invoice is shared with an
                            // empty UPI and no update.
                            if (dontshow.isChecked()) {
                                hideUPIWarning();
                            } else {
                                shareInvoiceURL("", "false");

                            }
                        }
                    });
                    btn_updateupi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The whole entry must be word characters, '@', then word characters:
                            // "name@bank" passes, but "name.x@bank" fails because '.' is not a
                            // word character.
                            if (upi.getText().toString().matches("^\\w+@\\w+$")) {
                                dialog.cancel();
                                createUPI(upi.getText().toString());
                            } else {
                                upi.setError(getResources().getString(R.string.valid_upi));
                            }


                        }
                    });
                } else {
                    // For other roles, "yes" shares without a UPI and "no" only closes the dialog.
                    upi.setVisibility(View.GONE);
                    btn_ok.setText(getContext().getResources().getString(R.string.yes));
                    btn_updateupi.setText(getContext().getResources().getString(R.string.no));


                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            shareInvoiceURL("", "false");
                        }
                    });
                    btn_updateupi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.cancel();
                        }
                    });
                }


                dialog.show();
            } else {
                shareInvoiceURL(upiId, "false");

            }
        } else {
            shareInvoiceURL(upiId, "false");
        }


    }

    @OnClick(R.id.btn_edit)
    void editInvoice() {

        // Key 5 in the permission map controls editing: an absent key or true allows it, and false
        // shows an error. A null or empty map also allows it, and in that case the toolbar menu is
        // cleared first.
        if (usersPermissions != null && usersPermissions.size() > 0) {
            if (!usersPermissions.containsKey(5) || usersPermissions.get(5)) {
                // previewHandler gets a new GlobalMessageHandler before navigating; its
                // "reload_screen" action pops the preview entry and reloads this fragment.
                previewHandler = new GlobalMessageHandler();
                moveToNextFragment(R.id.nav_host_fragment, this, new InvoiceFragment(invoicePreviewData.getData().VEHICLE_TYPE), "InvoiceFragment");
            } else {
                Toast.makeText(getContext(), R.string.permission_error_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            toolbar.getMenu().clear();
            previewHandler = new GlobalMessageHandler();
            moveToNextFragment(R.id.nav_host_fragment, this, new InvoiceFragment(invoicePreviewData.getData().VEHICLE_TYPE), "InvoiceFragment");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The PDF share starts only after a fetch has stored invoiceData; the item is then also
        // passed to the superclass.
        if (id == R.id.action_share && invoiceData != null) {
            //move to share screen
            requestStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * UPI_UPDATE is "true" only when createUPI has just saved a UPI or hideUPIWarning has just
     * turned the warning off; every other caller passes "false".
     */
    private void shareInvoiceURL(String UPI, String UPI_UPDATE) {
        Payload payload = new Payload();

        payload.adData("INVOICE_ID", invoice_id);
        payload.adData("UPI", UPI);
        payload.adData("UPDATE_UPI", UPI_UPDATE);
        final ApiRequest apiRequest = new ApiRequest("shareInvoiceURLNew", "post", payload);
        // The popup loader shown here is hidden at the start of the callback, for both success and
        // failure.
        aQuery.showPopupLoading();

        InvokeObjectApi invokeObjectApi = new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse response = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                // A failure status shows the server error and keeps the user on this screen; any
                // other response counts as a successful share.
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                    return;
                }
                aQuery.toast("Invoice shared");
                toolbar.getMenu().clear();
                // After a share, the back stack is cleared and the job card list is shown, so back
                // does not return to this preview.
                moveToNextFragmentAndClearBack(R.id.nav_host_fragment, InvoicePreviewFragment.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");

            }
        });
        invokeObjectApi.execute(apiRequest);
    }

    /**
     * Posts the stored user, shop, name and email values together with the new UPI;
     * InvokeStringApi passes a StringResponse to the callback.
     */
    private void createUPI(String upi) {
        showProgressDialog(getActivity(), getContext().getResources().getString(R.string.loading_lbl));

        Payload payload = new Payload();

        payload.adData("USER_ID", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("UPI", upi);
        payload.adData("USER_NAME", aQuery.grabString("userName"));
        payload.adData("EMAIL", aQuery.grabString("email"));


        final ApiRequest apiRequest = new ApiRequest("createUPI", "post", payload);

        InvokeStringApi invokeStringApi = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                    return;
                }
                // Storing the UPI under "UPI" means the next fetch loads it into upiId, so the
                // dialog is not shown again for a missing UPI.
                aQuery.saveString("UPI", upi);
                shareInvoiceURL(upi, "true");


            }

        });
        invokeStringApi.execute(apiRequest);
    }

    /**
     * Asks the server to stop the UPI warning for the stored shop. On success the local flag is
     * set as well, and the invoice is shared with an empty UPI and the update flag "true".
     */
    private void hideUPIWarning() {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("SHOP_ID", aQuery.grabString("shop"));

        final ApiRequest apiRequest = new ApiRequest("hideUPIWarning", "post", payload);
        // Both the progress dialog and the popup loader are shown, and the callback hides both
        // before it checks the status.
        aQuery.showPopupLoading();
        InvokeStringApi invokeStringApi = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                aQuery.hidePopupLoadin();
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                    return;
                }
                // Setting the flag locally skips the dialog on later taps in this fragment,
                // without waiting for the next fetch.
                ISupi_dontshowagain = "true";
                shareInvoiceURL("", "true");
            }
        });
        invokeStringApi.execute(apiRequest);
    }


    /**
     * Receives messages from other screens through previewHandler; only the "action" string in the
     * message bundle is read.
     */
    public class GlobalMessageHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A missing or empty action is ignored, and any action other than "reload_screen" does
            // nothing.
            String action = message.getData().getString("action");

            if (action != null && !TextUtils.isEmpty(action)) {

                if (action.equals("reload_screen")) {//Reload Screen
                    try {
                        // Pops back to and including the "inv_preview" entry, then reloads this
                        // fragment; any exception is only printed, which leaves the screen
                        // unchanged.
                        getFragmentManager().popBackStack("inv_preview", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        reloadFragment(InvoicePreviewFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through Dexter. When it is granted, a PDF of invoiceData is
     * written and offered to other apps; a permanent denial offers the settings dialog.
     */
    private void requestStoragePermission() {

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // create PDF
                        CreatePDF pdfObj = new CreatePDF();
                        // CreatePDF writes the file and reports its path through getPdfPath; the
                        // file is then exposed as a FileProvider content URI instead of a file
                        // path.
                        pdfObj.createPDF(getContext(), invoiceData);
                        File file = new File(pdfObj.getPdfPath()); // PDF path
                        Intent intentShareFile = new Intent();
                        Uri data = FileProvider.getUriForFile(getContext(), "com.spareitapp.application.provider", file);
                        getContext().grantUriPermission(getContext().getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The read-grant flag on the intent lets the receiving app open the
                        // content URI.
                        intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentShareFile.setAction(Intent.ACTION_SEND);
                        intentShareFile.setDataAndType(data, "application/pdf");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, data);
                        // If starting the send intent throws, for example when no app can take it,
                        // the error text is shown in a toast.
                        try {
                            getContext().startActivity(intentShareFile);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), getResources().getString(R.string.pdf_err), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings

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
     * Shown only after a permanent denial; "settings" opens this app's settings page, and "cancel"
     * just closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.need_per));
        builder.setMessage(getContext().getResources().getString(R.string.need_pers));
        builder.setPositiveButton(getContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens the system details page for this package, where the user can grant the permission
        // by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // The result for request code 101 is not handled in this class.
        startActivityForResult(intent, 101);
    }

    /**
     * The 'Z' marks UTC, so the stamp is read in UTC and reformatted as day-month-year. A stamp
     * that does not parse is returned as it is.
     */
    private String getDate(String invoice_date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = sdf1.parse(invoice_date);
        } catch (ParseException e) {
            e.printStackTrace();
            return invoice_date;
        }
        // sdf2 has no time zone set, so the date is shown in the device's default zone; a stamp
        // late in the UTC day can show the next date in zones ahead of UTC.
        return sdf2.format(d);
    }

    /**
     * Rebuilds the whole item table: one bold header row, then one row per item with eight columns
     * in a fixed order. An empty list leaves only the header.
     */
    private void initializeTableItems(ArrayList<InvoiceModel> invoiceItems) {

        // Removing the old rows first keeps rows from an earlier fetch from piling up when the
        // screen resumes.
        tableLayout.removeAllViews();

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The 10-pixel bottom margin is applied only to the header row, which sets it apart from
        // the items.
        layoutParams.setMargins(0, 0, 0, 10);

        // row 0 is the header, rows 1..n hold the invoice items
        for (int i = 0; i <= invoiceItems.size(); i++) {
            TableRow row = new TableRow(getContext());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            TextView slNo = new TextView(getContext());
            TextView desc = new TextView(getContext());
            TextView qty = new TextView(getContext());
            TextView price = new TextView(getContext());
            TextView amount = new TextView(getContext());
            TextView gstAmount = new TextView(getContext());
            TextView gstPercent = new TextView(getContext());
            TextView gstTotal = new TextView(getContext());

            if (i == 0) {
                row.setLayoutParams(layoutParams);
                slNo.setText("Sl.No");
                slNo.setTypeface(null, Typeface.BOLD);
                slNo.setTextSize(16);
                desc.setText("Description");
                desc.setTypeface(desc.getTypeface(), Typeface.BOLD);
                desc.setTextSize(16);
                qty.setText("Qty");
                qty.setTypeface(null, Typeface.BOLD);
                qty.setTextSize(16);
                price.setText("Price");
                price.setTypeface(null, Typeface.BOLD);
                price.setTextSize(16);
                gstTotal.setText("Total");
                gstTotal.setTypeface(null, Typeface.BOLD);
                gstTotal.setTextSize(16);
                amount.setText("Amount");
                amount.setTypeface(null, Typeface.BOLD);
                amount.setTextSize(16);
                gstPercent.setText("GST \n %");
                gstPercent.setTypeface(null, Typeface.BOLD);
                gstPercent.setTextSize(16);
                gstAmount.setText("GST\nAmt");
                gstAmount.setTypeface(null, Typeface.BOLD);
                gstAmount.setTextSize(16);
            } else {
                slNo.setText(String.valueOf(i));
                if (invoiceItems.get(i - 1).getDescription() != null) {
                    desc.setText(invoiceItems.get(i - 1).getDescription());
                }
                if (invoiceItems.get(i - 1).getQty() != null) {
                    qty.setText(invoiceItems.get(i - 1).getQty());
                }
                // A missing type is written back into the item as the "spare" string. Spare items
                // show their quantity, labour items show "-", and any other type keeps the
                // quantity set above.
                if (invoiceItems.get(i - 1).getType() == null) {
                    invoiceItems.get(i - 1).setType(getString(R.string.spare));
                }

                if (invoiceItems.get(i - 1).getType().equals(getString(R.string.spare))) {
                    qty.setText(invoiceItems.get(i - 1).getQty());
                } else if (invoiceItems.get(i - 1).getType().equals(getString(R.string.labour))) {
                    qty.setText("-");
                }

                if (invoiceItems.get(i - 1).getUnit_price() != null) {
                    // Prices are shown with two decimals, formatted with the default locale; the
                    // unit price must parse as a float.
                    price.setText(String.format("%.2f", Float.parseFloat(invoiceItems.get(i - 1).getUnit_price())));
                }

                // The amount is parsed without a null check, so every item must carry a numeric
                // amount.
                amount.setText(String.format("%.2f", Float.parseFloat(invoiceItems.get(i - 1).getAmount())));

                gst.setText("-");
                // The item's GST parses as a number, so "18" and "18.5" are accepted.
                // Only a value above zero shows the amount and percent columns.
                if (invoiceItems.get(i - 1).getGst() != null && invoiceItems.get(i - 1).getGst().length() > 0 && Float.parseFloat(invoiceItems.get(i - 1).getGst()) > 0) {

                    // The GST amount is the item total minus the pre-tax amount: 118.00 - 100.00
                    // gives "18.00".
                    gstAmount.setText(calulate_amt(invoiceItems.get(i - 1).getTotal_after_gst(), invoiceItems.get(i - 1).getAmount()));
                    gstPercent.setText(invoiceItems.get(i - 1).getGst() + "%");

                } else {

                    gstAmount.setText("-");
                    gstPercent.setText("-");
                }

                // The Total column stays blank when total_after_gst is null.
                if (invoiceItems.get(i - 1).getTotal_after_gst() != null) {
                    gstTotal.setText(String.format("%.2f", Float.parseFloat(invoiceItems.get(i - 1).getTotal_after_gst())));
                }

            }

            desc.setPadding(10, 0, 10, 0);
            qty.setPadding(10, 0, 10, 0);
            qty.setGravity(Gravity.CENTER);
            price.setPadding(10, 0, 10, 0);
            price.setGravity(Gravity.RIGHT);
            amount.setPadding(10, 0, 10, 0);
            amount.setGravity(Gravity.RIGHT);
            gstAmount.setPadding(10, 0, 10, 0);
            gstAmount.setGravity(Gravity.RIGHT);
            gstPercent.setPadding(10, 0, 10, 0);
            gstPercent.setGravity(Gravity.CENTER);
            gstTotal.setPadding(10, 0, 10, 0);
            gstTotal.setGravity(Gravity.RIGHT);
            row.addView(slNo);
            row.addView(desc);
            row.addView(qty);
            row.addView(price);
            row.addView(amount);
            row.addView(gstPercent);
            row.addView(gstAmount);
            row.addView(gstTotal);
            // Inserting at index i keeps the header at position 0, with each item at its serial
            // number.
            tableLayout.addView(row, i);
        }
    }

    /**
     * Subtracts amt from total_afer_gst as floats and formats the result with two decimals; both
     * arguments must parse as numbers.
     */
    public String calulate_amt(String total_afer_gst, String amt) {
        float am = 0;
        am = Float.parseFloat(total_afer_gst) - Float.parseFloat(amt);

        return String.format("%.2f", am);
    }


}
