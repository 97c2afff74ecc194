/*
 * RecyclerView list of washing and detailing work names with multi-select. onBindViewHolder writes
 * each name and, when preselected positions were given, highlights matching rows and adds their
 * names to selectedComplaints. Each ViewHolder attaches one click listener at creation. On a tap
 * the listener finds its row through getAdapterPosition, toggles that name in selectedComplaints,
 * swaps the tile, and passes the list to addCardData through setSelectedWorkList on a new
 * BaseFragment. Each position has its own view type.
 */
package com.welrevik.app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrevik.app.ui.BaseFragment;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;

public class WashingDetailingAdapter extends RecyclerView.Adapter<WashingDetailingAdapter.ViewHolder> {


    private Context localContext;
    private ArrayList<String> complaintNames, selectedComplaints;
    private final LayoutInflater mInflater;
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Overwritten with each inflated row view; binding and taps use the holder's itemView.
     */
    View view;

    public WashingDetailingAdapter(Context context, ArrayList<String> complaints) {
        localContext = context;
        complaintNames = complaints;
        mInflater = LayoutInflater.from(context);
        selectedComplaints = new ArrayList<>();
    }

    public WashingDetailingAdapter(Context context, ArrayList<String> complaints, List<Integer> selectedPositions) {
        localContext = context;
        complaintNames = complaints;
        mInflater = LayoutInflater.from(context);
        selectedComplaints = new ArrayList<>();
        this.selectedPositions = selectedPositions;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.inventory_grid_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.complaints.setText(complaintNames.get(position));


        if (selectedPositions.size() > 0) {
            // Checks the entry at this row's index against the row itself, so a non-empty list
            // must cover every row. For example, [0, 0, 2] highlights rows 0 and 2.
            if (selectedPositions.get(position) == position) {
                holder.itemView.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                // Skips the add when a rebind has already recorded this name.
                if (!selectedComplaints.contains(complaintNames.get(position))) {
                    selectedComplaints.add(complaintNames.get(position));
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return complaintNames.size();
    }

    public long getItemId(int position) {
        // The row index is the id; RecyclerView uses it only if stable ids are enabled.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // A view type per position means a holder is recycled only for the same row.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView complaints;


        ViewHolder(View itemView) {
            super(itemView);
            complaints = itemView.findViewById(R.id.tv_inventory);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is by name, so rows with equal text toggle together, and remove
                    // drops only the first match.
                    if (!selectedComplaints.contains(complaintNames.get(getAdapterPosition()))) {
                        v.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                        selectedComplaints.add(complaintNames.get(getAdapterPosition()));
                    } else {
                        v.setBackground(localContext.getDrawable(R.drawable.gradient_model_tile));
                        selectedComplaints.remove(complaintNames.get(getAdapterPosition()));
                    }

                    BaseFragment f = new BaseFragment();
                    // The full list is sent after every tap, so addCardData always gets the latest
                    // selection.
                    f.addCardData.setSelectedWorkList(selectedComplaints);
                }
            });
        }
    }
}
