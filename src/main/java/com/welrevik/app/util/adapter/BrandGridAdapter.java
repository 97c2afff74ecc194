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
 * Grid of brand cells. Each cell shows its image key (the brand name without spaces, or
 * "honda_two") as text, since the project has no brand art. Taps are left to the GridView's
 * OnItemClickListener, so the cells set no click listener of their own.
 */
public class BrandGridAdapter extends BaseAdapter {

    private ArrayList<String> imageKeys;
    private final LayoutInflater mInflater;

    public BrandGridAdapter(Context context, ArrayList<String> imageKeys) {
        this.imageKeys = imageKeys;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageKeys.size();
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
            convertView = mInflater.inflate(R.layout.brand_grid_item, parent, false);
            // The TextView is kept as a tag under its own id, so recycled cells skip findViewById.
            convertView.setTag(R.id.tv_brand_name, convertView.findViewById(R.id.tv_brand_name));
        }
        ((TextView) convertView.getTag(R.id.tv_brand_name)).setText(imageKeys.get(position));
        return convertView;
    }
}
