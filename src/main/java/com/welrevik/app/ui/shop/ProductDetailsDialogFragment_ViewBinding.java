/*
 * Assigns and clears the view fields of ProductDetailsDialogFragment. The constructor finds each
 * view by its id in the inflated layout and casts it to the field's type. unbind then sets every
 * one of those fields back to null.
 */
package com.welrevik.app.ui.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class ProductDetailsDialogFragment_ViewBinding implements Unbinder {
  private ProductDetailsDialogFragment target;

  public ProductDetailsDialogFragment_ViewBinding(ProductDetailsDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws an error naming the field if the id is absent or the view has a different
    // type.
    target.productImage = Utils.findRequiredViewAsType(source, R.id.product_details_image, "field 'productImage'", ImageView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_details_name, "field 'productName'", TextView.class);
    target.productModel = Utils.findRequiredViewAsType(source, R.id.product_details_model, "field 'productModel'", TextView.class);
    target.mrp_price = Utils.findRequiredViewAsType(source, R.id.mrp_price, "field 'mrp_price'", TextView.class);
    target.productDescription = Utils.findRequiredViewAsType(source, R.id.product_details_description, "field 'productDescription'", TextView.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", ImageView.class);
    target.offer_price = Utils.findRequiredViewAsType(source, R.id.offer_price, "field 'offer_price'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductDetailsDialogFragment target = this.target;
    // unbind can run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binder no longer holds the
    // fragment.
    this.target = null;

    target.productImage = null;
    target.productName = null;
    target.productModel = null;
    target.mrp_price = null;
    target.productDescription = null;
    target.remove = null;
    target.offer_price = null;
  }
}
