/*
 * The constructor looks up the list view and the empty-state text in the inflated view and stores
 * them in the fragment's fields. unbind() undoes this once only. A second call finds target
 * already null and throws.
 */
package com.welrevik.app.ui.battery;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

/**
 * Connects InProgressBatteryJobCards's annotated fields and click methods to the views in fragment_battery_job_cards_list.
 */
public class InProgressBatteryJobCards_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the bindings as cleared.
   */
  private InProgressBatteryJobCards target;

  @UiThread
  public InProgressBatteryJobCards_ViewBinding(final InProgressBatteryJobCards target, View source) {
    this.target = target;

    target.batteryJoblList = Utils.findRequiredViewAsType(source, R.id.batteryJoblList, "field 'batteryJoblList'", ListView.class);
    target.no_jobCards = Utils.findRequiredViewAsType(source, R.id.no_jobCards, "field 'no_jobCards'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InProgressBatteryJobCards target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.batteryJoblList = null;
    target.no_jobCards = null;
  }
}
