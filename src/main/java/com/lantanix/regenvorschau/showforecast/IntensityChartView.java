/*
 * Custom View that draws intensity bars for an IntensityActivity. It reads the activity's values,
 * timeMinutes and stepMinutes on every draw, so changes show after an invalidate.
 * StringDecoder.drawFrame draws the frame and labels and returns the plot area, and each value
 * then becomes one bar whose height and colour follow the same scale as the bar mode of
 * ChartRenderer.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.support.StringDecoder;
import app.regen.ui.KeyTable;

public final class IntensityChartView extends View {
    public final IntensityActivity activity;
    public final Paint paint = new Paint();
    public final Rect bounds = new Rect();
    public final String[] labels;

    public IntensityChartView(IntensityActivity activity, Context context) {
        super(context);
        this.activity = activity;
        int[] keys = KeyTable.keys;
        labels = new String[]{StringDecoder.decode("", true, keys), StringDecoder.decode("", true, keys),
                StringDecoder.decode("", true, keys), StringDecoder.decode("Lyom", true, keys)};
        setFocusable(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // bounds keeps left and top at 0 and is stretched to the view's current size, so the frame
        // fills the whole view.
        int valueCount = activity.values.length;
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        RectF primaryBounds = StringDecoder.drawFrame(
                getResources().getDisplayMetrics().density,
                canvas, bounds, labels, labels, valueCount,
                activity.timeMinutes, activity.stepMinutes,
                true, false);
        Paint localPaint = paint;
        // One slot per value, each width / count wide; with no values the loop draws nothing.
        float increment = valueCount <= 0 ? 0.0f : primaryBounds.width() / valueCount;
        for (int i = 1; i < valueCount + 1; i++) {
            float value = activity.values[i - 1];
            // Values above 200 are compressed to value / 2 + 100 and capped at 300, so 260 draws
            // as 230 and 500 as 300. Negative values draw as empty bars.
            if (value > 200.0f) {
                value = (value * 0.5f) + 100.0f;
                if (value > 300.0f) {
                    value = 300.0f;
                }
            } else if (value < 0.0f) {
                value = 0.0f;
            }
            float height = (primaryBounds.height() * value) / 300.0f;
            // Bar colour runs from green over blue to red with rising intensity
            float red;
            float green;
            float blue;
            double d = value;
            // At 0 the bar is pure green and at 100 half green and half blue. At 200 it is pure
            // blue, and above that the blue fades while the red rises.
            if (d <= 100.0d) {
                green = 1.0f + (value * -0.005f);
                blue = value * 0.005f;
                red = 0.0f;
            } else if (d <= 200.0d) {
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
            // -16777216 is 0xFF000000, the opaque alpha byte.
            int colorInt = ((int) (blue * 255.0f)) |
                    (-16777216) | ((int) (red * 255.0f) << 16) | ((int) (green * 255.0f) << 8);
            localPaint.setColor(colorInt);
            // Bar i is centred at i * step from the plot's left edge, is two thirds of a step
            // wide, and ends at the 0 line at primaryBounds.top.
            float left = (i * increment) + primaryBounds.left - (increment / 3.0f);
            canvas.drawRect(left, primaryBounds.top - height,
                    left + ((increment * 2.0f) / 3.0f),
                    (primaryBounds.top - height) + height,
                    localPaint);
        }
    }
}
