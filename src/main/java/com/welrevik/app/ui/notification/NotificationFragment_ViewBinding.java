/*
 * ButterKnife.bind in NotificationFragment.onCreateView builds this binding. Both fields are
 * therefore set before that method calls setupWithViewPager and setUpViewPager on them.
 */
package com.welrevik.app.ui.notification;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.spareitapp.application.R;

/**
 * Binds tab_layout and pager into NotificationFragment. unbind() nulls them and throws if it is
 * called a second time.
 */
public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another type, so a wrong layout
    // fails here rather than at the first use of tabLayout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.pager = null;
  }
}
