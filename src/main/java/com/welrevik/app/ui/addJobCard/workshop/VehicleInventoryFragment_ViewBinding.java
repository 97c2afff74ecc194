/*
 * Binds VehicleInventoryFragment's grid, text field and next button by id and wires the button's
 * debounced click to onNextClick. unbind nulls those fields and detaches the listener. A second
 * unbind throws, so each binding is released only once.
 */
package com.welrevik.app.ui.addJobCard.workshop;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class VehicleInventoryFragment_ViewBinding implements Unbinder {
  private VehicleInventoryFragment target;

  /**
   * Kept so unbind can remove the click listener from the same button.
   */
  private View view7f090083;

  public VehicleInventoryFragment_ViewBinding(final VehicleInventoryFragment target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's Utils throws IllegalStateException when the id is missing from the layout or
    // the view has the wrong type.
    target.inventoryList = Utils.findRequiredViewAsType(source, R.id.grid_inventory_list, "field 'inventoryList'", RecyclerView.class);
    target.otherInventory = Utils.findRequiredViewAsType(source, R.id.other_inventory, "field 'otherInventory'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.btn_next, "field 'next'", Button.class);
    view7f090083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleInventoryFragment target = this.target;
    // Clearing target first makes any later unbind call fail here rather than touch null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inventoryList = null;
    target.otherInventory = null;
    target.next = null;

    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
