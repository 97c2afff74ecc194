/*
 * Binds PaymentFragment's web view and content container from the inflated layout, failing at once
 * if either id is missing. It also clears both fields on unbind.
 */
package com.welrevik.app.ui.shop;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    target.paymentWebView = Utils.findRequiredViewAsType(source, R.id.paymentWebView, "field 'paymentWebView'", WebView.class);
    target.paymentContent = Utils.findRequiredViewAsType(source, R.id.paymentContent, "field 'paymentContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    // Unbinding twice throws, because target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentWebView = null;
    target.paymentContent = null;
  }
}
