/*
 * Binds the tab strip and pager of ViewJobCardsFragment by id in the constructor and sets both to
 * null in unbind, which throws when called a second time. Both lookups throw if the root view
 * lacks tab_layout or pager, so the fragment's layout needs both ids.
 */
package com.welrevik.app.ui.viewJobCard;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.spareitapp.application.R;

public class ViewJobCardsFragment_ViewBinding implements Unbinder {
  private ViewJobCardsFragment target;

  public ViewJobCardsFragment_ViewBinding(ViewJobCardsFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ViewJobCardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.pager = null;
  }
}
