/*
 * Binds CanceledCardsFragment's grid, empty-state text and search view to views in the given
 * layout by id, and unbind clears those three fields again.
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

public class CanceledCardsFragment_ViewBinding implements Unbinder {
  private CanceledCardsFragment target;

  @UiThread
  public CanceledCardsFragment_ViewBinding(CanceledCardsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is missing from source or its
    // view has another type.
    target.cancelledGridView = Utils.findRequiredViewAsType(source, R.id.grid_cancelled_cards_list, "field 'cancelledGridView'", GridView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchViewCancelledJC, "field 'mSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CanceledCardsFragment target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelledGridView = null;
    target.emptyText = null;
    target.mSearchView = null;
  }
}
