/*
 * ArrayAdapter of LocationEntry rows built on the list_item_small_loc_name layout, adding a fixed
 * left padding to every row.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lantanix.regenvorschau.R;

import java.util.List;

import app.regen.ui.LocationEntry;

public final class LocationAdapter extends ArrayAdapter<LocationEntry> {
    public final int padding;

    public LocationAdapter(Context context, List<LocationEntry> entries, int padding) {
        super(context, R.layout.list_item_small_loc_name, entries);
        this.padding = padding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The padding is set on every call because recycled convertViews come back through
        // super.getView; the value is in pixels as the caller computed it.
        view.setPadding(padding, 0, 0, 0);
        return view;
    }
}
