/*
 * Connects an InvoiceFragment to its inflated layout. The constructor finds each required view
 * under source and assigns it to a fragment field. It routes clicks on the save, send and add
 * buttons, and every text change in the discount field, to fragment methods. Each view that gets a
 * listener is also held here so unbind can detach it. unbind may run only once, and afterwards the
 * fragment's bound view fields are null.
 */
package com.welrevik.app.ui.viewJobCard;

import android.text.Editable;
import android.text.TextWatcher;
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

public class InvoiceFragment_ViewBinding implements Unbinder {
  private InvoiceFragment target;

  /**
   * Views with listeners are held here apart from the fragment fields, because unbind nulls those
   * fields before it clears the listeners.
   */
  private View view2131362182;

  private View view2131362179;

  /**
   * Kept so unbind can pass the very same watcher instance to removeTextChangedListener.
   */
  private TextWatcher view2131362179TextWatcher;

  private View view2131362172;

  private View view2131362177;

  public InvoiceFragment_ViewBinding(final InvoiceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, naming the quoted field and method, if the layout has no view with
    // this id; castView fails the same way when the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'submit' and method 'saveInvoice'");
    target.submit = Utils.castView(view, R.id.btn_save, "field 'submit'", Button.class);
    view2131362182 = view;
    // The debouncing listener ignores clicks that follow too quickly after one it has just
    // handled, so a fast double tap calls saveInvoice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveInvoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_discount, "field 'discount' and method 'onDiscountEntered'");
    target.discount = Utils.castView(view, R.id.et_discount, "field 'discount'", TextInputEditText.class);
    view2131362179 = view;
    // Only onTextChanged acts, so onDiscountEntered runs once for each change to the text,
    // including changes made through setText, and receives none of the callback arguments.
    view2131362179TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDiscountEntered();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362179TextWatcher);
    target.discountType = Utils.findRequiredViewAsType(source, R.id.discount_type, "field 'discountType'", MaterialSpinner.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'saveAndPreview'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    view2131362172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAndPreview();
      }
    });
    target.invoiceCost = Utils.findRequiredViewAsType(source, R.id.invoice_cost, "field 'invoiceCost'", TextView.class);
    target.sub_total = Utils.findRequiredViewAsType(source, R.id.subtotal_cost, "field 'sub_total'", TextView.class);
    target.discountCost = Utils.findRequiredViewAsType(source, R.id.discount_cost, "field 'discountCost'", TextView.class);
    target.invoice_layout = Utils.findRequiredViewAsType(source, R.id.ll_invoice_layout, "field 'invoice_layout'", LinearLayout.class);
    // This button has no fragment field, so view2131362177 is the only reference unbind has for
    // clearing its listener.
    view = Utils.findRequiredView(source, R.id.add_invoice, "method 'addinvoice'");
    view2131362177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addinvoice();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceFragment target = this.target;
    // this.target is cleared before anything else, so a second call to unbind throws instead of
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submit = null;
    target.discount = null;
    target.discountType = null;
    target.btnSend = null;
    target.invoiceCost = null;
    target.sub_total = null;
    target.discountCost = null;
    target.invoice_layout = null;

    // Listener removal relies on the held view references, since the fragment fields were nulled
    // just above.
    view2131362182.setOnClickListener(null);
    view2131362182 = null;
    ((TextView) view2131362179).removeTextChangedListener(view2131362179TextWatcher);
    view2131362179TextWatcher = null;
    view2131362179 = null;
    view2131362172.setOnClickListener(null);
    view2131362172 = null;
    view2131362177.setOnClickListener(null);
    view2131362177 = null;
  }
}
