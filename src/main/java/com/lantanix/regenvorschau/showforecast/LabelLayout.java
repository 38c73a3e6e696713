/*
 * Holds one candidate arrangement of count labels around (originX, originY) and scores it. fits
 * tells whether neighbouring boxes keep a margin apart, and outsideAmount gives the share of
 * labels that a rectangle cuts. The labels array starts empty, so callers must fill every slot
 * before either check.
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.Rect;
import android.graphics.RectF;

public final class LabelLayout {
    public final LabelBox[] labels;
    public float lineEndX;
    public final int count;
    public final float originY;
    public float lineEndY;
    public float headLeftX;
    public float headLeftY;
    public float headRightX;
    public float headRightY;
    public final float originX;

    /**
     * Only consecutive entries in array order are compared, never the first against the last. An
     * empty layout fails, and a single label passes.
     */
    public final boolean fits(float f) {
        int length = this.count;
        if (length == 0) {
            return false;
        }
        int i = 0;
        while (i < this.labels.length - 1) {
            int next = i + 1;
            LabelBox label1 = this.labels[i];
            LabelBox label2 = this.labels[next];
            RectF r1 = new RectF(label1.box);
            // A negative inset grows each box by 4·f on every side. With f = 2, two boxes need a
            // gap above 16 px to pass.
            float margin = -4.0f * f;
            r1.inset(margin, margin);
            RectF r2 = new RectF(label2.box);
            r2.inset(margin, margin);
            if (RectF.intersects(r1, r2)) {
                return false;
            }
            i = next;
        }
        return true;
    }

    public LabelLayout(int count, float originX, float originY) {
        this.labels = new LabelBox[count];
        this.count = count;
        this.originX = originX;
        this.originY = originY;
    }

    public final float outsideAmount(Rect rect) {
        if (this.count == 0) {
            return 0.0f;
        }
        int partial = 0;
        for (LabelBox box : this.labels) {
            // Line midpoints are truncated to int, because Rect.contains takes ints.
            int centerX = (int) ((box.lineStartX + box.lineEndX) / 2.0f);
            int centerY = (int) ((box.lineStartY + box.lineEndY) / 2.0f);
            RectF rectF = box.box;
            // Counts labels whose center is inside but which are not fully contained
            if (rect.contains(centerX, centerY) && !rect.contains((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom)) {
                partial++;
            }
        }
        // This is a percentage of all labels: 2 cut out of 5 gives 40. An empty layout returns 0
        // before this division.
        return (partial * 100.0f) / this.count;
    }
}
