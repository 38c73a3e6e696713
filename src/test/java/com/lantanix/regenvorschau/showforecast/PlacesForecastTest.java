/*
 * Checks that picking a place, in the popover opened from the forecast tab's place name or in
 * LocationActivity, makes the app load a forecast there. setUp saves Kiel and Passau and clears
 * LocationCache's static lists so they are read again from preferences. Picking a saved place
 * reloads ShowForecastActivity, and the new position is read from the last forecast request
 * ServerStandIn recorded; picking the current position instead restarts GetForecastActivity with
 * useCurrentLocation set. tearDown puts back the static fields these tests change.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.PrefsKeys;

import com.lantanix.regenvorschau.EditNamedLocationActivityTest;
import com.lantanix.regenvorschau.LocationActivity;
import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ServerStandIn;

/** The place popover and the place list hand the picked place to the forecast loader. */
@RunWith(RobolectricTestRunner.class)
public class PlacesForecastTest {
    private ServerStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        LocationCache.savedLocations = LocationCache.cachedLocations = null;
        ArrayList<LocationEntry> places = new ArrayList<>(Arrays.asList(new LocationEntry("Kiel", 54.32, 10.14), new LocationEntry("Passau", 48.57, 13.43)));
        app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().putString(PrefsKeys.KEY_SAVED_LOCATIONS, LocationCache.serialize(places)).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        ShowForecastActivity.current = null;
        GetForecastActivity.forceRefresh = GetForecastActivity.useCurrentLocation = false;
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
        LocationCache.savedLocations = LocationCache.cachedLocations = null;
    }

    @Test
    public void placePickedInPopoverReloadsForecastThere() throws Exception {
        ShowForecastActivity tabs = Screens.tabScreen();
        VorhersageActivity tab = forecastTab(tabs);
        tab.locationView.performClick();
        PopupWindow popover = shadowOf(app).getLatestPopupWindow();
        ListView list = popover.getContentView().findViewById(android.R.id.list);
        // Row 0 is the current position, so position 2 is Passau, the second saved place.
        list.performItemClick(null, 2, 0);
        // Screens.next returns the intent started next, which must be for ShowForecastActivity
        // again.
        Intent reloaded = Screens.next(tabs);
        assertEquals(ShowForecastActivity.class.getName(), reloaded.getComponent().getClassName());
        assertLoadedAt(13.43, 48.57, 1e-4);
        // Building the reloaded screen shows the picked place's name on its forecast tab.
        assertEquals("Passau", forecastTab(Robolectric.buildActivity(ShowForecastActivity.class, reloaded).setup().get()).locationView.getText().toString());
    }

    @Test
    public void placePickedInListReloadsForecastThere() throws Exception {
        ShowForecastActivity tabs = Screens.tabScreen();
        forecastTab(tabs).locationView.performClick();
        // The popover's edit button opens LocationActivity for a result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnEdit).performClick();
        Intent request = shadowOf(tabs).getNextStartedActivity();
        LocationActivity places = Robolectric.buildActivity(LocationActivity.class, request).setup().get();
        ((ListView) places.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a place finishes the list; its result is then passed back by hand to the tab
        // screen.
        assertTrue(places.isFinishing());
        shadowOf(tabs).receiveResult(request, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        Screens.next(tabs);
        assertLoadedAt(10.14, 54.32, 1e-4);
    }

    @Test
    public void withNoSavedPlacesPopoverOffersDefaultPlaces() throws Exception {
        // Removing the key leaves no saved places, so the popover falls back to its defaults.
        app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().remove(PrefsKeys.KEY_SAVED_LOCATIONS).commit();
        ShowForecastActivity tabs = Screens.tabScreen();
        forecastTab(tabs).locationView.performClick();
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        // One current-position row plus three default places.
        assertEquals(1 + 3, list.getCount());
        list.performItemClick(null, 1, 0);
        Screens.next(tabs);
        // Position 1, the first default, must load within 1e-3 of longitude 13.377 and latitude
        // 52.516.
        assertLoadedAt(13.377, 52.516, 1e-3);
    }

    @Test
    public void currentPositionPickedInPopoverRestartsLoadingScreen() throws Exception {
        ShowForecastActivity tabs = Screens.tabScreen();
        forecastTab(tabs).locationView.performClick();
        // Idling first lets the list lay out its rows, so getChildAt(0) returns a view to click.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list)).getChildAt(0).performClick();
        assertEquals(GetForecastActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GetForecastActivity.useCurrentLocation);
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void currentPositionPickedInListRestartsLoadingScreen() throws Exception {
        ShowForecastActivity tabs = Screens.tabScreen();
        Intent request = new Intent(tabs, LocationActivity.class).putExtra(LocationActivity.EXTRA_CURRENT_POSITION, true);
        LocationActivity places = Robolectric.buildActivity(LocationActivity.class, request).setup().get();
        ((ListView) places.findViewById(android.R.id.list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list's result is delivered by calling onActivityResult directly with request code
        // 486.
        tabs.onActivityResult(486, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals(GetForecastActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GetForecastActivity.useCurrentLocation);
        assertTrue(tabs.isFinishing());
    }

    @Test
    @Config(shadows = EditNamedLocationActivityTest.BerlinGeocoder.class)
    public void forecastTabNamesUnsavedPositionByGeocoderAndCachesIt() throws Exception {
        VorhersageActivity tab = forecastTab(Screens.tabScreen());
        // The name arrives outside the main looper, so the test polls for up to 1000 × 20 ms = 20
        // s, idling each time.
        for (int i = 0; i < 1000 && !tab.locationView.getText().toString().equals("Berlin"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Berlin", tab.locationView.getText().toString());
        ArrayList<LocationEntry> cached = new ArrayList<>();
        // The looked-up name is stored with its coordinates under the cached-locations key, apart
        // from the saved places.
        LocationCache.loadLocations(app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getString(PrefsKeys.KEY_CACHED_LOCATIONS, ""), cached);
        assertEquals(52.52, cached.get(0).latitude, 1e-4);
        assertEquals(13.40, cached.get(0).longitude, 1e-4);
    }

    private static VorhersageActivity forecastTab(ShowForecastActivity tabs) {
        // The current tab's content intent, built and made visible as its own activity.
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(VorhersageActivity.class, tab).setup().visible().get();
    }

    /** The last forecast request (marker 102) the server saw was for this position. */
    private void assertLoadedAt(double longitude, double latitude, double delta) {
        byte[] last = null;
        // Scans every recorded request and keeps the last whose first byte is 102, so earlier
        // requests such as the first load are passed over.
        for (byte[] request : server.requests) {
            last = request[0] == 102 ? request : last;
        }
        float[] position = Screens.position(last);
        assertEquals(longitude, position[0], delta);
        assertEquals(latitude, position[1], delta);
    }
}
