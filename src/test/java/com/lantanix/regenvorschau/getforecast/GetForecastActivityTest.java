/*
 * Checks the launcher's path from a position to a forecast against ServerStandIn, which records
 * each request it receives as bytes. Tests set the position with Screens.placeAt or a saved place,
 * let the launcher send its request, and read the position back out of the recorded bytes as
 * longitude, then latitude. Other tests cover the chart drawn from the server's reply, a location
 * fix that never comes, and a failed connection followed by a retry. tearDown stops the server and
 * calls Screens.reset.
 */
package com.lantanix.regenvorschau.getforecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.activity.result.ForecastSeries;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.PrefsKeys;
import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.showforecast.ForecastView;
import com.lantanix.regenvorschau.showforecast.Screens;
import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;
import com.lantanix.regenvorschau.showforecast.VorhersageActivity;
import forecast.ForecastDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class GetForecastActivityTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Screens.reset();
    }

    @Test
    public void startReachesTheForecastChartOfTheServersValues() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        VorhersageActivity tab = Screens.forecastTab(screen);

        // The first request starts with the marker 102 that assertLoadedAt in PlacesForecastTest
        // also picks forecast requests by.
        assertEquals(102, server.requests.get(0)[0]);
        float[] position = Screens.position(server.requests.get(0));
        assertEquals(Screens.LONGITUDE, position[0], 1e-4);
        assertEquals(Screens.LATITUDE, position[1], 1e-4);

        ForecastDecoder reply = new ForecastDecoder();
        // The raw reply the tab screen was started with, decoded here on its own to get the
        // expected values.
        byte[] bytes = screen.getIntent().getByteArrayExtra("Dsufa\\uq");
        reply.decode(bytes, 0, bytes.length);
        int[] probabilities = (int[]) ((ForecastSeries) reply.data).probabilities;
        ForecastView chart = Screens.chart(tab);
        // The chart is drawn once before its renderer's fields are read.
        chart.draw(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));
        assertArrayEquals(probabilities, chart.renderer.percentValues);
        assertArrayEquals((int[]) ((ForecastSeries) reply.data).intensities, chart.renderer.intensityValues);
        // Screen y grows downward, so a rise from 10 to 30 percent must give points[i - 1].y -
        // points[i].y > 0, for example 400 - 300.
        for (int i = 1; i < probabilities.length; i++) {
            // The curve rises where the probability rises.
            assertEquals(Integer.signum(probabilities[i] - probabilities[i - 1]),
                    Integer.signum(chart.renderer.points[i - 1].y - chart.renderer.points[i].y));
        }
        // startTime is split into hours and two-digit minutes: 615 gives "10:15".
        assertEquals(String.format("%d:%02d", reply.startTime / 60, reply.startTime % 60),
                ((TextView) tab.findViewById(R.id.txtTimeLabel)).getText().toString());
    }

    @Test
    public void savedPlaceNamedInPreferencesIsLoadedInsteadOfTheCurrentPosition() throws Exception {
        // The device still reports the default position, so a request at Hamburg's coordinates
        // shows the named saved place was used instead.
        Screens.placeAt(Screens.LATITUDE, Screens.LONGITUDE);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().putString(PrefsKeys.KEY_SAVED_LOCATIONS,
                LocationCache.serialize(new LinkedList<>(Arrays.asList(new LocationEntry("Hamburg", 53.55, 10.0))))).commit();
        // The place list lives in the named preference file, while the chosen place name goes into
        // the default shared preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PrefsKeys.KEY_LOCATION, "Hamburg").commit();
        Screens.next(Robolectric.buildActivity(GetForecastActivity.class).setup().get());
        float[] position = Screens.position(server.requests.get(0));
        assertEquals(10.0, position[0], 1e-4);
        assertEquals(53.55, position[1], 1e-4);
    }

    @Test
    public void noPositionWithinTheTimeoutTellsThePositionIsUnknown() {
        // Permission is granted but no position is placed, so the location search starts and never
        // gets a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GetForecastActivity launcher = Robolectric.buildActivity(GetForecastActivity.class).setup().get();
        TextView state = launcher.findViewById(R.id.txtForecastState);
        assertEquals(launcher.getString(R.string.position_searching), state.getText().toString());
        // Advances the main looper's clock by 8 s, past the launcher's wait, without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(launcher.getString(R.string.position_unknown), state.getText().toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void unreachableServerShowsFailureDialogAndRetryLoads() throws Exception {
        System.setProperty(ServerStandIn.SETTING, "http://127.0.0.1:1/");
        Screens.placeAt(Screens.LATITUDE, Screens.LONGITUDE);
        GetForecastActivity launcher = Robolectric.buildActivity(GetForecastActivity.class).setup().get();
        // The dialog follows the failed load, so Screens.until waits for it to exist.
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().length() > 0);

        // The retry's request must reach the freshly started server, as the position read from its
        // first recorded request shows.
        server.stop();
        server = ServerStandIn.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.next(launcher);
        float[] position = Screens.position(server.requests.get(0));
        assertEquals(Screens.LONGITUDE, position[0], 1e-4);
        assertEquals(Screens.LATITUDE, position[1], 1e-4);
    }
}
