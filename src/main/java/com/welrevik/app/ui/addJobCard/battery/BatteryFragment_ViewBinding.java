/*
 * Connects BatteryFragment's bound inputs and tiles to views in an inflated layout, and sends
 * clicks on the Charging tile, the Replacement tile and the next button to the fragment's
 * handlers. unbind reverses all of these links. Each tile is both a field and a click source, so
 * it is looked up once, cast, stored and given a listener.
 */
package com.welrevik.app.ui.addJobCard.battery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class BatteryFragment_ViewBinding implements Unbinder {
  private BatteryFragment target;

  /**
   * view7f0901bb, view7f0901bc and view7f090083 hold the three clickable views, so unbind can
   * still remove their listeners after the target fields are set to null.
   */
  private View view7f0901bb;

  private View view7f0901bc;

  private View view7f090083;

  public BatteryFragment_ViewBinding(final BatteryFragment target, View source) {
    this.target = target;

    View view;
    target.battery_brand = Utils.findRequiredViewAsType(source, R.id.brand_txt, "field 'battery_brand'", TextInputEditText.class);
    target.battery_model = Utils.findRequiredViewAsType(source, R.id.brand_model, "field 'battery_model'", TextInputEditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.yearSpinner, "field 'year'", Spinner.class);
    target.warranty = Utils.findRequiredViewAsType(source, R.id.warranty, "field 'warranty'", TextInputEditText.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextInputEditText.class);
    target.other_complaints = Utils.findRequiredViewAsType(source, R.id.et_other_complaint, "field 'other_complaints'", TextInputEditText.class);
    target.battery_details = Utils.findRequiredViewAsType(source, R.id.ll_battery_details, "field 'battery_details'", LinearLayout.class);
    // findRequiredView throws if the tile is missing, and castView then checks that it is a
    // LinearLayout before assigning it to charging.
    view = Utils.findRequiredView(source, R.id.ll_complaints1, "field 'charging' and method 'onChargingClick'");
    target.charging = Utils.castView(view, R.id.ll_complaints1, "field 'charging'", LinearLayout.class);
    view7f0901bb = view;
    // Clicks are forwarded to onChargingClick through ButterKnife's debouncing listener, and the
    // Replacement tile below is wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChargingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_complaints2, "field 'replacement' and method 'onReplacementClick'");
    target.replacement = Utils.castView(view, R.id.ll_complaints2, "field 'replacement'", LinearLayout.class);
    view7f0901bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplacementClick();
      }
    });
    // The next button is only a click source, not a field, so it is kept only in view7f090083.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'nextClick'");
    view7f090083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
  }

  @Override
  public void unbind() {
    BatteryFragment target = this.target;
    // A second unbind call throws here, because every field below was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.battery_brand = null;
    target.battery_model = null;
    target.year = null;
    target.warranty = null;
    target.remarks = null;
    target.other_complaints = null;
    target.battery_details = null;
    target.charging = null;
    target.replacement = null;

    // Each anonymous listener holds the target fragment, so removing them stops these views from
    // keeping the fragment reachable.
    view7f0901bb.setOnClickListener(null);
    view7f0901bb = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
