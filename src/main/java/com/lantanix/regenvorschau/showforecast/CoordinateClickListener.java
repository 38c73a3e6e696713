/*
 * Click handler holding fixed coordinates; on a click it asks the current ShowForecastActivity to
 * save them and load their forecast, passing along the activity given at construction.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.view.View;

public final class CoordinateClickListener implements View.OnClickListener {
    public final double latitude;
    public final double longitude;
    public final Activity activity;

    public CoordinateClickListener(Activity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View view) {
        ShowForecastActivity instance = ShowForecastActivity.current;
        // ShowForecastActivity.current is static, and when no instance is registered the click
        // does nothing.
        if (instance == null) {
            return;
        }
        instance.saveLocationAndLoad(activity, latitude, longitude);
    }
}
