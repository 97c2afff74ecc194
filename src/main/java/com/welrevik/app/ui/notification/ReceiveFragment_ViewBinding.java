package com.welrevik.app.ui.notification;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spareitapp.application.R;

/**
 * Binds the notification list view to the fragment. A second unbind throws, because the target is
 * already cleared.
 */
public class ReceiveFragment_ViewBinding implements Unbinder {
    private ReceiveFragment target;

    public ReceiveFragment_ViewBinding(ReceiveFragment target, View source) {
        this.target = target;

        target.receive_notification = Utils.findRequiredViewAsType(source, R.id.rv_receive_notification, "field 'receive_notification'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ReceiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field drops the fragment's hold on the view after unbinding.
        target.receive_notification = null;
    }
}
