/*
 * Wraps the caller's callback for LocationCache.resolve when no cached entry lay near the
 * coordinates; the coordinates kept here are the ones the geocoder was asked about.
 */
package app.regen.ui;

import android.content.Context;
import android.content.SharedPreferences;

// Stores a freshly resolved location in the cache before passing it on
public final class RecordingResultCallback implements ResultCallback {
    public final double latitude;
    public final double longitude;
    public final Context context;
    public final ResultCallback next;

    public RecordingResultCallback(double latitude, double longitude, Context context, ResultCallback result) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
        this.next = result;
    }

    @Override
    public final void onResult(String address) {
        // An empty name is not cached, but it is still passed on below.
        if (address.length() > 0) {
            // Takes the same lock as LocationCache.lookup and resolve, guarding the shared
            // cachedLocations list.
            synchronized (LocationCache.lock) {
                // Keep only the most recent locations
                LocationEntry where = new LocationEntry(address, latitude, longitude);
                LocationCache.cachedLocations.addFirst(where);

                // The newest entries sit at the front, so when 18 are already stored, adding a
                // 19th pushes out the oldest.
                while (LocationCache.cachedLocations.size() > 18) {
                    LocationCache.cachedLocations.removeLast();
                }
                String serialized = LocationCache.serialize(LocationCache.cachedLocations);
                SharedPreferences.Editor editor = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString(PrefsKeys.KEY_CACHED_LOCATIONS, serialized);
                editor.apply();
            }
        }

        next.onResult(address);
    }
}
