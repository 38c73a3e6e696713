/*
 * Draws a card-shaped icon: a curved bump outline centred on the bounds and shiftable by offset, a
 * white rounded body below it and, when showDetails is set, a header band with a black line under
 * it. All sizes follow the scale passed in. The Paint and Path are reused on every draw, and only
 * their colour and contents change.
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class CloudIconDrawable extends Drawable {
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public final float scale;
    public final boolean showDetails;
    public float offset = 0.0f;

    public CloudIconDrawable(float scale, boolean showDetails) {
        this.scale = scale;
        this.showDetails = showDetails;
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The x and y factors are both 0.35 × scale. For example, scale 2 gives 0.7, which puts
        // itemHeight at 28 px and the corner radius at 24 px.
        float s = scale * 0.35f;
        float scale = this.scale * 0.35f;
        float itemHeight = 40.0f * scale;
        float cornerRadius = 12.0f * this.scale;

        Rect bounds = getBounds();
        // The bump's x deltas add up to about 117.1 units, so starting 58 units left of centre
        // centres it. With width 200, offset 0 and s 0.7, it runs from about 59.4 to 141.4.
        float startX = (bounds.width() / 2.0f) + offset - (58.0f * s);

        path.reset();
        // The path starts at y = itemHeight measured from the canvas origin, not from bounds.top.
        // Its last segment ends about 5.2 units below the start, and close() joins the two.
        path.moveTo(startX, itemHeight);
        path.rCubicTo(7.984296f * s, -0.4614f * scale, 13.82253f * s, -1.6948f * scale, 17.046223f * s, -3.5992f * scale);
        path.rCubicTo(2.696605f * s, -1.5926f * scale, 10.580585f * s, -9.8069f * scale, 17.519955f * s, -18.2532f * scale);
        float both = -23.68299f * scale;
        path.rCubicTo(19.456985f * s, both, 21.085f * s, both, 40.54198f * s, 0.0f * scale);
        path.rCubicTo(6.93937f * s, 8.4463f * scale, 14.76068f * s, 16.6237f * scale, 17.38067f * s, 18.1708f * scale);
        path.rCubicTo(2.61998f * s, 1.5478f * scale, 9.23934f * s, 3.1734f * scale, 14.70969f * s, 3.6124f * scale);
        path.rCubicTo(9.72115f * s, 0.7805f * scale, 9.94608f * s, 0.8991f * scale, 9.94608f * s, 5.2584f * scale);
        path.close();

        paint.setColor(-2236963);
        canvas.drawPath(path, paint);

        paint.setColor(-1);
        // The body spans the full bounds width, from itemHeight down to the bottom, and is drawn
        // over the bump's base.
        RectF rect = new RectF(bounds.left, bounds.top + itemHeight, bounds.right, (float) bounds.bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if (showDetails) {
            paint.setColor(-1118482);
            // The band is 50·scale tall. Drawing it rounded, then again as a plain rect starting
            // 10·scale lower, squares off its lower corners and keeps the rounded top.
            rect.set(bounds.left, bounds.top + itemHeight, bounds.right, bounds.top + itemHeight + (50.0f * this.scale));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            rect.top += 10.0f * this.scale;
            canvas.drawRect(rect, paint);

            paint.setColor(-16777216);
            // The line runs along the band's bottom edge.
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // -2 is PixelFormat.TRANSLUCENT, because parts of the bounds stay uncovered.
        return -2;
    }
}
