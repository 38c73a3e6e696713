/*
 * Draws the forecast chart onto a canvas in one of two modes: a smooth blue curve of percentage
 * values or coloured bars of intensity values. The constructor fixes the two series, the start
 * minute, the step, the label sets and the screen density. drawChart sizes the shared clipRect,
 * lets StringDecoder.drawFrame draw the axes and labels and return the plot area, and then plots
 * inside that area. The Point array is allocated once and refilled on every percentage draw.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;

import app.support.StringDecoder;
import app.regen.ui.KeyTable;

public final class ChartRenderer {
    public final int startMinutes;
    public final int stepMinutes;
    public final int[] percentValues;
    public final int[] intensityValues;
    public final Paint backgroundPaint = new Paint();
    /**
     * One Point per percentage value, reused across draws so drawChart allocates none.
     */
    public final Point[] points;
    public final Paint barPaint = new Paint();
    public final Rect clipRect = new Rect();
    public final float density;
    /**
     * percentLabels followed by timeLabels, nine entries in all, passed to drawFrame alongside the
     * label set of the active mode.
     */
    public final String[] allLabels;
    public final String[] percentLabels;
    public final String[] timeLabels;

    public ChartRenderer(Context context, int startMinutes, int stepMinutes, int[] percentValues, int[] intensityValues) {
        int[] keys = KeyTable.keys;
        percentLabels = new String[]{StringDecoder.decode("/43&", true, keys), "75%", "50%", "25%", "0%"};
        timeLabels = new String[]{StringDecoder.decode("", true, keys), StringDecoder.decode("", true, keys),
                StringDecoder.decode("", true, keys), StringDecoder.decode("Lyom", true, keys)};
        this.startMinutes = startMinutes;
        this.stepMinutes = stepMinutes;
        this.percentValues = percentValues;
        this.intensityValues = intensityValues;
        points = new Point[percentValues.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
        density = context.getResources().getDisplayMetrics().density;
        String[] labels = percentLabels;
        String[] labels2 = timeLabels;
        // Arrays.copyOf pads with nulls up to the combined length, then arraycopy fills that tail
        // with the time labels.
        Object[] sourceArray = Arrays.copyOf(labels, labels.length + labels2.length);
        System.arraycopy(labels2, 0, sourceArray, labels.length, labels2.length);
        allLabels = (String[]) sourceArray;
    }

    /**
     * showChance true draws the percentage curve and false draws the intensity bars; both paint
     * the whole canvas black first.
     */
    public void drawChart(Canvas canvas, int width, int height, boolean showChance) {
        canvas.drawColor(Color.BLACK);
        // bounds and clipRect are the same object. Its left edge stays 0 from construction, and
        // the right edge keeps a margin of 8 dp for the curve or 10 dp for the bars.
        Rect bounds = clipRect;
        float density = this.density;
        if (showChance) {
            int[] values = this.percentValues;
            int count = values.length;
            bounds.top = Math.round(6.0f * density);
            clipRect.right = width - Math.round(8.0f * density);
            clipRect.bottom = height;
            RectF innerBounds = StringDecoder.drawFrame(
                    this.density, canvas, clipRect, percentLabels, allLabels,
                    count, startMinutes, stepMinutes, false, true);
            // Points span the full width, so the step is width / (count - 1); with count 5 and
            // width 400 the step is 100, and point 2 sits 200 px right of the left edge.
            float increment = count <= 0 ? 0.0f : innerBounds.width() / (count - 1);
            for (int i = 0; i < count; i++) {
                // Values are clamped to 0..100 and drawn upward from innerBounds.top, which serves
                // as the baseline; a value of 50 in a height of 200 gives y = top - 100.
                float clamped = values[i];
                double v = clamped;
                if (v > 100.0d) {
                    clamped = 100.0f;
                } else if (v < 0.0d) {
                    clamped = 0.0f;
                }
                points[i].set((int) ((i * increment) + innerBounds.left),
                        (int) (innerBounds.top - ((innerBounds.height() * clamped) / 100.0f)));
            }
            Paint paint = backgroundPaint;
            paint.setStrokeWidth(3.0f * density);
            paint.setColor(Color.BLUE);
            // The curve is bounded by y = top - height, which is 100%, and y = top, which is 0%.
            StringDecoder.drawSmoothCurve(canvas, paint, points, count,
                    innerBounds.top - innerBounds.height(), innerBounds.top);
        } else {
            int[] values = intensityValues;
            int count = values.length;
            bounds.top = Math.round(6.0f * density);
            clipRect.right = width - Math.round(10.0f * density);
            clipRect.bottom = height;
            RectF outerBounds = StringDecoder.drawFrame(
                    this.density, canvas, clipRect, timeLabels, allLabels,
                    count, startMinutes, stepMinutes, true, false);
            Paint localPaint = barPaint;
            // Bars get count equal slots, so the step is width / count.
            float increment = count <= 0 ? 0.0f : outerBounds.width() / count;
            for (int i = 1; i < count + 1; i++) {
                float value = values[i - 1];
                // Values above 200 are halved and shifted up by 100, which compresses the top of
                // the scale: 300 becomes 250, and anything from 400 up is capped at 300. The bar
                // height is then value / 300 of the plot height.
                if (value > 200.0f) {
                    value = (value * 0.5f) + 100.0f;
                    if (value > 300.0f) {
                        value = 300.0f;
                    }
                } else if (value < 0.0f) {
                    value = 0.0f;
                }
                float barHeight = (outerBounds.height() * value) / 300.0f;
                // Bar colour runs from green over blue to red with rising intensity
                float red;
                float green;
                float blue;
                // At 100 the colour is half green and half blue, at 200 it is pure blue, at 250 it
                // is blue 0.55 with red 0.4, and at 300 it is blue 0.1 with red 0.8.
                if (value <= 100.0d) {
                    green = 1.0f + (value * -0.005f);
                    blue = value * 0.005f;
                    red = 0.0f;
                } else if (value <= 200.0d) {
                    float t = value - 100.0f;
                    green = (t * -0.005f) + 0.5f;
                    blue = (t * 0.005f) + 0.5f;
                    red = 0.0f;
                } else {
                    float t2 = value - 200.0f;
                    blue = 1.0f + (t2 * -0.009f);
                    red = t2 * 0.008f;
                    green = 0.0f;
                }
                // Each channel is scaled to 0..255 and packed as ARGB; -16777216 is 0xFF000000,
                // which makes the colour fully opaque.
                int colorInt = ((int) (blue * 255.0f)) |
                        (-16777216) | ((int) (red * 255.0f) << 16) | ((int) (green * 255.0f) << 8);
                localPaint.setColor(colorInt);
                // Bar i is centred on left + i * step and is two thirds of a step wide; with a
                // step of 30, bar 1 spans 20 to 40 px from the left edge. Its bottom sits on top,
                // the 0 line.
                float left = (i * increment) + outerBounds.left - (increment / 3.0f);
                canvas.drawRect(left, outerBounds.top - barHeight,
                        left + ((increment * 2.0f) / 3.0f),
                        (outerBounds.top - barHeight) + barHeight,
                        localPaint);
            }
        }
    }
}
