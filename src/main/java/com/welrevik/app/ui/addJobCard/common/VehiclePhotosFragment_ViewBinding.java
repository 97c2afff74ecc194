/*
 * Wires the vehicle photo layout to VehiclePhotosFragment. The constructor looks up the next
 * button and eight image views in the given source view and stores them in the fragment's fields.
 * It attaches debouncing click listeners that forward taps to onNextClick or to the matching
 * addPhoto method. Each clickable view is also kept in a private field so unbind can later detach
 * its listener. unbind may run only once per instance, and a second call throws.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class VehiclePhotosFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private VehiclePhotosFragment target;

  /**
   * The clickable views are held here, apart from the fragment's fields, because unbind clears the
   * fragment's references first and still needs these views to remove their listeners.
   */
  private View view2131296387;

  private View view2131296646;

  private View view2131296647;

  private View view2131296648;

  private View view2131296649;

  private View view2131296650;

  private View view2131296651;

  private View view2131296652;

  private View view2131296653;

  public VehiclePhotosFragment_ViewBinding(final VehiclePhotosFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and method when the layout lacks the
    // id, so a layout without btn_next breaks binding at construction rather than on the first
    // tap.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'next' and method 'onNextClick'");
    // castView checks that the found view is a Button; the description string is used only in the
    // error message.
    target.next = Utils.castView(view, R.id.btn_next, "field 'next'", Button.class);
    view2131296387 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables itself,
    // so a fast double tap calls onNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // The eight photo slots follow the same pattern: slot n is iv_imagen, fills photon and calls
    // addPhoton. Adding a slot needs a layout id, a fragment field, a handler, and a holder field
    // set here and cleared in unbind.
    view = Utils.findRequiredView(source, R.id.iv_image1, "field 'photo1' and method 'addPhoto1'");
    target.photo1 = Utils.castView(view, R.id.iv_image1, "field 'photo1'", ImageView.class);
    view2131296646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto1();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image2, "field 'photo2' and method 'addPhoto2'");
    target.photo2 = Utils.castView(view, R.id.iv_image2, "field 'photo2'", ImageView.class);
    view2131296647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto2();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image3, "field 'photo3' and method 'addPhoto3'");
    target.photo3 = Utils.castView(view, R.id.iv_image3, "field 'photo3'", ImageView.class);
    view2131296648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto3();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image4, "field 'photo4' and method 'addPhoto4'");
    target.photo4 = Utils.castView(view, R.id.iv_image4, "field 'photo4'", ImageView.class);
    view2131296649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto4();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image5, "field 'photo5' and method 'addPhoto5'");
    target.photo5 = Utils.castView(view, R.id.iv_image5, "field 'photo5'", ImageView.class);
    view2131296650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto5();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image6, "field 'photo6' and method 'addPhoto6'");
    target.photo6 = Utils.castView(view, R.id.iv_image6, "field 'photo6'", ImageView.class);
    view2131296651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto6();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image7, "field 'photo7' and method 'addPhoto7'");
    target.photo7 = Utils.castView(view, R.id.iv_image7, "field 'photo7'", ImageView.class);
    view2131296652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto7();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image8, "field 'photo8' and method 'addPhoto8'");
    target.photo8 = Utils.castView(view, R.id.iv_image8, "field 'photo8'", ImageView.class);
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto8();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the rest of the method can still
    // reach the fragment.
    VehiclePhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment object itself stays alive.
    target.next = null;
    target.photo1 = null;
    target.photo2 = null;
    target.photo3 = null;
    target.photo4 = null;
    target.photo5 = null;
    target.photo6 = null;
    target.photo7 = null;
    target.photo8 = null;

    // Listeners are removed before the holders are dropped; the anonymous listeners capture the
    // fragment, so leaving them on the views would keep it reachable from those views.
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296646.setOnClickListener(null);
    view2131296646 = null;
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
    view2131296648.setOnClickListener(null);
    view2131296648 = null;
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131296651.setOnClickListener(null);
    view2131296651 = null;
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
  }
}
