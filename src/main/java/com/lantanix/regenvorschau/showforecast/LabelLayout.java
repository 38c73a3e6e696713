package com.lantanix.regenvorschau.showforecast;

import android.graphics.Rect;
import android.graphics.RectF;

public final class LabelLayout {
    public final LabelBox[] boxes;
    public float bottom;
    public final int count;
    public final float height;
    public float left;
    public float right;
    public float scaleX;
    public float scaleY;
    public float top;
    public final float width;

    public final boolean isNonOverlapping(float f) {
        int length = this.count;
        if (length == 0) {
            return false;
        }
        int i = 0;
        while (i < this.boxes.length - 1) {
            int next = i + 1;
            LabelBox label1 = this.boxes[i];
            LabelBox label2 = this.boxes[next];
            RectF r1 = new RectF(label1.bounds);
            float margin = -4.0f * f;
            r1.inset(margin, margin);
            RectF r2 = new RectF(label2.bounds);
            r2.inset(margin, margin);
            if (RectF.intersects(r1, r2)) {
                return false;
            }
            i = next;
        }
        return true;
    }

    public LabelLayout(int count, float width, float height) {
        this.boxes = new LabelBox[count];
        this.count = count;
        this.width = width;
        this.height = height;
    }

    public final float percentInside(Rect rect) {
        if (this.count == 0) {
            return 0.0f;
        }
        int partial = 0;
        for (LabelBox box : this.boxes) {
            int centerX = (int) ((box.left + box.right) / 2.0f);
            int centerY = (int) ((box.top + box.bottom) / 2.0f);
            RectF rectF = box.bounds;
            // Counts labels whose center is inside but which are not fully contained
            if (rect.contains(centerX, centerY) && !rect.contains((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom)) {
                partial++;
            }
        }
        return (partial * 100.0f) / this.count;
    }
}
