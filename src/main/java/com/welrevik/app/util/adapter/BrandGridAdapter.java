package com.welrevik.app.util.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid of brand cells. Each cell shows its image key (the brand name without spaces, or
 * "honda_two") as text, since the project has no brand art; otherwise it is the model grid.
 */
public class BrandGridAdapter extends ModelGridAdapter {

    public BrandGridAdapter(Context context, ArrayList<String> imageKeys) {
        super(context, imageKeys);
    }
}
