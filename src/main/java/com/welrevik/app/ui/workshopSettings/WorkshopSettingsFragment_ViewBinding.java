/*
 * Looks up WorkshopSettingsFragment's display texts, logo, edit inputs, layouts, spinners and
 * three buttons in an inflated layout. It wires the submit, edit and cancel buttons to
 * submitGarage, editGarage and cancelEditGarage. All lookups happen once in the constructor, in a
 * fixed order. unbind nulls every bound field and removes the three listeners, and a second call
 * throws, so the owner must unbind exactly once.
 */
package com.welrevik.app.ui.workshopSettings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrevik.app.util.MultiSelectionSpinner;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class WorkshopSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind; a null target marks this binding as already released.
   */
  private WorkshopSettingsFragment target;

  /**
   * Each of these three fields keeps a clickable view so unbind can remove its listener after the
   * fragment's own fields are nulled.
   */
  private View view2131296448;

  private View view2131296347;

  private View view2131296349;

  public WorkshopSettingsFragment_ViewBinding(final WorkshopSettingsFragment target, View source) {
    this.target = target;

    View view;
    // These ids end in "1" and the field names do not. The quoted description names the field, and
    // that is the text a missing-view error reports.
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName1, "field 'shopName'", TextView.class);
    target.shopType = Utils.findRequiredViewAsType(source, R.id.shopType1, "field 'shopType'", TextView.class);
    target.shopCategory = Utils.findRequiredViewAsType(source, R.id.shopCategory1, "field 'shopCategory'", TextView.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.shopAddress, "field 'shopAddress'", TextView.class);
    target.shopCity = Utils.findRequiredViewAsType(source, R.id.shopCity, "field 'shopCity'", TextView.class);
    target.taxId = Utils.findRequiredViewAsType(source, R.id.taxId, "field 'taxId'", TextView.class);
    target.upi = Utils.findRequiredViewAsType(source, R.id.upi, "field 'upi'", TextView.class);
    target.shopState = Utils.findRequiredViewAsType(source, R.id.shopState, "field 'shopState'", TextView.class);
    target.shopPincode = Utils.findRequiredViewAsType(source, R.id.shopPincode, "field 'shopPincode'", TextView.class);
    target.logoimage = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'logoimage'", ImageView.class);
    // Each button is found, cast to Button, stored on the fragment, kept in its own field, and
    // given a debouncing listener that calls the fragment's handler. A missing view or a wrong
    // type throws here with the quoted description.
    view = Utils.findRequiredView(source, R.id.submitGarageButton, "field 'submitGarageButton' and method 'submitGarage'");
    target.submitGarageButton = Utils.castView(view, R.id.submitGarageButton, "field 'submitGarageButton'", Button.class);
    view2131296448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitGarage();
      }
    });
    view = Utils.findRequiredView(source, R.id.editGarageButton, "field 'editGarageButton' and method 'editGarage'");
    target.editGarageButton = Utils.castView(view, R.id.editGarageButton, "field 'editGarageButton'", Button.class);
    view2131296347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editGarage();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelEditGarageButton, "field 'cancelEditGarageButton' and method 'cancelEditGarage'");
    target.cancelEditGarageButton = Utils.castView(view, R.id.cancelEditGarageButton, "field 'cancelEditGarageButton'", Button.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelEditGarage();
      }
    });
    target.invoicePrefix = Utils.findRequiredViewAsType(source, R.id.invoicePrefix, "field 'invoicePrefix'", TextInputEditText.class);
    target.edtNearby = Utils.findRequiredViewAsType(source, R.id.edt_nearby, "field 'edtNearby'", TextInputEditText.class);
    target.no_permission_layout = Utils.findRequiredViewAsType(source, R.id.no_permission_layout, "field 'no_permission_layout'", LinearLayout.class);
    target.workshopSettingsLayout = Utils.findRequiredViewAsType(source, R.id.workshop_settings_content, "field 'workshopSettingsLayout'", LinearLayout.class);
    target.et_building_number = Utils.findRequiredViewAsType(source, R.id.et_building_number, "field 'et_building_number'", TextInputEditText.class);
    target.et_street_name = Utils.findRequiredViewAsType(source, R.id.et_street_name, "field 'et_street_name'", TextInputEditText.class);
    // Taken as a plain View with no cast, so any widget type at this id satisfies the binding.
    target.view = Utils.findRequiredView(source, R.id.img_view, "field 'view'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'progressBar'", ProgressBar.class);
    // Three spinner classes are bound: a MaterialSpinner, a platform Spinner and
    // MultiSelectionSpinner. Each cast must match the widget in the layout, or the constructor
    // throws.
    target.shopTypeSpinner = Utils.findRequiredViewAsType(source, R.id.shopTypeSpinner, "field 'shopTypeSpinner'", MaterialSpinner.class);
    // The field name and the id differ here: shopWorkshopSpinner is read from
    // shopCategoryworkshop.
    target.shopWorkshopSpinner = Utils.findRequiredViewAsType(source, R.id.shopCategoryworkshop, "field 'shopWorkshopSpinner'", Spinner.class);
    target.shopCategorySpinner = Utils.findRequiredViewAsType(source, R.id.shopCategorySpinner, "field 'shopCategorySpinner'", MultiSelectionSpinner.class);
    target.edit_view = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'edit_view'", LinearLayout.class);
    target.edit_shop_name = Utils.findRequiredViewAsType(source, R.id.edit_shop_name, "field 'edit_shop_name'", TextInputLayout.class);
    target.edit_category = Utils.findRequiredViewAsType(source, R.id.edit_category, "field 'edit_category'", TextInputLayout.class);
    target.billing = Utils.findRequiredViewAsType(source, R.id.billing, "field 'billing'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkshopSettingsFragment target = this.target;
    // Fails fast on a repeated unbind, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopName = null;
    target.shopType = null;
    target.shopCategory = null;
    target.shopAddress = null;
    target.shopCity = null;
    target.taxId = null;
    target.upi = null;
    target.shopState = null;
    target.shopPincode = null;
    target.logoimage = null;
    target.submitGarageButton = null;
    target.editGarageButton = null;
    target.cancelEditGarageButton = null;
    target.invoicePrefix = null;
    target.edtNearby = null;
    target.no_permission_layout = null;
    target.workshopSettingsLayout = null;
    target.et_building_number = null;
    target.et_street_name = null;
    target.view = null;
    target.progressBar = null;
    target.shopTypeSpinner = null;
    target.shopWorkshopSpinner = null;
    target.shopCategorySpinner = null;
    target.edit_view = null;
    target.edit_shop_name = null;
    target.edit_category = null;
    target.billing = null;

    // The kept view references are used because the matching fragment fields were already set to
    // null above.
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
  }
}
