/*
 * One class serves as location, result and cancellation callback for several screens. The int kind
 * chosen at construction decides how the untyped owner is cast and which screen is updated.
 * onLocation stores the coordinates on a RepRainActivity and asks LocationCache to resolve them,
 * passing a new kind-5 callback whose owner is this instance. That callback's onResult reaches
 * back through owner.owner to fill the place text and hide the progress view. isCancelled lets
 * running work poll the owner's stopped or cancelled state, and a kind that does not match the
 * owner's real type throws ClassCastException.
 */
package com.lantanix.regenvorschau.showforecast;

import android.view.View;
import android.widget.TextView;

import app.support.StringDecoder;
import app.regen.ui.Cancellable;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationCallback;
import app.regen.ui.ResultCallback;
import app.location.LocationForecastTask;

public final class ForecastCallback implements ResultCallback, Cancellable, LocationCallback {

    /**
     * Kinds 0, 3 and 5 pick a branch in onResult, and kinds 1, 2, 4 and 7 pick one in isCancelled;
     * every other value falls into the default branches.
     */
    public final int kind;
    public final Object owner;

    public ForecastCallback(final Object owner, final int kind) {

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onLocation(final double longitude, final double latitude) {

        // Works only when the owner is a RepRainActivity; the coordinates are saved first so the
        // report request built later can read avgLongitude and avgLatitude.
        final RepRainActivity target = (RepRainActivity) owner;
        target.avgLatitude = latitude;
        target.avgLongitude = longitude;
        // The nested callback keeps this instance as its owner, so case 5 in onResult must unwrap
        // two levels to reach the activity.
        LocationCache.resolve(longitude, latitude, target, new ForecastCallback(this, 5));
    }

    @Override
    public void onResult(String address) {

        switch (kind) {
            case 0: {
                String locationText = address;
                // Names longer than 21 characters are cut to their first 18, so a 25-character
                // name keeps characters 0 to 17; a null name is stored as null.
                if (locationText != null && locationText.length() > 21) {
                    locationText = locationText.subSequence(0, 18) + "";
                }
                ((WindView) owner).placeName = locationText;
                return;
            }
            case 3: {
                final TextView view = ((ProbabilityActivity) owner).locationView;
                if (view != null) {
                    if (address != null && address.length() > 0) {
                        view.setText(address);
                    } else {
                        // A null or empty address shows decoded fallback text instead of leaving
                        // the view blank.
                        view.setText(StringDecoder.decode("", true, KeyTable.keys));
                    }
                }
                return;
            }
            case 5: {
                ForecastCallback target = (ForecastCallback) owner;
                ((RepRainActivity) target.owner).txtOrt.setText(address);
                ((RepRainActivity) target.owner).progressOrt.setVisibility(View.GONE);
                RepRainActivity.updateSendButton((RepRainActivity) target.owner);
                return;
            }
            default: {
                // Any kind not listed here, including 1, 2, 4 and 7, lands in this branch and
                // needs a VorhersageActivity owner.
                final TextView view = ((VorhersageActivity) owner).locationView;
                if (view != null) {
                    if (address != null && address.length() > 0) {
                        view.setText(address);
                    } else {
                        view.setText(StringDecoder.decode("", true, KeyTable.keys));
                    }
                }
                return;
            }
        }
    }

    /**
     * Casts the owner to RepRainActivity whatever the kind, then hides the progress view and shows
     * decoded fallback text in place of the place name.
     */
    @Override
    public void onFailure() {

        ((RepRainActivity) owner).progressOrt.setVisibility(View.GONE);
        ((RepRainActivity) owner).txtOrt.setText(StringDecoder.decode("", true, KeyTable.keys));
    }

    @Override
    public boolean isCancelled() {
        // Kind 1 reaches through two owner levels to the activity's stopped flag, while kinds 0,
        // 3, 5 and any other unlisted value read WindActivity.stopped directly.
        switch (kind) {

            case 1:
                return (((WindLoadTask) owner).owner.activity).stopped;
            case 2:
                return ((AsyncRequest) owner).task.isCancelled();
            case 4:
                return ((LoadForecastTask) owner).isCancelled();
            case 7:
                return ((LocationForecastTask) owner).isCancelled();
            default:
                return ((WindActivity) owner).stopped;
        }
    }
}
