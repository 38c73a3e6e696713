/*
 * Feeds every touch on a ForecastView to a GestureDetector whose callbacks go to
 * SwipeGestureListener. That listener is handed this object and so can reach view. onTouch returns
 * the detector's result, so events it doesn't consume are not claimed.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    public final ForecastView view;

    public GestureTouchListener(ForecastView view, Context context) {
        this.view = view;
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}
