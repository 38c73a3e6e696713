package androidx.appcompat.widget;

import app.consent.BillingState;
import app.consent.ConsentCallback;
import app.location.GeocodeService;
import forecast.ForecastDecoder;
import helpers.ActivityHelper;

/**
 * A pair. Kind 10: a forecast result (f the decoder, g the place name, or g the error text while
 * f is null). Kind 11: the geocoders (f the platform one first, g the web one as fallback). Built
 * with a billing callback and a purchase, it passes the purchase re-check's outcome on.
 */
public final class z_2 implements ConsentCallback {
    public final int kind;
    public Object f;
    public Object g;

    public z_2(int kind) {
        this.kind = kind;
        // Kind 11 fills both geocoders here, while other kinds leave f and g null until they are
        // set.
        if (kind == 11) {
            this.f = new GeocodeService(0);
            this.g = new GeocodeService(1);
        }
    }

    /**
     * Kind 0: f is the callback the outcome goes to, and g is the purchase.
     */
    public z_2(ActivityHelper callback, com.android.billingclient.api.n_2 purchase) {
        this.kind = 0;
        this.f = callback;
        this.g = purchase;
    }

    /**
     * Null when f holds a decoder; otherwise g is read as the error text.
     */
    public final String errorText() {
        return hasForecast() ? null : (String) this.g;
    }

    public final boolean hasForecast() {
        return this.f instanceof ForecastDecoder;
    }

    /**
     * Only the billing pair can take this call: f must be a ConsentCallback, or the cast throws.
     */
    @Override
    public final void onStateChanged(BillingState state) {
        ((ConsentCallback) this.f).onStateChanged(state);
    }

    @Override
    public final void onMessage(String message) {
        ((ConsentCallback) this.f).onMessage(message);
    }
}
