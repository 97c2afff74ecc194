/*
 * Binds WashingDetailingFragment's work grid, next button and complaint field from the source
 * view, and forwards debounced taps on the button to nextClick. unbind clears those three fields
 * and removes the button's listener. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.welrevik.app.ui.addJobCard.washing_detailing;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class WashingDetailingFragment_ViewBinding implements Unbinder {
  private WashingDetailingFragment target;

  /**
   * Only the button needs a holder, since it is the only view given a listener that unbind must
   * later remove.
   */
  private View view2131296387;

  public WashingDetailingFragment_ViewBinding(final WashingDetailingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and type-checks the view in one step, failing with the field
    // name if the id is missing or the view has another type.
    target.workList = Utils.findRequiredViewAsType(source, R.id.grid_inventory_list, "field 'workList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'next' and method 'nextClick'");
    target.next = Utils.castView(view, R.id.btn_next, "field 'next'", Button.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced taps reach nextClick, which checks the selection before moving to the photos
        // step.
        target.nextClick();
      }
    });
    target.otherComplaint = Utils.findRequiredViewAsType(source, R.id.et_other_complaint, "field 'otherComplaint'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    WashingDetailingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workList = null;
    target.next = null;
    target.otherComplaint = null;

    // The listener captures the fragment, so it is detached before the holder is dropped.
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
  }
}
