/*
 * Tracks a pinch on the rain map, multiplying the scale factors of all events since onScaleBegin,
 * and at onScaleEnd turns the result into one zoomIn or zoomOutBy call at the pinch focus. It then
 * saves the zoom.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.ZoomControls;

import app.regen.ui.PrefsKeys;

/** Pinch zoom on the rain map: the pinch's factor is applied to the zoom when the gesture ends. */
public final class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final RainMapActivity activity;
    public final ImageView imageView;
    public final Context context;
    public final Bitmap bitmap;
    public final ForecastData state;
    public final ZoomControls zoomControls;
    /**
     * The running product of the gesture's scale factors; it starts again at 1 with each gesture.
     */
    public float factor = 1.0f;

    public MapScaleListener(RainMapActivity rainMapActivity, ImageView imageView, Bitmap bitmap, ForecastData forecastData, ZoomControls zoomControls, Context context) {
        this.activity = rainMapActivity;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.state = forecastData;
        this.zoomControls = zoomControls;
        this.context = context;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.factor = 1.0f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factors multiply: two events of 1.2 and 1.25 give 1.5.
        this.factor *= detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // delta = zoom × (factor − 1): zoom 2 with factor 1.5 gives +1 and a zoom in by 1, zoom 2
        // with factor 0.5 gives −1 and a zoom out by 1, and factor 1 gives 0 and no change.
        float delta = this.activity.zoomScale * this.factor - this.activity.zoomScale;
        // The pinch focus is passed along so the zoom keeps that point of the map in place.
        PointF focus = new PointF(detector.getFocusX(), detector.getFocusY());
        if (delta > 0) {
            RainMapActivity.zoomIn(this.activity, this.imageView, this.bitmap, this.state, this.zoomControls, delta, focus);
        } else if (delta < 0) {
            this.activity.zoomOutBy(this.imageView, this.bitmap, this.state, this.zoomControls, null, -delta, focus);
        }
        // The zoom is saved after every gesture, even one that changed nothing.
        PrefsKeys.saveZoom(this.context, this.activity.zoomScale);
    }
}
