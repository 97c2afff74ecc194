/*
 * Connects VehicleInfoFragment to its inflated layout with ButterKnife: the constructor looks up
 * each view by id, stores it in the fragment's fields and routes clicks on btn_next to
 * onNextClick. unbind reverses this and may run only once per binding.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.spareitapp.application.R;

public class VehicleInfoFragment_ViewBinding implements Unbinder {
  private VehicleInfoFragment target;

  /**
   * Keeps the next button so unbind can remove its click listener.
   */
  private View view7f090083;

  public VehicleInfoFragment_ViewBinding(final VehicleInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view7f090083 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not call onNextClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextClick();
      }
    });
    target.yearsGrid = Utils.findRequiredViewAsType(source, R.id.grid_years_list, "field 'yearsGrid'", GridView.class);
    target.colorsGrid = Utils.findRequiredViewAsType(source, R.id.grid_colors_list, "field 'colorsGrid'", GridView.class);
    target.textColor = Utils.findRequiredViewAsType(source, R.id.et_color, "field 'textColor'", TextInputEditText.class);
    target.textColorLayout = Utils.findRequiredViewAsType(source, R.id.til_color, "field 'textColorLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    VehicleInfoFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of touching fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.yearsGrid = null;
    target.colorsGrid = null;
    target.textColor = null;
    target.textColorLayout = null;

    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
