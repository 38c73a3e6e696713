/*
 * Runs a forward lookup off the main thread, trying the primary service first and then the
 * fallback. It reports the outcome twice: first through the holder's volatile fields from the
 * worker thread, then through onFound or onNotFound on the main thread. result is written before
 * done, so any reader that sees done as true also sees the result.
 */
package app.location;

import android.content.Context;
import android.os.AsyncTask;

import com.lantanix.regenvorschau.EditNamedLocationActivity;

import app.regen.ui.KeyTable;

import app.support.StringDecoder;

public final class GeocodeTask extends AsyncTask<String, Void, PlaceResult> {

    public final GeocodeService primary;
    public final GeocodeService fallback;
    public final Context context;
    public final String query;
    public final GeocodeHolder callback;

    public GeocodeTask(
            GeocodeService primary,
            GeocodeService fallback,
            EditNamedLocationActivity context,
            String query,
            GeocodeHolder callback) {
        this.primary = primary;
        this.fallback = fallback;
        this.context = context;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final PlaceResult doInBackground(String... params) {
        // If an exception escapes, result stays null while r keeps whatever the last lookup
        // returned, and r is what the holder receives.
        PlaceResult result = null;
        PlaceResult r = null;
        try {
            r = primary.forwardGeocode(this.context, this.query);
            // a missing result or one with the decoded name is retried with the fallback
            if (r == null
                    || StringDecoder.decode("Rwfic^jfw_kc!Qgnyemgf", true, KeyTable.keys)
                    .equalsIgnoreCase(r.name)) {
                r = fallback.forwardGeocode(this.context, this.query);
            }
            result = r;
        } catch (Exception ignore) {
        } finally {
            callback.result = r;
            callback.done = true;
        }
        return result;
    }

    @Override
    public final void onPostExecute(PlaceResult place) {
        // Runs on the main thread after the holder's fields have already been set.
        if (place != null) {
            callback.onFound(place);
        } else {
            callback.onNotFound();
        }
    }

}
