/*
 * Mutable placement of one label: its text and text position, its box, and a line from
 * (lineStartX, lineStartY) to (lineEndX, lineEndY).
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.RectF;

public final class LabelBox {
    public float lineEndY;
    public RectF box;
    public float lineStartX;
    public float lineEndX;
    public float lineStartY;
    public String text;
    public float textX;
    public float textY;

    public LabelBox() {
    }
}
