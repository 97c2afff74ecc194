/*
 * Binds BranchProfileFragment's grid and add button to views in an inflated layout, and sends
 * clicks on the add button to the fragment's addNewBranch. The constructor does all the lookups at
 * once, and unbind reverses them and may run only once per binding.
 */
package com.welrevik.app.ui.workshopSettings;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class BranchProfileFragment_ViewBinding implements Unbinder {
  private BranchProfileFragment target;

  private View view2131296335;

  /**
   * Each required lookup throws if the id is missing or the view has another type, so a layout
   * lacking either view fails here rather than at first use.
   */
  public BranchProfileFragment_ViewBinding(final BranchProfileFragment target, View source) {
    this.target = target;

    View view;
    target.branchGridView = Utils.findRequiredViewAsType(source, R.id.branchGridView, "field 'branchGridView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_branch, "field 'addBranch' and method 'addNewBranch'");
    target.addBranch = Utils.castView(view, R.id.add_branch, "field 'addBranch'", Button.class);
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewBranch();
      }
    });
  }

  @Override
  public void unbind() {
    BranchProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.branchGridView = null;
    target.addBranch = null;

    // The stored view reference is used here because the fragment's field was nulled just above.
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
  }
}
