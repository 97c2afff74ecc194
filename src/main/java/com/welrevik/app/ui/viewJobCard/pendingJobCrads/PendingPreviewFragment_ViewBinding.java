/*
 * Connects a PendingPreviewFragment to the views of its inflated layout. The constructor looks up
 * thirteen text views, one edit text, four buttons and two layouts by id and stores them in the
 * fragment's fields. It also attaches click listeners that forward each button to the matching
 * handler on the fragment. The four click views are kept so that unbind can detach their listeners
 * later. unbind works only once; after it runs, every view field on the fragment is null.
 */
package com.welrevik.app.ui.viewJobCard.pendingJobCrads;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

public class PendingPreviewFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private PendingPreviewFragment target;

    /**
     * Held only so unbind can remove the listener from the same view it was put on; the three
     * fields below do the same for their buttons.
     */
    private View editJobCardClickView;
    private View cancelJobCardClickView;
    private View acceptJobCardClickView;
    private View submitClickView;

    public PendingPreviewFragment_ViewBinding(final PendingPreviewFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType call looks up the id under source and casts it to the given
        // class. A missing view or a wrong type raises an exception naming the field in the quoted
        // description, so the layout must contain every id used here.
        target.customerName = Utils.findRequiredViewAsType(source, R.id.cust_name, "field 'customerName'", TextView.class);
        target.customerMobile = Utils.findRequiredViewAsType(source, R.id.cust_mob, "field 'customerMobile'", TextView.class);
        target.customerLoc = Utils.findRequiredViewAsType(source, R.id.cust_loc, "field 'customerLoc'", TextView.class);
        target.vehicleColor = Utils.findRequiredViewAsType(source, R.id.vehicle_color, "field 'vehicleColor'", TextView.class);
        target.vehicleNumber = Utils.findRequiredViewAsType(source, R.id.vehicle_model, "field 'vehicleNumber'", TextView.class);
        target.vehicleMake = Utils.findRequiredViewAsType(source, R.id.vehicle_make, "field 'vehicleMake'", TextView.class);
        target.vehicleOdo = Utils.findRequiredViewAsType(source, R.id.vehicle_odo, "field 'vehicleOdo'", TextView.class);
        target.customerGST = Utils.findRequiredViewAsType(source, R.id.cust_gst, "field 'customerGST'", TextView.class);
        target.inventory = Utils.findRequiredViewAsType(source, R.id.inventory, "field 'inventory'", TextView.class);
        target.complaints = Utils.findRequiredViewAsType(source, R.id.complaints, "field 'complaints'", TextView.class);
        target.jobCardNo = Utils.findRequiredViewAsType(source, R.id.job_card_number, "field 'jobCardNo'", TextView.class);
        target.regNo = Utils.findRequiredViewAsType(source, R.id.reg_no, "field 'regNo'", TextView.class);
        target.fuelType = Utils.findRequiredViewAsType(source, R.id.fuel_type, "field 'fuelType'", TextView.class);
        target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", EditText.class);
        // Buttons that also have a click handler are looked up once as a plain View and then cast
        // for the field, so the same view object receives both the field and the listener.
        view = Utils.findRequiredView(source, R.id.btn_edit_job_card, "field 'editJobCard' and method 'onEditClick'");
        target.editJobCard = Utils.castView(view, R.id.btn_edit_job_card, "field 'editJobCard'", Button.class);
        editJobCardClickView = view;
        // DebouncingOnClickListener drops clicks on any debounced view that arrive before it
        // re-enables itself on the main thread. A quick double tap therefore calls onEditClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel_job_card, "field 'cancelJobCard' and method 'onCancelClick'");
        target.cancelJobCard = Utils.castView(view, R.id.btn_cancel_job_card, "field 'cancelJobCard'", Button.class);
        cancelJobCardClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept_job_card, "field 'acceptJobCard' and method 'onAcceptClick'");
        target.acceptJobCard = Utils.castView(view, R.id.btn_accept_job_card, "field 'acceptJobCard'", Button.class);
        acceptJobCardClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmitClick'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
        submitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", LinearLayout.class);
        target.reasonLayout = Utils.findRequiredViewAsType(source, R.id.reason_layout, "field 'reasonLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so a second call fails
        // with the exception below instead of touching the fragment again.
        PendingPreviewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field drops the fragment's references to the view tree, so none of
        // these views may be used after this point.
        target.customerName = null;
        target.customerMobile = null;
        target.customerLoc = null;
        target.vehicleColor = null;
        target.vehicleNumber = null;
        target.vehicleMake = null;
        target.vehicleOdo = null;
        target.customerGST = null;
        target.inventory = null;
        target.complaints = null;
        target.jobCardNo = null;
        target.regNo = null;
        target.fuelType = null;
        target.reason = null;
        target.editJobCard = null;
        target.cancelJobCard = null;
        target.acceptJobCard = null;
        target.submit = null;
        target.previewLayout = null;
        target.reasonLayout = null;

        // Listeners are removed through the stored views rather than the fragment fields, which
        // are already null by this point.
        editJobCardClickView.setOnClickListener(null);
        editJobCardClickView = null;
        cancelJobCardClickView.setOnClickListener(null);
        cancelJobCardClickView = null;
        acceptJobCardClickView.setOnClickListener(null);
        acceptJobCardClickView = null;
        submitClickView.setOnClickListener(null);
        submitClickView = null;
    }
}
