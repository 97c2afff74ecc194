/*
 * Binds the views of an invoice preview layout to fields of PreviewAndShareInvoiceFragment and
 * connects its back and share buttons to the fragment's closePreview and shareInvoice methods. The
 * constructor looks up each view by id under the given root view and assigns it to the matching
 * field of the target. unbind later sets the same fields to null and removes the two click
 * listeners. The two calls form a pair: calling unbind on a binding that is already cleared throws
 * IllegalStateException.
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

public class PreviewAndShareInvoiceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets it to null, and that is what makes a
   * second unbind call fail.
   */
  private PreviewAndShareInvoiceFragment target;

  /**
   * Kept so that unbind can still remove the listener from this view after the fragment's close
   * field has been set to null.
   */
  private View closeButtonView;
  private View shareButtonView;

  public PreviewAndShareInvoiceFragment_ViewBinding(PreviewAndShareInvoiceFragment target,
      View view) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under view or the view has another type.
    // The quoted string names the field in that error. Every lookup below follows this same rule.
    target.tableLayout = Utils.findRequiredViewAsType(view, R.id.invoice_details, "field 'tableLayout'", TableLayout.class);
    target.shopName = Utils.findRequiredViewAsType(view, R.id.shop_name, "field 'shopName'", TextView.class);
    target.invoiceNumber = Utils.findRequiredViewAsType(view, R.id.invoice_number, "field 'invoiceNumber'", TextView.class);
    target.customerName = Utils.findRequiredViewAsType(view, R.id.cust_name, "field 'customerName'", TextView.class);
    target.customerMobile = Utils.findRequiredViewAsType(view, R.id.cust_mob, "field 'customerMobile'", TextView.class);
    target.customerLoc = Utils.findRequiredViewAsType(view, R.id.cust_loc, "field 'customerLoc'", TextView.class);
    target.vehicleColor = Utils.findRequiredViewAsType(view, R.id.vehicle_color, "field 'vehicleColor'", TextView.class);
    target.vehicleNumber = Utils.findRequiredViewAsType(view, R.id.vehicle_num, "field 'vehicleNumber'", TextView.class);
    target.vehicleMake = Utils.findRequiredViewAsType(view, R.id.vehicle_make, "field 'vehicleMake'", TextView.class);
    target.vehicleModel = Utils.findRequiredViewAsType(view, R.id.vehicle_model, "field 'vehicleModel'", TextView.class);
    target.vehicleOdo = Utils.findRequiredViewAsType(view, R.id.vehicle_odo, "field 'vehicleOdo'", TextView.class);
    target.invoiceDate = Utils.findRequiredViewAsType(view, R.id.invoice_date, "field 'invoiceDate'", TextView.class);
    target.total = Utils.findRequiredViewAsType(view, R.id.total, "field 'total'", TextView.class);
    // The back button is looked up once as a plain View. It then serves both as the close field
    // and as the click source, which is why the error text names both the field and the method.
    View closeView = Utils.findRequiredView(view, R.id.btn_back, "field 'close' and method 'closePreview'");
    target.close = Utils.castView(closeView, R.id.btn_back, "field 'close'", Button.class);
    closeButtonView = closeView;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being handled. A quick double tap therefore calls closePreview only once.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closePreview();
      }
    });
    View shareView = Utils.findRequiredView(view, R.id.btn_share, "field 'share' and method 'shareInvoice'");
    target.share = Utils.castView(shareView, R.id.btn_share, "field 'share'", Button.class);
    shareButtonView = shareView;
    // Same pattern as the back button, routing share taps to shareInvoice and keeping the view for
    // unbind.
    shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareInvoice();
      }
    });
    target.logoimage = Utils.findRequiredViewAsType(view, R.id.img_logo, "field 'logoimage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressview, "field 'progressBar'", ProgressBar.class);
    target.subTotal = Utils.findRequiredViewAsType(view, R.id.sub_total, "field 'subTotal'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(view, R.id.discount, "field 'discount'", TextView.class);
    target.paymentlink = Utils.findRequiredViewAsType(view, R.id.paymentlink, "field 'paymentlink'", TextView.class);
    target.ll_payment = Utils.findRequiredViewAsType(view, R.id.ll_payment, "field 'll_payment'", LinearLayout.class);
    target.storeNumber = Utils.findRequiredViewAsType(view, R.id.store_num, "field 'storeNumber'", TextView.class);
    target.shopAddress = Utils.findRequiredViewAsType(view, R.id.shop_address, "field 'shopAddress'", TextView.class);
    target.shopGst = Utils.findRequiredViewAsType(view, R.id.shop_gst, "field 'shopGst'", TextView.class);
    target.customergst = Utils.findRequiredViewAsType(view, R.id.cust_gst, "field 'customergst'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is cleared, so the rest of the method can still reach
    // the fragment.
    PreviewAndShareInvoiceFragment target = this.target;
    // Enforces one unbind per binding. The field is cleared right after the check, so a repeat
    // call always takes this branch.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.invoiceDate = null;
    target.total = null;
    target.close = null;
    target.share = null;
    target.logoimage = null;
    target.progressBar = null;
    target.subTotal = null;
    target.discount = null;
    target.paymentlink = null;
    target.ll_payment = null;
    target.storeNumber = null;
    target.shopAddress = null;
    target.shopGst = null;
    target.customergst = null;

    // The anonymous listeners hold the fragment. Clearing them stops the buttons from keeping the
    // fragment reachable after unbind.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
