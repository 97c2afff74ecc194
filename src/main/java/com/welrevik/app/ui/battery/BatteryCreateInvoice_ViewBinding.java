/*
 * Binds BatteryCreateInvoice's invoice form views by id: buttons, the invoice layout, the discount
 * input and spinner, and the cost labels. Only the preview button gets a debounced click that
 * calls saveAndPreview. unbind nulls every field and detaches that listener, and it throws if
 * called twice.
 */
package com.welrevik.app.ui.battery;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class BatteryCreateInvoice_ViewBinding implements Unbinder {
  private BatteryCreateInvoice target;

  /**
   * Holds the preview button so unbind can remove its listener.
   */
  private View view7f0902a3;

  public BatteryCreateInvoice_ViewBinding(final BatteryCreateInvoice target,
      View source) {
    this.target = target;

    View view;
    // The preview view is both a field and the click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.preview, "field 'preview' and method 'saveAndPreview'");
    target.preview = Utils.castView(view, R.id.preview, "field 'preview'", Button.class);
    view7f0902a3 = view;
    // The debounced listener ignores extra clicks until it re-enables on the next main-thread
    // pass, so a fast double tap calls saveAndPreview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAndPreview();
      }
    });
    // These views are bound as fields only; any clicks on them are handled elsewhere.
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.invoice_layout = Utils.findRequiredViewAsType(source, R.id.ll_invoice_layout, "field 'invoice_layout'", LinearLayout.class);
    target.add_invoice = Utils.findRequiredViewAsType(source, R.id.add_invoice, "field 'add_invoice'", Button.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.et_discount, "field 'discount'", TextInputEditText.class);
    target.discountType = Utils.findRequiredViewAsType(source, R.id.discount_type, "field 'discountType'", MaterialSpinner.class);
    target.invoiceCost = Utils.findRequiredViewAsType(source, R.id.invoice_cost, "field 'invoiceCost'", TextView.class);
    target.sub_total = Utils.findRequiredViewAsType(source, R.id.subtotal_cost, "field 'sub_total'", TextView.class);
    target.discountCost = Utils.findRequiredViewAsType(source, R.id.discount_cost, "field 'discountCost'", TextView.class);
  }

  @Override
  public void unbind() {
    BatteryCreateInvoice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.btn_save = null;
    target.invoice_layout = null;
    target.add_invoice = null;
    target.discount = null;
    target.discountType = null;
    target.invoiceCost = null;
    target.sub_total = null;
    target.discountCost = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the cleared fragment.
    view7f0902a3.setOnClickListener(null);
    view7f0902a3 = null;
  }
}
