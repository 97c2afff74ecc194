/*
 * Connects PersonalDetailsFragment to its inflated layout for ButterKnife. The constructor finds
 * each view by id, stores it in the matching fragment field, and wires the submit button's click
 * to continueTask and the delivery date field's touch to openDatePicker. unbind undoes all of this
 * once, clearing the fields and listeners.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class PersonalDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private PersonalDetailsFragment target;

  /**
   * Kept only so unbind can remove the listener this view was given.
   */
  private View continueButtonView;

  private View deliveryDateView;

  public PersonalDetailsFragment_ViewBinding(final PersonalDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // every bound view must exist there.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'continueButton' and method 'continueTask'");
    target.continueButton = Utils.castView(view, R.id.btn_submit, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores repeated clicks that arrive before the first one has been
    // handled, so a quick double tap runs continueTask once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueTask();
      }
    });
    target.personalDetails = Utils.findRequiredViewAsType(source, R.id.ll_personal_details, "field 'personalDetails'", LinearLayout.class);
    target.job_estimate = Utils.findRequiredViewAsType(source, R.id.ll_job_estimate, "field 'job_estimate'", LinearLayout.class);
    target.delivery_date = Utils.findRequiredViewAsType(source, R.id.ll_delivery_date, "field 'delivery_date'", LinearLayout.class);
    target.customerName = Utils.findRequiredViewAsType(source, R.id.et_customer_name, "field 'customerName'", TextInputEditText.class);
    target.emailId = Utils.findRequiredViewAsType(source, R.id.et_email_id, "field 'emailId'", TextInputEditText.class);
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'mobileNumber'", TextInputEditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'address'", TextInputEditText.class);
    target.gst = Utils.findRequiredViewAsType(source, R.id.et_gst, "field 'gst'", TextInputEditText.class);
    target.estimate = Utils.findRequiredViewAsType(source, R.id.et_estimate, "field 'estimate'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.et_delivery_date, "field 'deliveryDate' and method 'openDatePicker'");
    target.deliveryDate = Utils.castView(view, R.id.et_delivery_date, "field 'deliveryDate'", EditText.class);
    deliveryDateView = view;
    // Returning true consumes each touch event, so the EditText's own focus and keyboard handling
    // never runs and each delivered event calls openDatePicker.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.openDatePicker();
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    PersonalDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.personalDetails = null;
    target.job_estimate = null;
    target.delivery_date = null;
    target.customerName = null;
    target.emailId = null;
    target.mobileNumber = null;
    target.address = null;
    target.gst = null;
    target.estimate = null;
    target.deliveryDate = null;

    // Removing the listeners drops the references they hold to the fragment.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    deliveryDateView.setOnTouchListener(null);
    deliveryDateView = null;
  }
}
