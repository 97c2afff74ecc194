/*
 * Stores the message EditText and the type RadioGroup in SendMessageFragment and calls
 * openContactList when btn_next is clicked. openContactList reads both fields, and unbind()
 * removes the listener after nulling them, so a late click cannot reach the nulled fields.
 */
package com.welrevik.app.ui.offers;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

/**
 * Connects SendMessageFragment's annotated fields and click method to the views in
 * fragment_send_message.
 */
public class SendMessageFragment_ViewBinding implements Unbinder {
  private SendMessageFragment target;

  /**
   * btn_next has no fragment field; this reference exists so unbind() can detach its listener.
   */
  private View viewBtnNext;

  @UiThread
  public SendMessageFragment_ViewBinding(final SendMessageFragment target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'message'", EditText.class);
    target.msgType = Utils.findRequiredViewAsType(source, R.id.rg_msg_type, "field 'msgType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'openContactList'");
    viewBtnNext = view;
    // A repeated tap before the debounce resets is ignored, so one double tap pushes
    // ContactListFragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openContactList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.msgType = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
