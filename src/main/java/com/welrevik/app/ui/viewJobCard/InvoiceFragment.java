/*
 * Lets a user build, edit and submit the invoice for one job card, as a list of line items with
 * GST plus one discount for the whole invoice. On creation it fetches any saved invoice for the
 * job card and turns each item into an inflated row in invoice_layout. Row i in the layout stands
 * for element i of invoiceList, and the list is kept in step as the user types. Row totals flow
 * from caculateamount into the subtotal and invoice labels, while calculatediscount keeps
 * totalAmount and discountAmount for validation. A save validates every row and builds one
 * payload. It then either notifies a handler and goes back, or, for a preview, may first prompt
 * for a UPI id and then opens the preview screen.
 */
package com.welrevik.app.ui.viewJobCard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.models.InvoiceModel;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class InvoiceFragment extends BaseFragment {

    private AQuery aQuery;
    /**
     * selectedDiscountType holds the spinner text, "INR" or "%", and stays empty until the spinner
     * first reports a selection; while it is empty the totals apply no discount. invoiceId comes
     * from the server and counts as present only when it is non-null, non-empty and not
     * "undefined". ISupi_dontshowagain holds the server's hide_upi_warning as text, and only the
     * exact value "false" lets the UPI prompt appear.
     */
    private String selectedType = "", selectedDiscountType = "", finalCalculatedAmount = "", invoiceId, upiId, ISupi_dontshowagain = "false";
    /**
     * Filled by calculatediscount: totalAmount is the subtotal of all rows before discount, and
     * discountAmount is the discount in rupees. For example, 10 percent on 750.50 stores 75.05.
     * CheckVaildInput compares the two.
     */
    float totalAmount = 0, discountAmount = 0;
    String  vehicleType;
    @BindView(R.id.et_discount)
    TextInputEditText discount;
    @BindView(R.id.ll_invoice_layout)
    LinearLayout invoice_layout;
    @BindView(R.id.btn_save)
    Button submit;
    @BindView(R.id.subtotal_cost)
    TextView sub_total;
    @BindView(R.id.invoice_cost)
    TextView invoiceCost;
    @BindView(R.id.discount_cost)
    TextView discountCost;
    @BindView(R.id.discount_type)
    MaterialSpinner discountType;
    @BindView(R.id.btn_send)
    Button btnSend;
    /**
     * Row i in invoice_layout shows element i of this list, and loadInvoiceData rebuilds every row
     * after each add or remove so the captured indices stay aligned. The load callback may replace
     * this list object with the server's invoice_items.
     */
    private ArrayList<InvoiceModel> invoiceList = new ArrayList<>();
    private int selectedItemPosition = -1;
    /**
     * Starts as "post" for a new invoice and becomes "put" once a valid invoice id is known. It
     * picks the request verb, whether the payload carries invoice_id or jobcard_id, and which
     * message is shown after saving.
     */
    String method = "post";

    /**
     * Butter Knife calls this on every change to the discount text, including setText calls made
     * by this class, so the discount and invoice labels follow each keystroke.
     */
    @OnTextChanged(R.id.et_discount)
    void onDiscountEntered() {
        calculatediscount(invoiceList);
    }

    public InvoiceFragment() {
    }

    /**
     * vehicleType is sent as jobcard_type on both the load and the save. It goes in the arguments,
     * which the system keeps when it recreates the fragment through the empty constructor.
     */
    public InvoiceFragment(String vehicleType) {
        Bundle arguments = new Bundle();
        arguments.putString("vehicle_type", vehicleType);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vehicleType = getArguments().getString("vehicle_type");
    }

    @Override
    public void onResume() {
        // Sets the tag and the action bar title again each time the screen returns to the front,
        // for example when coming back from the preview screen.
        super.onResume();
        FRAGMENT_TAG = getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.invoice));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.invoice));
        // This dialog stays up until the load callback has built the rows.
        showProgressDialog(getActivity(), getString(R.string.loading_lbl));

        // Position 0 is INR and position 1 is percent; both the selection listener and the load
        // callback rely on this order.
        String[] discountUnits = {"INR", "%"};
        aQuery = new AQuery(getActivity());

        ArrayAdapter ad_unit = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, discountUnits);
        ad_unit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountType.setAdapter(ad_unit);
        discountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Prints the previous value, since the field is only updated on the next line.
                System.out.println("selectedDiscountType = " + selectedDiscountType);
                selectedDiscountType = adapterView.getItemAtPosition(i).toString();
                // A percentage is capped at two characters, so at most 99, while a rupee amount
                // may have up to six characters. Each branch replaces any filter set earlier, and
                // the totals are then computed again for the new unit.
                if (i == 1) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(2);
                    discount.setFilters(FilterArray);
                } else if (i == 0) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(6);
                    discount.setFilters(FilterArray);
                }
                calculatediscount(invoiceList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // get invoice data list
        Payload payload = new Payload();
        // jobcard_id comes from invoicePreviewData, which must already hold the job card before
        // this view is built.
        payload.adData("jobcard_id", invoicePreviewData.getData().JOB_CARD_NUMBER);
        payload.adData("jobcard_type", vehicleType);

        // The "get" verb fetches the saved invoice for this job card, if one exists; saving uses
        // the same endpoint with post or put.
        ApiRequest request = new ApiRequest("invoiceJobcardNew", "get", payload);
        new InvokeObjectApi(getActivity(),new ApiResponse(){
            @Override
            public void processFinish(Object object) {
                ObjectResponse response = (ObjectResponse) object;
                // A blank row is added first so that a new invoice opens with one empty item. If
                // the server returns an invoice, this list is cleared and replaced below.
                InvoiceModel todo = new InvoiceModel();
                invoiceList.add(todo);
                discountType.setSelection(0);
                if(response!=null && !response.getStatus().equalsIgnoreCase("failure")) {
                    // hide_upi_warning is stored as text, so later checks compare it with the
                    // string "false".
                    ISupi_dontshowagain = response.getData().workshop_details.get("hide_upi_warning").toString();
                    invoiceId = response.getData().invoice_id;
                    // The UPI id is taken from local storage, not from the response; an empty
                    // value later triggers the UPI prompt on preview.
                    upiId = aQuery.grabString("UPI");

                    // A null or empty id, or the literal "undefined", means no invoice exists yet.
                    // In that case the screen stays in post mode with its blank row.
                    if ((invoiceId != null && !invoiceId.equals(""))&&!invoiceId.equals("undefined")) {
                        invoiceList.clear();
                        // Replaces the list object itself; the row listeners built afterwards
                        // reach this new list through the field.
                        invoiceList = response.getData().invoice_items;
                        method = "put";
                        if (invoiceList.size() > 0) {
                            // The discount is restored only when both value and type are present
                            // and the value is non-empty. "INR" maps to spinner position 0 and
                            // "PERCENTAGE" to 1, and setting the text fires onDiscountEntered.
                            if (response.getData().discount != null && response.getData().discount_type != null && response.getData().discount.length()>0) {
                                if ("INR".equals(response.getData().discount_type)) {
                                    discountType.setSelection(0);
                                } else if ("PERCENTAGE".equals(response.getData().discount_type)) {
                                    discountType.setSelection(1);
                                }
                                System.out.println("selectedDiscountType,,,,,,,,,= " + response.getData().discount);
                                discount.setText(response.getData().discount);

                            }
                        } else {
                            // An existing invoice with no items gets one blank row, so the editor
                            // does not open empty.
                            InvoiceModel invoiceModel = new InvoiceModel();
                            invoiceList.add(invoiceModel);
                            discountType.setSelection(0);
                        }
                        // calculate cost
                        sub_total.setText("Sub Total ₹" + calculateAmountwithoutdiscount(invoiceList));
                        invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
                    }
                }else{
                    // A null response shows the generic message; otherwise the server's error text
                    // is shown.
                    Toast.makeText(getContext(), response == null ? getResources().getString(R.string.some_times) : response.getError(), Toast.LENGTH_LONG).show();
                }
                // Rows are built on every outcome, so even after a failure the user sees the
                // single blank row.
                loadInvoiceData();
                hideProgressDialog();
            }
        }).execute(request);
        return view;
    }

    @OnClick({R.id.btn_add_more})
    void addinvoice() {
        InvoiceModel invoiceModel = new InvoiceModel();
        invoiceList.add(invoiceModel);
        loadInvoiceData();

    }

    @OnClick({R.id.btn_save})
    void saveInvoice() {
        // save invoice details without preview
        if (CheckVaildInput()) {
            callInvoiceApi("false");
        }

    }

    @OnClick({R.id.btn_send})
    void saveAndPreview() {
        // save invoice details and preview
        if (CheckVaildInput()) {
            callInvoiceApi("true");
        }
    }

    /**
     * Checks every row instead of stopping at the first problem, and sets an error on each bad
     * field so the user sees them all at once. Row views are read by position, and row i is
     * matched to invoiceList element i to learn its type.
     */
    boolean CheckVaildInput() {
        boolean valid_input = true;
        int count = invoice_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View gstItem = invoice_layout.getChildAt(i);
            TextInputEditText des = gstItem.findViewById(R.id.et_description);
            TextInputEditText amount = gstItem.findViewById(R.id.et_amount);
            TextInputEditText qty = gstItem.findViewById(R.id.et_qty);
            MaterialSpinner selector = gstItem.findViewById(R.id.selector);

            if (TextUtils.isEmpty(des.getText().toString())) {
                valid_input = false;
                des.setError(getString(R.string.des));
            }

            if (TextUtils.isEmpty(amount.getText().toString())) {
                valid_input = false;
                amount.setError(getResources().getString(R.string.in_amount_error));
            } else {
                // Amounts are parsed as whole numbers, and zero or a negative value is refused.
                // For example, "0" fails with in_amount_err1, while an empty field fails with
                // in_amount_error.
                if (Integer.parseInt(amount.getText().toString()) <= 0) {
                    valid_input = false;
                    amount.setError(getResources().getString(R.string.in_amount_err1));
                }
            }

            // Quantity is checked only for spare rows. Labour rows hide their quantity field, and
            // caculateamount saves them with a quantity of 1.
            if (invoiceList.get(i).getType().equals(getString(R.string.spare))) {
                if (TextUtils.isEmpty(qty.getText().toString())) {
                    valid_input = false;
                    qty.setError(getResources().getString(R.string.in_qty_err));
                } else {
                    if (Integer.parseInt(qty.getText().toString()) <= 0) {
                        valid_input = false;
                        qty.setError(getResources().getString(R.string.in_qty_err1));
                    }
                }
            }
        }

        // discountAmount and totalAmount are computed again here, as rows may have changed since
        // the last discount edit.
        if (discount.getText().toString().length() > 0) {
            calculatediscount(invoiceList);
            // For example, a subtotal of 1000.00 with an INR discount of 1000 fails, while 999
            // passes. For a positive subtotal, a percentage of at most 99 never reaches this
            // limit.
            if (discountAmount >= totalAmount) {
                valid_input = false;
                discount.setError(getResources().getString(R.string.in_discount_err));
            }
        }
        return valid_input;
    }

    private void callInvoiceApi(String invoice_preview) {
        // In this case no request is sent and no progress dialog is shown.
        if (invoiceCost.getText().toString().equals("Invoice Amount ₹0") || invoiceList.size() == 0) {
            aQuery.toast(getResources().getString(R.string.add_in_items));
        } else {
            showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));

            Payload payload = new Payload();
            String loginUserId = aQuery.grabString("mobile");
            String jobCardNumber = invoicePreviewData.getData().JOB_CARD_NUMBER;
            if ((invoiceId != null && !invoiceId.equals(""))&&!invoiceId.equals("undefined")) { // invoice id present and it a valid invoice id
                method = "put";
            }
            // A put identifies the invoice by invoice_id and a post by jobcard_id, so this method
            // sends only one of the two keys.
            if(method.equals("put")) {
                payload.adData("invoice_id", invoiceId);
            }else{
                payload.adData("jobcard_id", jobCardNumber);
            }
            payload.adData("invoice_preview", invoice_preview);
            payload.adData("jobcard_type", vehicleType);
            // total_amount is the subtotal before discount and total_after_discount is the invoice
            // amount, both as two-decimal strings. For example, a 10 percent discount gives
            // "750.50" and "675.45".
            payload.adData("total_amount", calculateAmountwithoutdiscount(invoiceList));
            payload.adData("login_user_id", loginUserId);
            // An empty discount field is sent as "0".
            if (TextUtils.isEmpty(discount.getText())) {
                payload.adData("discount", "0");
            } else {
                payload.adData("discount", discount.getText().toString());
            }
            // Any selection other than "INR" is sent as PERCENTAGE, including the empty value held
            // before the spinner first reports.
            if ("INR".equals(selectedDiscountType)) {
                payload.adData("discount_type", "INR");
            } else {
                payload.adData("discount_type", "PERCENTAGE");
            }
            payload.adData("total_after_discount", calculateAmount(invoiceList));
            // The whole item list is sent as one value, carrying the fields that caculateamount
            // stored on each model.
            payload.addData("invoice_items", invoiceList);
            ApiRequest request = new ApiRequest("invoiceJobcardNew", method, payload);
            Log.d("api_request", "" + new Gson().toJson(request));
            // On the save-only path, the progress dialog shown above stays up until its callback.
            // The preview path hides it first and shows its own later.
            if (invoice_preview.equalsIgnoreCase("false")) {
                submitInvoiceWithoutPreview(request);
            } else {
                submitInvoiceWithPreview(request);
            }
        }
    }

    /**
     * The UPI prompt appears only when the warning has not been turned off and no usable UPI id is
     * known. In every other case the request goes straight to submitInvoiceWithPreview_UPI.
     */
    private void submitInvoiceWithPreview(ApiRequest shopApiRequest) {
        hideProgressDialog();
        if(ISupi_dontshowagain.equals("false")) {
            if (upiId == null || upiId.isEmpty() || upiId.equalsIgnoreCase("undefined")) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.alert_dialog_upi_preview, null);
                // The dialog uses buttons from its own layout, so each button listener has to
                // cancel the dialog itself.
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle("UPI");
                alert.setView(alertLayout);
                AlertDialog dialog = alert.create();
                EditText upi = alertLayout.findViewById(R.id.et_upi);
                final CheckBox dontshow = alertLayout.findViewById(R.id.cb_dntshow);
                Button yes = alertLayout.findViewById(R.id.btn_ok);
                Button no = alertLayout.findViewById(R.id.btn_updateUPI);

                // For user_role 1002 the dialog shows a UPI field: OK submits as is, and Update
                // UPI saves a new id before submitting. Other roles only get Yes, which submits,
                // and No, which drops the preview without sending anything.
                if (aQuery.grabString("user_role") != null && aQuery.grabString("user_role").equals("1002")) {
                    upi.setVisibility(View.VISIBLE);
                    yes.setText(getContext().getResources().getString(R.string.ok));
                    no.setText(getContext().getResources().getString(R.string.updateUPI));

                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            // When the box is ticked, the warning is first turned off on the
                            // server, and the invoice is submitted only if that call succeeds.
                            if (dontshow.isChecked()) {
                                hideUPIWarning(shopApiRequest);
                            } else {
                                submitInvoiceWithPreview_UPI(shopApiRequest);
                            }
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (upi.getText().toString().matches("[\\w.-]*[@][\\w]*")) {
                                dialog.cancel();
                                createUPI(upi.getText().toString(), shopApiRequest);
                            } else {
                                upi.setError(getResources().getString(R.string.valid_upi));
                            }
                        }
                    });
                } else {
                    upi.setVisibility(View.GONE);
                    yes.setText(getContext().getResources().getString(R.string.yes));
                    no.setText(getContext().getResources().getString(R.string.no));

                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            submitInvoiceWithPreview_UPI(shopApiRequest);
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Closing here drops the preview, and the invoice is not saved.
                            dialog.cancel();
                        }
                    });
                }
                dialog.show();
            } else {
                submitInvoiceWithPreview_UPI(shopApiRequest);
            }
        }else{
            submitInvoiceWithPreview_UPI(shopApiRequest);
        }
    }

    /**
     * Sends the save request and expects an object response whose data holds the saved invoice.
     * That data is handed to the preview screen.
     */
    private void submitInvoiceWithPreview_UPI(ApiRequest request) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        new InvokeObjectApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object object) {
                ObjectResponse response = (ObjectResponse) object;
                // A missing status counts as success; only a "failure" status or no response at
                // all is treated as an error.
                if (response!=null && !(response.getStatus()!=null && response.getStatus().equalsIgnoreCase("failure"))) {
                    hideKeyboard(getActivity());
                    hideProgressDialog();
                    // Keeping the returned id means a later save from this fragment is sent as
                    // put.
                    invoiceId = response.getData().invoice_id;
                    // The preview opens only when the returned id is valid. Otherwise the dialog
                    // is closed and the screen stays as it is.
                    if((invoiceId != null && !invoiceId.equals(""))&&!invoiceId.equals("undefined")) {
                        moveToNextFragment(R.id.nav_host_fragment, InvoiceFragment.this,
                                new PreviewAndShareInvoiceFragment(response.getData()), "PreviewAndShareInvoiceFragment");
                    }
                } else {
                    aQuery.toast(response == null ? getResources().getString(R.string.some_times) : response.getError());
                    hideProgressDialog();
                }

            }
        }).execute(request);

    }

    /**
     * Registers the new UPI id together with the user's stored mobile, shop, name and email. On
     * success the id is saved locally and in upiId, so later previews skip the prompt, and the
     * pending invoice request is sent. On failure the error is shown and the invoice is not sent.
     */
    private void createUPI(String upiId, ApiRequest shopApiRequest) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("USER_ID", aQuery.grabString("mobile"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("UPI", upiId);
        payload.adData("USER_NAME", aQuery.grabString("userName"));
        payload.adData("EMAIL", aQuery.grabString("email"));
        ApiRequest request = new ApiRequest("createUPI", "post", payload);
        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object object) {
                StringResponse response = (StringResponse) object;
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                } else {
                    aQuery.saveString("UPI", upiId);
                    InvoiceFragment.this.upiId = aQuery.grabString("UPI");
                    submitInvoiceWithPreview_UPI(shopApiRequest);
                }
            }
        }).execute(request);
    }

    /**
     * Asks the server to stop showing the UPI warning for the stored shop. On success the local
     * flag becomes "true", which keeps the prompt away for the rest of this screen, and the
     * pending request is sent. On failure only the error is shown.
     */
    private void hideUPIWarning(ApiRequest shopApiRequest) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        ApiRequest request = new ApiRequest("hideUPIWarning", "post", payload);
        // Both the popup loader and the progress dialog are shown here, and the callback hides
        // both.
        aQuery.showPopupLoading();
        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object object) {
                StringResponse response = (StringResponse) object;
                aQuery.hidePopupLoadin();
                hideProgressDialog();
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("failure")) {
                    aQuery.toast(response.getError());
                } else {
                    ISupi_dontshowagain = "true";
                    submitInvoiceWithPreview_UPI(shopApiRequest);
                }
            }
        }).execute(request);
    }

    /**
     * Saves the invoice and, on success, tells one waiting screen to reload before going back.
     */
    private void submitInvoiceWithoutPreview(ApiRequest request) {
        new InvokeStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object object) {
                StringResponse response = (StringResponse) object;
                // Uses the same success rule as the preview path: no response or a "failure"
                // status is an error, and a missing status counts as success.
                if (response!=null && !(response.getStatus()!=null && response.getStatus().equalsIgnoreCase("failure"))) {
                    if(method.equals("put")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.invoice_update), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getContext(), getResources().getString(R.string.invoice_add), Toast.LENGTH_LONG).show();
                    }
                    // previewHandler takes priority, and jobcardHandler gets its message only when
                    // previewHandler is null, so at most one screen is told to reload. The action
                    // string tells the receiver where the request came from.
                    if(previewHandler!=null){
                        Message completeMessage = previewHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "reload_screen");
                        completeMessage.setData(bundle);
                        previewHandler.sendMessage(completeMessage);
                    }else if(jobcardHandler!=null) {
                        Message completeMessage = jobcardHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "reload_screen_from_invoice");
                        completeMessage.setData(bundle);
                        jobcardHandler.sendMessage(completeMessage);
                    }
                    hideKeyboard(getActivity());
                    hideProgressDialog();
                    // Going back returns to the screen that was just told to reload.
                    getActivity().onBackPressed();
                }else{
                    aQuery.toast(response == null ? getResources().getString(R.string.some_times) : response.getError());
                    hideProgressDialog();
                }
            }
        }).execute(request);
    }

    /**
     * Sums total_after_gst over all items, skipping items that have none yet, and then subtracts
     * the discount. For example, items of 500.00 and 250.50 give 750.50. A 10 percent discount
     * removes 75.05 and returns "675.45", while an INR discount of 50 returns "700.50".
     */
    private String calculateAmount(ArrayList<InvoiceModel> invoiceList) {
        float f = 0, discountTotal = 0;
        for (int i = 0; i < invoiceList.size(); i++) {
            if (invoiceList.get(i).getTotal_after_gst() != null) {
                f = f + Float.parseFloat(invoiceList.get(i).getTotal_after_gst());
            }
        }
        if (selectedDiscountType.equals("INR")) {
            if (!TextUtils.isEmpty(discount.getText().toString())) {
                discountTotal = Float.parseFloat(discount.getText().toString());
            }
        } else if (selectedDiscountType.equals("%")) {
            if (!TextUtils.isEmpty(discount.getText().toString())) {
                // A percentage entry of three or more characters, such as "100", is reset to "0".
                // That setText fires onDiscountEntered, so the labels are computed again with no
                // discount.
                if (discount.getText().toString().length() >= 3) {
                    discount.setText("0");
                }
                // The percentage applies to the summed item totals, which already include GST.
                float one_percentage = f / 100;
                discountTotal = one_percentage * Float.parseFloat(discount.getText().toString());
            }
        }
        float finalValue = f - discountTotal;
        // Formatted to two decimals, the same form the labels and the payload use.
        return String.format("%.2f", finalValue);
    }

    /**
     * The same sum as calculateAmount but without the discount. It feeds the subtotal label, the
     * total_amount field and totalAmount.
     */
    private String calculateAmountwithoutdiscount(ArrayList<InvoiceModel> invoiceList) {
        float f = 0;
        for (int i = 0; i < invoiceList.size(); i++) {
            if (invoiceList.get(i).getTotal_after_gst() != null) {
                f = f + Float.parseFloat(invoiceList.get(i).getTotal_after_gst());
            }
        }
        return String.format("%.2f", f);
    }

    /**
     * Resets and recomputes the two shared fields on each call, so CheckVaildInput sees values for
     * the current rows and discount. An empty discount field, or a type not chosen yet, leaves
     * discountAmount at 0, and the label then reads "Discount ₹0.00".
     */
    private void calculatediscount(ArrayList<InvoiceModel> invoiceList) {
        discountAmount = 0;
        // Parsed back from the formatted subtotal, so totalAmount is rounded to two decimals.
        totalAmount = Float.parseFloat(calculateAmountwithoutdiscount(invoiceList));
        if (selectedDiscountType.equals("INR")) {
            if (!TextUtils.isEmpty(discount.getText().toString())) {
                discountAmount = Float.parseFloat(discount.getText().toString());
                // An INR discount equal to or above the subtotal is flagged, and CheckVaildInput
                // refuses it. The invoice amount label is then left unchanged.
                if (discountAmount >= totalAmount) {
                    discount.setError(getResources().getString(R.string.in_discount_err));
                } else {
                    invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
                }
            }
        } else if (selectedDiscountType.equals("%")) {
            if (!TextUtils.isEmpty(discount.getText().toString())) {
                // Example: a subtotal of 750.50 with "10" gives 7.505 times 10, a discount of
                // 75.05, and the label reads "Discount ₹75.05".
                discountAmount = (totalAmount / 100) * Float.parseFloat(discount.getText().toString());
                invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
            }
        }
        discountCost.setText("Discount ₹" + String.format("%.2f", discountAmount));
    }

    /**
     * Discards every row view and inflates one row per item, fills its fields from the model, and
     * wires listeners that hold the row's index. The indices are fixed for each build, so any
     * change to the list length must be followed by another call.
     */
    public void loadInvoiceData() {
        hideKeyboard(getActivity());
        invoice_layout.removeAllViews();
        Context context = getContext();
        LayoutInflater.from(context);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < invoiceList.size(); i++) {
            View gstItem = layoutInflater.inflate(R.layout.inflate_invoice_item, invoice_layout, false);
            final TextInputEditText gst_amount = gstItem.findViewById(R.id.et_gst);
            final TextInputEditText des = gstItem.findViewById(R.id.et_description);
            final TextInputEditText qty = gstItem.findViewById(R.id.et_qty);
            TextInputEditText amount = gstItem.findViewById(R.id.et_amount);
            ImageView add = gstItem.findViewById(R.id.img_addmore);
            MaterialSpinner selector = gstItem.findViewById(R.id.selector);
            TextInputLayout qty_layout = gstItem.findViewById(R.id.til_qty);
            TextView cost = gstItem.findViewById(R.id.total_cost);

            // Only non-null model values are copied in, so a new blank item leaves its fields
            // empty.
            if (invoiceList.get(i).getDescription() != null) {
                des.setText(invoiceList.get(i).getDescription());
            }
            if (invoiceList.get(i).getQty() != null) {
                qty.setText(invoiceList.get(i).getQty());
            }
            if (invoiceList.get(i).getUnit_price() != null) {
                amount.setText(invoiceList.get(i).getUnit_price());
            }
            if (invoiceList.get(i).getTotal_after_gst() != null) {
                cost.setText(invoiceList.get(i).getTotal_after_gst());
            }
            if (invoiceList.get(i).getGst() != null) {
                gst_amount.setText(invoiceList.get(i).getGst());
            }

            // Each row's type spinner lists spare at 0 and labour at 1. A stored type equal to the
            // labour string selects 1, and any other value stays on spare.
            String[] dropDownUnits = {getString(R.string.spare), getString(R.string.labour)};
            ArrayAdapter ad_unit = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, dropDownUnits);
            ad_unit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selector.setAdapter(ad_unit);
            selector.setSelection(0);
            if (invoiceList.get(i).getType() != null) {
                if (invoiceList.get(i).getType().equals(getString(R.string.labour))) {
                    selector.setSelection(1);
                }
            }
            int finalI = i;
            selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // selectedType is shared scratch space; the value that counts is the one
                    // written onto the item below.
                    selectedType = adapterView.getItemAtPosition(pos).toString();
                    if (pos == 1) {
                        // Labour rows hide their quantity field, and caculateamount saves them
                        // with a quantity of 1.
                        qty_layout.setVisibility(View.GONE);
                    } else if (pos == 0) {
                        qty_layout.setVisibility(View.VISIBLE);
                    }
                    invoiceList.get(finalI).setType(selectedType);
                    caculateamount(finalI);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            add.setImageResource(R.drawable.icon_minus);
            // With a single item the remove icon is hidden, so the remove icon can never empty the
            // editor.
            if (invoiceList.size() == 1) {

                add.setVisibility(View.INVISIBLE);
            } else {
                add.setVisibility(View.VISIBLE);
            }
            // The tag holds the row's index at build time, and the full rebuild after a removal
            // assigns fresh tags.
            add.setTag(i);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    hideKeyboard(getActivity());
                    new android.app.AlertDialog.Builder(getContext())
                            .setMessage(getResources().getString(R.string.remove_alert))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    int pos = (int) view.getTag();
                                    // The range check skips the removal when the tagged index no
                                    // longer exists in the list.
                                    if (invoiceList.size() >= pos + 1) {
                                        invoiceList.remove(pos);
                                        loadInvoiceData();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            int finalI1 = i;
            // Edits to the amount, quantity or GST each recompute this row's total and the invoice
            // totals.
            amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    caculateamount(finalI1);
                }
            });
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    caculateamount(finalI1);
                }
            });
            gst_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    caculateamount(finalI1);
                }
            });
            des.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The description is written straight to the item on every change, so it is
                    // kept even while the row's numbers are not yet valid for caculateamount.
                    invoiceList.get(finalI1).setDescription(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            caculateamount(i);
            invoice_layout.addView(gstItem);
        }
    }


    /**
     * Recomputes one item from its row's fields and refreshes the subtotal and invoice labels. The
     * loop only locates child k, so an index beyond the rows present does nothing.
     */
    void caculateamount(int k) {
        int count = invoice_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == k) {
                View gstItem = invoice_layout.getChildAt(i);
                TextInputEditText des = gstItem.findViewById(R.id.et_description);
                TextInputEditText qty = gstItem.findViewById(R.id.et_qty);
                TextInputEditText amount = gstItem.findViewById(R.id.et_amount);
                TextInputEditText gst_amount = gstItem.findViewById(R.id.et_gst);
                TextView cost = gstItem.findViewById(R.id.total_cost);
                MaterialSpinner selector = gstItem.findViewById(R.id.selector);

                boolean valid_input = true;
                // If the amount, or for spare rows the quantity, is missing or not positive, the
                // method returns without touching the item. The item then keeps its last valid
                // values and the labels stay as they were.
                if (TextUtils.isEmpty(amount.getText().toString())) {
                    valid_input = false;
                } else {
                    if (Integer.parseInt(amount.getText().toString()) <= 0) {
                        valid_input = false;
                    }
                }

                if (invoiceList.get(i).getType().equals(getString(R.string.spare))) {
                    if (TextUtils.isEmpty(qty.getText().toString())) {
                        valid_input = false;
                    } else {
                        if (Integer.parseInt(qty.getText().toString()) <= 0) {
                            valid_input = false;
                        }
                    }
                }
                if (valid_input) {
                    invoiceList.get(k).setDescription(des.getText().toString());
                    invoiceList.get(k).setUnit_price(amount.getText().toString());
                    if (invoiceList.get(k).getType().equals(getString(R.string.spare))) {
                        invoiceList.get(k).setQty(qty.getText().toString());
                    } else {
                        // Labour items are priced as one unit, whatever the hidden quantity field
                        // holds.
                        invoiceList.get(k).setQty("1");
                    }

                    float total = 0, amount_gst = 0;
                    // Unit price times quantity in whole numbers, stored as amount. For example,
                    // 250 times 2 gives 500.
                    total = Integer.parseInt(invoiceList.get(k).getUnit_price()) * Integer.parseInt(invoiceList.get(k).getQty());

                    invoiceList.get(k).setAmount(String.valueOf(((int) total)));
                    if (!TextUtils.isEmpty(gst_amount.getText().toString())) {
                        // GST is a percentage of that line amount: 18 on 500 adds 90, giving a
                        // total_after_gst of "590.00". An empty GST field is saved as "0" and adds
                        // nothing.
                        amount_gst = (total / 100) * Float.parseFloat(gst_amount.getText().toString());
                        invoiceList.get(k).setGst(gst_amount.getText().toString());
                    } else {
                        invoiceList.get(k).setGst("0");
                    }
                    total = total + amount_gst;

                    invoiceList.get(k).setTotal_after_gst(String.format("%.2f", total));
                    cost.setText("₹" + String.format("%.2f", total));
                    // Both labels are recomputed from all items, not just this one.
                    sub_total.setText("Sub Total ₹" + calculateAmountwithoutdiscount(invoiceList));
                    invoiceCost.setText("Invoice Amount ₹" + calculateAmount(invoiceList));
                } else {
                    return;
                }
            }
        }
    }
}
