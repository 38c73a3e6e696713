/*
 * Tests what the tab screen shows around the forecast: the banner ad and the report of its
 * opening, the premium hint, server messages, the Android 11 notice and permission prompts for
 * paid widget owners. Each test gets the tab screen's intent from a real launcher run through
 * loadForecast, then opens ShowForecastActivity one or more times with open, which resets
 * ShadowAlertDialog so getLatestAlertDialog sees only dialogs from that opening. Conditions are
 * set through stored start times, static billing fields, an intent extra and
 * Build.VERSION.SDK_INT. reset runs both before and after each test because the static fields it
 * clears outlive a single test.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.billingclient.api.c0_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;
import com.lantanix.regenvorschau.widget.WidgetSettings;

import app.codec.binary.ProtoReader;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.PrefsKeys;
import app.widget.PrefsHelper;
import app.widget.WidgetProviders;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ServerStandIn;

/** The tab screen's ads, consent, prompts and server message, each started through the launcher and the server. */
@RunWith(RobolectricTestRunner.class)
public class ShowForecastAdsTest {
    /**
     * DAY works out to 1440 * 60 000 = 86 400 000 ms.
     */
    private static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;
    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        reset();
    }

    @After
    public void tearDown() {
        server.stop();
        reset();
    }

    private static void reset() {
        // The first test asserts that c0_2.e stays false on a first start and is true after the
        // delayed start, so it must begin false.
        c0_2.e = false;
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
        ShowForecastActivity.current = null;
        GetForecastActivity.forceRefresh = GetForecastActivity.useCurrentLocation = GetForecastActivity.exitRequested = false;
    }

    /** The launcher finds the position, loads the forecast from the server and hands over the tab screen's intent. */
    private Intent loadForecast() throws InterruptedException {
        Screens.placeAt(Screens.LATITUDE, Screens.LONGITUDE);
        return Screens.next(Robolectric.buildActivity(GetForecastActivity.class).setup().get());
    }

    private static ShowForecastActivity open(Intent intent) {
        // Reset first, so a dialog from an earlier opening is not taken for one this opening
        // showed; a null latest dialog then means none appeared.
        ShadowAlertDialog.reset();
        ShowForecastActivity screen = Robolectric.buildActivity(ShowForecastActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void setLong(String key, long value) {
        // commit writes synchronously, so the value is stored before the next opening reads it.
        app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().putLong(key, value).commit();
    }

    @Test
    public void unpaidStartAfterConsentDelayShowsBannerWhoseOpenedAdIsReported() throws Exception {
        Intent tabs = loadForecast();
        ShowForecastActivity first = open(tabs);
        // On a first start no banner is created.
        assertFalse(c0_2.e);
        assertNull(first.bannerAd);

        // Backdating the first start by 31 minutes lets the next opening create a banner: exactly
        // one AdView in the layout.
        setLong(PrefsKeys.KEY_FIRST_START, System.currentTimeMillis() - 31 * MINUTE);
        ShowForecastActivity later = open(tabs);
        assertTrue(c0_2.e);
        ViewGroup bannerPlace = later.findViewById(R.id.linearLayout);
        assertEquals(1, bannerPlace.getChildCount());
        assertTrue(bannerPlace.getChildAt(0) instanceof AdView);

        // The ad SDK tells the banner's listener that the user opened the ad: the server hears of it.
        ((AdListener) ReflectionHelpers.getField(later.bannerAd, "listener")).onAdOpened();
        byte[] report = null;
        // Waits up to 100 times 50 ms for a request whose first byte is 0x4D, scanning an array
        // copy of the list each pass; if none arrives, report stays null and parsing below fails.
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(50);
            for (byte[] request : server.requests.toArray(new byte[0][])) {
                report = request[0] == 0x4D ? request : report;
            }
        }
        ProtoReader fields = new ProtoReader(report, 2, report.length - 2);
        // Field 2 must equal the intent's string extra under this key, and field 6 must be 1.
        assertEquals(tabs.getStringExtra("Qiuwcm"), fields.findNestedReader(2).readUtf8String());
        assertEquals(1, fields.findNestedReader(6).readUnsignedByte());
    }

    @Test
    public void buyHintShowsOnTabChangeAndOpensPremiumScreen() throws Exception {
        Intent tabs = loadForecast();
        // Both the first and the previous start are set 61 days back, 61 * 86 400 000 ms.
        long longAgo = System.currentTimeMillis() - 61 * DAY;
        setLong(PrefsKeys.KEY_FIRST_START, longAgo);
        setLong(PrefsKeys.KEY_PREV_START, longAgo);
        ShowForecastActivity screen = open(tabs);
        screen.getTabHost().setCurrentTab(1);
        // After switching to tab 1 and 500 ms of looper time the hint dialog is showing; its buy
        // button must start SettingsActivity and dismiss the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        click(hint.findViewById(R.id.btnBuyPremium));
        assertEquals(SettingsActivity.class.getName(), started(screen));
        assertFalse(hint.isShowing());
    }

    @Test
    public void serverMessageShowsOnceForItsIdAndIdZeroEveryTime() throws Exception {
        // The message has id 7, a button with action 1 and one with action 0 and a target; the
        // test expects them on the positive and neutral buttons, with the negative button hidden.
        server.message = "{\"id\":7,\"title\":\"Neu\",\"text\":\"Bitte lesen\",\"buttons\":[{\"label\":\"Premium\",\"action\":1},"
                + "{\"label\":\"Mehr\",\"action\":0,\"target\":\"https://example.org/x\"}]}";
        Intent tabs = loadForecast();
        ShowForecastActivity screen = open(tabs);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bitte lesen", shadowOf(message).getMessage().toString());
        assertEquals("Premium", message.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, message.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The action 0 button opens its target as an ACTION_VIEW intent.
        click(message.getButton(AlertDialog.BUTTON_NEUTRAL));
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/x", link.getDataString());

        // Opening again with the same id 7 must show no dialog.
        open(tabs);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A message with id 0 put straight into the intent must appear on each of two openings,
        // and its action 1 button must start SettingsActivity.
        tabs.putExtra("sqvh", "{\"id\":0,\"text\":\"Immer\",\"buttons\":[{\"label\":\"Premium\",\"action\":1}]}");
        open(tabs);
        screen = open(tabs);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(SettingsActivity.class.getName(), started(screen));
    }

    @Test
    public void android11NoticeKeepsDontAskAgain() throws Exception {
        Intent tabs = loadForecast();
        // The notice is expected when the stored sdk value is 29 and SDK_INT reads 30; SDK_INT is
        // restored in finally because the static field is seen by later tests.
        app.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit().putInt("sdk", 29).commit();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            open(tabs);
            // Dismissing with the negative button, checkbox unticked, lets the notice show again
            // on the next opening.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
            open(tabs);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            ((CheckBox) notice.findViewById(R.id.checkBox)).setChecked(true);
            // With the checkbox ticked, the positive button opens a screen for the app's package
            // URI and the notice must stay away on the following opening.
            click(notice.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals("package:" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
            open(tabs);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** A paid start (the stored state, set here; the billing re-check of each start may reset it). */
    private static String paidStartAsks(Intent tabs) {
        // The paid state is set again before each opening because the billing check may reset it;
        // returns null when no prompt shows, else confirms it and returns the first permission
        // requested.
        BillingUtils.initialized = true;
        BillingUtils.billingState = BillingState.Active;
        ShowForecastActivity screen = open(tabs);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt == null) {
            return null;
        }
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        return shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
    }

    @Test
    public void paidWidgetOwnerIsAskedOnceForEachMissingPermission() throws Exception {
        Intent tabs = loadForecast();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        // Widget 42 is bound to the first provider with notifications switched on in its own
        // preferences, making it a widget owner that needs both permissions.
        widgets.bindAppWidgetIdIfAllowed(42, new ComponentName(app, WidgetProviders.PROVIDERS[0]));
        app.getSharedPreferences(PrefsHelper.PREFS_NAME, 0).edit()
                .putBoolean(PrefsHelper.prefKey(42, (String) WidgetSettings.SHOW_NOTIFICATIONS.key), true).commit();
        String background = Manifest.permission.ACCESS_BACKGROUND_LOCATION, notify = Manifest.permission.POST_NOTIFICATIONS;
        shadowOf(app).grantPermissions(background, notify);
        // Granted, nothing is asked; denied, successive starts ask for background location, then
        // notifications, then nothing, so each missing permission is asked once.
        assertNull(paidStartAsks(tabs));
        shadowOf(app).denyPermissions(background, notify);
        assertEquals(background, paidStartAsks(tabs));
        assertEquals(notify, paidStartAsks(tabs));
        assertNull(paidStartAsks(tabs));
    }
}
