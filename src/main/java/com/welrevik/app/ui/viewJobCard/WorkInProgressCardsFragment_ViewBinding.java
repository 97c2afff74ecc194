/*
 * Looks up the work-in-progress GridView, the SearchView and the empty-state text and stores them
 * in WorkInProgressCardsFragment's fields, throwing at the first id the layout lacks. No listeners
 * are attached, so unbind() only clears the three fields.
 */
package com.welrevik.app.ui.viewJobCard;

import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

/**
 * Connects WorkInProgressCardsFragment's annotated fields and click methods to the views in fragment_work_in_progress_cards.
 */
public class WorkInProgressCardsFragment_ViewBinding implements Unbinder {
  private WorkInProgressCardsFragment target;

  @UiThread
  public WorkInProgressCardsFragment_ViewBinding(final WorkInProgressCardsFragment target, View source) {
    this.target = target;

    target.wipListGrid = Utils.findRequiredViewAsType(source, R.id.grid_wip_cards_list, "field 'wipListGrid'", GridView.class);
    // Typed as the platform android.widget.SearchView, so the layout's view must be that class or
    // the type check throws.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchViewWIPJC, "field 'mSearchView'", SearchView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkInProgressCardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wipListGrid = null;
    target.mSearchView = null;
    target.emptyText = null;
  }
}
