package com.welrevik.app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.spareitapp.application.R;

import java.util.ArrayList;

/**
 * Grid of model names. Taps are left to the GridView's OnItemClickListener, so the cells set no
 * click listener of their own.
 */
public class ModelGridAdapter extends BaseAdapter {

    private ArrayList<String> modelNames;
    private final LayoutInflater mInflater;

    public ModelGridAdapter(Context context, ArrayList<String> names) {
        modelNames = names;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return modelNames.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.model_grid_item, parent, false);
            // The TextView is kept as a tag under its own id, so recycled cells skip findViewById.
            convertView.setTag(R.id.tv_model_name, convertView.findViewById(R.id.tv_model_name));
        }
        ((TextView) convertView.getTag(R.id.tv_model_name)).setText(modelNames.get(position));
        return convertView;
    }
}
