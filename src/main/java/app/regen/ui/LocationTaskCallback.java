/*
 * Geocoding callback that routes the outcome by kind. Kind 0 updates the edit-location screen,
 * with an alert when nothing is found. Other kinds forward only the place name to a
 * ResultCallback.
 */
package app.regen.ui;

import app.location.GeocodeHolder;
import app.location.PlaceResult;

import com.lantanix.regenvorschau.EditNamedLocationActivity;

import app.support.StringDecoder;

public final class LocationTaskCallback extends GeocodeHolder {

    public final Object target;
    public final int kind;

    public LocationTaskCallback(Object target, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onNotFound() {
         switch (this.kind) {
             case 0: {
                 // target must match the kind: an EditNamedLocationActivity for kind 0 and a
                 // ResultCallback otherwise, or the cast throws ClassCastException.
                 EditNamedLocationActivity activity = (EditNamedLocationActivity) target;

                 // Progress is hidden before the alert is shown, so the screen does not stay busy
                 // after a miss.
                 activity.showProgress(false);
                 activity.showAlert(StringDecoder.decode("", true, KeyTable.keys),
                        StringDecoder.decode("", true, KeyTable.keys));
                 break;
             }
             default: {
                 ResultCallback callback = (ResultCallback) target;
                 // An empty string signals not found, which is the same value a found place with
                 // an empty name would send.
                 callback.onResult("");
                 break;
             }
        }
    }

    @Override
    public final void onFound(PlaceResult result) {
         switch (this.kind) {
             case 0: {
                 EditNamedLocationActivity activity = (EditNamedLocationActivity) target;

                 activity.showProgress(false);
                 activity.setLocation(result.name, result.lat, result.lon);
                 break;
             }
             default: {
                 ResultCallback callback = (ResultCallback) target;
                 callback.onResult(result.name);
                 break;
             }
        }
    }

}
