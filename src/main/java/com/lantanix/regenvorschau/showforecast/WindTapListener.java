/*
 * Turns taps on a WindView into actions, checked in a fixed order: the main tooltip, then the
 * secondary tooltip, then the right and left markers, and finally the chart itself, where a new
 * TouchHit replaces the secondary label. Only the first match acts, and every tap is reported as
 * consumed.
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class WindTapListener extends GestureDetector.SimpleOnGestureListener {

    public final WindView target;

    /**
     * Shifts the tap's x into chart coordinates; it stays 0 unless set from outside.
     */
    public int offsetX = 0;

    public WindTapListener(final WindView target) {

        this.target = target;
    }

    @Override
    public boolean onDown(final MotionEvent e) {

        // Returning true for the down event lets the detector go on to report onSingleTapUp.
        return true;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        final int x = (int) e.getX(), y = (int) e.getY();
        if (target.tooltip.box.contains(x, y)) {
            target.tooltip.hidden = true;
            return true;
        }
        if (target.secondaryLabel != null && target.secondaryTooltip.box.contains(x, y)) {
            target.secondaryLabel = null;
            return true;
        }
        final RectF leftRect, rightRect;
        rightRect = new RectF(target.rightMarker.bounds);
        // A negative inset grows the hit area by 8 scaled units on each side, so a marker 20 wide
        // at scale 2 is hit across 52 units.
        rightRect.inset(-8 * target.rightMarker.config.scale, -8 * target.rightMarker.config.scale);
        if (rightRect.contains(x, y)) {

            target.onClickListener.onClick(target);
        } else {

            leftRect = new RectF(target.leftMarker.bounds);
            leftRect.inset(-8 * target.leftMarker.config.scale, -8 * target.leftMarker.config.scale);
            if (leftRect.contains(x, y)) {

                target.secondaryClickListener.onClick(target);
            } else {

                // A tap anywhere else hides the main tooltip and collects labels at the shifted
                // position x - offsetX.
                target.tooltip.hidden = true;
                target.secondaryLabel = new TouchHit(x - offsetX, y, WindView.collectLabels(target.forecast, x - offsetX, y));
            }
        }
        return true;
    }
}
