/*
 * Builds and edits the invoice for a battery job card. On view creation the fragment fetches any
 * existing invoice with a get request and fills invoiceList from it, or with one blank row.
 * loadInvoiceData then draws one row view per list entry in invoice_layout, so row i of the layout
 * belongs to entry i of the list. Edits in a row run caculateamount, which writes the row back
 * into its InvoiceModel and refreshes the row total, subtotal and invoice amount; the discount
 * spinner runs calculatediscount. Save and Preview both validate with CheckVaildInput and build
 * the request in callInvoiceApi, which posts or puts depending on whether an invoice id exists;
 * Save returns to the previous screen, while Preview may first ask about the workshop UPI and then
 * opens the preview fragment.
 */
package com.welrevik.app.ui.battery;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.welrevik.app.ui.BaseFragment;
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

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class BatteryCreateInvoice extends BaseFragment {
    private AQuery aQuery;
    /**
     * Holds the text "true" or "false": it is set from the workshop's hide_upi_warning value when
     * the invoice loads, and to "true" once hideUPIWarning succeeds. Only the exact text "false"
     * makes the preview path consider the UPI dialog.
     */
    private String ISupi_dontshowagain="false";
    Handler handler;
    View view;
    /**
     * Invoice lines in display order. The index of each entry is the index of its row view in
     * invoice_layout, and CheckVaildInput and caculateamount rely on that match. The load callback
     * may replace this list with the one from the server.
     */
    ArrayList<InvoiceModel> invoiceList = new ArrayList<>();
    /**
     * Id of the saved invoice, taken from the load response and again from a preview response;
     * null, empty or "undefined" all mean no invoice exists yet.
     */
    String invoiceId;

    private int selectedItemPosition = -1;
    /**
     * HTTP method for the save request: "post" creates an invoice for the job card, "put" updates
     * the one named by invoiceId. It switches to "put" as soon as a valid invoiceId is seen and is
     * never set back.
     */
    String method = "post";
    @BindView(R.id.ll_invoice_layout)
    LinearLayout invoice_layout;
    @BindView(R.id.add_invoice)
    Button add_invoice;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.discount_type)
    MaterialSpinner discountType;
    @BindView(R.id.subtotal_cost)
    TextView sub_total;
    @BindView(R.id.invoice_cost)
    TextView invoiceCost;
    @BindView(R.id.discount_cost)
    TextView discountCost;
    @BindView(R.id.et_discount)
    TextInputEditText discount;
    @BindView(R.id.preview)
    Button preview;
    private String selectedType = "";
    /**
     * Label of the selected discount spinner entry, "INR" or "%"; calculateAmount,
     * calculatediscount and callInvoiceApi branch on it. While it is empty neither discount branch
     * applies.
     */
    private String selectedDiscountType = "";
    private String finalCalculatedAmount="";
    /**
     * Subtotal and discount in rupees as last computed by calculatediscount; CheckVaildInput
     * recomputes and then compares them.
     */
    float totalAmount=0;
    float discountAmount=0;
    /**
     * UPI id read with aQuery.grabString("UPI") on load and refreshed by createUPI; a non-empty
     * value other than "undefined" lets Preview skip the UPI dialog.
     */
    private String upiId;

    /**
     * Job card the invoice belongs to; its JOB_ID keys the load request and a new invoice, and it
     * is handed on to the preview fragment.
     */
    Data batteryJobCard ;
    public BatteryCreateInvoice() {
    }

    /**
     * The argument is a Data. It goes in the arguments, which the system keeps when it recreates
     * the fragment through the no-argument constructor; onCreate reads it back.
     */
    public BatteryCreateInvoice(Object jobcard){
        Bundle arguments = new Bundle();
        arguments.putSerializable("datas", (Data) jobcard);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the job card stored by the one-argument constructor; this runs before
        // onCreateView, which needs batteryJobCard.JOB_ID for the load request.
        batteryJobCard = (Data) getArguments().getSerializable("datas");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_battery_create_invoice, container, false);
        // Binds the annotated view fields and the @OnClick handler of saveAndPreview; every later
        // use of those fields depends on this running first.
        ButterKnife.bind(this, view);



        aQuery = new AQuery(getActivity());
        // The loading popup stays up until the invoice load callback hides it, on success and on
        // failure alike.
        aQuery.showPopupLoading();

        // Position 0 is a rupee amount and position 1 a percentage; the listener below and the
        // mapping of a saved discount type rely on this order.
        String[] items = {"INR", "%"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountType.setAdapter(adapter);
        discountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("selectedDiscountType = " + selectedDiscountType);
                selectedDiscountType = parent.getItemAtPosition(position).toString();
                // Caps the discount field's length: two characters for a percentage, so at most
                // 99, and six for rupees, so at most 999999.
                if (position == 1) {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(2);
                    discount.setFilters(filterArray);
                } else if (position == 0) {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(6);
                    discount.setFilters(filterArray);
                }
                // Recomputes the discount and invoice amount with the newly chosen type against
                // the current rows.
                calculatediscount(invoiceList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Asks the server for the invoice of this job card; the response decides whether this
        // screen creates a new invoice or edits an existing one.
        Payload payload = new Payload();
        payload.adData("jobcard_id", batteryJobCard.JOB_ID);
        payload.adData("jobcard_type", "REVIVE_BATTERIES");
        ApiRequest shopApiRequest = new ApiRequest("invoiceJobcardNew", "get", payload);
        InvokeObjectApi objectApi = new InvokeObjectApi(getActivity(), new ApiResponse() {
            public void processFinish(Object output) {
                ObjectResponse invoiceVOResponse = (ObjectResponse) output;
                // A blank row is added before the response is examined, so a failed load or a job
                // card without an invoice still shows one line to fill in.
                InvoiceModel invoiceModel = new InvoiceModel();
                invoiceList.add(invoiceModel);
                discountType.setSelection(0);
                if (invoiceVOResponse != null && !invoiceVOResponse.getStatus().equalsIgnoreCase("failure")) {
                    // Read on every non-failure response, even when no invoice exists yet, so the
                    // UPI warning setting is known before Preview is pressed.
                    ISupi_dontshowagain =  invoiceVOResponse.getData().workshop_details.get("hide_upi_warning").toString();
                    invoiceId = invoiceVOResponse.getData().invoice_id;
                    upiId=aQuery.grabString("UPI");
                    // An existing invoice replaces the blank row with its saved items and switches
                    // saving to an update.
                    if (invoiceId != null && !invoiceId.equals("") && !invoiceId.equals("undefined")) {
                        invoiceList.clear();
                        invoiceList = invoiceVOResponse.getData().invoice_items;
                        method = "put";
                        if (invoiceList.size() > 0) {
                            // The saved discount is shown only when both value and type are
                            // present and the value is non-empty; the server's "PERCENTAGE" maps
                            // to spinner position 1.
                            if (invoiceVOResponse.getData().discount != null && invoiceVOResponse.getData().discount_type != null
                                    && invoiceVOResponse.getData().discount.length() > 0) {
                                if ("INR".equals(invoiceVOResponse.getData().discount_type)) {
                                    discountType.setSelection(0);
                                } else if ("PERCENTAGE".equals(invoiceVOResponse.getData().discount_type)) {
                                    discountType.setSelection(1);
                                }
                                System.out.println("selectedDiscountType,,,,,,,,,= " + invoiceVOResponse.getData().discount);
                                discount.setText(invoiceVOResponse.getData().discount);
                            }
                        }else {
                            // An existing invoice with no items still gets one blank row to edit.
                            InvoiceModel invoiceModel1 = new InvoiceModel();
                            invoiceList.add(invoiceModel1);
                            discountType.setSelection(0);
                        }
                        // Both labels are computed from the loaded items' stored totals; the
                        // invoice amount uses whatever discount type and text are set at this
                        // moment.
                        sub_total.setText("Sub Total ₹" + calculateAmountwithoutdiscount(invoiceList));
                        invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
                    }
                }else {
                    // A null response shows a generic message; otherwise the server's error text
                    // is shown.
                    Toast.makeText(getContext(), invoiceVOResponse == null ? getResources().getString(R.string.some_times) : invoiceVOResponse.getError(), Toast.LENGTH_LONG).show();
                }
                // Runs on every path, so the row views reflect invoiceList after the load whatever
                // the outcome.
                loadInvoiceData();
                aQuery.hidePopupLoadin();
            }
        });
        objectApi.execute(shopApiRequest);


        // Appends an empty line and redraws all rows, so the new row gets listeners keyed to its
        // index.
        add_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceModel invoiceModel = new InvoiceModel();
                invoiceList.add(invoiceModel);
                loadInvoiceData();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Save sends the invoice directly, with invoice_preview "false", once every row and
               // the discount pass validation.
               if(CheckVaildInput())
                callInvoiceApi("false");
            }
        });
        return view;
    }

    /**
     * Checks every row view and then the discount, setting an error on each failing field instead
     * of stopping at the first, so the user sees all problems at once. Returns true only when
     * nothing failed. The row view at index i is paired with invoiceList entry i to learn its
     * type.
     */
    boolean CheckVaildInput(){

        int size = invoice_layout.getChildCount();
        boolean isvaild = true;
        for(int i=0;i<size;i++){
           View view = invoice_layout.getChildAt(i);

            TextInputEditText et_description = view.findViewById(R.id.et_description);
            TextInputEditText et_amount = view.findViewById(R.id.et_amount);
            TextInputEditText et_qty =  view.findViewById(R.id.et_qty);
            MaterialSpinner spinner =   view.findViewById(R.id.selector);

            if(TextUtils.isEmpty(et_description.getText().toString())){
                isvaild = false;
                et_description.setError(getResources().getString(R.string.in_des_err));
                isvaild = false;
            }if(TextUtils.isEmpty(et_amount.getText().toString())){
                isvaild = false;
                et_amount.setError(getResources().getString(R.string.in_amount_error));
                isvaild = false;
            }else {
                // Amounts must be whole numbers above zero; for example "0" fails with
                // in_amount_err1.
                if(Integer.parseInt(et_amount.getText().toString())<=0){
                    isvaild = false;
                    et_amount.setError(getResources().getString(R.string.in_amount_err1));
                    isvaild = false;
                }
            }if(invoiceList.get(i).getType().equals(getString(R.string.spare))){

                // Only spare-part lines need a quantity above zero; labour lines hide the quantity
                // field and are billed as one unit by caculateamount.
                if(TextUtils.isEmpty(et_qty.getText().toString())) {
                    isvaild = false;
                    et_qty.setError(getResources().getString(R.string.in_qty_err));
                }else{
                    if(Integer.parseInt(et_qty.getText().toString())<=0) {
                        isvaild = false;
                        et_qty.setError(getResources().getString(R.string.in_qty_err1));
                    }
                }
            }



        }

        // The discount must stay below the subtotal. calculatediscount computes both again from
        // the fields as they are now.
        if(discount.getText().toString().length() > 0) {
            calculatediscount(invoiceList);
            // For a percentage, discountAmount already holds the rupee share, so with the
            // two-digit cap 99% of a positive subtotal still passes, for example 99 against 100.
            if(discountAmount >= totalAmount){
                isvaild = false;
                discount.setError(getResources().getString(R.string.in_discount_err));
            }
        }

        return isvaild;
    }

    /**
     * Builds the save request from the current rows and discount and hands it to the save or the
     * preview path; preview is "true" or "false" and is sent as invoice_preview. Nothing is sent
     * while the invoice amount label reads "Invoice Amount ₹0" or the list is empty; a toast
     * explains instead.
     */
    private void callInvoiceApi(String preview) {
        if (!invoiceCost.getText().toString().equals("Invoice Amount ₹0") && invoiceList.size() != 0) {
            showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
            Payload payload = new Payload();
            String loginUserId = aQuery.grabString("mobile");
            String jobcardId = batteryJobCard.JOB_ID;
            // An invoice id received since loading, for example from an earlier preview, turns the
            // request into an update even if the screen started as a new invoice.
            if (invoiceId != null && !invoiceId.equals("") && !invoiceId.equals("undefined")) {
                method = "put";
            }
            if (method.equals("put")) {
                payload.adData("invoice_id", invoiceId);
            } else {
                payload.adData("jobcard_id", jobcardId);
            }
            payload.adData("invoice_preview", preview);
            payload.adData("jobcard_type", "REVIVE_BATTERIES");
            // total_amount is the subtotal before discount and total_after_discount the amount
            // after it, both with two decimals; an empty discount is sent as "0".
            payload.adData("total_amount", calculateAmountwithoutdiscount(invoiceList));
            payload.adData("login_user_id", loginUserId);
            if(TextUtils.isEmpty(discount.getText())){
                payload.adData("discount", "0");
            }else {
                payload.adData("discount", discount.getText().toString());
            }
            // The server is sent "INR" or "PERCENTAGE"; any other spinner label, including "%",
            // goes out as "PERCENTAGE".
            if ("INR".equals(selectedDiscountType)) {
                payload.adData("discount_type", "INR");
            }else {
                payload.adData("discount_type", "PERCENTAGE");
            }
            payload.adData("total_after_discount", calculateAmount(invoiceList));
            // invoice_items carries the InvoiceModel entries as last updated by caculateamount and
            // the description watcher.
            payload.addData("invoice_items", invoiceList);
            ApiRequest shopApiRequest = new ApiRequest("invoiceJobcardNew", method, payload);

            // The request is serialised here only for the debug log; the api classes receive the
            // ApiRequest object itself.
            Gson gson = new Gson();
            String json = gson.toJson(shopApiRequest);
            Log.d("api_request",""+json);
            // The progress dialog shown above stays up on the save path until its callback; the
            // preview path hides it first because it may show the UPI dialog.
            if (preview.equalsIgnoreCase("false")) {
                submitInvoiceWithoutPreview(shopApiRequest);
            } else {
                submitInvoiceWithPreview(shopApiRequest);
            }
        } else {
            aQuery.toast(getResources().getString(R.string.in_item_err));
        }
    }

    /**
     * Decides whether to interrupt Preview with the UPI dialog. It is skipped when the warning was
     * hidden or a UPI id is stored; otherwise the dialog is shown, and only its buttons decide
     * whether submitInvoiceWithPreview_UPI runs.
     */
    private void submitInvoiceWithPreview(final ApiRequest shopApiRequest) {
        hideProgressDialog();
        if(ISupi_dontshowagain.equals("false")) {
            if (upiId != null && !upiId.isEmpty()&& !upiId.equalsIgnoreCase("undefined")) {
                submitInvoiceWithPreview_UPI(shopApiRequest);
            }else {
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_upi_preview, null);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("UPI");
                alertDialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                final EditText upi = dialogView.findViewById(R.id.et_upi);
                final CheckBox dontshow =  dialogView.findViewById(R.id.cb_dntshow);
                Button btnOk = dialogView.findViewById(R.id.btn_ok);
                Button btnupdatetUPI = dialogView.findViewById(R.id.btn_updateUPI);
                // Role "1002" may enter a UPI id: OK submits as is, first hiding the warning for
                // the shop when the checkbox is ticked, and the update button saves a new id
                // before submitting. Other roles only get a yes/no choice, where No closes the
                // dialog without sending the invoice.
                if(aQuery.grabString("user_role")!=null && aQuery.grabString("user_role").equals("1002")){
                    upi.setVisibility(View.VISIBLE);
                    btnOk.setText(getContext().getResources().getString(R.string.ok));
                    btnupdatetUPI.setText(getContext().getResources().getString(R.string.updateUPI));
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            if(dontshow.isChecked())
                                hideUPIWarning(shopApiRequest);
                            else
                                submitInvoiceWithPreview_UPI(shopApiRequest);
                        }
                    });
                    btnupdatetUPI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(upi.getText().toString().matches("[\\w.-]*[@][\\w]*")) {
                                alertDialog.cancel();
                                createUPI(upi.getText().toString(), shopApiRequest);
                            }else {
                                upi.setError(getResources().getString(R.string.valid_upi));
                            }
                        }
                    });
                }else {
                    upi.setVisibility(View.GONE);
                    btnOk.setText(getContext().getResources().getString(R.string.yes));
                    btnupdatetUPI.setText(getContext().getResources().getString(R.string.no));
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            submitInvoiceWithPreview_UPI(shopApiRequest);
                        }
                    });
                    btnupdatetUPI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    });
                }

                alertDialog.show();
            }
        }else {
            submitInvoiceWithPreview_UPI(shopApiRequest);
        }

    }

    /**
     * Sends the request through InvokeObjectApi because the preview path needs the invoice id from
     * the response data. A null status counts as success. The preview fragment opens only when the
     * returned id is usable, and the stored invoiceId also makes a later save an update.
     */
    private void submitInvoiceWithPreview_UPI(final ApiRequest shopApiRequest) {


        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        InvokeObjectApi api = new InvokeObjectApi(getActivity(), new ApiResponse() {
            public void processFinish(Object output) {
                ObjectResponse response = (ObjectResponse) output;
                if (response != null && (response.getStatus() == null || !response.getStatus().equalsIgnoreCase("failure"))) {
                    hideKeyboard(getActivity());
                    hideProgressDialog();
                    invoiceId = response.getData().invoice_id;
                if (invoiceId != null && !invoiceId.equals("") && !invoiceId.equals("undefined")) {
                    moveToNextFragment(R.id.nav_host_fragment,BatteryCreateInvoice.this, new BatteryFragmentPreview(batteryJobCard), "PreviewAndShareInvoiceFragment");
                }
                } else {
                    aQuery.toast(response == null ? getResources().getString(R.string.some_times) : response.getError());
                    hideProgressDialog();
                }
            }
        });
        api.execute(shopApiRequest);
    }


    /**
     * Registers userUPI for the shop with the stored user and shop details. On success it saves
     * the id with saveString under "UPI", so later previews skip the dialog, and continues the
     * pending preview with the same request. A null status counts as success.
     */
    private void createUPI(final String userUPI, final ApiRequest shopApiRequest) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("USER_ID", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("UPI", userUPI);
        payload.adData("USER_NAME",aQuery.grabString("userName"));
        payload.adData("EMAIL",aQuery.grabString("email"));
        ApiRequest shopApiRequest1 = new ApiRequest("createUPI", "post", payload);
        InvokeStringApi api = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                } else {
                    aQuery.saveString("UPI", userUPI);
                    upiId=aQuery.grabString("UPI");
                    submitInvoiceWithPreview_UPI(shopApiRequest);
                }
            }
        });
        api.execute(shopApiRequest1);
    }

    /**
     * Asks the server to stop showing the UPI warning for the shop. On success the local flag
     * becomes "true" for the rest of this fragment's life and the pending preview continues; on
     * failure the error is shown and the invoice is not sent.
     */
    private void hideUPIWarning(final ApiRequest shopApiRequest) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        ApiRequest shopApiRequest1 = new ApiRequest("hideUPIWarning", "post", payload);
        // The loading popup and the progress dialog are both shown here and both hidden in the
        // callback, whatever the status.
        aQuery.showPopupLoading();
        InvokeStringApi api = new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                aQuery.hidePopupLoadin();
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                } else {
                    ISupi_dontshowagain="true";
                    submitInvoiceWithPreview_UPI(shopApiRequest);
                }
            }
        });
        api.execute(shopApiRequest1);
    }
    /**
     * Saves without preview through InvokeStringApi. On success it toasts created or updated
     * according to method, asks one listening screen to reload and leaves this fragment with a
     * back press; on failure the screen stays and shows the error.
     */
    private void submitInvoiceWithoutPreview(ApiRequest shopApiRequest) {
        InvokeStringApi api = new InvokeStringApi(getActivity(), new ApiResponse() {
            public void processFinish(Object output) {
                StringResponse response = (StringResponse) output;
                if (response != null && (response.getStatus() == null || !response.getStatus().equalsIgnoreCase("failure"))) {
                    if (method.equals("put")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.invoice_update), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.invoice_add), Toast.LENGTH_LONG).show();
                    }
                    // Only one screen is told to reload: the battery preview handler when it is
                    // set, otherwise the battery jobs handler, each with its own action name.
                    if (battery_previewHandler != null) {
                        Message msg = battery_previewHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("action", "reload_screen");
                        msg.setData(data);
                        battery_previewHandler.sendMessage(msg);
                    }else if(batteryJobs != null){
                        Message msg = batteryJobs.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("action", "reload_from_invoice");
                        msg.setData(data);
                        batteryJobs.sendMessage(msg);
                    }
                    hideKeyboard(getActivity());
                    hideProgressDialog();
                    // Keyboard and dialog are cleared before going back, so neither outlives this
                    // screen.
                    getActivity().onBackPressed();
                } else {
                    aQuery.toast(response == null ? getResources().getString(R.string.some_times) : response.getError());
                    hideProgressDialog();
                }
            }
        });
        api.execute(shopApiRequest);
    }

    /**
     * Sums the stored total_after_gst of every row that has one and subtracts the discount. For
     * rows of 118.00 and 50.00 the subtotal is 168; an INR discount of 20 gives "148.00", and 10 %
     * removes 16.8 and gives "151.20". Rows without a computed total add nothing. This method may
     * change the discount field itself.
     */
    private String calculateAmount(ArrayList<InvoiceModel> invoiceList) {
        float discount1=0,total_cost =0;
        float sub_total1=0;
        for (int i = 0; i < invoiceList.size(); i++) {
            if (invoiceList.get(i).getTotal_after_gst() != null) {
                sub_total1 = Float.parseFloat(invoiceList.get(i).getTotal_after_gst());
                total_cost = total_cost+sub_total1;
            }
        }
        if (selectedDiscountType.equals("INR") && !TextUtils.isEmpty(discount.getText().toString())) {
            discount1 = Float.parseFloat(discount.getText().toString());
        } else if (selectedDiscountType.equals("%") && !TextUtils.isEmpty(discount.getText().toString())) {
            // a percentage of three or more digits is reset to 0
            if (discount.getText().toString().length() >= 3) {
                discount.setText("0");
            }
            discount1 = (total_cost / 100) * Float.parseFloat(discount.getText().toString());
        }
        float total_amount = total_cost-discount1;
        return String.format("%.2f",(total_amount));
    }
    /**
     * Same sum as calculateAmount without any discount, e.g. "168.00" for the rows above; it feeds
     * the Sub Total label, the request's total_amount and the discount check.
     */
    private String calculateAmountwithoutdiscount(ArrayList<InvoiceModel> invoiceList) {
        float total_cost =0;
        float sub_total1=0;
        for (int i = 0; i < invoiceList.size(); i++) {
            if (invoiceList.get(i).getTotal_after_gst() != null) {
                sub_total1 = Float.parseFloat(invoiceList.get(i).getTotal_after_gst());
                total_cost = total_cost+sub_total1;
            }
        }
        return String.format("%.2f",(total_cost));

    }
    /**
     * Recomputes totalAmount and discountAmount from the rows and the discount field and refreshes
     * the discount label. With an empty field or no type selected, discountAmount stays 0.
     * Example: subtotal 168 with "10" and "%" gives 16.8, shown as "Discount ₹16.80".
     */
    private void calculatediscount(ArrayList<InvoiceModel> invoiceList) {
        discountAmount=0;
        totalAmount = Float.parseFloat(calculateAmountwithoutdiscount(invoiceList));
        if (selectedDiscountType.equals("INR") && !TextUtils.isEmpty(discount.getText().toString())) {
                discountAmount = Float.parseFloat(discount.getText().toString());
            // A rupee discount equal to or above the subtotal is flagged, and CheckVaildInput
            // refuses it. The invoice amount label keeps its previous value.
            if(discountAmount>=totalAmount){
                discount.setError(getResources().getString(R.string.in_discount_err));
            }else {
                invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
            }

        } else if (selectedDiscountType.equals("%") && !TextUtils.isEmpty(discount.getText().toString())) {
            // calculateAmount runs first, as it resets a percentage of three or more digits to 0.
            invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
            discountAmount = Float.parseFloat(discount.getText().toString());
            discountAmount = (totalAmount/100)*discountAmount;
        }
        discountCost.setText("Discount ₹"+ String.format("%.2f",(discountAmount)));
    }
    /**
     * Rebuilds every row view from invoiceList, discarding the old ones, so the positions captured
     * by the listeners and the removal tags equal the current list indexes. It runs after loading,
     * adding and removing a row, and each call recreates all listeners.
     */
    public void loadInvoiceData() {
        hideKeyboard(getActivity());
        invoice_layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < invoiceList.size(); i++) {
            final View itemView = vi.inflate(R.layout.battery_invoice_list_item, invoice_layout, false);
            final TextInputEditText et_GST = itemView.findViewById(R.id.et_gst);
            final TextInputEditText et_description = itemView.findViewById(R.id.et_description);
            final TextInputEditText et_qty = itemView.findViewById(R.id.et_qty);
            final TextInputEditText et_amount = itemView.findViewById(R.id.et_amount);
            final ImageView img_addmore = itemView.findViewById(R.id.img_addmore);

            final MaterialSpinner spinner = itemView.findViewById(R.id.selector);
            final TextInputLayout txtqty = itemView.findViewById(R.id.til_qty);
            final TextView total_cost = itemView.findViewById(R.id.total_cost);
            // Stored values are written before any text watcher is attached, so filling the fields
            // does not run caculateamount or overwrite the model.
            if (invoiceList.get(i).getDescription() != null) {
                et_description.setText(invoiceList.get(i).getDescription());
            }
            if (invoiceList.get(i).getQty() != null) {
                et_qty.setText(invoiceList.get(i).getQty());
            }
            if (invoiceList.get(i).getUnit_price() != null) {
                et_amount.setText(invoiceList.get(i).getUnit_price());
            }if (invoiceList.get(i).getTotal_after_gst() != null) {
                total_cost.setText(invoiceList.get(i).getTotal_after_gst());
            }
            if (invoiceList.get(i).getGst() != null) {
                et_GST.setText(invoiceList.get(i).getGst());
            }

            // Position 0 is spare part and 1 labour; a stored labour type selects position 1,
            // anything else, including no type, shows spare.
            String[] items = {getString(R.string.spare), getString(R.string.labour)};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setSelection(0);
            if (invoiceList.get(i).getType() != null) {
                if (invoiceList.get(i).getType().equals(getString(R.string.labour))) {
                    spinner.setSelection(1);
                }
            }

            final int finalPosition = i;
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Records the row type in its model, shows the quantity field only for spare
                    // parts, and recalculates the row, since labour lines use quantity 1.
                    selectedType = parent.getItemAtPosition(pos).toString();
                    if (pos == 1) {
                        txtqty.setVisibility(View.GONE);
                    } else if (pos == 0) {
                        txtqty.setVisibility(View.VISIBLE);
                    }
                    invoiceList.get(finalPosition).setType(selectedType);
                    caculateamount(finalPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            img_addmore.setImageResource(R.drawable.icon_minus);
            // The remove button is hidden while only one row exists, so removing rows never
            // empties the list.
            if (invoiceList.size() == 1) {
                img_addmore.setVisibility(View.INVISIBLE);
            } else {
                img_addmore.setVisibility(View.VISIBLE);
            }
            // The tag carries this row's index at build time; the full rebuild after each removal
            // keeps it in step with the list.
            img_addmore.setTag(i);

            img_addmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    hideKeyboard(getActivity());
                    new android.app.AlertDialog.Builder(getContext())
                            .setMessage(getResources().getString(R.string.remove_alert))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int pos = (int) v.getTag();
                                    // The bounds check skips the removal when the index no longer
                                    // exists by the time the confirmation comes.
                                    if (invoiceList.size() >= pos + 1) {
                                        invoiceList.remove(pos);
                                        loadInvoiceData();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            // Amount, quantity and GST changes all recalculate this row; description changes only
            // update the model, since they do not affect totals.
            et_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    caculateamount(finalPosition);
                }
            });
            et_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    caculateamount(finalPosition);
                }
            });
            et_GST.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    caculateamount(finalPosition);
                }
                    });

            et_description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The description is saved on every keystroke, even while the amount is
                    // invalid and caculateamount leaves the row alone.
                    invoiceList.get(finalPosition).setDescription(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The row is not yet added here, so the layout holds i children and caculateamount
            // finds no view at position i; the total shown is the one set from the model above.
            caculateamount(i);
            invoice_layout.addView(itemView);
        }
    }
    /**
     * Recalculates one row from its views and stores the result in the matching InvoiceModel. The
     * row counts only when the amount is a whole number above zero and, for a spare part, the
     * quantity is too; otherwise the model and labels keep their last values. If position has no
     * child view, nothing happens.
     */
    void caculateamount(final int position) {
        int size = invoice_layout.getChildCount();
        for(int i=0;i<size;i++){
            if(i == position){
                View view = invoice_layout.getChildAt(i);
                final TextInputEditText et_description = view.findViewById(R.id.et_description);
                final TextInputEditText et_qty = view.findViewById(R.id.et_qty);
                final TextInputEditText et_amount = view.findViewById(R.id.et_amount);
                final TextInputEditText et_gst = view.findViewById(R.id.et_gst);
                final TextView total_cost = view.findViewById(R.id.total_cost);
                final MaterialSpinner spinner =   view.findViewById(R.id.selector);

                boolean isvaild = false;

                if(TextUtils.isEmpty(et_amount.getText().toString()) || Integer.parseInt(et_amount.getText().toString())<=0){
                    isvaild = false;
                }else {
                    isvaild = true;

                    if(invoiceList.get(i).getType().equals(getString(R.string.spare))){
                        if(!TextUtils.isEmpty(et_qty.getText().toString())) {
                            if(Integer.parseInt(et_qty.getText().toString())<=0) {
                                isvaild = false;
                            }
                        }else{
                            isvaild = false;
                        }
                    }
                }

                if(isvaild) {
                    invoiceList.get(position).setDescription(et_description.getText().toString());
                    invoiceList.get(position).setUnit_price(et_amount.getText().toString());
                    if (invoiceList.get(position).getType().equals(getString(R.string.spare))) {
                        invoiceList.get(position).setQty(et_qty.getText().toString());
                    }else {
                        // Labour lines are stored with quantity 1, so their amount equals the unit
                        // price.
                        invoiceList.get(position).setQty("1");
                    }

                    // Example: unit price 50 and quantity 2 give an amount of 100; GST "18" adds
                    // 100 / 100 × 18 = 18, so total_after_gst becomes "118.00". The amount is an
                    // integer product of the two stored texts.
                    int iqty = Integer.parseInt(invoiceList.get(position).getUnit_price()) * Integer.parseInt(invoiceList.get(position).getQty());

                    float gst_final = iqty;
                    invoiceList.get(position).setAmount(String.valueOf(iqty));
                    if (!TextUtils.isEmpty(et_gst.getText().toString())) {
                        // GST is a percentage applied to the amount before tax. An empty GST
                        // field is stored as "0" and adds nothing.
                        float igst_final = ((float) (iqty / 100.0f)) * Float.parseFloat(et_gst.getText().toString());
                        gst_final = igst_final + gst_final;
                        invoiceList.get(position).setGst((et_gst.getText().toString()));
                    }else {
                        invoiceList.get(position).setGst("0");
                    }

                    invoiceList.get(position).setTotal_after_gst(String.format("%.2f",(gst_final)));
                    total_cost.setText("₹" + String.format("%.2f",(gst_final)));
                    // Both totals are recomputed from all rows; the discount label is refreshed
                    // only by calculatediscount.
                    sub_total.setText("Sub Total ₹" + calculateAmountwithoutdiscount(invoiceList));
                    invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
                }
                // Stops after the matching row; no other row is touched.
                return;
            }

        }
    }

    /**
     * Bound by ButterKnife to the Preview button; it validates like Save and then submits with
     * invoice_preview "true".
     */
    @OnClick(R.id.preview)
    void saveAndPreview() {
        if (CheckVaildInput())
            callInvoiceApi("true");
    }
}
