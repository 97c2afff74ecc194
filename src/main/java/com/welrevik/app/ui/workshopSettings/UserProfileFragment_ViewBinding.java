/*
 * Connects UserProfileFragment's list, name, mobile, edit and role views to an inflated layout,
 * and sends clicks on the edit view to the fragment's editWs. The constructor must run before the
 * fragment reads these fields. unbind clears them and the click listener, and it throws if the
 * binding was already cleared.
 */
package com.welrevik.app.ui.workshopSettings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  private View view2131296384;

  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    target.usersList = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'usersList'", RecyclerView.class);
    target.workshopName = Utils.findRequiredViewAsType(source, R.id.workshop_name, "field 'workshopName'", TextView.class);
    target.workshopMobile = Utils.findRequiredViewAsType(source, R.id.workshop_mobile, "field 'workshopMobile'", TextView.class);
    // The edit view is both stored in a field and given a click listener. It is also kept in
    // view2131296384 so unbind can detach the listener after the field is nulled. The debouncing
    // listener drops a click that follows another too closely.
    view = Utils.findRequiredView(source, R.id.btn_edit_ws, "field 'editWs' and method 'editWs'");
    target.editWs = Utils.castView(view, R.id.btn_edit_ws, "field 'editWs'", TextView.class);
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editWs();
      }
    });
    target.level = Utils.findRequiredViewAsType(source, R.id.btn_users_level, "field 'level'", TextView.class);
  }

  @Override
  public void unbind() {
    UserProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usersList = null;
    target.workshopName = null;
    target.workshopMobile = null;
    target.editWs = null;
    target.level = null;

    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
