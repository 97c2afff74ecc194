/*
 * Wires CompletedBatteryJobCards' completedBatteryJobList and no_jobCards fields to views in the
 * inflated layout and nulls them again on unbind.
 */
package com.welrevik.app.ui.battery;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class CompletedBatteryJobCards_ViewBinding implements Unbinder {
  private CompletedBatteryJobCards target;

  public CompletedBatteryJobCards_ViewBinding(CompletedBatteryJobCards target, View source) {
    this.target = target;

    // Throws with the field name in the message when a required view is absent or of the wrong
    // type.
    target.completedBatteryJobList = Utils.findRequiredViewAsType(source, R.id.completedBatteryJobList, "field 'completedBatteryJobList'", ListView.class);
    target.no_jobCards = Utils.findRequiredViewAsType(source, R.id.no_jobCards, "field 'no_jobCards'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedBatteryJobCards target = this.target;
    // Guards against unbinding twice; the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completedBatteryJobList = null;
    target.no_jobCards = null;
  }
}
