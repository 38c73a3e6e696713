/*
 * Mutable holder of a visibility flag, a scale and a rectangle, filled in by its users.
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.Rect;

public final class ScrollState {
    public boolean visible;
    public float scale;
    public Rect bounds;

    public ScrollState() {
    }
}
