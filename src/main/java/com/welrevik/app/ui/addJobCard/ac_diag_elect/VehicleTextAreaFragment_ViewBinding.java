/*
 * Connects VehicleTextAreaFragment's bound fields and its next-button click handler to views found
 * in an inflated layout, and undoes those links in unbind.
 */
package com.welrevik.app.ui.addJobCard.ac_diag_elect;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class VehicleTextAreaFragment_ViewBinding implements Unbinder {
  private VehicleTextAreaFragment target;

  /**
   * Kept so that unbind can remove the click listener from the btn_next view.
   */
  private View view7f090083;

  public VehicleTextAreaFragment_ViewBinding(final VehicleTextAreaFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has the wrong type, and the quoted
    // text names the field in that error.
    target.textarea = Utils.findRequiredViewAsType(source, R.id.et_textMessage, "field 'textarea'", EditText.class);
    target.hinttext = Utils.findRequiredViewAsType(source, R.id.tv_hinttext, "field 'hinttext'", TextView.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.bt_heading, "field 'heading'", Button.class);
    target.ll_text_area = Utils.findRequiredViewAsType(source, R.id.ll_text_area, "field 'll_text_area'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'nextClick'");
    view7f090083 = view;
    // Clicks on btn_next are forwarded to nextClick through ButterKnife's debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleTextAreaFragment target = this.target;
    // A second unbind call fails here, because every field below has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textarea = null;
    target.hinttext = null;
    target.heading = null;
    target.ll_text_area = null;

    // The anonymous listener holds the target fragment, so detaching it stops the button from
    // keeping the fragment reachable.
    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
