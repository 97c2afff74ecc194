/*
 * Base activity that keeps app-wide flow state in static fields and shows a blocking progress
 * dialog, replacing any earlier one still on screen when a new one is requested.
 */
package com.welrevik.app;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Unbinder;

import com.welrevik.app.util.models.LocationModel;
import com.welrevik.app.util.models.WorkshopFlowData;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one selected location is shared by every activity in the process and kept across
     * screen changes.
     */
    public static LocationModel selectedLocation = new LocationModel();

    public static WorkshopFlowData workshopFlowData = new WorkshopFlowData();

    private Unbinder unbinder;

    private ProgressDialog dialog;

    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void showProgressDialog(Activity context, String title){
        // Dismisses any earlier dialog still on screen before replacing its reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(title);
        // Not cancellable by the user, so the dialog stays until hideProgressDialog is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Expects showProgressDialog to have run first, since dialog is only assigned there.
     */
    public void hideProgressDialog(){
        dialog.dismiss();
    }
}
