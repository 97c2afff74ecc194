/*
 * Connects an AddUserFragment to its layout. The constructor stores the three text inputs, the
 * permission header and the permission RecyclerView in the fragment's fields. It also wires the
 * addUser and cancel buttons, through debouncing click listeners, to the fragment methods of the
 * same names. unbind clears those fields and listeners, and throws if it runs a second time.
 */
package com.welrevik.app.ui.workshopSettings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.spareitapp.application.R;

public class AddUserFragment_ViewBinding implements Unbinder {
    private AddUserFragment target;

    /**
     * Kept so unbind can remove each listener from the exact view it was attached to.
     */
    private View addUserClickView;
    private View cancelClickView;

    public AddUserFragment_ViewBinding(final AddUserFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field if the id is missing from the
        // layout or has another type.
        target.name = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'name'", TextInputEditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.profileEmail, "field 'email'", TextInputEditText.class);
        target.mobile = Utils.findRequiredViewAsType(source, R.id.profileMobile, "field 'mobile'", TextInputEditText.class);
        target.selectPermisionHdr = Utils.findRequiredViewAsType(source, R.id.select_permision_hdr, "field 'selectPermisionHdr'", LinearLayout.class);
        target.permissionsList = Utils.findRequiredViewAsType(source, R.id.permissions, "field 'permissionsList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.addUser, "field 'addUser' and method 'addUser'");
        target.addUser = Utils.castView(view, R.id.addUser, "field 'addUser'", Button.class);
        addUserClickView = view;
        // The debouncing listener ignores repeat taps that arrive before it re-enables itself, so
        // one quick double tap sends addUser once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
        cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        AddUserFragment target = this.target;
        // The target is cleared before the fields are reset, so a repeated call fails this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.email = null;
        target.mobile = null;
        target.selectPermisionHdr = null;
        target.permissionsList = null;
        target.addUser = null;
        target.cancel = null;

        addUserClickView.setOnClickListener(null);
        addUserClickView = null;
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
    }
}
