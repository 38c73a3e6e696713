package com.lantanix.regenvorschau.showforecast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.codec.binary.ProtoReader;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.LocationCache;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.ServerStandIn;

/** Test helper: the launcher run at a position against the server stand-in, up to the tab screen and forecast tab. */
public final class Screens {
    /**
     * Default place for the launcher. Request positions are compared against these to 1e-4.
     */
    public static final double LATITUDE = 52.52, LONGITUDE = 13.40;

    /** The device is at the given place and the app may read it. */
    public static void placeAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the fix is simulated, so the app reads the
        // position without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper (and the background tasks) until done holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds. Each round sleeps 50 ms of real time, letting background work run, and
        // advances the main looper 100 ms. That gives up after about 30 s real and 60 s looper
        // time.
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out");
    }

    /** The next screen the activity starts. */
    public static Intent next(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one polled here is kept. A
        // later call sees the next start.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The position (longitude, latitude) a forecast request carried. */
    public static float[] position(byte[] request) {
        // The payload starts after a two-byte header. Field 1 is the nested position, read as
        // floats with the longitude first.
        return ServerStandIn.floats(new ProtoReader(request, 2, request.length - 2).findNestedReader(1));
    }

    /** Starts the launcher at Berlin and opens the tab screen it asks for. */
    public static ShowForecastActivity tabScreen() throws InterruptedException {
        placeAt(LATITUDE, LONGITUDE);
        Activity launcher = Robolectric.buildActivity(GetForecastActivity.class).setup().get();
        return Robolectric.buildActivity(ShowForecastActivity.class, next(launcher)).setup().get();
    }

    /** Starts the tab's own activity, which Robolectric's TabHost does not. */
    public static VorhersageActivity forecastTab(ShowForecastActivity screen) {
        Intent intent = shadowOf(shadowOf(screen.getTabHost()).getSpecByTag(ShowForecastActivity.TAB_FORECAST)).getContentAsIntent();
        return Robolectric.buildActivity(VorhersageActivity.class, intent).setup().get();
    }

    /** The forecast tab's chart, laid out at 480 x 600. */
    public static ForecastView chart(VorhersageActivity tab) {
        // The chart is taken as child 1 of the content layout. A fixed 480 x 600 layout gives it a
        // size before it is drawn.
        ForecastView chart = (ForecastView) ((LinearLayout) tab.findViewById(R.id.forecastContentLayout)).getChildAt(1);
        chart.layout(0, 0, 480, 600);
        return chart;
    }

    /**
     * These statics outlive a test in the same run. Clearing them makes the next test start from
     * defaults.
     */
    public static void reset() {
        GetForecastActivity.exitRequested = GetForecastActivity.forceRefresh = GetForecastActivity.useCurrentLocation = false;
        ShowForecastActivity.current = null;
        VorhersageActivity.showProbability = true;
        LocationCache.savedLocations = LocationCache.cachedLocations = null;
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
    }
}
