/*
 * Holds, as final fields, what one finished wind-map render produced, so later drawing and tap
 * handling can reuse it without recomputing: the decoded grid with its three sample layers, the
 * placement transform, the bitmap and the chosen units.
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.regen.ui.SampleData;

/** A rendered wind map: the grid, its screen placement (screen px * scale + offset = map units) and units. */
public final class WindRenderState {
    public final WindsManager.WindData data;
    public final SampleData uComponent;
    public final SampleData vComponent;
    public final SampleData gusts;
    public final Rect bounds;
    /**
     * Worked example of the mapping: with scale 2 and offsetX 100, screen x 30 becomes map x 30 *
     * 2 + 100 = 160.
     */
    public final double scale;
    public final double offsetX;
    public final double offsetY;
    /**
     * Final fixes only the references; the Rect and Bitmap objects themselves can still be changed
     * by whoever holds them.
     */
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final int speedUnit;
    public final int directionUnit;

    public WindRenderState(WindsManager.WindData data, SampleData uComponent, SampleData vComponent, SampleData gusts, Rect bounds,
                           double scale, double offsetX, double offsetY, Bitmap bitmap, int width, int height,
                           int speedUnit, int directionUnit) {
        this.data = data;
        this.uComponent = uComponent;
        this.vComponent = vComponent;
        this.gusts = gusts;
        this.bounds = bounds;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.speedUnit = speedUnit;
        this.directionUnit = directionUnit;
    }
}
