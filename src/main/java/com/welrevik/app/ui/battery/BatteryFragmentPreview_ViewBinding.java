/*
 * Binds BatteryFragmentPreview's invoice preview views by id: shop and customer details, vehicle
 * details, totals, the item table, the payment row, the logo and a progress bar. Only the store
 * number label gets a debounced click, which calls openPhoneIntent. unbind sets every bound field
 * to null and removes that single listener, and a second unbind throws because target is cleared
 * first.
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

public class BatteryFragmentPreview_ViewBinding implements Unbinder {
  private BatteryFragmentPreview target;

  /**
   * Holds the store number view so unbind can detach its click listener.
   */
  private View view7f090335;

  public BatteryFragmentPreview_ViewBinding(final BatteryFragmentPreview target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException when the id is missing from the layout or the view
    // is not of the requested type, so a layout without any of these ids fails at bind time.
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
    // The store number is the only view here bound to both a field and a method; it is found once
    // and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.store_num, "field 'storeNumber' and method 'openPhoneIntent'");
    target.storeNumber = Utils.castView(view, R.id.store_num, "field 'storeNumber'", TextView.class);
    view7f090335 = view;
    // The debounced listener drops repeat taps until it re-enables on the next main-thread pass,
    // so one tap starts openPhoneIntent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPhoneIntent();
      }
    });
    target.paymentlink = Utils.findRequiredViewAsType(source, R.id.paymentlink, "field 'paymentlink'", TextView.class);
    target.ll_payment = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'll_payment'", LinearLayout.class);
    // The edit button is bound as a field only and gets no click listener in this binding.
    target.edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'edit'", Button.class);
    target.logoimage = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'logoimage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BatteryFragmentPreview target = this.target;
    // Clearing target here means a second unbind throws instead of writing to fields of a released
    // fragment.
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

    // Detaching the listener stops the store number from calling openPhoneIntent on a fragment
    // whose views are gone.
    view7f090335.setOnClickListener(null);
    view7f090335 = null;
  }
}
