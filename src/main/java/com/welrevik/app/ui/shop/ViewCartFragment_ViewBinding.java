/*
 * Connects ViewCartFragment's annotated fields to views in its layout: each id is looked up in the
 * source view, checked against the expected type and assigned to the fragment. The pay button also
 * gets a debounced click listener that calls proceedToPayment. unbind undoes both steps and may
 * run only once.
 */
package com.welrevik.app.ui.shop;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class ViewCartFragment_ViewBinding implements Unbinder {
  private ViewCartFragment target;

  private View view7f090276;

  public ViewCartFragment_ViewBinding(final ViewCartFragment target, View source) {
    this.target = target;

    View view;
    target.proceedToPay = Utils.findRequiredViewAsType(source, R.id.proceed_to_pay, "field 'proceedToPay'", LinearLayout.class);
    target.cartList = Utils.findRequiredViewAsType(source, R.id.cart_list, "field 'cartList'", RecyclerView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items_text, "field 'items'", TextView.class);
    // The pay view is found once and used for both the field and the click listener, and is kept
    // so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'proceedToPayment'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", Button.class);
    view7f090276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedToPayment(p0);
      }
    });
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_lay, "field 'empty_layout'", FrameLayout.class);
    target.show_more = Utils.findRequiredViewAsType(source, R.id.show_more, "field 'show_more'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ViewCartFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proceedToPay = null;
    target.cartList = null;
    target.cost = null;
    target.items = null;
    target.pay = null;
    target.empty_layout = null;
    target.show_more = null;

    view7f090276.setOnClickListener(null);
    view7f090276 = null;
  }
}
