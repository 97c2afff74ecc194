/*
 * Fills JobCardLandingFragment's count texts, QR button, date text and two buttons from the
 * inflated view. The two buttons are wired to viewJobCards and addJobCard through debouncing
 * listeners. This binding keeps its own reference to each button view, so unbind() can still
 * detach the listeners after nulling the fragment's fields.
 */
package com.welrevik.app.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.spareitapp.application.R;

/**
 * Connects JobCardLandingFragment's annotated fields and click methods to the views in fragment_home.
 */
public class JobCardLandingFragment_ViewBinding implements Unbinder {
  private JobCardLandingFragment target;

  /**
   * The btn_view_job_cards view, kept so unbind() can remove its listener once the fragment field
   * pointing at it has been nulled.
   */
  private View view2131296507;

  private View view2131296508;

  @UiThread
  public JobCardLandingFragment_ViewBinding(final JobCardLandingFragment target, View source) {
    this.target = target;

    View view;
    target.lastMonthVehiclesCount = Utils.findRequiredViewAsType(source, R.id.tv_last_month_vehicles_count, "field 'lastMonthVehiclesCount'", TextView.class);
    target.thisMonthVehiclesCount = Utils.findRequiredViewAsType(source, R.id.tv_this_month_vehicles_count, "field 'thisMonthVehiclesCount'", TextView.class);
    target.totalVehiclesCount = Utils.findRequiredViewAsType(source, R.id.tv_total_vehicles_count, "field 'totalVehiclesCount'", TextView.class);
    target.fabQr = Utils.findRequiredViewAsType(source, R.id.fab_qr, "field 'fabQr'", FloatingActionButton.class);
    // findRequiredView fetches the view untyped so one lookup serves both the field and the click
    // method; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btn_view_job_cards, "field 'viewJobCard' and method 'viewJobCards'");
    target.viewJobCard = Utils.castView(view, R.id.btn_view_job_cards, "field 'viewJobCard'", Button.class);
    view2131296507 = view;
    // The debouncing listener drops a click that arrives before its posted re-enable runs, so a
    // quick double tap calls viewJobCards once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewJobCards();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_job_card, "field 'addJobCardButton' and method 'addJobCard'");
    target.addJobCardButton = Utils.castView(view, R.id.btn_add_job_card, "field 'addJobCardButton'", Button.class);
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addJobCard();
      }
    });
    target.currentDate = Utils.findRequiredViewAsType(source, R.id.tv_date_text, "field 'currentDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobCardLandingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lastMonthVehiclesCount = null;
    target.thisMonthVehiclesCount = null;
    target.totalVehiclesCount = null;
    target.fabQr = null;
    target.viewJobCard = null;
    target.addJobCardButton = null;
    target.currentDate = null;

    // The anonymous listeners capture target, so leaving them attached would let the buttons keep
    // calling the fragment after its bindings are cleared.
    view2131296507.setOnClickListener(null);
    view2131296507 = null;
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
  }
}
