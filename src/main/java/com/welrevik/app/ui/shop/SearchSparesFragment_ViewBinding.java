/*
 * Copies the views that SearchSparesFragment needs from its inflated layout into the fragment's
 * fields, and wires four buttons so a tap calls the matching fragment handler. The constructor
 * does all lookups and listener setup in one pass, and unbind undoes it. A lookup fails at once if
 * a required id is missing or has the wrong widget type. The four view7f… fields keep the
 * clickable views after construction so unbind can still detach their listeners once the
 * fragment's own references are nulled. Construction must come first, and unbind may run only once
 * per instance.
 */
package com.welrevik.app.ui.shop;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * Binds one fragment instance; target doubles as the "still bound" flag, since unbind sets it to
 * null.
 */
public class SearchSparesFragment_ViewBinding implements Unbinder {
    private SearchSparesFragment target;

    /**
     * Kept only so unbind can remove this button's click listener; the same holds for the three
     * view fields below.
     */
    private View view7f090075;

    private View view7f090079;

    private View view7f090087;

    private View view7f090083;

    /**
     * Each lookup names its field (and handler, for buttons) in the description string, so a
     * missing or mistyped view produces an error that points at the field to fix. Only source is
     * searched, so it must be the fragment's root view.
     */
    public SearchSparesFragment_ViewBinding(final SearchSparesFragment target, View source) {
        this.target = target;

        View view;
        target.enquiryID = Utils.findRequiredViewAsType(source, R.id.tv_enqid, "field 'enquiryID'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'date'", TextView.class);
        target.vehicle_type = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'vehicle_type'", TextView.class);
        target.enq_list = Utils.findRequiredViewAsType(source, R.id.rv_enq_list, "field 'enq_list'", RecyclerView.class);
        target.enq_form_layout = Utils.findRequiredViewAsType(source, R.id.ll_enq_list, "field 'enq_form_layout'", LinearLayout.class);
        target.add_more_layout = Utils.findRequiredViewAsType(source, R.id.ll_addmore, "field 'add_more_layout'", LinearLayout.class);
        // One view serves as both the add_more field and the click source: it is found once, cast
        // to Button, then stored for unbind.
        view = Utils.findRequiredView(source, R.id.btn_add_more, "field 'add_more' and method 'onAddMoreItem'");
        target.add_more = Utils.castView(view, R.id.btn_add_more, "field 'add_more'", Button.class);
        view7f090075 = view;
        // The debouncing listener ignores a second tap arriving just after the first, so a quick
        // double tap calls onAddMoreItem once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddMoreItem();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'cancel' and method 'onCancel_item'");
        target.cancel = Utils.castView(view, R.id.btn_cancel, "field 'cancel'", Button.class);
        view7f090079 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel_item();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'send' and method 'onSendEnquiry'");
        target.send = Utils.castView(view, R.id.btn_send, "field 'send'", Button.class);
        view7f090087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendEnquiry();
            }
        });
        target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.rl_bottomlayout, "field 'bottomlayout'", RelativeLayout.class);
        target.mainlayout = Utils.findRequiredViewAsType(source, R.id.ll_main_layout, "field 'mainlayout'", LinearLayout.class);
        target.shopCategorylayout = Utils.findRequiredViewAsType(source, R.id.ll_shopCategorySpinner, "field 'shopCategorylayout'", LinearLayout.class);
        target.shopCategorySpinner = Utils.findRequiredViewAsType(source, R.id.shopCategorySpinner, "field 'shopCategorySpinner'", MaterialSpinner.class);
        // btn_next gets a click handler but no fragment field, which is why it is found with
        // findRequiredView and never cast.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextBtn'");
        view7f090083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextBtn();
            }
        });
    }

    /**
     * Nulls every fragment field set in the constructor and detaches all four click listeners, so
     * the fragment no longer holds onto views and the buttons no longer call back into it.
     */
    @Override
    public void unbind() {
        SearchSparesFragment target = this.target;
        // Reading target into a local and clearing the field first makes a second unbind fail here
        // instead of acting on stale views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enquiryID = null;
        target.date = null;
        target.vehicle_type = null;
        target.enq_list = null;
        target.enq_form_layout = null;
        target.add_more_layout = null;
        target.add_more = null;
        target.cancel = null;
        target.send = null;
        target.bottomlayout = null;
        target.mainlayout = null;
        target.shopCategorylayout = null;
        target.shopCategorySpinner = null;

        // The listeners are removed through the saved views, because the fragment's add_more,
        // cancel and send fields are already null by this point and btn_next never had one.
        view7f090075.setOnClickListener(null);
        view7f090075 = null;
        view7f090079.setOnClickListener(null);
        view7f090079 = null;
        view7f090087.setOnClickListener(null);
        view7f090087 = null;
        view7f090083.setOnClickListener(null);
        view7f090083 = null;
    }
}
