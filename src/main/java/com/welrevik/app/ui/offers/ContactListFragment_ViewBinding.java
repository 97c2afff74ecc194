/*
 * Stores the fast-scroll contact list, the total cost text, the select-all row and its checkbox in
 * ContactListFragment. Clicks on ll_filter and btn_send_msg are routed to openfilterWindow and
 * onSendSMS. Those two views have no fragment field, so this binding keeps them in its own fields
 * for unbind() to detach.
 */
package com.welrevik.app.ui.offers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fastscroll.app.fastscrollalphabetindex.AlphabetIndexFastScrollRecyclerView;

import com.spareitapp.application.R;

/**
 * Connects ContactListFragment's annotated fields and click methods to the views in fragment_send_contact_list.
 */
public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  private View view2131296505;

  private View view2131296506;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", AlphabetIndexFastScrollRecyclerView.class);
    target.total_cost = Utils.findRequiredViewAsType(source, R.id.total_cost, "field 'total_cost'", TextView.class);
    target.ll_selectAll = Utils.findRequiredViewAsType(source, R.id.ll_selectAll, "field 'll_selectAll'", LinearLayout.class);
    target.selectall = Utils.findRequiredViewAsType(source, R.id.cb_selectall, "field 'selectall'", CheckBox.class);
    // The description names only the method because no field is bound to ll_filter; it is the text
    // shown in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'openfilterWindow'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openfilterWindow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_msg, "method 'onSendSMS'");
    view2131296506 = view;
    // A second tap before the debounce resets is dropped, so one quick double tap does not start
    // onSendSMS twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendSMS();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.total_cost = null;
    target.ll_selectAll = null;
    target.selectall = null;

    // The fragment holds no reference to these two views, so their listeners are removed through
    // the fields kept here.
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
  }
}
