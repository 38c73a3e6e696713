/*
 * Chart view for VorhersageActivity: drawing goes to a ChartRenderer built once from the
 * activity's time and value fields, and touches go to a GestureTouchListener.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class ForecastView extends View {
    public final VorhersageActivity activity;
    public final ChartRenderer renderer;

    public ForecastView(VorhersageActivity vorhersageActivity, Context context) {
        super(context);
        this.activity = vorhersageActivity;
        setFocusable(true);
        // The renderer gets the activity's values as they are now and is not rebuilt later.
        this.renderer = new ChartRenderer(context, vorhersageActivity.minuteOfDay, vorhersageActivity.stepMinutes, vorhersageActivity.probabilityValues, vorhersageActivity.intensityValues);
        setOnTouchListener(new GestureTouchListener(this, vorhersageActivity));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The static flag is read on every draw, so a change shows on the next redraw.
        boolean showProbability = VorhersageActivity.showProbability;
        this.renderer.drawChart(canvas, width, height, showProbability);
    }
}
