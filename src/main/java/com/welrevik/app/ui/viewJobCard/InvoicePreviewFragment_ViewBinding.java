/*
 * Connects an InvoicePreviewFragment to its inflated layout. The constructor looks up each
 * required view under source and stores it in a fragment field, most of them plain TextViews that
 * the fragment fills in. It attaches debounced click listeners to three views: the store number
 * opens the phone intent, the edit button calls editInvoice, and the send button calls
 * closePreview. Those three views are also held here, so unbind can null every fragment field and
 * then detach the listeners. A second call to unbind throws.
 */
package com.welrevik.app.ui.viewJobCard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class InvoicePreviewFragment_ViewBinding implements Unbinder {
  private InvoicePreviewFragment target;

  /**
   * Each of these three fields holds a clickable view only so its listener can be removed in
   * unbind. The fragment fields are nulled first, and the send button has no fragment field at
   * all.
   */
  private View view2131362018;

  private View view2131362182;

  private View view2131362172;

  public InvoicePreviewFragment_ViewBinding(final InvoicePreviewFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call fails, naming the quoted field, if the id is missing from
    // the layout or the view there has a different type. A layout missing any one of these views
    // therefore cannot be bound.
    target.customergst = Utils.findRequiredViewAsType(source, R.id.cust_gst, "field 'customergst'", TextView.class);
    target.shopGst = Utils.findRequiredViewAsType(source, R.id.shop_gst, "field 'shopGst'", TextView.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'shopAddress'", TextView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table, "field 'tableLayout'", TableLayout.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
    target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.invoice_number, "field 'invoiceNumber'", TextView.class);
    target.customerName = Utils.findRequiredViewAsType(source, R.id.cust_name, "field 'customerName'", TextView.class);
    target.customerMobile = Utils.findRequiredViewAsType(source, R.id.cust_mob, "field 'customerMobile'", TextView.class);
    target.customerLoc = Utils.findRequiredViewAsType(source, R.id.cust_loc, "field 'customerLoc'", TextView.class);
    target.vehicleColor = Utils.findRequiredViewAsType(source, R.id.vehicle_color, "field 'vehicleColor'", TextView.class);
    target.vehicleNumber = Utils.findRequiredViewAsType(source, R.id.vehicle_num, "field 'vehicleNumber'", TextView.class);
    target.vehicleMake = Utils.findRequiredViewAsType(source, R.id.vehicle_make, "field 'vehicleMake'", TextView.class);
    target.vehicleModel = Utils.findRequiredViewAsType(source, R.id.vehicle_model, "field 'vehicleModel'", TextView.class);
    target.vehicleOdo = Utils.findRequiredViewAsType(source, R.id.vehicle_odo, "field 'vehicleOdo'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.subTotal = Utils.findRequiredViewAsType(source, R.id.sub_total, "field 'subTotal'", TextView.class);
    target.gst = Utils.findRequiredViewAsType(source, R.id.gst, "field 'gst'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    // storeNumber is both a displayed TextView and a click target. A tap on it goes through the
    // debouncing listener to openPhoneIntent, so rapid repeat taps call it once.
    view = Utils.findRequiredView(source, R.id.store_num, "field 'storeNumber' and method 'openPhoneIntent'");
    target.storeNumber = Utils.castView(view, R.id.store_num, "field 'storeNumber'", TextView.class);
    view2131362018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPhoneIntent();
      }
    });
    target.paymentlink = Utils.findRequiredViewAsType(source, R.id.paymentlink, "field 'paymentlink'", TextView.class);
    target.ll_payment = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'll_payment'", LinearLayout.class);
    // The edit button's view goes in view2131362182 so unbind can clear the listener that calls
    // editInvoice.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'edit' and method 'editInvoice'");
    target.edit = Utils.castView(view, R.id.btn_edit, "field 'edit'", Button.class);
    view2131362182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editInvoice();
      }
    });
    target.logoimage = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'logoimage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'progressBar'", ProgressBar.class);
    // The send button is bound only for its click. No fragment field receives it, and a tap calls
    // closePreview instead of sending anything from this class.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'closePreview'");
    view2131362172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePreview();
      }
    });
  }

  @Override
  public void unbind() {
    InvoicePreviewFragment target = this.target;
    // Clearing this.target first means any later call finds null and throws "Bindings already
    // cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to these views, so they are not kept
    // reachable through the fragment after unbinding.
    target.customergst = null;
    target.shopGst = null;
    target.shopAddress = null;
    target.tableLayout = null;
    target.shopName = null;
    target.invoiceNumber = null;
    target.customerName = null;
    target.customerMobile = null;
    target.customerLoc = null;
    target.vehicleColor = null;
    target.vehicleNumber = null;
    target.vehicleMake = null;
    target.vehicleModel = null;
    target.vehicleOdo = null;
    target.date = null;
    target.total = null;
    target.subTotal = null;
    target.gst = null;
    target.discount = null;
    target.storeNumber = null;
    target.paymentlink = null;
    target.ll_payment = null;
    target.edit = null;
    target.logoimage = null;
    target.progressBar = null;

    // These calls depend on the three held views, which stay set until each is nulled right after
    // its listener is cleared.
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131362182.setOnClickListener(null);
    view2131362182 = null;
    view2131362172.setOnClickListener(null);
    view2131362172 = null;
  }
}
