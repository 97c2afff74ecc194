/*
 * Connects SearchRegistrationFragment to its layout. The constructor finds each view by id, casts
 * it and stores it in the fragment's field, then wires the add button to addJobCard and the four
 * registration boxes to textChanged1 through textChanged4. Each wired view and its listener are
 * also kept here, so unbind can remove exactly what was added and clear the fragment's fields. The
 * binding is used once: after unbind the target is null and a second call throws.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class SearchRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private SearchRegistrationFragment target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View addJobCardView;

  private View regNumber1View;
  /**
   * Each box's watcher is kept next to its view because removeTextChangedListener needs the same
   * instance that was added.
   */
  private TextWatcher regNumber1Watcher;

  private View regNumber2View;
  private TextWatcher regNumber2Watcher;

  private View regNumber3View;
  private TextWatcher regNumber3Watcher;

  private View regNumber4View;
  private TextWatcher regNumber4Watcher;

  public SearchRegistrationFragment_ViewBinding(final SearchRegistrationFragment target,
      View source) {
    this.target = target;

    View view;
    // The description text names the field and method for the error raised when the id is not in
    // the layout.
    view = Utils.findRequiredView(source, R.id.btn_add_job_card, "field 'addJobCard' and method 'addJobCard'");
    target.addJobCard = Utils.castView(view, R.id.btn_add_job_card, "field 'addJobCard'", Button.class);
    addJobCardView = view;
    // The debouncing listener drops taps that follow too closely, so a quick double tap does not
    // run addJobCard twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addJobCard();
      }
    });
    // et_reg_number is bound only as a field; no listener is attached to it.
    target.regNumber = Utils.findRequiredViewAsType(source, R.id.et_reg_number, "field 'regNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reg_p1, "field 'regNumber1' and method 'textChanged1'");
    target.regNumber1 = Utils.castView(view, R.id.reg_p1, "field 'regNumber1'", AutoCompleteTextView.class);
    regNumber1View = view;
    // onTextChanged fires on every edit of the box, including text set from code, so the
    // fragment's checks run both after typing and after padding.
    regNumber1Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChanged1();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(regNumber1Watcher);
    view = Utils.findRequiredView(source, R.id.reg_p2, "field 'regNumber2' and method 'textChanged2'");
    target.regNumber2 = Utils.castView(view, R.id.reg_p2, "field 'regNumber2'", TextInputEditText.class);
    regNumber2View = view;
    regNumber2Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChanged2();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(regNumber2Watcher);
    view = Utils.findRequiredView(source, R.id.reg_p3, "field 'regNumber3' and method 'textChanged3'");
    target.regNumber3 = Utils.castView(view, R.id.reg_p3, "field 'regNumber3'", TextInputEditText.class);
    regNumber3View = view;
    regNumber3Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChanged3();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(regNumber3Watcher);
    view = Utils.findRequiredView(source, R.id.reg_p4, "field 'regNumber4' and method 'textChanged4'");
    target.regNumber4 = Utils.castView(view, R.id.reg_p4, "field 'regNumber4'", TextInputEditText.class);
    regNumber4View = view;
    regNumber4Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChanged4();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(regNumber4Watcher);
    // The spinner is bound without any listener; the fragment reads its selection directly.
    target.shopCategorySpinner = Utils.findRequiredViewAsType(source, R.id.shopCategorySpinner, "field 'shopCategorySpinner'", MaterialSpinner.class);
  }

  @Override
  public void unbind() {
    SearchRegistrationFragment target = this.target;
    // target is read into a local before the field is cleared, so the fragment's fields can still
    // be nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addJobCard = null;
    target.regNumber = null;
    target.regNumber1 = null;
    target.regNumber2 = null;
    target.regNumber3 = null;
    target.regNumber4 = null;
    target.shopCategorySpinner = null;

    // Listeners are removed from the kept views so they no longer call into the fragment once it
    // is unbound.
    addJobCardView.setOnClickListener(null);
    addJobCardView = null;
    ((TextView) regNumber1View).removeTextChangedListener(regNumber1Watcher);
    regNumber1Watcher = null;
    regNumber1View = null;
    ((TextView) regNumber2View).removeTextChangedListener(regNumber2Watcher);
    regNumber2Watcher = null;
    regNumber2View = null;
    ((TextView) regNumber3View).removeTextChangedListener(regNumber3Watcher);
    regNumber3Watcher = null;
    regNumber3View = null;
    ((TextView) regNumber4View).removeTextChangedListener(regNumber4Watcher);
    regNumber4Watcher = null;
    regNumber4View = null;
  }
}
