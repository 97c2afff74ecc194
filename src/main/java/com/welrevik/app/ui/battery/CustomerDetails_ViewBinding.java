/*
 * Binds CustomerDetails' annotated fields to views found by id in the inflated layout. It attaches
 * touch listeners to the two date fields that call openDatePicker and openDatePicker1. unbind
 * reverses this: it nulls the fields, detaches the listeners and refuses a second call.
 */
package com.welrevik.app.ui.battery;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class CustomerDetails_ViewBinding implements Unbinder {
  private CustomerDetails target;

  private View pickupDateView;
  private View estimatedDelDateView;

  public CustomerDetails_ViewBinding(final CustomerDetails target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The description text names the field and the
    // method so the error points at them.
    view = Utils.findRequiredView(source, R.id.pickup_date, "field 'pickup_date' and method 'openDatePicker'");
    target.pickup_date = Utils.castView(view, R.id.pickup_date, "field 'pickup_date'", TextInputEditText.class);
    pickupDateView = view;
    // The picker opens only on ACTION_UP, once per tap. Returning true for every action consumes
    // the touch, so the text field's own touch handling, such as focusing and showing the
    // keyboard, does not run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        if (p1.getAction() == MotionEvent.ACTION_UP) {
          target.openDatePicker();
        }
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.estimated_del_date, "field 'estimated_del_date' and method 'openDatePicker1'");
    target.estimated_del_date = Utils.castView(view, R.id.estimated_del_date, "field 'estimated_del_date'", TextInputEditText.class);
    estimatedDelDateView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        if (p1.getAction() == MotionEvent.ACTION_UP) {
          target.openDatePicker1();
        }
        return true;
      }
    });
    // These fields get no listener and are only looked up and cast to their declared type.
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextInputEditText.class);
    target.cus_name = Utils.findRequiredViewAsType(source, R.id.cus_name, "field 'cus_name'", TextInputEditText.class);
    target.cus_mobile = Utils.findRequiredViewAsType(source, R.id.cus_mobile, "field 'cus_mobile'", TextInputEditText.class);
    target.cus_email = Utils.findRequiredViewAsType(source, R.id.cus_email, "field 'cus_email'", TextInputEditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
  }

  @Override
  public void unbind() {
    CustomerDetails target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickup_date = null;
    target.estimated_del_date = null;
    target.remarks = null;
    target.cus_name = null;
    target.cus_mobile = null;
    target.cus_email = null;
    target.submit = null;
    target.cancel = null;

    // Removing the listeners drops the views' references to the fragment that the anonymous
    // listeners hold.
    pickupDateView.setOnTouchListener(null);
    pickupDateView = null;
    estimatedDelDateView.setOnTouchListener(null);
    estimatedDelDateView = null;
  }
}
