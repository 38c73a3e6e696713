/*
 * A double tap on the rain map zooms out one step. The activity is asked to zoom to its current
 * zoomScale minus 1, and the resulting scale is then saved in preferences.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ZoomControls;

import app.regen.ui.PrefsKeys;

public final class RainMapDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final RainMapActivity activity;
    public final ImageView imageView;
    public final Context context;
    public final Bitmap bitmap;
    public final ForecastData state;
    public final ZoomControls zoomControls;

    public RainMapDoubleTapListener(RainMapActivity rainMapActivity, ImageView imageView, Bitmap bitmap, ForecastData forecastData, ZoomControls zoomControls, Context context) {
        this.activity = rainMapActivity;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.state = forecastData;
        this.zoomControls = zoomControls;
        this.context = context;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        RainMapActivity rainMapActivity = this.activity;
        // For example, zoomScale 3 asks for 2.
        rainMapActivity.zoomOutBy(this.imageView, this.bitmap, this.state, this.zoomControls, null, rainMapActivity.zoomScale - 1.0f, null);
        // zoomScale is read after zooming, so the saved value is the scale zoomOutBy left.
        PrefsKeys.saveZoom(this.context, this.activity.zoomScale);
        // Returning true marks the double tap as handled.
        return true;
    }
}
