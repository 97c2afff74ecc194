/*
 * Binds the fragment's annotated view fields to views in the inflated layout and sends view_cart
 * clicks to ProductFragment.viewCart. The constructor fills every field and attaches the click
 * listener. unbind reverses this by clearing the fields and the listener. Calling unbind a second
 * time throws, because target is null after the first call.
 */
package com.welrevik.app.ui.shop;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; it being null marks the bindings as cleared.
   */
  private ProductFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewCartView;

  public ProductFragment_ViewBinding(final ProductFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout or the view has a
    // different type, and the message names the field.
    target.categoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryList'", RecyclerView.class);
    target.cartLayout = Utils.findRequiredViewAsType(source, R.id.cart_layout, "field 'cartLayout'", LinearLayout.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items_text, "field 'items'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_cart, "field 'viewCart' and method 'viewCart'");
    target.viewCart = Utils.castView(view, R.id.view_cart, "field 'viewCart'", Button.class);
    viewCartView = view;
    // The debouncing listener drops a rapid repeat click, so one tap cannot navigate to the cart
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewCart(p0);
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchProduct, "field 'searchView'", SearchView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.no_items = Utils.findRequiredViewAsType(source, R.id.no_items, "field 'no_items'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductFragment target = this.target;
    // A second unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryList = null;
    target.cartLayout = null;
    target.cost = null;
    target.items = null;
    target.viewCart = null;
    target.searchView = null;
    target.loading = null;
    target.no_items = null;

    // Removing the listener releases its reference to the fragment.
    viewCartView.setOnClickListener(null);
    viewCartView = null;
  }
}
