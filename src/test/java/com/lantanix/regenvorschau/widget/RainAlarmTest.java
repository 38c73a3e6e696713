/*
 * Drives the rain alarm under Robolectric. Widgets are stored as paid at a longitude where the
 * ServerStandIn forecast is wet or dry, updated by calling their update service directly, and then
 * the shadow NotificationManager is checked for what was posted. A third test goes through the
 * configuration screens and reads the saved alarm settings back. A server is started per test, and
 * tearDown resets the statics that paidWidget and updates change, since they outlive a single
 * test.
 */
package com.lantanix.regenvorschau.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.showforecast.Screens;
import com.lantanix.regenvorschau.showforecast.VorhersageActivityTest;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.widget.PrefsHelper;
import server.ServerStandIn;

/** The rain alarm (issue 13, job 5): its settings screen and the notification after a widget update. */
@RunWith(RobolectricTestRunner.class)
public class RainAlarmTest {
    private ServerStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records posted notifications by id, and the assertions count them and look them
     * up by that id.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // paidWidget sets these static billing flags; putting them back keeps a paid state from
        // carrying into the next test.
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        // Forecasts cached by an update stay in this static map, so it is emptied to keep them
        // from reaching a later test.
        ForecastWidgetService.cachedForecasts.clear();
        ShadowAlertDialog.reset();
    }

    /**
     * A longitude (5..12 E at 50 N) where the stand-in's shower band (chance 50 + 50 sin(0.9 lon + 0.4 lat - minute / 180),
     * 12 values 15 minutes apart) is at its peak (all chances at least 94) or trough (at most 6) over the coming forecast.
     */
    static double longitude(boolean rain) {
        long now = System.currentTimeMillis() / 60000L;
        // middle is the midpoint of the 12 slots, the current quarter hour's start plus 82.5
        // minutes: at minute 1000 the start is 990 and middle is 1072.5. period is the longitude
        // span of one sine cycle, about 6.98 degrees.
        double middle = now - now % 15 + 82.5, period = 2 * Math.PI / 0.9;
        // Solves 0.9 lon + 0.4 * 50 - middle / 180 = +pi/2 (rain) or -pi/2 (dry), so the sine is 1
        // or -1 at middle. The farthest slot is 82.5 minutes away, a phase of 0.458 rad with cos
        // 0.897, which gives at least 94.8 or at most 5.2.
        double lon = ((rain ? 0.5 : -0.5) * Math.PI + middle / 180 - 0.4 * 50) / 0.9 - 5;
        // Java's % keeps the sign of a negative dividend, so period is added before the second %
        // to move any remainder into [0, period), giving 5 to about 12 E.
        return 5 + (lon % period + period) % period;
    }

    private int alarmWidget(boolean rain) {
        int id = WidgetUpdateTest.paidWidget(WolkenWidgetProvider2.class, R.layout.widget_wolken2, "Ort", 50, longitude(rain));
        setFlag(id, WidgetSettings.rainAlarmSetting.key, true);
        return id;
    }

    private void setFlag(int id, String key, boolean value) {
        // commit() writes synchronously, so the very next update already reads the flag.
        app.getSharedPreferences(PrefsHelper.PREFS_NAME, 0).edit().putBoolean(PrefsHelper.prefKey(id, key), value).commit();
    }

    private void update(int id) {
        // setupService creates the service and runs its onCreate; updateWidget is then a direct
        // call, so whatever it posts is there when update returns.
        Robolectric.setupService(WolkenWidgetProvider2.WolkenUpdateService.class).updateWidget(id, false, false);
    }

    @Test
    @Config(shadows = VorhersageActivityTest.NamingGeocoder.class)
    public void aForecastOverTheSensitivityPostsTheNotificationNamingThePlaceOneUnderItNone() {
        int rain = alarmWidget(true), dry = alarmWidget(false);
        // the wet widget shows the device's position, which the platform geocoder names
        PrefsHelper.putInt(app, rain, 0, WidgetSettings.locationTypeSetting.key);
        // paidWidget stored the coordinates as strings; reading the longitude back gives
        // Screens.placeAt and the expected text the same number.
        double longitude = PrefsHelper.getDouble(app, rain, WidgetSettings.longitudeSetting.key, 0);
        Screens.placeAt(50, longitude);
        update(rain);
        update(dry);
        assertEquals(1, shadowOf(notifications).size());
        Notification alarm = shadowOf(notifications).getNotification(rain);
        assertNotNull(alarm);
        String text = alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Locale.ROOT prints a dot to match the escaped one: a longitude of 7.8312 expects "50.00
        // 7.83 " followed by digits and a percent sign.
        assertTrue(text, text.matches(String.format(Locale.ROOT, "50\\.00 %.2f \\d+%%", longitude)));
        // Since Android 8 a notification is shown only on an existing channel, so the alarm's
        // channel must have been created.
        assertNotNull(notifications.getNotificationChannel(alarm.getChannelId()));
        assertNotNull(alarm.contentIntent);
        assertNull(shadowOf(notifications).getNotification(dry));
    }

    @Test
    public void noAlarmInTheQuietHoursAcrossMidnightNorWithinTheIntervalAfterTheLast() {
        int id = alarmWidget(true);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        setFlag(id, WidgetSettings.alarmLightPref.key, true);
        // Quiet hours run from an hour ahead round the clock to half an hour ahead, so now always
        // lies inside them. At 10:00 (600) the window is 660 to 630, through midnight; at minute
        // 1400 it is 20 to 1430.
        PrefsHelper.putInt(app, id, (minute + 60) % 1440, WidgetSettings.alarmQuietStartPref.key);
        PrefsHelper.putInt(app, id, (minute + 30) % 1440, WidgetSettings.alarmQuietEndPref.key);
        // With alarmLightPref set, this update posts nothing; with it cleared below, the same
        // forecast posts one.
        update(id);
        assertEquals(0, shadowOf(notifications).size());

        setFlag(id, WidgetSettings.alarmLightPref.key, false);
        update(id);
        assertEquals(1, shadowOf(notifications).size());
        // After the posted alarm is cleared, an immediate second update must not post a new one.
        notifications.cancelAll();
        update(id);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theAlarmScreensSettingsAreSavedWithTheWidget() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WolkenWidgetProvider2.class, R.layout.widget_wolken2);
        ConfigActivity config = ConfigActivityTest.open(id);
        ConfigActivityTest.choose(config, R.id.txtRainAlarmCaption, 0);
        // Granted up front, so the notification permission is already held when the alarm screen
        // saves.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ConfigActivityTest.answer(config, ConfigRainAlarmActivity.class, screen -> {
            ((SeekBar) screen.findViewById(R.id.seekSensitivity)).setProgress(6);
            ((CheckBox) screen.findViewById(R.id.checkVibrate)).setChecked(false);
            screen.findViewById(R.id.save_button).performClick();
            // exact alarms are a special access that only the system settings grant
            Intent access = shadowOf(screen).getNextStartedActivity();
            assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, access.getAction());
            assertEquals("package:" + app.getPackageName(), access.getDataString());
        });
        config.findViewById(R.id.save_button).performClick();

        assertTrue(PrefsHelper.getBoolean(WidgetSettings.rainAlarmSetting.key, app, false, id));
        // Sensitivity progress 6 is expected to load back as mode 3.
        assertEquals(3, WidgetSettings.loadAlarmSettings(app, id).mode);
        assertFalse(WidgetSettings.loadAlarmSettings(app, id).vibrate);
    }
}
