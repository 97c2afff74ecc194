// Stand-in for AQuery (com.aquery.AQuery), an outside library that no registry serves. It holds only what the
// app calls: string preferences (grabString/saveString/clearPref), toast, and one shared loading dialog
// (showPopupLoading/hidePopupLoadin). The ids com.aquery.R.id.icon/text/checkbox come from the app's resources
// (aapt --extra-packages com.aquery), so this stand-in has no R class of its own.
package com.aquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

public class AQuery {

    /** All keys live in this one preferences file, whichever context an instance was made with. */
    private static final String PREFS = "aquery";

    /** The one loading dialog, shared by every instance: a task may hide what a screen showed. */
    private static Dialog loading;

    private final Context context;

    public AQuery(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when the key was never saved (or was saved as null). */
    public String grabString(String key) {
        return prefs().getString(key, null);
    }

    /** Stores the value; a null value removes the key. apply() is safe from a worker thread. */
    public void saveString(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    /** Removes every stored key (sign-out). */
    public void clearPref() {
        prefs().edit().clear().apply();
    }

    /** Shows a short toast on the main looper, so workers may call it. A null message shows nothing. */
    public void toast(final String msg) {
        if (msg == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the modal loading dialog over this instance's Activity. Nothing is shown when the context is not an
     * Activity or the Activity is finishing. A dialog left open over another Activity is replaced.
     */
    public void showPopupLoading() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                Activity activity = (Activity) context;
                if (loading != null && loading.isShowing() && loading.getOwnerActivity() == activity) {
                    return;
                }
                dismissLoading();
                Dialog dialog = new Dialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(new ProgressBar(activity));
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                loading = dialog;
            }
        });
    }

    /** Hides the shared loading dialog. Safe to call any number of times, also when nothing was shown. */
    public void hidePopupLoadin() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private static void dismissLoading() {
        Dialog dialog = loading;
        loading = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its Activity's window is already gone, and the dialog with it.
            }
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
