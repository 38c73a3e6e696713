/*
 * Gesture callbacks that turn horizontal flings on the forecast chart into a switch of the static
 * VorhersageActivity.showProbability flag, the same flag that ToggleClickListener sets from its
 * buttons.
 */
package com.lantanix.regenvorschau.showforecast;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureTouchListener owner;

    public SwipeGestureListener(GestureTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Claiming every down event lets GestureDetector go on to report the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
        float deltaX = event2.getX() - event.getX();
        float deltaY = event2.getY() - event.getY();
        // The swipe must be mainly horizontal and exceed both 100 px in distance and 100 px/s in
        // speed; a 150 px drag at 80 px/s is ignored.
        if (Math.abs(deltaX) > Math.abs(deltaY)
                && Math.abs(deltaX) > 100.0f
                && Math.abs(velocityX) > 100.0f) {
            // A right swipe shows the probability view and a left swipe the intensity view.
            // Buttons and chart update only when the flag actually changes, yet any qualifying
            // swipe returns true as consumed.
            if (deltaX > 0.0f) {
                owner.getClass();
                if (!VorhersageActivity.showProbability) {
                    VorhersageActivity.showProbability = true;
                    ForecastView view = owner.view;
                    view.activity.updateToggleButtons();
                    view.invalidate();
                }
            } else {
                owner.getClass();
                if (VorhersageActivity.showProbability) {
                    VorhersageActivity.showProbability = false;
                    ForecastView view = owner.view;
                    view.activity.updateToggleButtons();
                    view.invalidate();
                }
            }
            return true;
        }
        return false;
    }
}
