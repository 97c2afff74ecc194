/*
 * Binds the fragment's grid, empty-text view and search box by id when created; Utils throws if
 * any required view is missing or of the wrong type. unbind clears those three fields so the
 * fragment no longer holds the views, and calling it twice throws IllegalStateException.
 */
package com.welrevik.app.ui.viewJobCard.pendingJobCrads;

import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class PendingJobCardFragment_ViewBinding implements Unbinder {
  private PendingJobCardFragment target;

  public PendingJobCardFragment_ViewBinding(PendingJobCardFragment target, View source) {
    this.target = target;

    target.pendingListGrid = Utils.findRequiredViewAsType(source, R.id.grid_completed_cards_list, "field 'pendingListGrid'", GridView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchViewPendingJC, "field 'mSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    PendingJobCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.pendingListGrid = null;
    target.emptyText = null;
    target.mSearchView = null;
  }
}
