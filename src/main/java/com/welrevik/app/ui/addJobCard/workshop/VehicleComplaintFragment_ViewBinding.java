/*
 * Connects VehicleComplaintFragment's annotated fields to views found in the given root view and
 * routes events to its methods: a debounced click on the Next button calls nextClick, and any
 * focus change on the delivery date field calls openDatePicker. A missing or wrongly typed view
 * fails at bind time through the required-view lookups. unbind clears the fragment's view fields
 * and detaches both listeners, and calling it a second time throws.
 */
package com.welrevik.app.ui.addJobCard.workshop;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class VehicleComplaintFragment_ViewBinding implements Unbinder {
  private VehicleComplaintFragment target;

  /**
   * Kept so that unbind can remove the click listener from the Next button.
   */
  private View view7f090083;

  /**
   * Kept so that unbind can remove the focus listener from the date field.
   */
  private View view7f090113;

  @UiThread
  public VehicleComplaintFragment_ViewBinding(final VehicleComplaintFragment target, View source) {
    this.target = target;

    View view;
    target.inventoryList = Utils.findRequiredViewAsType(source, R.id.grid_inventory_list, "field 'inventoryList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'next' and method 'nextClick'");
    target.next = Utils.castView(view, R.id.btn_next, "field 'next'", Button.class);
    view7f090083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextClick();
      }
    });
    target.otherComplaint = Utils.findRequiredViewAsType(source, R.id.et_other_complaint, "field 'otherComplaint'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.et_delivery_date, "field 'deliveryDate' and method 'openDatePicker'");
    target.deliveryDate = Utils.castView(view, R.id.et_delivery_date, "field 'deliveryDate'", TextInputEditText.class);
    view7f090113 = view;
    // Calls openDatePicker whether focus is gained or lost; that method checks the focus itself.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.openDatePicker();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleComplaintFragment target = this.target;
    // target is set to null on the first call, so this guard makes a second unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inventoryList = null;
    target.next = null;
    target.otherComplaint = null;
    target.deliveryDate = null;

    view7f090083.setOnClickListener(null);
    view7f090083 = null;
    view7f090113.setOnFocusChangeListener(null);
    view7f090113 = null;
  }
}
