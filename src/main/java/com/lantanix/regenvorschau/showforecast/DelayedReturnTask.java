/*
 * Runnable whose kind picks its job: 3 runs the SettingsCallback kind 2 prompt for the owner, 4
 * shows the argument as a long toast, and every other kind draws one frame of the wind particle
 * animation on the WindView's overlay canvas. A frame fades the old trails, moves each particle by
 * the u/v sample of the grid cell under it, invalidates the view and posts itself again after 30
 * ms. The loop ends only when the view stops animating or loses its forecast or canvas.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.widget.Toast;

import androidx.recyclerview.widget.WindParticle;

/** Kind 0: one frame of the wind animation (WindView); 3: the forecast-tab hint; 4: a toast with the message. */
public final class DelayedReturnTask implements Runnable {
    public final Object owner;
    public final Object argument;
    public final int kind;

    /**
     * The animation frame; owner is the view and there is no argument.
     */
    public DelayedReturnTask(WindView view) {
        this(view, null, 0);
    }

    public DelayedReturnTask(Object owner, Object argument, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                // Both owner and argument are handed on unchanged.
                new SettingsCallback((Activity) owner, argument, 2).run();
                return;
            case 4:
                Toast.makeText((Activity) owner, (String) argument, Toast.LENGTH_LONG).show();
                return;
            default:
                WindView view = (WindView) owner;
                WindRenderState forecast = view.forecast;
                Canvas canvas = view.overlayCanvas;
                // Returning without posting again is what stops the animation loop.
                if (!view.animating || forecast == null || canvas == null) {
                    return;
                }
                // older trails fade, then each particle moves with the wind of its grid cell
                canvas.drawColor(0xE0000000, PorterDuff.Mode.DST_IN);
                Paint paint = view.linePaint;
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(view.density);
                paint.setColor(0xFFFFFFFF);
                WindsManager.WindData data = forecast.data;
                Rect bounds = forecast.bounds;
                // The distance per frame is speed × 0.1 × density, so motion looks alike across
                // screen densities.
                float step = 0.1f * view.density;
                for (WindParticle particle : view.particles) {
                    // View coordinates are turned into a grid column: x = 100, scale 2, offsetX 10
                    // and cellSize 30 give (200 + 10) / 30 = 7.
                    int ix = (int) Math.round((particle.x * forecast.scale + forecast.offsetX) / data.cellSize);
                    int iy = (int) Math.round((particle.y * forecast.scale + forecast.offsetY) / data.cellSize);
                    int index = iy * data.columns + ix;
                    // The post-decrement tests the lifetime before using it up; a particle that
                    // has expired, left the grid or sample array, or left the bounds is placed
                    // again at random inside the bounds with a lifetime of randomInRange(20, 50).
                    if (particle.framesLeft-- <= 0 || ix < 0 || ix >= data.columns || iy < 0 || iy >= data.rows
                            || index >= forecast.uComponent.data.length || !bounds.contains((int) particle.x, (int) particle.y)) {
                        particle.x = WindView.randomInRange(bounds.left, bounds.right);
                        particle.y = WindView.randomInRange(bounds.top, bounds.bottom);
                        particle.framesLeft = WindView.randomInRange(20, 50);
                        continue;
                    }
                    float x = particle.x + forecast.uComponent.readSample(index) * step;
                    // v is subtracted because screen y grows downward, so a positive v moves the
                    // particle up.
                    float y = particle.y - forecast.vComponent.readSample(index) * step;
                    canvas.drawLine(particle.x, particle.y, x, y, paint);
                    particle.x = x;
                    particle.y = y;
                }
                view.invalidate();
                // Removing first leaves at most one frame of this runnable pending, even if run
                // was also called from elsewhere.
                view.handler.removeCallbacks(this);
                view.handler.postDelayed(this, 30);
        }
    }
}
