/*
 * Click handler for the rain-map zoom buttons. Mode 0 zooms in through the static
 * RainMapActivity.zoomIn, passing 0.5f, and any other mode calls the activity's zoomOut. In every
 * mode the activity's zoomScale is saved to preferences right after the zoom call, so the stored
 * value includes the change.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import app.regen.ui.PrefsKeys;

public final class RainMapZoomClickListener implements View.OnClickListener {
    public final RainMapActivity activity;
    public final ImageView imageView;
    public final Context context;
    public final Bitmap bitmap;
    public final ForecastData state;
    public final ZoomControls zoomControls;
    public final int mode;

    public RainMapZoomClickListener(RainMapActivity rainMapActivity, ImageView imageView, Bitmap bitmap, ForecastData forecastData, ZoomControls zoomControls, Context context, int i) {
        // Every branch assigns the same six fields; mode only matters in onClick.
        this.mode = i;
        switch (this.mode) {
            case 0:
                this.activity = rainMapActivity;
                this.imageView = imageView;
                this.bitmap = bitmap;
                this.state = forecastData;
                this.zoomControls = zoomControls;
                this.context = context;
                break;
            case 1:
                this.activity = rainMapActivity;
                this.imageView = imageView;
                this.bitmap = bitmap;
                this.state = forecastData;
                this.zoomControls = zoomControls;
                this.context = context;
                break;
            default:
                this.activity = rainMapActivity;
                this.imageView = imageView;
                this.bitmap = bitmap;
                this.state = forecastData;
                this.zoomControls = zoomControls;
                this.context = context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // The bitmap and ForecastData are the final ones the listener was built with, so a
                // new bitmap needs a new listener.
                RainMapActivity.zoomIn(this.activity, this.imageView, this.bitmap, this.state, this.zoomControls, 0.5f, null);
                // zoomScale is read after the call, so the new scale is stored.
                PrefsKeys.saveZoom(this.context, this.activity.zoomScale);
                break;
            }
            case 1: {
                // Mode 1 and the default branch behave the same.
                this.activity.zoomOut(this.imageView, this.bitmap, this.state, this.zoomControls, null, null);
                PrefsKeys.saveZoom(this.context, this.activity.zoomScale);
                break;
            }
            default: {
                this.activity.zoomOut(this.imageView, this.bitmap, this.state, this.zoomControls, null, null);
                PrefsKeys.saveZoom(this.context, this.activity.zoomScale);
                break;
            }
        }
    }
}
