/*
 * Binds WpInfoFragment's four profile cards and sends taps on them to addUserProfileClick,
 * setEditUserProfileClick, branchProfileClick and workshopProfileClick. Each card view is held
 * both in the fragment field and in a field here. unbind() nulls the fragment fields first and
 * still needs the views to remove their listeners. A second unbind() throws before touching
 * anything.
 */
package com.welrevik.app.ui.workshopSettings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.cardview.widget.CardView;

import com.spareitapp.application.R;

/**
 * Connects WpInfoFragment's annotated fields and click methods to the views in fragment_wp_info.
 */
public class WpInfoFragment_ViewBinding implements Unbinder {
  private WpInfoFragment target;

  /**
   * The add_user_profile card, held until unbind() detaches its listener.
   */
  private View view2131296501;

  private View view2131296502;

  private View view2131296503;

  private View view2131296504;

  @UiThread
  public WpInfoFragment_ViewBinding(final WpInfoFragment target, View source) {
    this.target = target;

    View view;
    // The setOnClickListener call below also makes the card clickable, which a CardView is not by
    // default.
    view = Utils.findRequiredView(source, R.id.add_user_profile, "field 'addUserProfile' and method 'addUserProfileClick'");
    target.addUserProfile = Utils.castView(view, R.id.add_user_profile, "field 'addUserProfile'", CardView.class);
    view2131296501 = view;
    // Debouncing drops a second tap that comes before the reset posted by the first, so one double
    // tap calls addUserProfileClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addUserProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_user_profile, "field 'editUserProfile' and method 'setEditUserProfileClick'");
    target.editUserProfile = Utils.castView(view, R.id.edit_user_profile, "field 'editUserProfile'", CardView.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEditUserProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.branch_profile, "field 'branchProfile' and method 'branchProfileClick'");
    target.branchProfile = Utils.castView(view, R.id.branch_profile, "field 'branchProfile'", CardView.class);
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.branchProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.workshop_profile, "field 'workshopProfile' and method 'workshopProfileClick'");
    target.workshopProfile = Utils.castView(view, R.id.workshop_profile, "field 'workshopProfile'", CardView.class);
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.workshopProfileClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WpInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addUserProfile = null;
    target.editUserProfile = null;
    target.branchProfile = null;
    target.workshopProfile = null;

    // The listeners are removed through the copies held here, since the fragment fields are
    // already null. The anonymous listeners capture target, so leaving them attached would keep
    // the fragment reachable from its views.
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
  }
}
