package com.lantanix.regenvorschau.showforecast;

import android.graphics.RectF;

public final class LabelBox {
    public float bottom;
    public RectF bounds;
    public float left;
    public float right;
    public float top;
    public String text;
    public float weightX;
    public float weightY;

    public LabelBox() {
    }
}
