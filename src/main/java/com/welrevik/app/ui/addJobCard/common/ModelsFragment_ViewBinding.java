/*
 * Binds ModelsFragment's modelsList field to the grid_models_list GridView in the inflated view
 * and clears that field again on unbind.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class ModelsFragment_ViewBinding implements Unbinder {
  private ModelsFragment target;

  public ModelsFragment_ViewBinding(ModelsFragment target, View source) {
    this.target = target;

    target.modelsList = Utils.findRequiredViewAsType(source, R.id.grid_models_list, "field 'modelsList'", GridView.class);
  }

  @Override
  public void unbind() {
    ModelsFragment target = this.target;
    // Unbinding works once only, because target is cleared below and a second call finds it null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modelsList = null;
  }
}
