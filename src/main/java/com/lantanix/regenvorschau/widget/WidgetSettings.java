/*
 * Runs queued widget-update work. onHandleWork reads the widget ids from the job intent, decides
 * for each one whether it sits on the lock screen, and passes it to the subclass's updateWidget
 * with the refresh flag. Subclasses use the shared helpers: resolveLocation finds the place and
 * sets currentLocation, pushViews shows the views, and the create methods build the tap
 * PendingIntents. After a good update, storeResult may post the rain alarm. Each per-widget
 * setting is a static object whose key and default are read through PrefsHelper for one widget id,
 * and putRainAlarmExtras and readAlarmSettings carry the alarm settings in Intent extras.
 */
package com.lantanix.regenvorschau.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.activity.result.ForecastSeries;
import androidx.appcompat.widget.z_2;
import androidx.core.app.JobIntentService;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;
import com.lantanix.regenvorschau.showforecast.IntensityActivity;
import com.lantanix.regenvorschau.showforecast.ProbabilityActivity;
import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationEntry;
import app.support.StringDecoder;
import app.widget.BoolSetting;
import app.widget.ForecastWidgetBase;
import app.widget.IntSetting;
import app.widget.NotificationSettings;
import app.widget.PrefSetting;
import app.widget.PrefsHelper;
import app.widget.StringSetting;
import forecast.ForecastDecoder;

/**
 * Base of the services that update widgets (one queued job per provider), and the per-widget settings.
 */
public abstract class WidgetSettings extends JobIntentService {

    /**
     * Only value 1 selects the stored named place in resolveLocation; every other value uses the
     * device position.
     */
    public static final IntSetting locationTypeSetting = new IntSetting("locationType", 0);
    public static final StringSetting locationNameSetting = new StringSetting("locationName", "");
    public static final PrefSetting latitudeSetting = new PrefSetting("latitude", 0.0D);
    public static final PrefSetting longitudeSetting = new PrefSetting("longitude", 0.0D);
    public static final IntSetting updateIntervalSetting = new IntSetting("updateInterval", 30);
    /**
     * An alias of the same object, so both names read and write the same stored key.
     */
    public static final IntSetting UPDATE_INTERVAL = updateIntervalSetting;
    public static final IntSetting startTabSetting = new IntSetting("startTab", 0);
    public static final BoolSetting forceLocUpdateSetting = new BoolSetting("forceLocUpdate", false);
    public static final BoolSetting rainAlarmSetting = new BoolSetting("rainAlarm", false);
    /**
     * An alias of rainAlarmSetting; storeResult reads this flag first and does nothing while it is
     * false.
     */
    public static final BoolSetting SHOW_NOTIFICATIONS = rainAlarmSetting;
    public static final IntSetting colorEnabledSetting = new IntSetting("customColors", 0);
    public static final IntSetting borderColorSetting = new IntSetting("borderColor", 0xFFFFFFFF);
    /**
     * ARGB, so this default is black at about half opacity.
     */
    public static final IntSetting backgroundColorSetting = new IntSetting("backgroundColor", 0x80000000);
    public static final IntSetting noRainModeSetting = new IntSetting("noRainMode", 0);
    public static final PrefSetting scaleSetting = new PrefSetting("scale", 1.0D);
    public static final BoolSetting absTimeSetting = new BoolSetting("absTime", false);
    public static final PrefSetting factorWidthSetting = new PrefSetting("factorWidth", 1.0D);
    public static final PrefSetting factorHeightSetting = new PrefSetting("factorHeight", 1.0D);

    /**
     * This must stay above the settings that read it: static fields are set up in textual order,
     * and moving it lower would leave it null when they use its fields.
     */
    private static final NotificationSettings ALARM_DEFAULTS = new NotificationSettings();
    public static final IntSetting alarmModePref = new IntSetting("alarmMode", ALARM_DEFAULTS.mode);
    public static final IntSetting alarmIntervalPref = new IntSetting("alarmInterval", ALARM_DEFAULTS.interval);
    public static final StringSetting alarmRingtonePref = new StringSetting("alarmRingtone", ALARM_DEFAULTS.ringtone);
    public static final BoolSetting alarmVibratePref = new BoolSetting("alarmVibrate", ALARM_DEFAULTS.vibrate);
    /**
     * The key strings are stored names, and renaming one loses the saved values. The value read
     * under this key becomes settings.sound, which storeResult and the channel use to switch the
     * LED.
     */
    public static final BoolSetting alarmSoundPref = new BoolSetting("alarmLed", ALARM_DEFAULTS.sound);
    /**
     * The value read under this key becomes settings.lightEnabled, which storeResult uses to
     * switch the quiet hours on.
     */
    public static final BoolSetting alarmLightPref = new BoolSetting("alarmQuiet", ALARM_DEFAULTS.lightEnabled);
    public static final IntSetting alarmQuietStartPref = new IntSetting("alarmQuietStart", ALARM_DEFAULTS.quietStartMinute);
    public static final IntSetting alarmQuietEndPref = new IntSetting("alarmQuietEnd", ALARM_DEFAULTS.quietEndMinute);
    /** Minute (since 1970) of the last rain alarm of a widget. */
    public static final IntSetting alarmLastMinutePref = new IntSetting("alarmLastMinute", 0);

    /** Work extra: the update was asked for by a tap or a timer and bypasses the caches. */
    public static final String EXTRA_REFRESH = "refresh";

    /** The place of the widget being updated (set by resolveLocation). */
    public LocationEntry currentLocation;

    /**
     * keyguardWidget is true when the host puts the widget on the lock screen;
     * invalidateQueryCache carries EXTRA_REFRESH.
     */
    public abstract void updateWidget(int widgetId, boolean keyguardWidget, boolean invalidateQueryCache);

    public abstract Class getProviderClass();

    @Override
    protected void onHandleWork(Intent work) {
        // Work without the ids extra updates nothing, because a null array becomes an empty loop.
        int[] ids = work.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (int id : ids == null ? new int[0] : ids) {
            Bundle options = manager.getAppWidgetOptions(id);
            // Missing options count as a home-screen widget.
            boolean keyguard = options != null && options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY)
                    == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
            updateWidget(id, keyguard, work.getBooleanExtra(EXTRA_REFRESH, false));
        }
    }

    public final void pushViews(int widgetId, RemoteViews views) {
        // Replaces the widget's whole RemoteViews, so every view the layout needs must be set in
        // views first.
        AppWidgetManager.getInstance(this).updateAppWidget(widgetId, views);
    }

    /** Tap on the locked widget: the premium screen. */
    public final PendingIntent createPremiumIntent(int widgetId) {
        Intent intent = new Intent(this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The widget id is the request code, so each widget keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT puts the newest extras into an existing one.
        return PendingIntent.getActivity(this, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Tap on the widget's content: the chart screen of a chart widget, else the forecast screen. */
    public final PendingIntent createContentIntent(z_2 response, int widgetId, double lon, double lat) {
        // response.f holds the decoded forecast and response.g holds the text sent as an extra.
        // With no forecast, a tap opens the screen that fetches one.
        ForecastDecoder forecast = (ForecastDecoder) response.f;
        int[] key = KeyTable.keys;
        Intent intent;
        if (forecast == null) {
            intent = new Intent(this, GetForecastActivity.class);
        } else if (this instanceof ForecastWidgetBase) {
            // isCompact picks both the target screen and the data sent: probabilities for
            // ProbabilityActivity, intensities for IntensityActivity.
            boolean chance = ((ForecastWidgetBase) this).isCompact();
            ForecastSeries data = (ForecastSeries) forecast.data;
            intent = new Intent(this, chance ? ProbabilityActivity.class : IntensityActivity.class);
            // The extra keys are decoded at run time with KeyTable.keys; the receiving screens
            // have to read the same decoded names.
            intent.putExtra(StringDecoder.decode("Rmpf", true, key), forecast.startTime);
            intent.putExtra(StringDecoder.decode("Grwfpqci", true, key), data.stepMinutes);
            intent.putExtra(StringDecoder.decode(chance ? "Nvrc_]kimplct" : "Grwflnkqmav", true, key), (chance ? data.probabilities : data.intensities));
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, key), lon);
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, key), lat);
        } else {
            intent = new Intent(this, ShowForecastActivity.class);
            intent.putExtra(StringDecoder.decode("Dsufa\\uq", true, key), forecast.bytes);
            intent.putExtra(StringDecoder.decode("Qiuwcm", true, key), (String) response.g);
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, key), lon);
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, key), lat);
            BillingUtils.loadState(this);
            // billingState is read just after loadState has refreshed it. The flag is true for any
            // state other than Active.
            intent.putExtra("sam", BillingUtils.billingState != BillingState.Active);
            intent.putExtra(StringDecoder.decode("Grlug\\nQe^Lby", true, key),
                    PrefsHelper.getInt(this, widgetId, startTabSetting.defaultValue, startTabSetting.key));
            intent.putExtra(StringDecoder.decode("QxdsrOkji", true, key), System.currentTimeMillis());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        // NEW_TASK is needed to start an activity from a service. CLEAR_TASK clears the existing
        // task, so the opened screen becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Content, settings and premium intents share the widget id as request code but point to
        // different activities, so they do not replace one another.
        return PendingIntent.getActivity(this, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Settings button: the widget's configuration screen. */
    public final PendingIntent createSettingsIntent(int widgetId, boolean extended, boolean intensity) {
        Intent intent = new Intent(this, ConfigActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra(ConfigActivity.EXTRA_EXTENDED, extended);
        intent.putExtra(ConfigActivity.EXTRA_INTENSITY, intensity);
        return PendingIntent.getActivity(this, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The widget's place: the named place of its settings, or the device's position (a fresh fix when asked for). */
    public final LocationEntry resolveLocation(int widgetId, boolean invalidate) throws Exception {
        // A named place comes straight from its stored settings, with no location service
        // involved.
        if (PrefsHelper.getInt(this, widgetId, locationTypeSetting.defaultValue, locationTypeSetting.key) == 1) {
            return currentLocation = new LocationEntry(
                    PrefsHelper.getString(this, widgetId, locationNameSetting.key, locationNameSetting.defaultValue),
                    PrefsHelper.getDouble(this, widgetId, latitudeSetting.key, latitudeSetting.defaultValue),
                    PrefsHelper.getDouble(this, widgetId, longitudeSetting.key, longitudeSetting.defaultValue));
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The best enabled provider under default criteria; when none is enabled, only the
        // last-known search below runs.
        String provider = manager.getBestProvider(new android.location.Criteria(), true);
        if (provider != null && (invalidate
                || PrefsHelper.getBoolean(forceLocUpdateSetting.key, this, forceLocUpdateSetting.defaultValue, widgetId))) {
            // The latch is released by the first fix. Waiting is needed because the listener runs
            // on the main looper while this method blocks its own thread.
            final CountDownLatch fix = new CountDownLatch(1);
            LocationListener listener = new LocationListener() {
                public void onLocationChanged(Location location) { fix.countDown(); }
                public void onStatusChanged(String name, int status, Bundle extras) { }
                public void onProviderEnabled(String name) { }
                public void onProviderDisabled(String name) { }
            };
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            // After 30 seconds without a fix, the method goes on with whatever last-known
            // positions exist. The listener is removed in both cases.
            fix.await(30, TimeUnit.SECONDS);
            manager.removeUpdates(listener);
        }
        Location best = null;
        // Picks the newest fix by time across all enabled providers, whichever one delivered the
        // fresh fix.
        for (String name : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(name);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        // With no fix anywhere, the exception's message is the position setting's label text.
        if (best == null) throw new Exception(getString(R.string.widget_setting_name_position));
        // A device position has an empty name, which storeResult's trim then drops from the alarm
        // text.
        return currentLocation = new LocationEntry("", best.getLatitude(), best.getLongitude());
    }

    /** After a successful update: the rain alarm posts its notification when the forecast reaches the sensitivity. */
    public final void storeResult(int widgetId, z_2 response, LocationEntry location) {
        if (!PrefsHelper.getBoolean(rainAlarmSetting.key, this, rainAlarmSetting.defaultValue, widgetId)) return;
        NotificationSettings settings = loadAlarmSettings(this, widgetId);
        int chance = 0;
        // The alarm uses the highest probability anywhere in the forecast series, not the current
        // one.
        for (int value : ((ForecastSeries) ((ForecastDecoder) response.f).data).probabilities) chance = Math.max(chance, value);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = settings.quietStartMinute, end = settings.quietEndMinute;
        // Quiet hours are minutes of the day. If start is after end, the window wraps midnight:
        // with start 1320 (22:00) and end 360 (6:00), 23:00 is quiet and 7:00 is not. If start
        // equals end, the window is empty.
        boolean quiet = settings.lightEnabled && (start <= end ? minute >= start && minute < end : minute >= start || minute < end);
        int nowMinutes = (int) (now.getTimeInMillis() / 60000L);
        // The threshold drops 15 points per mode step: mode 0 needs 50, mode 1 needs 35, mode 2
        // needs 20. With interval 60 and the last alarm 45 minutes ago, nothing is posted; the
        // default last minute of 0 lets the first alarm through.
        if (chance < 50 - 15 * settings.mode || quiet
                || nowMinutes - PrefsHelper.getInt(this, widgetId, 0, alarmLastMinutePref.key) < settings.interval) return;
        // The minute is stored before the notification is built, so the interval counts from this
        // attempt.
        PrefsHelper.putInt(this, widgetId, nowMinutes, alarmLastMinutePref.key);
        String channel = updateNotificationChannel(this, settings);
        // From API 26 the channel carries sound, vibration and LED; older systems take them from
        // the builder below.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, channel) : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.widget_wolken_item_3_drittel)
                .setContentTitle(getString(R.string.widget_setting_name_rainalarm))
                .setContentText((location.name + " " + chance + "%").trim())
                .setAutoCancel(true)
                .setContentIntent(createContentIntent(response, widgetId, location.longitude, location.latitude));
        if (Build.VERSION.SDK_INT < 26) {
            builder.setSound(settings.getRingtoneUri());
            // The pattern is in milliseconds: no delay, 400 on, 200 off, 400 on. The LED below is
            // blue, 500 ms on and 1500 ms off.
            if (settings.vibrate) builder.setVibrate(new long[]{0, 400, 200, 400});
            if (settings.sound) builder.setLights(0xFF0000FF, 500, 1500);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(widgetId, builder.build());
    }

    /** The alarm's notification channel: its id follows sound, vibration and LED, which a channel cannot change. */
    public static String updateNotificationChannel(Context context, NotificationSettings settings) {
        // The id comes from the concatenated text, for example ringtone "x" with true and false
        // gives "xtruefalse". A null ringtone adds "null", and a negative hash prints as eight hex
        // digits.
        String id = "rainAlarm" + Integer.toHexString((settings.ringtone + settings.vibrate + settings.sound).hashCode());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel with this id is reused as it is; below API 26 only the id is
        // returned.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(id) == null) {
            NotificationChannel channel = new NotificationChannel(id,
                    context.getString(R.string.widget_setting_name_rainalarm), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(settings.getRingtoneUri(),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableVibration(settings.vibrate);
            channel.enableLights(settings.sound);
            manager.createNotificationChannel(channel);
        }
        return id;
    }

    public static NotificationSettings loadAlarmSettings(Context context, int widgetId) {
        // The PrefsHelper getters take their arguments in different orders (key and default swap
        // places, and getBoolean starts with the key), so each call has to match its own order.
        return new NotificationSettings(
                PrefsHelper.getInt(context, widgetId, alarmModePref.defaultValue, alarmModePref.key),
                PrefsHelper.getInt(context, widgetId, alarmIntervalPref.defaultValue, alarmIntervalPref.key),
                PrefsHelper.getString(context, widgetId, alarmRingtonePref.key, alarmRingtonePref.defaultValue),
                PrefsHelper.getBoolean(alarmVibratePref.key, context, alarmVibratePref.defaultValue, widgetId),
                PrefsHelper.getBoolean(alarmSoundPref.key, context, alarmSoundPref.defaultValue, widgetId),
                PrefsHelper.getBoolean(alarmLightPref.key, context, alarmLightPref.defaultValue, widgetId),
                PrefsHelper.getInt(context, widgetId, alarmQuietStartPref.defaultValue, alarmQuietStartPref.key),
                PrefsHelper.getInt(context, widgetId, alarmQuietEndPref.defaultValue, alarmQuietEndPref.key));
    }

    public static NotificationSettings readAlarmSettings(Intent intent) {
        // A missing ringtone extra gives null, since getStringExtra has no default; the other
        // extras fall back to the setting defaults.
        return new NotificationSettings(
                intent.getIntExtra(alarmModePref.key, alarmModePref.defaultValue),
                intent.getIntExtra(alarmIntervalPref.key, alarmIntervalPref.defaultValue),
                intent.getStringExtra(alarmRingtonePref.key),
                intent.getBooleanExtra(alarmVibratePref.key, alarmVibratePref.defaultValue),
                intent.getBooleanExtra(alarmSoundPref.key, alarmSoundPref.defaultValue),
                intent.getBooleanExtra(alarmLightPref.key, alarmLightPref.defaultValue),
                intent.getIntExtra(alarmQuietStartPref.key, alarmQuietStartPref.defaultValue),
                intent.getIntExtra(alarmQuietEndPref.key, alarmQuietEndPref.defaultValue));
    }

    /**
     * Writes the same keys that readAlarmSettings reads, so the two round-trip a
     * NotificationSettings through an Intent.
     */
    public static void putRainAlarmExtras(Intent intent, NotificationSettings settings) {
        intent.putExtra(alarmModePref.key, settings.mode);
        intent.putExtra(alarmIntervalPref.key, settings.interval);
        intent.putExtra(alarmRingtonePref.key, settings.ringtone);
        intent.putExtra(alarmVibratePref.key, settings.vibrate);
        intent.putExtra(alarmSoundPref.key, settings.sound);
        intent.putExtra(alarmLightPref.key, settings.lightEnabled);
        intent.putExtra(alarmQuietStartPref.key, settings.quietStartMinute);
        intent.putExtra(alarmQuietEndPref.key, settings.quietEndMinute);
    }

    /** Clock time of the forecast's start plus the given minutes, as h:mm. */
    public static String formatTime(ForecastDecoder forecast, int offsetMinutes) {
        // Wraps at a day of 1440 minutes. Example: start 1500 plus 30 gives 90, shown as "1:30";
        // hours are not zero-padded.
        int minute = (forecast.startTime + offsetMinutes) % 1440;
        return String.format(Locale.GERMAN, "%d:%02d", minute / 60, minute % 60);
    }
}
