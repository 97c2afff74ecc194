/*
 * Connects VehicleDetailsFragment's annotated fields to views found in the given root view: the
 * fuel grid, the fuel seek bar, the odometer field and the Next button. A debounced click on Next
 * calls onNextClick. Lookups are required and typed, so a missing view or a wrong view class fails
 * when binding. unbind clears all four fields and removes the button's click listener, and a
 * second call throws.
 */
package com.welrevik.app.ui.addJobCard.workshop;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;
import com.warkiz.widget.IndicatorSeekBar;

public class VehicleDetailsFragment_ViewBinding implements Unbinder {
  private VehicleDetailsFragment target;

  /**
   * Kept so that unbind can detach the click listener from the Next button.
   */
  private View view7f090083;

  @UiThread
  public VehicleDetailsFragment_ViewBinding(final VehicleDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.fuelsList = Utils.findRequiredViewAsType(source, R.id.grid_fuels_list, "field 'fuelsList'", GridView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view7f090083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    target.fuelBar = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'fuelBar'", IndicatorSeekBar.class);
    target.odometerReading = Utils.findRequiredViewAsType(source, R.id.et_odometer_reading, "field 'odometerReading'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleDetailsFragment target = this.target;
    // The first unbind sets target to null, so a repeat call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fuelsList = null;
    target.btnNext = null;
    target.fuelBar = null;
    target.odometerReading = null;

    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
