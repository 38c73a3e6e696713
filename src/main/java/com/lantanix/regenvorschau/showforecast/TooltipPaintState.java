package com.lantanix.regenvorschau.showforecast;

import android.graphics.Paint;
import android.graphics.RectF;

/** The cached layout of a tooltip or marker box: its lines, their metrics and where it was drawn. */
public final class TooltipPaintState {
    public final Paint paint = new Paint();
    public String[] labels;
    public float scale;
    public float textX;
    public float textY;
    public float lineHeight;
    public float lineSpacing;
    public float width;
    public float height;
    public boolean hidden;
    /**
     * This box is final and shared: WindMarker keeps it as bounds, so hit tests read what the last
     * draw set.
     */
    public final RectF box = new RectF();
}
