/*
 * Shows a chosen subset of a string list as one comma-joined row and lets the user change it in a
 * dialog. The items and selected arrays run in parallel by index. setItems replaces both, while
 * setSelection and dialog ticks rewrite selected, and each change then calls refresh to rebuild
 * the single adapter row.
 */
package com.welrevik.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap opens a dialog where several items can be ticked. It shows the ticked items
 * joined by commas.
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    private final ArrayAdapter<String> adapter;
    /**
     * Both start empty, so every method works, returning or showing nothing, before setItems is
     * called.
     */
    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    /**
     * Replaces the items and clears the selection.
     */
    public void setItems(List<String> list) {
        items = list.toArray(new String[0]);
        selected = new boolean[items.length];
        refresh();
    }

    /**
     * Ticks exactly the items that the given list holds.
     */
    public void setSelection(ArrayList<String> selection) {
        for (int i = 0; i < items.length; i++) {
            // Matching uses equals. A string in the given list that is not among items is ignored,
            // and each item equal to a chosen string gets ticked, duplicates included.
            selected[i] = selection.contains(items[i]);
        }
        refresh();
    }

    public List<String> getSelectedItems() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                list.add(items[i]);
            }
        }
        return list;
    }

    @Override
    public boolean performClick() {
        // The dialog gets a copy of selected, but onClick writes each tick straight into selected,
        // so OK and dismissing both keep every change.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected.clone(), this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
        refresh();
    }

    private void refresh() {
        adapter.clear();
        // The adapter always holds exactly one row. Ticking A and C of A, B, C shows "A, C".
        adapter.add(TextUtils.join(", ", getSelectedItems()));
    }
}
