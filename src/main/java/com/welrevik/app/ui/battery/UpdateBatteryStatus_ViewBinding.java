/*
 * Looks up the battery RecyclerView and the two buttons in the inflated view and stores them in
 * UpdateBatteryStatus's fields. No click listener is attached here, so unbind() only nulls the
 * three fields after marking the binding cleared.
 */
package com.welrevik.app.ui.battery;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.recyclerview.widget.RecyclerView;

import com.spareitapp.application.R;

/**
 * Connects UpdateBatteryStatus's annotated fields and click methods to the views in fragment_update_battery_status.
 */
public class UpdateBatteryStatus_ViewBinding implements Unbinder {
  private UpdateBatteryStatus target;

  @UiThread
  public UpdateBatteryStatus_ViewBinding(final UpdateBatteryStatus target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name in its message when the id is
    // absent or the view is not a RecyclerView.
    target.battery_list_recyler = Utils.findRequiredViewAsType(source, R.id.battery_list_recyler, "field 'battery_list_recyler'", RecyclerView.class);
    target.update_status = Utils.findRequiredViewAsType(source, R.id.update_status, "field 'update_status'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateBatteryStatus target = this.target;
    // Checked before target is nulled, so a second unbind fails loudly instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.battery_list_recyler = null;
    target.update_status = null;
    target.cancel = null;
  }
}
