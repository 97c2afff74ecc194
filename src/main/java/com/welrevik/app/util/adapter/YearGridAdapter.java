/*
 * Shows a grid with one tile per year string. The tile whose text matches selectedYear gets the
 * expanded gradient, and every other tile gets the plain one. A tap moves that highlight: the
 * click handler resets the tile held in previousView, highlights the tapped tile, writes the year
 * into VehicleInfoFragment.addCardData and updates selectedYear so that later rebinding keeps the
 * choice. Rows are recycled, so each getView call sets both the text and the background again.
 */
package com.welrevik.app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrevik.app.ui.addJobCard.common.VehicleInfoFragment;
import com.spareitapp.application.R;

import java.util.ArrayList;

public class YearGridAdapter extends BaseAdapter {
    /**
     * Backing list; the positions passed to getCount and getView index straight into it.
     */
    private ArrayList<String> yearNames;
    private String selectedYear;
    private final LayoutInflater mInflater;
    private Context localContext;
    VehicleInfoFragment vif;

    /**
     * Tile that is highlighted now, kept so the next tap can switch it back to the plain
     * background.
     */
    private View previousView;
    public YearGridAdapter(Context context,
                           ArrayList<String> years,
                           String selectedYear,
                           VehicleInfoFragment vehicleInfoFragment) {
        localContext = context;
        yearNames = years;
        mInflater = LayoutInflater.from(context);
        this.selectedYear = selectedYear;
        this.vif = vehicleInfoFragment;
    }

    public int getCount() {
        return yearNames.size();
    }

    /**
     * Returns null for every position; getView reads the year from yearNames by position instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.year_grid_item, parent, false);
            // Caches the TextView as a tag keyed by its own id, so recycled views skip
            // findViewById.
            convertView.setTag(R.id.tv_year, convertView.findViewById(R.id.tv_year));
        }
        try {
            ((TextView) convertView.getTag(R.id.tv_year)).setText(yearNames.get(position));
            // Highlights only a non-empty match that ignores case, e.g. selectedYear "2019"
            // against the row "2019". The else branch is needed because a recycled view may still
            // carry an old highlight.
            if(selectedYear != null && !selectedYear.isEmpty() &&
                    selectedYear.equalsIgnoreCase(yearNames.get(position))) {

                convertView.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                previousView = convertView;
            } else {
                convertView.setBackground(localContext.getDrawable(R.drawable.gradient_model_tile));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(previousView != null) {
                        previousView.setBackground(localContext.getDrawable(R.drawable.gradient_model_tile));
                    }
                    view.setBackground(localContext.
                            getDrawable(R.drawable.gradient_expanded_layout));
                    VehicleInfoFragment.addCardData.setYear(yearNames.get(position));
                    // Storing the tapped year makes a later rebind of this row keep the highlight.
                    selectedYear = yearNames.get(position);
                    previousView = view;
                }
            });
        } catch (Exception e){
            // Any failure while binding is only printed, and the view is returned as it is.
            e.printStackTrace();
        }
        return convertView;
    }

}
