/*
 * Connects BranchFragment's view fields to the views of an inflated layout and wires the cancel
 * button to its cancel method. The constructor finds each view by id and stores it in the target's
 * fields; unbind drops those references and the click listener. Each instance is meant to be
 * unbound once: a second unbind throws.
 */
package com.welrevik.app.ui.workshopSettings;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class BranchFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fields; setting it to null marks the binding as cleared.
   */
  private BranchFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View cancelButtonView;

  public BranchFragment_ViewBinding(final BranchFragment target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing or the view has the wrong type, so the
    // layout must contain all these ids. The submit button gets no listener here because
    // onCreateView sets one.
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
    View viewSource = Utils.findRequiredView(source, R.id. cancel, "field 'cancelButton' and method 'cancel'");
    target.cancelButton = Utils.castView(viewSource, R.id. cancel, "field 'cancelButton'", Button.class);
    cancelButtonView = viewSource;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls cancel once.
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.branchName = Utils.findRequiredViewAsType(source, R.id.et_branch_name, "field 'branchName'", TextInputEditText.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.et_pin_code, "field 'pinCode'", TextInputEditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.et_state, "field 'state'", TextInputEditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'city'", TextInputEditText.class);
    target.addresLine1 = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'addresLine1'", TextInputEditText.class);
    target.gst = Utils.findRequiredViewAsType(source, R.id.et_gst, "field 'gst'", TextInputEditText.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.et_contact_name, "field 'contactName'", TextInputEditText.class);
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'mobileNumber'", TextInputEditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.et_email_id, "field 'email'", TextInputEditText.class);
    target.et_nearby = Utils.findRequiredViewAsType(source, R.id.et_nearby, "field 'et_nearby'", TextInputEditText.class);
    target.et_building_number = Utils.findRequiredViewAsType(source, R.id.et_building_number, "field 'et_building_number'", TextInputEditText.class);
    target.et_street_name = Utils.findRequiredViewAsType(source, R.id.et_street_name, "field 'et_street_name'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    BranchFragment target = this.target;
    // A second unbind finds target null and throws here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitButton = null;
    target.cancelButton = null;
    target.branchName = null;
    target.pinCode = null;
    target.state = null;
    target.city = null;
    target.addresLine1 = null;
    target.gst = null;
    target.contactName = null;
    target.mobileNumber = null;
    target.email = null;
    target.et_nearby = null;
    target.et_building_number = null;
    target.et_street_name = null;

    // Removing the listener means the cancel view no longer holds a reference to the fragment
    // through it.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
