package app.regen.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.widget.z_2;

import app.location.GeocodeHolder;
import app.location.GeocodeService;
import app.location.LocationForecastTask;

import java.util.AbstractList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.StringDecoder;

/**
 * Local cache of location names for geographic coordinates, consisting of
 * the locations saved by the user and recently resolved locations.
 * It is consulted before a geocode request is performed.
 */
public abstract class LocationCache {
    /**
     * locations saved by the user
     */
    public static LinkedList savedLocations;

    /**
     * recently resolved locations
     */
    public static LinkedList cachedLocations;

    /**
     * Guards both location lists and their stored copies.
     */
    public static final Object lock = new Object();

    public static void loadLocations(String locations, AbstractList entries) {
        // A missing or empty string leaves the entries as they are.
        if (locations == null || locations.length() == 0) {
            return;
        }
        try {
            JSONArray json = new JSONArray(locations);
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = (JSONObject) json.get(i);
                int[] keys = KeyTable.keys;
                LocationEntry saved = new LocationEntry(
                        obj.getString(StringDecoder.decode("lepf", true, keys)),
                        obj.getDouble(StringDecoder.decode("jsqhg", true, keys)),
                        obj.getDouble(StringDecoder.decode("jewj", true, keys))
                );
                entries.add(saved);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String findNearest(LinkedList entries, double latitude, double longitude) {
        // The starting value of 10 exceeds any squared distance that can pass the 0.01 filter,
        // which is at most 0.0002, so every entry that passes is accepted.
        double bestDistance = 10;
        String foundLocation = null;

        for (Object entry : entries) {
            LocationEntry location = (LocationEntry) entry;
            double vertical = Math.abs(longitude - location.longitude);
            double horizontal = Math.abs(latitude - location.latitude);
            // Only entries within 0.01 degrees on both axes count; of these the one with the
            // smallest squared distance wins.
            if (vertical < 0.01 && horizontal < 0.01) {
                double v = vertical * vertical + horizontal * horizontal;
                if (v < bestDistance) {
                    bestDistance = v;
                    foundLocation = location.name;
                }
            }
        }
        return foundLocation;
    }

    /**
     * Returns the location name for the given coordinates, querying the geocoder
     * and waiting for it if no cached entry is close enough.
     *
     * @param context   The context
     * @param longitude longitude of the current location
     * @param latitude  latitude of the current location
     * @return location name, or an empty string
     */
    public static String lookup(Context context, double longitude, double latitude) {
        // The whole lookup, including the geocoder wait, holds the lock, which blocks resolve and
        // the recording callback meanwhile.
        synchronized (LocationCache.lock) {
            if (savedLocations == null || cachedLocations == null) {
                LocationCache.loadCache(context);
            }

            // First, evaluate locations saved by the user
            String location = findNearest(savedLocations, latitude, longitude);
            if (location == null) {
                //Next, evaluate previous locations
                location = findNearest(cachedLocations, latitude, longitude);
            }
            if (location == null) {
                // we really have no previous location matching the coordinates.
                // Query a geocoding service
                final GeocodeHolder holder = new GeocodeHolder();
                z_2 geocoders = new z_2(11);
                final LocationForecastTask geocoderService = new LocationForecastTask((GeocodeService) geocoders.f, (GeocodeService) geocoders.g, context, longitude, latitude, holder);
                geocoderService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {""});

                // Wait for the geocode service to respond
                while (!holder.done) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }

                if (holder.done && holder.result != null) {
                    location = holder.result.name;
                } else {
                    location = "";
                }

                if (location != null && location.length() > 0) {
                    // Only remember limited amount of locations at any time
                    LocationEntry where = new LocationEntry(location, latitude, longitude);
                    cachedLocations.addFirst(where);
                    // Keeps at most 18 cached entries, as RecordingResultCallback does.
                    while (cachedLocations.size() > 18) {
                        cachedLocations.removeLast();
                    }
                    // remember all cached locations persistently
                    String serialized = LocationCache.serialize(cachedLocations);
                    SharedPreferences.Editor editor = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString(PrefsKeys.KEY_CACHED_LOCATIONS, serialized);
                    editor.apply();
                } else {
                    location = "";
                }
            }

            return location;
        }
    }

    /**
     * Same search as lookup, but when nothing matches it returns without waiting and reports the
     * result through the callback.
     */
    public static void resolve(double longitude, double latitude, Context context, ResultCallback result) {
        synchronized (LocationCache.lock) {
            if (savedLocations == null || cachedLocations == null) {
                LocationCache.loadCache(context);
            }
            // First, evaluate locations saved by the user
            String location = findNearest(savedLocations, latitude, longitude);
            if (location == null) {
                //Next, evaluate previous locations
                location = findNearest(cachedLocations, latitude, longitude);
            }
            if (location != null) {
                // we had a match
                result.onResult(location);
            } else {
                // we really have no previous location matching the coordinates.
                // Query the geocoding service and return a result via 'RecordingResultCallback'
                RecordingResultCallback process = new RecordingResultCallback(latitude, longitude, context, result);
                // The geocoder result goes through the writer to the recording callback, which
                // caches it before passing it on.
                final LocationTaskCallback writer = new LocationTaskCallback(process, 1);
                z_2 geocoders = new z_2(11);
                final LocationForecastTask geocoderService = new LocationForecastTask((GeocodeService) geocoders.f, (GeocodeService) geocoders.g, context, longitude, latitude, writer);
                geocoderService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {""});
            }
        }
    }

    /**
     * Replaces both lists with fresh copies read from preferences; callers hold the lock.
     */
    public static void loadCache(Context context) {
        LocationCache.savedLocations = new LinkedList();
        String locations = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(PrefsKeys.KEY_SAVED_LOCATIONS, "");
        LocationCache.loadLocations(locations, savedLocations);

        LocationCache.cachedLocations = new LinkedList();
        locations = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(PrefsKeys.KEY_CACHED_LOCATIONS, "");
        LocationCache.loadLocations(locations, cachedLocations);
    }

    /**
     * Serializes locations to a string that later can be stored in shared preferences.
     *
     * @param entries stored locations
     * @return a JSON data array
     */
    public static String serialize(AbstractList entries) {
        JSONArray array = new JSONArray();

        for (Object item : entries) {
            LocationEntry entry = (LocationEntry) item;
            try {
                JSONObject obj = new JSONObject();
                int[] keys = KeyTable.keys;
                obj.put(StringDecoder.decode("lepf", true, keys), entry.name);
                obj.put(StringDecoder.decode("jewj", true, keys), entry.longitude);
                obj.put(StringDecoder.decode("jsqhg", true, keys), entry.latitude);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }
}
