// Stand-in for the lovely-dialog library's LovelyInfoDialog (com.yarolegovich.lovelydialog), which no registry
// serves: an info dialog with a title, a message and an OK button, built over AlertDialog. Only what the app calls.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class LovelyInfoDialog {

    private final AlertDialog.Builder builder;

    public LovelyInfoDialog(Context context) {
        builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
    }

    public LovelyInfoDialog setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyInfoDialog setMessage(int message) {
        builder.setMessage(message);
        return this;
    }

    public Dialog show() {
        return builder.show();
    }
}
