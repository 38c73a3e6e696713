/*
 * Draws rain probability over time as a blue smoothed line on a black background. The Point array
 * is made once, with one entry per probability value, and its entries are reset on each onDraw.
 * StringDecoder.drawFrame draws the frame and returns the plot rectangle that positions every
 * point.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public final class ProbabilityChartView extends View {
    public final ProbabilityActivity activity;
    public final Paint paint = new Paint();
    public final Point[] points;
    public final Rect bounds = new Rect();
    public final String[] labels = {StringDecoder.decode("/43&", true, KeyTable.keys), "75%", "50%", "25%", "0%"};

    public ProbabilityChartView(ProbabilityActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setFocusable(true);
        // The array is sized from the values present at construction.
        points = new Point[activity.probabilityValues.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        ProbabilityActivity activity = this.activity;
        int count = activity.probabilityValues.length;

        bounds.right = getWidth();
        bounds.bottom = getHeight();

        float density = getResources().getDisplayMetrics().density;
        int timeMinutes = activity.timeMinutes;
        int stepMinutes = activity.stepMinutes;

        // The same label array is passed for both label arguments.
        RectF chartRect = StringDecoder.drawFrame(density, canvas, bounds, labels, labels, count, timeMinutes, stepMinutes, false, true);

        // Points are spread from edge to edge: a 300 px plot with 13 values gives 25 px steps.
        // Zero values give a step of 0.
        float stepX = count <= 0 ? 0.0f : chartRect.width() / (count - 1);

        for (int i = 0; i < count; i++) {
            float value = activity.probabilityValues[i];
            // Clamp to the 0..100 % range of the chart
            if (value > 100.0d) {
                value = 100.0f;
            } else if (value < 0.0d) {
                value = 0.0f;
            }

            Point point = points[i];
            // chartRect.top serves as the 0 % line, and values rise above it. With top 400, height
            // 300 and 50 %, y = 250.
            point.set((int) ((i * stepX) + chartRect.left), (int) (chartRect.top - ((chartRect.height() * value) / 100.0f)));
        }

        // The stroke is 3 dp, converted with the display density.
        paint.setStrokeWidth(3.0f * getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLUE);

        // The curve gets top − height and top as its vertical range, which match 100 % and 0 %.
        StringDecoder.drawSmoothCurve(canvas, paint, points, count, chartRect.top - chartRect.height(), chartRect.top);
    }
}
