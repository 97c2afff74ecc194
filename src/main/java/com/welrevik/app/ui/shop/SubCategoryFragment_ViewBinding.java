/*
 * Copies the category list, search button and search box from SubCategoryFragment's layout into
 * its fields when constructed, and nulls them in unbind. A missing or mistyped id fails
 * immediately.
 */
package com.welrevik.app.ui.shop;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class SubCategoryFragment_ViewBinding implements Unbinder {
    private SubCategoryFragment target;

    public SubCategoryFragment_ViewBinding(SubCategoryFragment target, View source) {
        this.target = target;

        target.categoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryList'", RecyclerView.class);
        target.goSearch = Utils.findRequiredViewAsType(source, R.id.goSearch, "field 'goSearch'", TextView.class);
        target.searchProducts = Utils.findRequiredViewAsType(source, R.id.searchProducts, "field 'searchProducts'", SearchView.class);
    }

    @Override
    public void unbind() {
        SubCategoryFragment target = this.target;
        // The target is cleared before the fields, so a second unbind throws here rather than
        // nulling fields on a fragment that is no longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.categoryList = null;
        target.goSearch = null;
        target.searchProducts = null;
    }
}
