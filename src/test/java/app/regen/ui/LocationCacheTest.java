/*
 * Tests LocationCache.lookup with the BerlinGeocoder shadow. A position far from Berlin gives an
 * empty name, Berlin's position gives "Berlin", and only that position ends up in the saved
 * cached-locations preference.
 */
package app.regen.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lantanix.regenvorschau.EditNamedLocationActivityTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The blocking place-name lookup that the widget uses: the geocoder's name, remembered for the position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditNamedLocationActivityTest.BerlinGeocoder.class)
public class LocationCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        // Both static caches are cleared before and after each test, so no test sees locations
        // left over from another.
        LocationCache.savedLocations = LocationCache.cachedLocations = null;
    }

    @Test
    public void lookupNamesPositionByGeocoderAndRemembersIt() {
        // The argument order is longitude, then latitude, as 677 and 678 show. The point 8.0, 50.0
        // is far outside the shadow's 0.05-degree match around Berlin, so the geocoder finds
        // nothing there.
        assertEquals("", LocationCache.lookup(context, 8.0, 50.0));
        assertEquals("Berlin", LocationCache.lookup(context, 13.40, 52.52));
        ArrayList<LocationEntry> cached = new ArrayList<>();
        LocationCache.loadLocations(context.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getString(PrefsKeys.KEY_CACHED_LOCATIONS, ""), cached);
        // After two lookups exactly one entry is saved, so the lookup that found no name left no
        // entry.
        assertEquals(1, cached.size());
        assertEquals(52.52, cached.get(0).latitude, 1e-9);
        assertEquals(13.40, cached.get(0).longitude, 1e-9);
    }
}
