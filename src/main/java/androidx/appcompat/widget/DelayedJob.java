package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.widget.ImageView;

import app.regen.ui.LocationCallback;
import app.ui.AdState;
import com.lantanix.regenvorschau.showforecast.RainMapActivity;

/**
 * A delayed job. Kind 9: the one-shot position request timed out; the updates stop and the most
 * recent last known position is delivered, or the failure. Kind 10: the rain map's image was not
 * laid out yet; its pan is clamped now.
 */
public final class DelayedJob implements Runnable {
    public final Object owner;
    public final Object target;
    public final Object value;
    public final int kind;

    public DelayedJob(Object owner, Object target, Object value, int kind) {
        this.owner = owner;
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 9 is run as the rain map's clamp job.
        switch (kind) {
            case 9: {
                ((AdState) owner).stopLocationUpdates();
                // The last known position may be old, but it is taken instead of waiting any
                // longer.
                Location last = AdState.findBestLastLocation((Context) target);
                LocationCallback callback = (LocationCallback) value;
                if (last != null) {
                    // Longitude comes first in the callback's argument order.
                    callback.onLocation(last.getLongitude(), last.getLatitude());
                } else {
                    callback.onFailure();
                }
                return;
            }
            default: {
                // Uses the bitmap's own pixel size, since the image view had no layout size
                // before.
                Bitmap bitmap = (Bitmap) value;
                ((RainMapActivity) owner).clampScroll((ImageView) target, bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }
}
