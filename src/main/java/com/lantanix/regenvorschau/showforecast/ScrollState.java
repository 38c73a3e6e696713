package com.lantanix.regenvorschau.showforecast;

import android.graphics.Rect;

public final class ScrollState {
    public boolean fixed;
    public float scale;
    public Rect viewport;

    public ScrollState() {
    }
}
