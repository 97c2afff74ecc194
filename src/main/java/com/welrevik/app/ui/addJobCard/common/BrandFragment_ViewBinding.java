/*
 * Binds BrandFragment's brandsList field to the grid_brands_list GridView in the inflated view and
 * clears that field again on unbind.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class BrandFragment_ViewBinding implements Unbinder {
  private BrandFragment target;

  public BrandFragment_ViewBinding(BrandFragment target, View source) {
    this.target = target;

    target.brandsList = Utils.findRequiredViewAsType(source, R.id.grid_brands_list, "field 'brandsList'", GridView.class);
  }

  @Override
  public void unbind() {
    BrandFragment target = this.target;
    // Unbinding works once only, because target is cleared below and a second call finds it null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandsList = null;
  }
}
