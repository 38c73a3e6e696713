/*
 * Shows a freshly loaded rain-map bitmap and scrolls the ImageView so that point (centerX,
 * centerY) of the bitmap lands in the middle of the view. It then sets up zooming for the task's
 * activity.
 */
package com.lantanix.regenvorschau.showforecast;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class RainMapImageRunnable implements Runnable {
    public final LoadForecastTask owner;
    public final Bitmap bitmap;
    public final ImageView imageView;
    public final int centerX;
    public final int centerY;
    public final ScrollState state;

    public RainMapImageRunnable(LoadForecastTask owner, Bitmap bitmap, ImageView imageView, int centerX, int centerY, ScrollState state) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.centerX = centerX;
        this.centerY = centerY;
        this.state = state;
    }

    @Override
    public void run() {
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            ImageView iv = this.imageView;
            iv.setImageBitmap(this.bitmap);

            // These sizes come from the current layout, so they are only meaningful once the view
            // has been measured.
            int viewWidth = iv.getWidth();
            int halfViewWidth = viewWidth / 2;
            int viewHeight = iv.getHeight();
            int halfViewHeight = viewHeight / 2;

            // For example, centerX 500 with a 400 px wide view asks for 300. Bitmap width minus
            // view width is passed to clamp as the upper limit.
            int targetX = RainMapActivity.clamp(this.centerX - halfViewWidth, bitmapWidth - viewWidth);
            int targetY = RainMapActivity.clamp(this.centerY - halfViewHeight, bitmapHeight - viewHeight);

            // The band height is 87 units times state.scale, so scale 2 gives 174 px.
            float threshold = this.state.scale * 87.0F;
            int offset = (int) threshold;

            // A scroll that would stop above that band is pushed down to it, but only when
            // state.bounds.top lies below the band and the bitmap is taller than the view.
            if (targetY < offset && this.state.bounds.top > offset && bitmapHeight > viewHeight) {
                targetY = offset;
            }

            iv.scrollTo(targetX, targetY);
            // Zoom is set up after the scroll position has been set.
            RainMapActivity.initZoom(this.owner.activity, iv, this.bitmap, this.owner.baseBitmap, this.owner.state);
    }
}
