/*
 * Runs inside ButterKnife.bind in ViewPhotosFragment.onCreateView. It runs before the fragment
 * writes the registration number into regNumberText and loads the eight photos into photosGrid's
 * children.
 */
package com.welrevik.app.ui.viewJobCard;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

/**
 * Binds reg_number and photos_grid into ViewPhotosFragment. unbind() nulls them and throws if it
 * is called a second time.
 */
public class ViewPhotosFragment_ViewBinding implements Unbinder {
  private ViewPhotosFragment target;

  public ViewPhotosFragment_ViewBinding(ViewPhotosFragment target, View source) {
    this.target = target;

    target.regNumberText = Utils.findRequiredViewAsType(source, R.id.reg_number, "field 'regNumberText'", TextView.class);
    // Only the grid is bound; the fragment reaches its eight ImageView children by index.
    target.photosGrid = Utils.findRequiredViewAsType(source, R.id.photos_grid, "field 'photosGrid'", GridLayout.class);
  }

  @Override
  public void unbind() {
    ViewPhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regNumberText = null;
    target.photosGrid = null;
  }
}
