/*
 * Stores the home_items_list RecyclerView in LandingFragment.homeItemsList, throwing if the layout
 * lacks that id or the view has another type. unbind() nulls it again and refuses a second call.
 */
package com.welrevik.app.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.recyclerview.widget.RecyclerView;

import com.spareitapp.application.R;

/**
 * Connects LandingFragment's annotated fields and click methods to the views in fragment_landing.
 */
public class LandingFragment_ViewBinding implements Unbinder {
  private LandingFragment target;

  @UiThread
  public LandingFragment_ViewBinding(final LandingFragment target, View source) {
    this.target = target;

    target.homeItemsList = Utils.findRequiredViewAsType(source, R.id.home_items_list, "field 'homeItemsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind sees null and throws.
    this.target = null;

    target.homeItemsList = null;
  }
}
