/*
 * Shows a grid of round color swatches, one per ColorsModel, and lets the user pick one. getView
 * inflates or reuses a cell and fills it with a rounded GradientDrawable in the model's color and
 * text color. It highlights the cell whose text matches the color given to the constructor. A tap
 * moves the highlight from the cell held in previousView to the tapped cell, then sends the tapped
 * color's text to addCardData through a new BaseFragment.
 */
package com.welrevik.app.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aquery.AQuery;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.models.ColorsModel;
import com.spareitapp.application.R;

import java.util.ArrayList;

public class ColorGridAdapter extends BaseAdapter {

    private Context localContext;
    private ArrayList<ColorsModel> colorModel;
    AQuery aQuery;
    /**
     * Compared case-insensitively with each model's text; only the constructor sets it, so taps do
     * not change it.
     */
    private String selectedColor;
    private final LayoutInflater mInflater;
    /**
     * Last highlighted cell, shared by getView and every click listener so that a new pick can
     * restore the old cell's tile.
     */
    private View previousView;


    public ColorGridAdapter(Context context, ArrayList<ColorsModel> colorsModel, String color) {
        localContext = context;
        colorModel = colorsModel;
        selectedColor = color;
        mInflater = LayoutInflater.from(context);
        aQuery = new AQuery(context);


    }


    @Override
    public int getCount() {
        return colorModel.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ColorsModel colors = colorModel.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.color_grid_item, parent, false);
            // Keeps the TextView in the cell's tag under its own id, so a reused cell skips
            // findViewById.
            convertView.setTag(R.id.tv_color, convertView.findViewById(R.id.tv_color));
        }
        try {

            GradientDrawable drawable = new GradientDrawable();
            // A radius of 100 pixels makes a small swatch round or pill-shaped.
            drawable.setCornerRadius(100);
            drawable.setColor(colors.getColor());


            TextView colorTextItem = (TextView) convertView.getTag(R.id.tv_color);
            colorTextItem.setText(colors.getText());
            colorTextItem.setBackground(drawable);
            colorTextItem.setTextColor(colors.getTextColor());

            // With a null or empty selection no cell is highlighted and previousView stays unset
            // until the first tap.
            if (selectedColor != null && !selectedColor.isEmpty()) {

                if (selectedColor.equalsIgnoreCase(colors.getText())) {
                    convertView.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));
                    previousView = convertView;
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the one remembered cell is reset, to gradient_color_tile, before the
                    // tapped cell takes the highlight.
                    if (previousView != null)
                        previousView.setBackground(localContext.getDrawable(R.drawable.gradient_color_tile));
                    v.setBackground(localContext.getDrawable(R.drawable.gradient_expanded_layout));

                    BaseFragment f = new BaseFragment();
                    f.addCardData.setColor(colors.getText());
                    previousView = v;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;

    }


}
