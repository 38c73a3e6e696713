/*
 * Picks a position and starts loading its forecast: onCreate calls findPosition, which uses the
 * saved place named in the preferences when the location cache has it, else the last known fix,
 * else starts location updates that answer through onLocation or onFailure. The static flags
 * useCurrentLocation and forceRefresh are read and cleared at each lookup, so they apply to one
 * lookup only; when permission must first be asked they are put back, and
 * onRequestPermissionsResult runs findPosition again on a grant. onDestroy sets closed, cancels
 * the load and stops updates, so a fix arriving later starts nothing.
 */
package com.lantanix.regenvorschau.getforecast;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.regen.ui.LocationCache;
import app.regen.ui.LocationCallback;
import app.regen.ui.LocationEntry;
import app.regen.ui.PrefsKeys;
import app.ui.AdState;
import com.lantanix.regenvorschau.R;
import forecast.ForecastTask;

/**
 * The launcher: finds the position (the saved place the preferences name, else the current
 * position) and loads its forecast, which then opens the forecast screen.
 */
public class GetForecastActivity extends Activity implements LocationCallback {
    /** Set when the app is left with Back: this screen closes when it comes back. */
    public static boolean exitRequested = false;
    /** Wait for a fresh position fix instead of taking the last known one. */
    public static boolean forceRefresh = false;
    /** Take the current position even when the preferences name a saved place. */
    public static boolean useCurrentLocation = false;
    /**
     * Set in onDestroy; onLocation checks it so a fix that arrives after destruction starts no
     * load.
     */
    public boolean closed = false;
    /**
     * Holds only the latest load, since loadForecast replaces it on each call; onDestroy cancels
     * it.
     */
    public ForecastTask task;
    /**
     * Non-null only once updates were started, and only then stopped in onDestroy.
     */
    public AdState locator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so a Back from an earlier run does not close this new instance at its first
        // restart.
        exitRequested = false;
        setContentView(R.layout.get_forecast);
        findPosition();
    }

    public final void findPosition() {
        // The flags are copied, then cleared at once, so they steer this lookup and none after it.
        boolean current = useCurrentLocation;
        boolean fresh = forceRefresh;
        useCurrentLocation = false;
        forceRefresh = false;
        // The empty default means no saved place is chosen, which skips the cache search.
        String place = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefsKeys.KEY_LOCATION, "");
        if (!current && !place.equals("")) {
            // The lock is held around both loading and walking the cache list.
            synchronized (LocationCache.lock) {
                LocationCache.loadCache(this);
                for (Object item : LocationCache.savedLocations) {
                    LocationEntry entry = (LocationEntry) item;
                    if (place.equals(entry.name)) {
                        // Coordinates go longitude first, as loadForecast takes them; when no
                        // entry has the name, the search falls through to the current position.
                        loadForecast(entry.longitude, entry.latitude);
                        return;
                    }
                }
            }
        }
        // Permission is asked only when neither fine nor coarse access is granted; either one is
        // enough to go on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            // The flags are put back so the run after a grant still sees what the caller asked
            // for.
            useCurrentLocation = current;
            forceRefresh = fresh;
            return;
        }
        // A fresh request skips the last known fix, so the code waits for a new one.
        Location last = fresh ? null : AdState.findBestLastLocation(this);
        if (last != null) {
            onLocation(last.getLongitude(), last.getLatitude());
            return;
        }
        ((TextView) findViewById(R.id.txtForecastState)).setText(R.string.position_searching);
        findViewById(R.id.progressForecast).setVisibility(View.VISIBLE);
        // Fixes and failures come back to this activity through onLocation and onFailure.
        locator = new AdState(5);
        locator.startLocationUpdates(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Only the first result, the fine permission in the order it was requested, decides; an
        // empty array, as from a cancelled request, counts as a refusal.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            findPosition();
        } else {
            onFailure();
        }
    }

    @Override
    public final void onLocation(double longitude, double latitude) {
        if (!closed) {
            loadForecast(longitude, latitude);
        }
    }

    @Override
    public final void onFailure() {
        ((TextView) findViewById(R.id.txtForecastState)).setText(R.string.position_unknown);
        findViewById(R.id.progressForecast).setVisibility(View.GONE);
    }

    /** Loads the forecast; the loader takes the longitude first. */
    public final void loadForecast(double longitude, double latitude) {
        // A new task each time, because an AsyncTask can run only once.
        task = new ForecastTask();
        task.activity = this;
        task.execute(longitude, latitude);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (exitRequested) {
            exitRequested = false;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        closed = true;
        if (task != null) {
            // cancel(false) does not interrupt the background work, but it keeps onPostExecute
            // from running.
            task.cancel(false);
        }
        if (locator != null) {
            locator.stopLocationUpdates();
        }
        super.onDestroy();
    }
}
