/*
 * Robolectric tests of AdState. A recording callback logs each location as "lng,lat" and each
 * failure as "failure". Two tests drive the location-manager shadow and the main looper's clock to
 * check the first-fix path and the timeout path. The third test checks that an ImageView takes the
 * tint from its layout attributes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.R;
import androidx.core.widget.ImageViewCompat;

import app.regen.ui.LocationCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The one-shot location helper: the first fix, else after the timeout the last known position, else failure; the image
 * view helper: the tint of its layout attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Calls are collected in order, so each test compares the whole sequence of answers.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocation(double lng, double lat) {
            calls.add(lng + "," + lat);
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }
    };
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        // Both location permissions are granted first, so the helper may request updates and read
        // last known positions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void firstFixGoesToCallbackOnce() {
        // The GPS fix is delivered, then a network fix and ten more seconds pass. A single entry
        // shows that neither the later fix nor any timeout reached the callback again.
        new AdState(5).startLocationUpdates(app, callback);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.5, 13.4, 0));
        shadowOf(Looper.getMainLooper()).idle();
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.1, 11.6, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The longitude comes first in the output: latitude 52.5 and longitude 13.4 give
        // "13.4,52.5".
        assertEquals(List.of("13.4,52.5"), calls);
    }

    @Test
    public void timeoutGivesNewestLastKnownPositionElseFailure() {
        // The first helper has no fix and no last known position. Its failure must arrive within
        // these 9 s, because a timeout after 9 s would have found the positions set next.
        new AdState(5).startLocationUpdates(app, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 52.5, 13.4, 60_000));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 53.6, 10.0, 1_000));
        new AdState(5).startLocationUpdates(app, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // At 16 s only the first helper's failure is recorded, so the second helper, started at 9
        // s, has not answered within 7 s.
        assertEquals(List.of("failure"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // By 9 s after its start the second helper reports the newest last known position. The
        // network fix, 1 s old, beats the GPS fix, 60 s old, giving "10.0,53.6".
        assertEquals(List.of("failure", "10.0,53.6"), calls);
    }

    @Test
    public void anImageViewTakesTheTintOfItsLayoutAttributes() {
        ImageView view = new ImageView(app);
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "#FF112233").build();
        new AdState(view).loadSrcCompat(attributes, 0);
        // The attribute text #FF112233 becomes the tint list's default color 0xFF112233.
        assertEquals(0xFF112233, ImageViewCompat.getImageTintList(view).getDefaultColor());
    }

    private static Location fix(String provider, double lat, double lon, long age) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The age is subtracted from the current time, so a larger age means an older fix.
        location.setTime(System.currentTimeMillis() - age);
        return location;
    }
}
