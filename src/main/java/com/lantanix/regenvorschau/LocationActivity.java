package com.lantanix.regenvorschau;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.regen.ui.FinishRunnable;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationClickListener;
import app.regen.ui.LocationEntry;
import app.regen.ui.LocationItemClickListener;
import app.regen.ui.LocationLongClickListener;
import app.regen.ui.PrefsKeys;

/**
 * The user's saved places. Picking one returns it (name, "lat" and EXTRA_LONGITUDE); "use current
 * position" returns EXTRA_CURRENT_POSITION true. Places are added, edited, moved and removed here
 * and saved on every change.
 */
public class LocationActivity extends Activity {
    /** Request: the screen title. */
    public static final String EXTRA_TITLE = "title";
    /** Request: offer "use current position". Result: the current position was picked. */
    public static final String EXTRA_CURRENT_POSITION = "currentPosition";
    /**
     * Result: the picked place's name; latitude goes under "lat" and longitude under
     * EXTRA_LONGITUDE.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_LONGITUDE = "lon";

    /**
     * The adapter shows this list directly, so any change must be followed by refreshLocations to
     * be saved and shown.
     */
    public final ArrayList<LocationEntry> locations = new ArrayList<>();
    public ArrayAdapter<LocationEntry> locationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Fills locations from the saved list before the adapter wraps it.
        LocationCache.loadLocations(getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getString(PrefsKeys.KEY_SAVED_LOCATIONS, ""), locations);
        ListView list = (ListView) findViewById(android.R.id.list);
        // The header is added as not selectable and shifts list positions by one, so the
        // long-click listener is told whether it is there.
        boolean hasHeader = getIntent().getBooleanExtra(EXTRA_CURRENT_POSITION, false);
        if (hasHeader) {
            TextView header = (TextView) getLayoutInflater().inflate(R.layout.list_item_small_loc_name, list, false);
            header.setText(R.string.places_current_position);
            header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gps_black_24dp, 0, 0, 0);
            header.setOnClickListener(new LocationClickListener(this, 0));
            list.addHeaderView(header, null, false);
        }
        locationAdapter = new ArrayAdapter<>(this, R.layout.list_item_small_loc_name, locations);
        list.setAdapter(locationAdapter);
        list.setOnItemClickListener(new LocationItemClickListener(this));
        list.setOnItemLongClickListener(new LocationLongClickListener(this, hasHeader));
        findViewById(R.id.btnAddLocation).setOnClickListener(new LocationClickListener(this, 1));
    }

    /** Finishes once the current event is handled. */
    public static void close(LocationActivity activity) {
        // Posting to the main looper defers finish() until the click or result being handled has
        // returned.
        new Handler(Looper.getMainLooper()).post(new FinishRunnable(activity));
    }

    /** Saves the list, lets the place-name cache read it again and shows it. */
    public final void refreshLocations() {
        // apply() writes in the background; the list in memory is already current.
        getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().putString(PrefsKeys.KEY_SAVED_LOCATIONS, LocationCache.serialize(locations)).apply();
        // Cleared under the same lock the launcher reads savedLocations with, so no reader sees a
        // half-replaced list.
        synchronized (LocationCache.lock) {
            LocationCache.savedLocations = null;
        }
        locationAdapter.notifyDataSetChanged();
    }

    /** 71: a new place; 72: the edited place at the position it was opened with. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the list unchanged and unsaved.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        LocationEntry entry = new LocationEntry(data.getStringExtra(EditNamedLocationActivity.EXTRA_NAME),
                data.getDoubleExtra(EditNamedLocationActivity.EXTRA_LATITUDE, 0),
                data.getDoubleExtra(EditNamedLocationActivity.EXTRA_LONGITUDE, 0));
        if (requestCode == 71) {
            locations.add(entry);
        } else if (requestCode == 72) {
            // Replaces in place so the edited place keeps its position in the list.
            locations.set(data.getIntExtra(EditNamedLocationActivity.EXTRA_POSITION, 0), entry);
        }
        refreshLocations();
    }
}
