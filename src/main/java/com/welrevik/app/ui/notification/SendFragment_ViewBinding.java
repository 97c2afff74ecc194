/*
 * Binds the two views the fragment uses by resource id into its fields when constructed; unbind
 * clears those fields and may be called only once.
 */
package com.welrevik.app.ui.notification;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class SendFragment_ViewBinding implements Unbinder {
  private SendFragment target;

  public SendFragment_ViewBinding(SendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type.
    target.sendmsg = Utils.findRequiredViewAsType(source, R.id.txt_sendmsg, "field 'sendmsg'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_receive_notification, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SendFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendmsg = null;
    target.recyclerView = null;
  }
}
