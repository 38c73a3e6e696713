/*
 * Tests the forecast tab of the tab screen against the ServerStandIn server, which each test
 * starts and stops, while Screens builds the tab screen and its forecast tab and is reset after
 * each test. They check that the intensity and probability buttons and a swipe switch what the
 * chart draws and that the choice survives recreation. They also check that a tap on the time
 * label restarts the tab screen with a new request for the same position. A last test checks that
 * the place header comes from the platform geocoder and is looked up only once.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VorhersageActivityTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Screens.reset();
        // The call count is static, so it is zeroed after each test or a later geocoder test would
        // start from a non-zero count.
        NamingGeocoder.calls = 0;
    }

    /** How many intensity bars the forecast tab's chart draws. */
    private static int bars(VorhersageActivity tab) {
        ForecastView chart = Screens.chart(tab);
        // A one-element array lets the anonymous Canvas below add to the count.
        int[] count = {0};
        chart.draw(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only rectangles drawn with the renderer's bar paint count, compared by identity,
                // so any other rectangle the chart draws adds nothing.
                count[0] += paint == chart.renderer.barPaint ? 1 : 0;
                super.drawRect(left, top, right, bottom, paint);
            }
        });
        return count[0];
    }

    @Test
    public void toggleAndSwipeSwitchTheCurveAndTheChoiceSurvivesRecreation() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        Intent intent = shadowOf(shadowOf(screen.getTabHost()).getSpecByTag(ShowForecastActivity.TAB_FORECAST)).getContentAsIntent();
        ActivityController<VorhersageActivity> controller = Robolectric.buildActivity(VorhersageActivity.class, intent).setup();
        VorhersageActivity tab = controller.get();
        // The tab opens without bars.
        assertEquals(0, bars(tab));

        tab.findViewById(R.id.btnIntensity).performClick();
        // Once intensity is chosen, one bar is drawn per intensity value.
        assertEquals(tab.intensityValues.length, bars(tab));
        // recreate() destroys and rebuilds the activity, so an unchanged bar count proves the
        // choice was saved and restored.
        tab = controller.recreate().get();
        assertEquals(tab.intensityValues.length, bars(tab));

        ForecastView chart = Screens.chart(tab);
        long now = SystemClock.uptimeMillis();
        // A horizontal drag from x 50 to x 400 at the same height switches away from the bars.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 400, 300, 0));
        assertEquals(0, bars(tab));

        // Intensity and then probability: the last choice wins and no bars are drawn.
        tab.findViewById(R.id.btnIntensity).performClick();
        tab.findViewById(R.id.btnProbability).performClick();
        assertEquals(0, bars(tab));
    }

    @Test
    public void timeLabelReloadsAtTheSamePosition() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        VorhersageActivity tab = Screens.forecastTab(screen);
        tab.findViewById(R.id.txtTimeLabel).performClick();
        Intent reloaded = Screens.next(screen);

        assertEquals(ShowForecastActivity.class.getName(), reloaded.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // One request for the first load and one for the reload.
        assertEquals(2, server.requests.size());
        // The reload asks for the same place the tab screen was built with, to four decimal
        // places.
        float[] position = Screens.position(server.requests.get(1));
        assertEquals(Screens.LONGITUDE, position[0], 1e-4);
        assertEquals(Screens.LATITUDE, position[1], 1e-4);
        Intent first = screen.getIntent();
        for (String key : new String[] {"Jsfbrdqk2Hrlhhvshh", "Jsfbrdqk2Hdrjswbi"}) {
            // The two defaults differ (0 and 1), so the check fails when neither intent carries
            // the key.
            assertEquals(first.getDoubleExtra(key, 0), reloaded.getDoubleExtra(key, 1), 1e-9);
        }
        assertTrue(reloaded.getByteArrayExtra("Dsufa\\uq").length > 0);
    }

    /** The platform geocoder, naming each place by the latitude and longitude it is asked for. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * Counts lookups so the test can show the place name is kept; volatile makes a count
         * written on another thread visible to the test thread.
         */
        static volatile int calls;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            calls++;
            Address address = new Address(Locale.GERMANY);
            // Locale.ROOT keeps a dot as the decimal mark, so latitude 52.52 and longitude 13.4
            // give "52.52 13.40".
            address.setLocality(String.format(Locale.ROOT, "%.2f %.2f", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void headerNamesThePlaceByThePlatformGeocoderAndRemembersIt() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        TextView place = Screens.forecastTab(screen).findViewById(R.id.txtLoc);
        // Waits until the header has any text, since the name is filled in after the tab is shown.
        Screens.until(() -> place.getText().length() > 0);
        assertEquals("52.52 13.40", place.getText().toString());

        // A second forecast tab reads the header again; a count still at 1 shows the name was kept
        // rather than looked up again.
        TextView again = Screens.forecastTab(screen).findViewById(R.id.txtLoc);
        assertEquals("52.52 13.40", again.getText().toString());
        assertEquals(1, NamingGeocoder.calls);
    }
}
