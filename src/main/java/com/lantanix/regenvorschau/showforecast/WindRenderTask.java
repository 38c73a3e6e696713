package com.lantanix.regenvorschau.showforecast;

import android.content.Context;

/** Loads the wind for a chosen height (m), time (minutes since the epoch) and index of that time. */
public final class WindRenderTask extends WindLoadTask {
    public WindRenderTask(double latitude, double longitude, int height, int time, int index, Context context,
                          RenderCallback callback, String location) {
        // The one callback serves both as the render target and as the error receiver.
        super(latitude, longitude, height, time, index, callback, callback, location);
    }
}
