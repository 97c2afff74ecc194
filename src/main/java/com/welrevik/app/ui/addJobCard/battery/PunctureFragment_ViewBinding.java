/*
 * Connects PunctureFragment's annotated fields and click handlers to the views of its inflated
 * layout. The constructor looks up each view by id and fails at once if a required view is absent
 * or of the wrong type. It stores each view on the fragment and attaches click listeners that
 * forward the two complaint tiles and the Next button to onChargingClick, onReplacementClick and
 * nextClick. unbind reverses this by nulling every field and detaching each listener, and it may
 * be called only once.
 */
package com.welrevik.app.ui.addJobCard.battery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class PunctureFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private PunctureFragment target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View view2131296699;

  private View view2131296700;

  private View view2131296387;

  public PunctureFragment_ViewBinding(final PunctureFragment target, View source) {
    this.target = target;

    View view;
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint_txt, "field 'hint'", TextView.class);
    target.puncture_details = Utils.findRequiredViewAsType(source, R.id.ll_punctureDetails, "field 'puncture_details'", LinearLayout.class);
    target.wheelalignment = Utils.findRequiredViewAsType(source, R.id.ll_wheelalignment, "field 'wheelalignment'", LinearLayout.class);
    target.tyrealignment = Utils.findRequiredViewAsType(source, R.id.ll_tyre_alignment, "field 'tyrealignment'", LinearLayout.class);
    target.workList = Utils.findRequiredViewAsType(source, R.id.grid_inventory_list, "field 'workList'", RecyclerView.class);
    target.tyretype = Utils.findRequiredViewAsType(source, R.id.rg_tyretype, "field 'tyretype'", RadioGroup.class);
    // A single lookup serves both the charging field and its click handler, so the view is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.ll_complaints1, "field 'charging' and method 'onChargingClick'");
    target.charging = Utils.castView(view, R.id.ll_complaints1, "field 'charging'", LinearLayout.class);
    view2131296699 = view;
    // The debouncing listener filters rapid repeated taps before forwarding the click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChargingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_complaints2, "field 'replacement' and method 'onReplacementClick'");
    target.replacement = Utils.castView(view, R.id.ll_complaints2, "field 'replacement'", LinearLayout.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplacementClick();
      }
    });
    target.tyre_brand = Utils.findRequiredViewAsType(source, R.id.trye_brand, "field 'tyre_brand'", TextInputEditText.class);
    target.remarks_txt = Utils.findRequiredViewAsType(source, R.id.remarks_txt, "field 'remarks_txt'", TextInputEditText.class);
    // The Next button has no field; only the view carrying its listener is kept.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'nextClick'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
  }

  @Override
  public void unbind() {
    PunctureFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing bindings that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.puncture_details = null;
    target.wheelalignment = null;
    target.tyrealignment = null;
    target.workList = null;
    target.tyretype = null;
    target.charging = null;
    target.replacement = null;
    target.tyre_brand = null;
    target.remarks_txt = null;

    // Removing the listeners stops a held view from calling back into a fragment whose fields are
    // now null.
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
  }
}
