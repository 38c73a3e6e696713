package com.lantanix.regenvorschau.showforecast;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/** A tappable label box at a screen edge (the time and height pickers of the wind map). */
public final class WindMarker {
    public final WindView view;
    public final String title;
    public final TooltipPaintState config = new TooltipPaintState();
    /**
     * This is an alias of config.box, not a copy.
     */
    public final RectF bounds = config.box;

    public WindMarker(WindView view, String title) {
        this.view = view;
        this.title = title;
        config.scale = view.density;
    }

    /** Draws the box with its top at y, starting at x when anchorLeft, else ending at x. */
    public void draw(Canvas canvas, float x, float y, boolean anchorLeft) {
        // Without a title the box is emptied, so no area from an earlier draw remains.
        if (title == null || title.length() == 0) {
            bounds.setEmpty();
            return;
        }
        Paint paint = config.paint;
        paint.setAntiAlias(true);
        paint.setTextSize(14 * config.scale);
        Rect text = new Rect();
        paint.getTextBounds(title, 0, title.length(), text);
        // At density 2 the text is 28 px and the padding 12 px, so a title 100 px wide gives a box
        // 124 px wide.
        float pad = 6 * config.scale;
        float width = text.width() + 2 * pad;
        float left = anchorLeft ? x : x - width;
        bounds.set(left, y, left + width, y + text.height() + 2 * pad);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xC8FFFFFF);
        canvas.drawRoundRect(bounds, pad, pad, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(config.scale);
        paint.setColor(0xFF000000);
        canvas.drawRoundRect(bounds, pad, pad, paint);
        paint.setStyle(Paint.Style.FILL);
        // Subtracting text.left and text.top aligns the glyph bounds, not the baseline, with the
        // padded corner; top is negative, so the baseline lies below y + pad.
        canvas.drawText(title, left + pad - text.left, y + pad - text.top, paint);
    }
}
