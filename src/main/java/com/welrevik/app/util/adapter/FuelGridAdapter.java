/*
 * Shows fuel names in a grid with a single selection. getView reuses cells, writes the name, and
 * gives the cell the highlighted tile when the name equals selectedFuel ignoring case, otherwise
 * the plain tile. A tap resets previousView to the plain tile and highlights the tapped cell. It
 * then stores the name in selectedFuel, so later redraws keep the highlight, and sends it to
 * addCardData through a new BaseFragment.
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

public class FuelGridAdapter extends BaseAdapter {

    private Context localContext;
    private ArrayList<String> fuelNames;
    private final LayoutInflater mInflater;
    private View previousView;
    /**
     * The one-argument constructor keeps this starting value; a null from the other constructor
     * matches no name, because equalsIgnoreCase returns false for null.
     */
    private String selectedFuel = "";

    public FuelGridAdapter(Context context, ArrayList<String> fuelsList) {
        localContext = context;
        fuelNames = fuelsList;
        mInflater = LayoutInflater.from(context);
    }

    public FuelGridAdapter(Context context, ArrayList<String> fuelsList, String selectedFuel) {
        localContext = context;
        fuelNames = fuelsList;
        this.selectedFuel = selectedFuel;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fuelNames.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;

        if (v == null) {
            v = mInflater.inflate(R.layout.fuel_grid_item, parent, false);
            // The TextView is cached in the tag under its own id, so reused cells skip
            // findViewById.
            v.setTag(R.id.tv_fuel_name, v.findViewById(R.id.tv_fuel_name));
        }
        TextView fuelTextItem = (TextView) v.getTag(R.id.tv_fuel_name);

        fuelTextItem.setText(fuelNames.get(position));

        // Both branches set a background, so a reused cell never keeps the look of the row it
        // showed before.
        if (fuelNames.get(position).equalsIgnoreCase(selectedFuel)) {
            v.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
            // Remembered so the next tap can return this cell to the plain tile.
            previousView = v;
        } else {
            v.setBackground(localContext.getDrawable(R.drawable.gradient_model_tile));
        }


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (previousView != null)
                    previousView.setBackground(localContext.getDrawable(R.drawable.gradient_model_tile));

                v.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                BaseFragment f = new BaseFragment();
                f.addCardData.setFuelName(fuelNames.get(position));
                // Updating the selection here lets a later getView pass highlight the same name
                // again.
                selectedFuel = fuelNames.get(position);
                previousView = v;

            }
        });
        return v;
    }


}
