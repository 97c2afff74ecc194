/*
 * Connects SupportFragment to its inflated view. The constructor looks up each annotated view by
 * id, stores it in the matching fragment field, and attaches click listeners that forward the call
 * and submit buttons to callSupport and submitMessage. unbind reverses this once, clearing the
 * fields and the listeners.
 */
package com.welrevik.app.ui.support;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class SupportFragment_ViewBinding implements Unbinder {
  private SupportFragment target;

  /**
   * The two buttons are kept here so unbind can still remove their listeners after the fragment's
   * own fields have been cleared.
   */
  private View view2131296405;

  private View view2131297082;

  @UiThread
  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is absent from source or the
    // view has another type, so the layout must contain all six ids.
    target.userName = Utils.findRequiredViewAsType(source, R.id.userNameTxt, "field 'userName'", EditText.class);
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobile_number_txt, "field 'mobileNumber'", EditText.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name_txt, "field 'shopName'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message_txt, "field 'message'", EditText.class);
    view = Utils.findRequiredView(source, R.id.callButton, "field 'callBtn' and method 'callSupport'");
    target.callBtn = Utils.castView(view, R.id.callButton, "field 'callBtn'", Button.class);
    view2131296405 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on call gives one permission check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'submitBtn' and method 'submitMessage'");
    target.submitBtn = Utils.castView(view, R.id.submitButton, "field 'submitBtn'", Button.class);
    view2131297082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.mobileNumber = null;
    target.shopName = null;
    target.message = null;
    target.callBtn = null;
    target.submitBtn = null;

    // Removing the listeners stops the buttons from keeping the fragment reachable through the
    // anonymous listeners, which capture target.
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
  }
}
