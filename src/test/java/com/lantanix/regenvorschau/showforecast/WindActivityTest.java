/*
 * Tests the wind tab with native graphics against the ServerStandIn server. Each test starts the
 * tab with a place name and coordinates, runs the main looper until the map or the error screen
 * shows, then taps the view, reads pixels of its bitmaps or inspects the last request the server
 * received. Requests are read as a protobuf message after a two-byte header, so a height or time
 * choice can be traced to the reload it causes. Billing and location-cache statics are cleared
 * around each test because they are static and would otherwise carry over.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import app.codec.binary.ProtoReader;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.LinkedList;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.ServerStandIn;

/** The wind tab against the server stand-in, started as the tab screen starts it (Berlin). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WindActivityTest {
    private ServerStandIn server;
    /**
     * Kept so tests can pause, resume and recreate the activity that start() built.
     */
    private ActivityController<WindActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        // Cleared before each test so places saved by an earlier test can't name the place.
        LocationCache.savedLocations = null;
        LocationCache.cachedLocations = null;
    }

    @After
    public void tearDown() {
        server.stop();
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
        LocationCache.savedLocations = null;
        LocationCache.cachedLocations = null;
    }

    /** Starts the tab with the tab screen's extras: the longitude under key A, the latitude under key B. */
    private WindActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindActivity.class)
                .putExtra(StringDecoder.decode("Qiuwcm", true, KeyTable.keys), "Berlin")
                .putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), 13.40)
                .putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), 52.52);
        // visible() attaches the window so views get a size; draw() needs a non-zero decor size,
        // as Bitmap.createBitmap rejects a zero width or height.
        controller = Robolectric.buildActivity(WindActivity.class, intent).setup().visible();
        return controller.get();
    }

    /** Runs the main looper until the map (or, with mapExpected false, the error screen) shows; draws it. */
    private WindView await(WindActivity activity, boolean mapExpected) throws InterruptedException {
        // Up to 600 rounds of idling plus a 50 ms sleep, about 30 seconds; the sleep gives real
        // time for the server reply, which idling alone does not wait for.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View error = activity.findViewById(R.id.textViewWindError);
            // The map counts as shown only once windView exists and holds a forecast; the error
            // case only needs the error text view to be in the layout.
            if (mapExpected ? activity.windView != null && activity.windView.forecast != null : error != null) {
                // The window is drawn once before returning, so the tests see the view as it is
                // after a rendered frame.
                draw(activity);
                return activity.windView;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the wind tab did not show " + (mapExpected ? "the map" : "the error"));
    }

    private static void draw(WindActivity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // onTouchEvent is called directly, with down and up 40 ms apart at the same point, so the
        // view sees a tap.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A field (fixed32) of the last request the server got. */
    private int lastRequestField(int number) {
        byte[] request = server.requests.get(server.requests.size() - 1);
        // Wind requests begin with the byte 'W'; the message itself starts two bytes in.
        assertEquals('W', request[0]);
        return (int) new ProtoReader(request, 2, request.length - 2).findNestedReader(number).readUnsignedInt();
    }

    private static int speed(TouchHit hit) {
        // The first label of a hit is its speed as a whole number.
        return Integer.parseInt(hit.labels[0]);
    }

    @Test
    public void windTabDrawsTheServedGridWithTheSpeedAtThePlaceAndAnimates() throws Exception {
        LinkedList<LocationEntry> saved = new LinkedList<>();
        // A saved place at the same coordinates as the start extras, so its name replaces "Berlin"
        // in the header.
        saved.add(new LocationEntry("Berlin-Mitte", 52.52, 13.40));
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit()
                .putString(PrefsKeys.KEY_SAVED_LOCATIONS, LocationCache.serialize(saved)).commit();
        WindActivity activity = start();
        WindView view = await(activity, true);
        // Field 2 of the request is the height; 1500 is asked for when none was chosen.
        assertEquals(1500, lastRequestField(2));
        Bitmap map = view.forecast.bitmap;
        // coloured by speed: the place and a corner, with other speeds, differ
        assertNotEquals(map.getPixel(view.mainLabel.x, view.mainLabel.y), map.getPixel(2, map.getHeight() - 2));
        assertEquals("Berlin-Mitte", view.placeName);
        assertTrue(speed(view.mainLabel) > 0);

        // 300 ms of looper time lets the animation draw moving wind onto the overlay; more than
        // 100 non-transparent pixels count as drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap overlay = view.overlayBitmap;
        int drawn = 0;
        for (int x = 0; x < overlay.getWidth(); x++) {
            for (int y = 0; y < overlay.getHeight(); y++) {
                drawn += overlay.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue("moving wind drawn", drawn > 100);
        // Pausing the activity must stop the animation and resuming must restart it.
        controller.pause();
        assertFalse(view.animating);
        controller.resume();
        assertTrue(view.animating);
    }

    @Test
    public void tapShowsTheSpeedAtThatPointAndAnotherTapOnItHidesIt() throws Exception {
        WindActivity activity = start();
        WindView view = await(activity, true);
        tap(view, view.mainLabel.x, view.mainLabel.y);
        // A tap on the place label shows a second label with the same speed, and the place's own
        // tooltip is hidden.
        assertEquals(speed(view.mainLabel), speed(view.secondaryLabel));
        assertTrue(view.tooltip.hidden);
        // A tap 4 px inside the lower left corner picks a point with another speed.
        tap(view, 4, view.getHeight() - 4);
        assertNotEquals(speed(view.mainLabel), speed(view.secondaryLabel));
        // Drawing lays out the second tooltip's box, which the next tap aims at.
        draw(activity);
        tap(view, view.secondaryTooltip.box.centerX(), view.secondaryTooltip.box.centerY());
        // Tapping that tooltip removes the second label.
        assertNull(view.secondaryLabel);
    }

    @Test
    public void choosingAHeightReloadsWithThatHeightAndTheHelpLineShowsTheTable() throws Exception {
        WindActivity activity = start();
        WindView view = await(activity, true);
        // The left marker opens the list of heights, one entry per height the server offers.
        tap(view, view.leftMarker.bounds.centerX(), view.leftMarker.bounds.centerY());
        AlertDialog heights = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ServerStandIn.WIND_HEIGHTS.length, heights.getListView().getCount());

        // Clicking the dialog's own view opens a second dialog whose content is a table.
        shadowOf(heights).getView().performClick();
        AlertDialog table = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(heights, table);
        assertTrue(shadowOf(table).getView() instanceof TableLayout);
        table.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Item 3 of the list is the 3000 height; choosing it reloads, and the marker then shows
        // it.
        shadowOf(heights).clickOnItem(3);
        view = await(activity, true);
        assertEquals(3000, lastRequestField(2));
        assertEquals("3000", view.leftMarker.title);
        // a rotation keeps the chosen height
        controller.recreate();
        await(controller.get(), true);
        assertEquals(3000, lastRequestField(2));
    }

    @Test
    public void theTimeListOffersThePurchaseToAnUnpaidUserAndReloadsForAPaidOne() throws Exception {
        WindActivity activity = start();
        WindView view = await(activity, true);
        // Request count before the unpaid choice, so the test can show that none is sent.
        int requests = server.requests.size();
        tap(view, view.rightMarker.bounds.centerX(), view.rightMarker.bounds.centerY());
        // For an unpaid user, item 2 of the time list asks first; Yes opens the settings instead
        // of loading.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(requests, server.requests.size());

        // With billing marked initialized and active, the same choice loads at once, without a
        // question.
        BillingUtils.initialized = true;
        BillingUtils.billingState = BillingState.Active;
        // yIndices holds the times in list order, so item 2's time is what field 3 of the next
        // request should carry.
        int time = activity.windInfo.yIndices[2];
        tap(view, view.rightMarker.bounds.centerX(), view.rightMarker.bounds.centerY());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        view = await(activity, true);
        assertEquals(time, lastRequestField(3));
        assertEquals(time, activity.selectedTime);
        assertEquals(WindActivity.formatTime(time, false), view.rightMarker.title);
    }

    @Test
    public void aFailedLoadShowsTheErrorScreenAndRetryLoads() throws Exception {
        // With the server stopped before the start, the first load fails and shows the error
        // screen; a retry after restarting the server loads the map.
        server.stop();
        WindActivity activity = start();
        await(activity, false);
        server = ServerStandIn.start();
        activity.findViewById(R.id.buttonRetry).performClick();
        assertNotNull(await(activity, true).forecast);
    }

    @Test
    public void aWindGridShorterThanTheMapIsRefused() throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            // Two bytes, packed with a Deflater.
            out.write(new byte[] {1, 2});
        }
        // readBytes returns the two bytes when two are wanted and an empty array when three are,
        // so data shorter than the wanted size is refused.
        assertEquals(2, WindsManager.WindData.readBytes(2, packed.toByteArray()).length);
        assertEquals(0, WindsManager.WindData.readBytes(3, packed.toByteArray()).length);
    }

    /** Starts the tab and returns the rate prompt's Yes button where a popup shows it after the prompt's delay. */
    private View promptOnStart() throws InterruptedException {
        WindActivity activity = start();
        await(activity, true);
        // 600 ms of looper time covers the prompt's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The prompt is a popup in its own window, so each view the window manager holds is
        // searched, not only the activity's.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View yes = window.findViewById(R.id.buttonPromptYes);
            if (yes != null && yes.isShown()) {
                return yes;
            }
        }
        return null;
    }

    @Test
    public void ratePromptShowsWhenDueAndNotAgainOnceAnswered() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
        // First start one minute ago: too early for the prompt.
        prefs.edit().putLong(PrefsKeys.KEY_FIRST_START, System.currentTimeMillis() - 60000L).commit();
        assertNull("not in the first 15 minutes", promptOnStart());
        // One hour ago makes it due; answering Yes stores a non-zero time under
        // KEY_TAB_HINT_SHOWN, after which the prompt stays away.
        prefs.edit().putLong(PrefsKeys.KEY_FIRST_START, System.currentTimeMillis() - 3600000L).commit();
        promptOnStart().performClick();
        assertTrue(prefs.getLong(PrefsKeys.KEY_TAB_HINT_SHOWN, 0) > 0);
        assertNull(promptOnStart());
    }

    @Test
    public void speedsShowInTheUnitThePreferenceSets() {
        // the unit values 1..5 that the preference "0".."4" gives: m/s (hidden format), km/h, Beaufort, knots, mph
        assertEquals("36", WindView.formatWindValue(10, 2));
        // 10 m/s gives 36 km/h above (10 × 3.6); below come Beaufort 5, then about 19.4 knots and
        // 22.4 mph, shown as whole numbers.
        assertEquals("5", WindView.formatWindValue(10, 3));
        assertEquals("19", WindView.formatWindValue(10, 4));
        assertEquals("22", WindView.formatWindValue(10, 5));
    }
}
