/*
 * Drives RainMapActivity under Robolectric with native graphics against a ServerStandIn started
 * before each test and stopped after. Each test builds the activity from tabIntent, polls with
 * waitFor until the map image view exists, and then reads the bitmap through shown. The tests
 * check the binary request the server recorded, pixel colours of the drawn map, reuse of a loaded
 * map, zoom kept across new activities, touch panning and pinching, and the error view with its
 * retry button. tearDown clears the static PictureLoader.cache so a map kept by one test cannot
 * serve the next test and skew its request counts.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.lantanix.regenvorschau.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.codec.binary.ProtoReader;
import app.regen.ui.KeyTable;
import app.regen.ui.PictureLoader;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;
import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RainMapActivityTest {
    /**
     * Replaced in setUp for every test; a test that stops it to force a failure must start a new
     * one and assign it here, so tearDown stops the running instance.
     */
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        PictureLoader.cache.clear();
    }

    /** The rain-map tab's intent as the tab screen puts it: minute of day, place, longitude, latitude. */
    static Intent tabIntent(double longitude, double latitude) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RainMapActivity.class);
        // The keys come from StringDecoder.decode with KeyTable.keys rather than literals; the
        // first test expects the 600 stored here back in field 1 of the request.
        intent.putExtra(StringDecoder.decode("Rmpf", true, KeyTable.keys), 600);
        intent.putExtra(StringDecoder.decode("Qiuwcm", true, KeyTable.keys), "Berlin");
        intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), longitude);
        intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), latitude);
        return intent;
    }

    static RainMapActivity open() throws InterruptedException {
        // setup() runs create, start and resume, but the map arrives asynchronously, so the image
        // view is awaited afterwards; these coordinates are the ones the first test finds in the
        // request.
        RainMapActivity activity = Robolectric.buildActivity(RainMapActivity.class, tabIntent(13.40, 52.52)).setup().get();
        waitFor(activity, R.id.imageViewRainMap);
        return activity;
    }

    static void waitFor(android.app.Activity activity, int viewId) throws InterruptedException {
        // Polls up to 300 times at 20 ms, about six seconds: the sleep lets background work
        // finish, and idling the main looper runs the UI updates it posted; the loop ends as soon
        // as the view exists.
        for (int i = 0; i < 300 && activity.findViewById(viewId) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the view appeared; the assertion fails the test
        // if the loop ran out first.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(viewId));
    }

    static Bitmap shown(RainMapActivity activity) {
        // Casts the image view's drawable to BitmapDrawable, so any other drawable throws
        // ClassCastException and a missing one throws NullPointerException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewRainMap)).getDrawable()).getBitmap();
    }

    @Test
    public void mapTabShowsServerOverlayWithMarkerAtPositionAndCachesIt() throws Exception {
        RainMapActivity activity = open();
        byte[] request = server.requests.get(0);
        // The first two bytes are a header, so the fields are parsed from offset 2 over the
        // remaining length.
        ProtoReader fields = new ProtoReader(request, 2, request.length - 2);
        assertEquals('r', request[0]);
        // Field 2 holds the position as latitude then longitude, the reverse of the order the
        // intent extras were put in.
        assertEquals(600, fields.findNestedReader(1).readUnsignedInt());
        float[] position = ServerStandIn.floats(fields.findNestedReader(2));
        assertEquals(52.52f, position[0], 1e-4);
        assertEquals(13.40f, position[1], 1e-4);

        // The view is centred on the marker; the stand-in's rain lies around it, over the land.
        ImageView view = activity.findViewById(R.id.imageViewRainMap);
        Bitmap map = shown(activity);
        // Content coordinates of the view's centre are the scroll offset plus half the view size,
        // so pixel lookups hit what is centred on screen.
        int x = view.getScrollX() + view.getWidth() / 2, y = view.getScrollY() + view.getHeight() / 2;
        // The rain sample is taken 40 px right of the centre, away from the marker.
        int rain = map.getPixel(x + 40, y), marker = 0;
        // Counts strongly blue pixels with red and green below 60 in the 9 by 9 block around the
        // centre, 81 pixels; more than 10 matches means a marker is drawn there.
        for (int i = -4; i <= 4; i++) {
            for (int j = -4; j <= 4; j++) {
                int pixel = map.getPixel(x + i, y + j);
                marker += Color.blue(pixel) > 150 && Color.red(pixel) < 60 && Color.green(pixel) < 60 ? 1 : 0;
            }
        }
        assertTrue(marker > 10);
        assertTrue(activity.loadTask.scrollState.visible);
        // Rain must be blue-dominant, blue more than red plus 60; the hex colour serves as the
        // failure message.
        assertTrue(Integer.toHexString(rain), Color.blue(rain) > Color.red(rain) + 60);

        // The same place and minute again: the map comes from the disk cache; another place is loaded.
        assertNotNull(shown(open()));
        // Opening the same place and minute again must not reach the server, so the count stays at
        // 1, while the different position below raises it to 2.
        assertEquals(1, server.requests.size());
        RainMapActivity other = Robolectric.buildActivity(RainMapActivity.class, tabIntent(9.99, 53.55)).setup().get();
        waitFor(other, R.id.imageViewRainMap);
        assertEquals(2, server.requests.size());
    }

    @Test
    public void zoomInChangesScaleAndNewMapKeepsIt() throws Exception {
        RainMapActivity activity = open();
        int width = shown(activity).getWidth();
        ZoomControls zoom = activity.findViewById(R.id.zoomControlRainMap);
        // Child 1 of ZoomControls is its zoom-in button; one click must give a scale of exactly
        // 2.5 and a bitmap 1.25 times as wide, within 2 px.
        zoom.getChildAt(1).performClick();
        assertEquals(2.5f, activity.zoomScale, 0);
        assertEquals(width * 1.25, shown(activity).getWidth(), 2);

        // A newly built activity must start at 2.5 and draw the same width, so the scale outlives
        // the activity that set it.
        RainMapActivity again = open();
        assertEquals(2.5f, again.zoomScale, 0);
        assertEquals(shown(activity).getWidth(), shown(again).getWidth());
    }

    @Test
    public void panStaysInsideMapDoubleTapGoesBackToOnePinchZooms() throws Exception {
        RainMapActivity activity = open();
        ImageView view = activity.findViewById(R.id.imageViewRainMap);
        long t = SystemClock.uptimeMillis();
        // A drag from (100, 100) far down and right to (5000, 5000) must leave the scroll clamped
        // at 0, 0 instead of moving past the map's edge.
        touch(view, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, t + 10, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(view, t + 20, MotionEvent.ACTION_UP, 5000, 5000);
        assertEquals(0, view.getScrollX());
        assertEquals(0, view.getScrollY());

        // Two taps at the same point 100 ms apart form a double tap, which must bring zoomScale
        // back to exactly 1.0.
        touch(view, t + 400, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, t + 450, MotionEvent.ACTION_UP, 100, 100);
        touch(view, t + 500, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, t + 550, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(1.0f, activity.zoomScale, 0);

        // A second pointer goes down at index 1, then the fingers spread from 100 px apart to 300
        // px and both lift; this pinch must raise zoomScale above 1.
        touch(view, t + 1000, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, t + 1010, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200);
        touch(view, t + 1100, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        touch(view, t + 1200, MotionEvent.ACTION_MOVE, 0, 200, 300, 200);
        touch(view, t + 1210, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200, 300, 200);
        touch(view, t + 1220, MotionEvent.ACTION_UP, 0, 200);
        assertTrue(activity.zoomScale > 1.0f);
        // The final scale must equal the float stored under KEY_ZOOM, the value the second test
        // sees a new activity start with.
        assertEquals(activity.zoomScale, activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getFloat(PrefsKeys.KEY_ZOOM, 0), 0);
    }

    static void touch(View view, long time, int action, float... xy) {
        // Reads x, y pairs, one per pointer with ids 0, 1 and so on; an odd trailing value is
        // dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both set to time; idling after dispatch runs work the
        // gesture posted before the caller asserts.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverErrorShowsErrorViewKeptOnRotationAndRetryLoads() throws Exception {
        // The address setting is saved before stopping and written back afterwards, so the
        // activity still targets the same address with nothing listening there and its load fails.
        String address = System.getProperty(ServerStandIn.SETTING);
        server.stop();
        System.setProperty(ServerStandIn.SETTING, address);
        ActivityController<RainMapActivity> controller = Robolectric.buildActivity(RainMapActivity.class, tabIntent(13.40, 52.52)).setup();
        // Waiting for the retry button rather than the map shows that the failure path was taken.
        waitFor(controller.get(), R.id.buttonRetry);
        TextView error = controller.get().findViewById(R.id.textViewRainMapError);
        String text = error.getText().toString();
        assertTrue(text.length() > 0);

        server = ServerStandIn.start();
        // With a server running again, recreating the activity as on rotation must keep the same
        // error text and send no request.
        RainMapActivity rotated = controller.recreate().get();
        assertEquals(text, ((TextView) rotated.findViewById(R.id.textViewRainMapError)).getText().toString());
        assertEquals(0, server.requests.size());

        // Only the retry click loads: exactly one request, and a bitmap must be shown.
        rotated.findViewById(R.id.buttonRetry).performClick();
        waitFor(rotated, R.id.imageViewRainMap);
        assertEquals(1, server.requests.size());
        assertNotNull(shown(rotated));
    }
}
