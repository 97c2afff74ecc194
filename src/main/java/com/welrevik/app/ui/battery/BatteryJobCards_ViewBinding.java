/*
 * Wires BatteryJobCards' tab_layout and viewpager to views found in the inflated layout and clears
 * them again on unbind.
 */
package com.welrevik.app.ui.battery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.spareitapp.application.R;

public class BatteryJobCards_ViewBinding implements Unbinder {
  private BatteryJobCards target;

  public BatteryJobCards_ViewBinding(BatteryJobCards target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the layout lacks the view or it has another
    // type.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BatteryJobCards target = this.target;
    // A second unbind throws, since the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.viewpager = null;
  }
}
