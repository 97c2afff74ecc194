/*
 * Assigns AddBatteryJobcard's add-more layout, battery list and next button from the layout by id,
 * and unbind sets them back to null. No click listeners are attached here, so unbind has none to
 * remove.
 */
package com.welrevik.app.ui.battery;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class AddBatteryJobcard_ViewBinding implements Unbinder {
  private AddBatteryJobcard target;

  public AddBatteryJobcard_ViewBinding(AddBatteryJobcard target, View source) {
    this.target = target;

    target.addMore = Utils.findRequiredViewAsType(source, R.id.add_more_battery, "field 'addMore'", LinearLayout.class);
    target.battery_list = Utils.findRequiredViewAsType(source, R.id.battery_list, "field 'battery_list'", RecyclerView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  public void unbind() {
    AddBatteryJobcard target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addMore = null;
    target.battery_list = null;
    target.btn_next = null;
  }
}
