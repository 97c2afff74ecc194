/*
 * Binds BatteryInvoicePreview's preview views by id, the same set of shop, customer, vehicle,
 * total, payment, logo and progress views as the fragment preview. It attaches three debounced
 * clicks: the store number calls openPhoneIntent, the edit button calls editInvoice, and the send
 * button calls closePreview. unbind nulls every field, detaches all three listeners and throws if
 * called twice.
 */
package com.welrevik.app.ui.battery;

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

public class BatteryInvoicePreview_ViewBinding implements Unbinder {
  private BatteryInvoicePreview target;

  /**
   * Store number view, kept for removing its listener in unbind.
   */
  private View view7f090335;

  /**
   * Edit button view, kept for removing its listener in unbind.
   */
  private View view7f09007e;

  /**
   * Send button view, kept for removing its listener in unbind.
   */
  private View view7f090087;

  public BatteryInvoicePreview_ViewBinding(final BatteryInvoicePreview target,
      View source) {
    this.target = target;

    View view;
    // Any missing id or wrong view type throws IllegalStateException during binding.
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
    // The store number is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.store_num, "field 'storeNumber' and method 'openPhoneIntent'");
    target.storeNumber = Utils.castView(view, R.id.store_num, "field 'storeNumber'", TextView.class);
    view7f090335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPhoneIntent();
      }
    });
    target.paymentlink = Utils.findRequiredViewAsType(source, R.id.paymentlink, "field 'paymentlink'", TextView.class);
    target.ll_payment = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'll_payment'", LinearLayout.class);
    // Unlike the fragment preview binding, the edit button here also gets a click that calls
    // editInvoice.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'edit' and method 'editInvoice'");
    target.edit = Utils.castView(view, R.id.btn_edit, "field 'edit'", Button.class);
    view7f09007e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editInvoice();
      }
    });
    target.logoimage = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'logoimage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'progressBar'", ProgressBar.class);
    // The send button is found only to attach a listener; no field on the target holds it.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'closePreview'");
    view7f090087 = view;
    // Debounced: a burst of taps calls closePreview once until the listener re-enables on the next
    // main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePreview();
      }
    });
  }

  @Override
  public void unbind() {
    BatteryInvoicePreview target = this.target;
    // A second unbind throws here, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // All three listeners are removed, so none of these buttons can call into the released
    // preview.
    view7f090335.setOnClickListener(null);
    view7f090335 = null;
    view7f09007e.setOnClickListener(null);
    view7f09007e = null;
    view7f090087.setOnClickListener(null);
    view7f090087 = null;
  }
}
