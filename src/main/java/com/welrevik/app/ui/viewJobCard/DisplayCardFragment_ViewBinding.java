/*
 * Attaches DisplayCardFragment to its inflated layout. Eight display and input views are looked up
 * by id into the fragment's fields. The complete and cancel buttons are stored in fields too and
 * wired to onCompleteClick and onCancelClick. unbind may run only once; it clears all ten fields
 * and detaches both listeners.
 */
package com.welrevik.app.ui.viewJobCard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class DisplayCardFragment_ViewBinding implements Unbinder {
  private DisplayCardFragment target;

  /**
   * Holds the cancel button and, below it, the complete button, so unbind can still reach them
   * after target's fields are nulled.
   */
  private View view2131296406;

  private View view2131296438;

  @UiThread
  public DisplayCardFragment_ViewBinding(final DisplayCardFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if its id is missing from source or its
    // view is of another type.
    target.registrationNumber = Utils.findRequiredViewAsType(source, R.id.registration_number, "field 'registrationNumber'", Button.class);
    target.modelColorFuel = Utils.findRequiredViewAsType(source, R.id.model_color_fuel, "field 'modelColorFuel'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'name'", TextView.class);
    target.deliveryDate = Utils.findRequiredViewAsType(source, R.id.delivery_date, "field 'deliveryDate'", TextView.class);
    target.estimatedCost = Utils.findRequiredViewAsType(source, R.id.estimated_cost, "field 'estimatedCost'", TextView.class);
    target.inventory = Utils.findRequiredViewAsType(source, R.id.inventory, "field 'inventory'", TextView.class);
    target.complaints = Utils.findRequiredViewAsType(source, R.id.complaints, "field 'complaints'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    // The complete button is found once and used both as a field and as the click source; castView
    // fails if it is not a Button.
    view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onCompleteClick'");
    target.complete = Utils.castView(view, R.id.complete, "field 'complete'", Button.class);
    view2131296438 = view;
    // Debounced so that a rapid double tap on complete runs onCompleteClick once, sending one
    // update request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancelClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayCardFragment target = this.target;
    // Calling unbind twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registrationNumber = null;
    target.modelColorFuel = null;
    target.name = null;
    target.deliveryDate = null;
    target.estimatedCost = null;
    target.inventory = null;
    target.complaints = null;
    target.amount = null;
    target.complete = null;
    target.cancel = null;

    // The listeners are removed so the buttons no longer reference the fragment through the
    // captured target.
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
  }
}
