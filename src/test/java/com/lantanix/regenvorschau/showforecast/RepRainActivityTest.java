/*
 * Tests RepRainActivity, the report form reached through RainMapActivity's report button, reusing
 * RainMapActivityTest.open so the map request is made before the form opens. openReport stores one
 * saved place, builds the form from the intent the button started and delivers a location fix at
 * that place; tests then choose an intensity, send, and wait with nextDialog for the resulting
 * dialog. The recorded report is checked only after its byte reversal and xor are undone. tearDown
 * resets the static location lists and billing fields along with the picture cache so every test
 * starts from the same statics.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lantanix.regenvorschau.R;

import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.codec.binary.ProtoReader;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.PictureLoader;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;
import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepRainActivityTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        PictureLoader.cache.clear();
        // The static location lists would otherwise keep the Leipzig entry into the next test.
        LocationCache.savedLocations = null;
        LocationCache.cachedLocations = null;
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
    }

    /** The report form opened with the rain map's report button, with a position fix at the saved place Leipzig. */
    RepRainActivity openReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Nulled before the preference is written, so the static list cannot hold an older list
        // than the one stored here.
        LocationCache.savedLocations = null;
        app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().putString(PrefsKeys.KEY_SAVED_LOCATIONS,
                LocationCache.serialize(new LinkedList<>(List.of(new LocationEntry("Leipzig", 51.34, 12.37))))).commit();
        RainMapActivity map = RainMapActivityTest.open();
        map.findViewById(R.id.buttonReportRain).performClick();
        // The form is built from the intent the report click started, so it receives the extras
        // the map passed on.
        RepRainActivity activity = Robolectric.buildActivity(RepRainActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.34);
        fix.setLongitude(12.37);
        fix.setTime(System.currentTimeMillis());
        // The fix lies exactly at the stored Leipzig coordinates; the first test expects the form
        // to show that name.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AlertDialog nextDialog(AlertDialog previous) throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Polls up to 300 times at 20 ms for an alert dialog other than previous; passing the
        // earlier dialog lets a caller wait for the one that replaces it, and the assertion fails
        // on timeout.
        for (int i = 0; i < 300 && (dialog == null || dialog == previous); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotSame(previous, dialog);
        return dialog;
    }

    @Test
    public void reportWithIntensityReachesServerAndShowsNumber() throws Exception {
        RepRainActivity activity = openReport();
        assertEquals("Leipzig", activity.txtOrt.getText().toString());
        // The send button stays disabled until an intensity radio button is chosen.
        assertFalse(activity.sendButton.isEnabled());
        activity.findViewById(R.id.radioMittel).performClick();
        assertTrue(activity.sendButton.isEnabled());
        activity.sendButton.performClick();
        AlertDialog dialog = nextDialog(null);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("4701"));

        // Cloned because the in-place decoding below would otherwise change the recorded request.
        byte[] report = server.requests.get(server.requests.size() - 1).clone();
        // The first header byte must be 0xBB; the payload after two header bytes is reversed and
        // then xor'ed in place before ProtoReader can read it.
        assertEquals((byte) 0xBB, report[0]);
        StringDecoder.reverseBytes(report, 2, report.length - 2);
        StringDecoder.xorInPlace(report, 2, report.length - 2);
        ProtoReader fields = new ProtoReader(report, 2, report.length - 2);
        // The medium radio must send 2 in field 1, and field 2 holds longitude then latitude, the
        // reverse of the map request's order.
        assertEquals(2, fields.findNestedReader(1).readUnsignedInt());
        float[] position = ServerStandIn.floats(fields.findNestedReader(2));
        assertEquals(12.37f, position[0], 1e-4);
        assertEquals(51.34f, position[1], 1e-4);

        // Confirming the dialog must finish the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSendOffersRetryThatSendsAgainAndCancelCloses() throws Exception {
        RepRainActivity activity = openReport();
        activity.findViewById(R.id.radioStark).performClick();
        // The address is kept and restored around stop, so the send goes to an address with
        // nothing listening.
        String address = System.getProperty(ServerStandIn.SETTING);
        server.stop();
        System.setProperty(ServerStandIn.SETTING, address);
        activity.sendButton.performClick();
        AlertDialog error = nextDialog(null);
        // The error dialog shows a negative button besides its positive retry button.
        assertTrue(error.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        server = ServerStandIn.start();
        // With a server running again the positive button sends once more; nextDialog waits for a
        // dialog other than the error one.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = nextDialog(error);
        assertTrue(shadowOf(done).getMessage().toString().contains("4701"));
        // After a successful retry the form stays open until cancel is pressed.
        assertFalse(activity.isFinishing());
        activity.cancelButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
