/*
 * Draws a wind forecast map: the forecast bitmap, a same-sized overlay bitmap, tooltips with wind
 * speed and direction at marked points, and titled markers beside the map. The first showForecast
 * call projects the given coordinates to a pixel and builds its labels, then starts place
 * resolution through a ForecastCallback. Every call recycles the previous bitmaps, creates a new
 * overlay and canvas, reseeds particles across the forecast bounds, and starts the frameUpdater
 * loop once. onDraw writes the horizontal centering offset into gestureListener, which shares it
 * with tap handling, and onDetachedFromWindow recycles the bitmaps.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.StringHelpers;
import androidx.fragment.app.d1_2;
import androidx.recyclerview.widget.WindParticle;

import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.TimeRange;
import app.support.StringDecoder;

import java.util.Arrays;
import java.util.Locale;

final class WindView extends View {
    /**
     * Sixteen entries, one per 22.5 degree sector, indexed in collectLabels.
     */
    public static final String[] compassPoints = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "" };

    //used to draw bitmaps onto the canvas
    public final Paint bitmapPaint = new Paint();
    //used to draw the circle around marked locations
    public final Paint linePaint = new Paint();
    //particles currently displayed on screen
    public WindParticle[] particles = new WindParticle[0];

    /**
     * Set before frameUpdater is first posted so repeated showForecast calls do not start a second
     * loop; cleared on detach.
     */
    public boolean animating = false;
    //the forecast currently displayed
    public WindRenderState forecast;

    public final float density;
    public final WindTapListener gestureListener;
    public final GestureDetector gestureDetector;
    /**
     * Draws into overlayBitmap; both are replaced together in showForecast and are sized to the
     * forecast bitmap.
     */
    public Canvas overlayCanvas = null;
    public Bitmap overlayBitmap = null;

    //posted to the handler once the animation starts
    public final DelayedReturnTask frameUpdater = new DelayedReturnTask(this);

    public final Handler handler = new Handler();

    /**
     * Each holds the cached layout for one tooltip, so the main and secondary tooltips keep
     * separate sizes.
     */
    public final TooltipPaintState tooltip = new TooltipPaintState(),
                                    secondaryTooltip = new TooltipPaintState();

    /**
     * Placeholder with no labels, so drawTooltip draws nothing until showForecast computes real
     * labels.
     */
    public TouchHit mainLabel = new TouchHit(100, 100, new String[0]);
    /**
     * While null, onDraw skips the second tooltip.
     */
    public TouchHit secondaryLabel = null;
    public WindMarker leftMarker = new WindMarker(this, ""),
                       rightMarker = new WindMarker(this, "");

    public View.OnClickListener onClickListener, secondaryClickListener;
    public String placeName;

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        density = getResources().getDisplayMetrics().density;

        gestureListener = new WindTapListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    //returns a random integer in a given range with uniform distribution
    public static int randomInRange(int min, int max) {
        // Both bounds are inclusive: for min 0 and max 50, Math.random() in [0,1) times 51 floors
        // to 0..50. Requires max >= min.
        return min + (int) Math.floor(Math.random() * (max - min + 1));
    }

    //displays the given forecast and marks the given location on it
    public void showForecast(WindRenderState forecast,
                             double latitude,
                             double longitude,
                             String leftTitle,
                             String rightTitle) {
        // Only the first call projects the location, so later forecasts keep the original marked
        // point and its place lookup.
        if (!initialized) {
            //project the location onto the map of the forecast
            double scale = 1 / forecast.scale;
            // Inverts the forecast's pixel-to-map mapping: with scale 2 and offsetX -100, scale
            // becomes 0.5 and originX 50, so map x 300 lands on pixel 200.
            double originX = forecast.offsetX / (forecast.scale * -1.0);
            double originY = forecast.offsetY / (forecast.scale * -1.0);

            // the tab's extras hand the longitude first (WindActivity.latitude), as LocationCache.resolve takes it
            TimeRange pos = KeyTable.project(longitude, latitude);
            // The projected coordinates are converted into the forecast's map units with the fixed
            // factors shown.
            double x = pos.start / 1.125;
            double y = (pos.end - 6) / 1.125;

            int globalX = (int) Math.round(x * scale + originX);
            int globalY = (int) Math.round(y * scale + originY);
            mainLabel = new TouchHit(globalX, globalY,
                                     collectLabels(forecast, globalX, globalY));
            initialized = true;

            // The resolved place is handed to a ForecastCallback bound to this view, so the result
            // arrives after this method has returned.
            LocationCache.resolve(
                latitude,
                longitude,
                getContext(),
                new ForecastCallback(this, 0)
            );
        }

        //recycle any existing bitmaps
        if (this.forecast != null && this.forecast.bitmap != null) {
            // Frees the old forecast's pixels before the new forecast replaces it.
            this.forecast.bitmap.recycle();
            this.forecast = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        leftMarker   = new WindMarker(this, leftTitle);
        rightMarker  = new WindMarker(this, rightTitle);
        this.forecast = forecast;
        //create a new bitmap for the overlay
        if ((overlayBitmap = Bitmap.createBitmap(
                                 forecast.bitmap.getWidth(),
                                 forecast.bitmap.getHeight(),
                                 Bitmap.Config.ARGB_8888)) == null) {
            // A null bitmap is turned into an OutOfMemoryError, so nothing below runs without an
            // overlay.
            throw new OutOfMemoryError(StringDecoder.decode("", true, KeyTable.keys));
        }
        //use the new bitmap as canvas for the overlay
        overlayCanvas = new Canvas(overlayBitmap);
        //create particles for this forecast
        int count  = this.forecast.bounds.width() * 2;
        int left   = this.forecast.bounds.left;
        int right  = this.forecast.bounds.right;
        int top    = this.forecast.bounds.top;
        int bottom = this.forecast.bounds.bottom;
        WindParticle[] particles = new WindParticle[count];
        for (int i = 0; i < count; i += 1) {
            int x    = randomInRange(left, right);
            int y    = randomInRange(top,  bottom);
            // framesLeft starts at a random value from 0 to 50 instead of one shared value.
            int life = randomInRange(0,    50);
            WindParticle particle = new WindParticle();
            particle.x = x;
            particle.y = y;
            particle.framesLeft = life;
            particles[i] = particle;
        }
        this.particles = particles;
        // Requests onDraw with the new bitmaps and tooltips.
        invalidate();

        // Only the first call starts the update loop, 5 ms later.
        if (!animating) {
            Log.i("", "");
            animating = true;
            handler.postDelayed(frameUpdater, 5);
        }
    }

    //creates a list of labels which are to be used as description for a given location
    public static String[] collectLabels(WindRenderState forecast, int globalX, int globalY) {
        //ensure a forecast is available
        if (forecast == null) {
            return new String[0];
        }

        //find the grid cell of the location in the wind data
        WindsManager.WindData data  = forecast.data;
        double originalScale = data.cellSize;
        int columns    = data.columns;
        int rows       = data.rows;

        double scale = forecast.scale;
        // Maps the pixel back to map units and then to a grid cell: pixel 200 with scale 2 and
        // offsetX -100 gives 300, and a cellSize of 10 gives column 30.
        int ix = (int) Math.round((globalX * scale + forecast.offsetX) / originalScale);
        int iy = (int) Math.round((scale * globalY + forecast.offsetY) / originalScale);

        // Row-major index into the sample arrays; cells outside the grid or past the v data length
        // get no labels.
        int index = iy * columns + ix;
        if (ix < 0 || ix >= columns || iy < 0 || iy >= rows ||
                index >= forecast.vComponent.data.length) {
            return new String[0];
        }

        //get the wind speed and the wind direction
        double dirY  = forecast.vComponent.readSample(index);
        double dirX  = forecast.uComponent.readSample(index);
        // Wind speed is the length of the (u, v) vector and is then scaled by 1.2: u 3 and v 4
        // give 5, shown as 6.
        double absSpeedDirs = Math.sqrt(dirX * dirX + dirY * dirY);
        double maxSpeed = 1.2 * absSpeedDirs;

        String speedStr = formatWindValue(maxSpeed, forecast.speedUnit);

        String groundStr = "";
        if (forecast.gusts.data.length > 0) {
            try {
                // The gust value is never shown below the scaled speed; a failed read leaves the
                // gust line out instead of failing the tooltip.
                double gustMaxSpeed = Math.max(
                                          forecast.gusts.readSample(index),
                                          maxSpeed
                                      );
                String gustStr = formatWindValue(gustMaxSpeed, forecast.speedUnit);
                groundStr = gustStr + StringDecoder.decode("", true, KeyTable.keys);
            } catch (Exception e) {
                groundStr = "";
            }
        }

        // acos gives 0 to 180 degrees, and angles where v is not negative are mirrored to 180 to
        // 360. Below 1e-5 speed the cosine is taken as 0, so the angle is 90 or 270. For u 0 and v
        // 4, acos(0) = 90, mirrored to 270.
        double dirAngle = Math.toDegrees(Math.acos(
                              absSpeedDirs > 1e-5 ? dirX / absSpeedDirs : 0));
        if (!(dirY < 0)) {
            dirAngle = 360 - dirAngle;
        }
        String directionStr = "";
        int unit = d1_2.e(forecast.directionUnit);
        switch (unit) {
        case 1:
            // Adding 11.25 centres each 22.5 degree sector on its compass point: 350 gives 1.25
            // after the modulo, so index 0; 270 gives 281.25 / 22.5 = 12.5, so index 12.
            int directionIndex = (int) Math.floor(((dirAngle + 11.25) % 360) / 22.5);
            directionStr += compassPoints[directionIndex];
            break;
        case 2:
            directionStr += String.format(
                                Locale.getDefault(),
                                "",
                                dirAngle
                            );
        case 0:
        }

        String speedLabel = StringHelpers.concat(speedStr, directionStr);
        // Returns one line, or two when a gust line exists.
        return groundStr.length() == 0 ?
            new String[] { speedLabel } :
            new String[] { speedLabel, groundStr };
    }

    /**
     * Converts a speed in m/s to the unit chosen by the mapped code; any code other than 0, 2, 3
     * and 4, including 1, falls through to km/h. For 10 m/s: kn 19.44 rounds to 19, mph 22.37 to
     * 22, km/h gives 36, Beaufort (10 / 0.836)^(2/3) is about 5.23, giving 5.
     */
    public static String formatWindValue(double value, int unit) {
        switch (d1_2.e(unit)) {
        case 0:
            return String.format(Locale.getDefault(),
                                 StringDecoder.decode("", true, KeyTable.keys), value);
        case 2:
            //m/s to Beaufort
            return (int) Math.round(Math.pow(value / 0.836, 2.0 / 3)) + "";
        case 3:
            //m/s to kn
            return (int) Math.round(value * 1.9438444924406046) + "";
        case 4:
            //m/s to mph
            return (int) Math.round(value * 2.2369362920544025) + "";
        default:
            //m/s to km/h
            return (int) Math.round(value * 3600 / 1000) + StringDecoder.decode("", true, KeyTable.keys);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation is stopped as the view detaches.
        animating = false;

        //clean up bitmaps
        if (forecast != null && forecast.bitmap != null) {
            forecast.bitmap.recycle();
            // Clearing forecast makes onDraw return early until showForecast supplies a new one.
            forecast = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //ensure the view is in a state that makes it possible to draw it
        if (forecast == null ||
                forecast.bitmap == null ||
                overlayBitmap == null) {
            return;
        }

        //center the bitmaps horizontally if they are narrower than the forecast
        int forecastWidth = forecast.bitmap.getWidth();
        // Centres the bitmap when the forecast is wider: width 1080 and bitmap 800 give 140. The
        // value is stored on gestureListener so tap handling uses the same offset.
        gestureListener.offsetX = forecast.width <= forecastWidth ?
                                  0 :
                                  (forecast.width - forecastWidth) / 2;
        // The overlay is drawn over the forecast, and tooltips and markers are drawn last so they
        // stay on top.
        canvas.drawBitmap(forecast.bitmap, gestureListener.offsetX, 0, bitmapPaint);
        canvas.drawBitmap(overlayBitmap,  gestureListener.offsetX, 0, bitmapPaint);

        //draw the tooltips of the marked locations
        drawTooltip(
            canvas,
            gestureListener.offsetX,
            tooltip,
            placeName,
            mainLabel,
            forecast.width,
            forecast.height
        );
        if (secondaryLabel != null) {
            drawTooltip(
                canvas,
                gestureListener.offsetX,
                secondaryTooltip,
                "",
                secondaryLabel,
                forecast.width,
                forecast.height
            );
        }

        //show the markers on the left and right side of the screen
        float markerX = 10 * density;
        float markerY = 12 * density;
        // In portrait the markers sit at the view's edges; otherwise they sit just outside the
        // bitmap's left and right edges.
        if (forecast.width < forecast.height) {
            leftMarker.draw(canvas, markerX, markerY, true);
            rightMarker.draw(canvas, forecast.width - markerX, markerY, false);
        }
        else {
            leftMarker.draw(canvas,  gestureListener.offsetX - markerX, markerY, false);
            rightMarker.draw(canvas, gestureListener.offsetX + forecastWidth + markerX, markerY, true);
        }
    }

    public void drawTooltip(Canvas          canvas,
                            int             offsetX,
                            TooltipPaintState tooltip,
                            String          title,
                            TouchHit        location,
                            int             width,
                            int             height) {
        // Without labels, neither the circle nor the box is drawn.
        if (location.labels == null || location.labels.length == 0) {
            return;
        }

        //draw a circle around the marked location
        Paint paint = linePaint;
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawCircle(location.x + offsetX, location.y, 5 * density, paint);

        //add a title to the description of the tooltip
        String[] labels = location.labels;
        // A title goes into a new array as the first line, so location.labels itself is unchanged.
        if (title != null && title.length() != 0) {
            labels = new String[1 + labels.length];
            labels[0] = title;
            System.arraycopy(location.labels, 0, labels, 1, location.labels.length);
        }

        //get the size of the tooltip
        Paint textPaint = tooltip.paint;
        // The layout is recomputed only when the label text changes, so redraws with the same
        // labels skip the text measurement.
        if (!Arrays.equals(labels, tooltip.labels)) {
            tooltip.scale = density;
            tooltip.labels = labels;

            textPaint.setAntiAlias(true);
            textPaint.setTextSize(14 * density);

            int count  = labels.length;
            int maxWidth = 0;
            float padX = 5 * density;
            float padY = 4 * density;
            tooltip.textX = padX;
            tooltip.textY = padY;
            Rect pos = new Rect();
            // Measuring a sample with ascenders and descenders gives one line height for every
            // line, whatever characters it contains.
            textPaint.getTextBounds("Mgy0", 0, 4, pos);
            tooltip.lineHeight = pos.height();
            tooltip.lineSpacing = (float) Math.floor(tooltip.lineHeight * 0.3);
            for (int i = 0; i < count; i += 1) {
                String label = labels[i];
                textPaint.getTextBounds(label, 0, label.length(), pos);
                maxWidth = Math.max(maxWidth, pos.width());
                if (i == 0) {
                    // The first label's bounds top is negative, so subtracting it moves the first
                    // baseline below the top padding.
                    tooltip.textY -= pos.top;
                    tooltip.textX -= pos.left;
                }
            }
            tooltip.width  = maxWidth + 2 * padX;
            // For density 2, lineHeight 30 and spacing 9, two lines give 16 + 60 + 9 = 85 px.
            tooltip.height = 2 * padY + tooltip.lineHeight * count +
                             (count - 1) * tooltip.lineSpacing;
        }

        float off = title != null && title.length() != 0 ? 26 : 20;
        float txt = off * density;
        // Points in the upper half get the box below them, others above, and a title adds extra
        // distance.
        float top    = location.y < height / 2 ? location.y + txt : location.y - txt - tooltip.height;
        float left   = location.x + offsetX - tooltip.width / 2;
        // Centred on the point, then clamped so the box stays within 0 and width.
        left = Math.max(Math.min(left, width - tooltip.width), 0);
        // The position is computed before the hidden check, but tooltip.box is updated only when
        // the tooltip is drawn.
        if (tooltip.hidden) {
            return;
        }

        //draw the tooltip box with rounded corners at the right location
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFFFFFFFF);
        // The white fill is partly transparent so the map shows through; the black outline is
        // drawn over it.
        textPaint.setAlpha(200);
        float radius  = 5 * tooltip.scale;
        RectF area = tooltip.box;
        area.left = left;
        area.top = top;
        area.right  = left + tooltip.width;
        area.bottom = top + tooltip.height;
        canvas.drawRoundRect(area, radius, radius, textPaint);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(0xFF000000);
        textPaint.setStrokeWidth(tooltip.scale);
        canvas.drawRoundRect(area, radius, radius, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFF000000);
        //draw the lines of text
        float offsetY = tooltip.textY;
        for (int i = 0; i < tooltip.labels.length; i += 1) {
            // Lines are drawn from tooltip.labels, which the comparison above keeps equal to
            // labels.
            canvas.drawText(tooltip.labels[i], tooltip.textX + left, top + offsetY, textPaint);
            offsetY += tooltip.lineHeight + tooltip.lineSpacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, which passes recognised gestures to
        // WindTapListener.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Set by the first showForecast call and never cleared, so the location projection runs once
     * per view.
     */
    public boolean initialized = false;
}
