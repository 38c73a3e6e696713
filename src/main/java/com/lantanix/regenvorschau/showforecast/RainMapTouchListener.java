/*
 * Pans the rain-map ImageView with one finger. DOWN records the pointer, and each MOVE scrolls by
 * the distance since the last event, limited through clamp to maxX and maxY. Every event is then
 * passed on to the activity's scale and gesture detectors.
 */
package com.lantanix.regenvorschau.showforecast;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class RainMapTouchListener implements View.OnTouchListener {
    public final RainMapActivity activity;
    public final ImageView imageView;
    public final int axisX;
    public final int axisY;
    public final int maxX;
    public final int maxY;
    public boolean dragging;
    public float lastX;
    public float lastY;

    public RainMapTouchListener(RainMapActivity rainMapActivity, ImageView imageView, int axisX, int maxX, int axisY, int maxY) {
        this.activity = rainMapActivity;
        this.imageView = imageView;
        this.axisX = axisX;
        this.maxX = maxX;
        this.axisY = axisY;
        this.maxY = maxY;
        this.dragging = false;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int deltaX;
        int deltaY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // The delta is last minus current. A finger moving 10 px right gives −10 and
                // lowers the scroll x, so the image follows the finger.
                deltaX = (int) (this.lastX - x);
                deltaY = (int) (this.lastY - y);
                ImageView iv = this.imageView;
                // An axis whose axisX or axisY is 0 or less stays where it is.
                int newX = iv.getScrollX() + (this.axisX > 0 ? deltaX : 0);
                int newY = iv.getScrollY() + (this.axisY > 0 ? deltaY : 0);
                int scrollX = RainMapActivity.clamp(newX, this.maxX);
                int scrollY = RainMapActivity.clamp(newY, this.maxY);
                // During a pinch the scroll is skipped, but the last position is still updated
                // below, so panning resumes without a jump.
                if (this.dragging && !this.activity.scaleDetector.isInProgress()) {
                    iv.scrollTo(scrollX, scrollY);
                }
                this.lastX = x;
                this.lastY = y;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.dragging = true;
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            }
        }
        // The detectors receive every action, including those not handled above, after the pan
        // step.
        this.activity.scaleDetector.onTouchEvent(event);
        this.activity.gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }
}
