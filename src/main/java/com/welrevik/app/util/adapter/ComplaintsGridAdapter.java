/*
 * Shows complaint names in a grid where any number of them can be toggled on or off. getView
 * reuses cells, writes each name and, when preselected positions were given, highlights the
 * matching rows and records their names in selectedComplaints. Each tap moves the tapped name into
 * or out of selectedComplaints and swaps the cell background to match. It then hands the whole
 * list to addCardData through a new BaseFragment.
 */
package com.welrevik.app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrevik.app.ui.BaseFragment;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsGridAdapter extends BaseAdapter {

    private Context localContext;
    private ArrayList<String> complaintNames, selectedComplaints;
    private final LayoutInflater mInflater;
    /**
     * Stays empty unless the second constructor supplies a list, and while it is empty no row is
     * preselected.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public ComplaintsGridAdapter(Context context, ArrayList<String> complaints) {
        localContext = context;
        complaintNames = complaints;
        mInflater = LayoutInflater.from(context);
        selectedComplaints = new ArrayList<>();
    }

    public ComplaintsGridAdapter(Context context, ArrayList<String> complaints, List<Integer> selectedPositions) {
        localContext = context;
        complaintNames = complaints;
        mInflater = LayoutInflater.from(context);
        selectedComplaints = new ArrayList<>();
        this.selectedPositions = selectedPositions;
    }

    @Override
    public int getCount() {
        return complaintNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.inventory_grid_item, parent, false);
            // The TextView is stored in the tag under its own id, so reused cells skip the lookup.
            view.setTag(R.id.tv_inventory, view.findViewById(R.id.tv_inventory));
        }
        TextView complaints = (TextView) view.getTag(R.id.tv_inventory);

        complaints.setText(complaintNames.get(position));


        if (selectedPositions.size() > 0) {

            // Reads the entry at this row's own index, so a non-empty list needs at least as many
            // entries as rows. For example, [0, 7, 2] highlights rows 0 and 2 but not row 1.
            if (selectedPositions.get(position) == position) {
                view.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                // The contains check stops a name from being added twice when the same row is
                // drawn again.
                if (!selectedComplaints.contains(complaintNames.get(position))) {
                    selectedComplaints.add(complaintNames.get(position));
                }
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is by name, so rows with equal text share one state, and remove drops
                // only the first match.
                if (!selectedComplaints.contains(complaintNames.get(position))) {
                    v.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                    selectedComplaints.add(complaintNames.get(position));
                } else {
                    v.setBackground(localContext.getDrawable(R.drawable.gradient_model_tile));
                    selectedComplaints.remove(complaintNames.get(position));
                }

                BaseFragment f = new BaseFragment();
                f.addCardData.setSelectedComplaintsList(selectedComplaints);
            }
        });
        return view;
    }
}
