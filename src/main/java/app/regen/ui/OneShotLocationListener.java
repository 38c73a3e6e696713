/*
 * Forwards the first location fix to a LocationCallback and stops further updates through AdState,
 * ignoring later fixes and all provider events.
 */
package app.regen.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.ui.AdState;

/**
 * Listens for location change events once.
 */
public final class OneShotLocationListener implements LocationListener {
    public final AdState locator;
    public final LocationCallback callback;
    /**
     * Set on the first fix; later calls to onLocationChanged see it and return without doing
     * anything.
     */
    public volatile boolean done;

    public OneShotLocationListener(AdState locator, LocationCallback callback) {
        this.locator = locator;
        this.callback = callback;
        this.done = false;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (!done) {
            done = true;
            locator.stopLocationUpdates();
            // Longitude is passed first, matching the order of LocationCallback.onLocation.
            callback.onLocation(location.getLongitude(), location.getLatitude());
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {

    }

    @Override
    public final void onProviderEnabled(String provider) {

    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
