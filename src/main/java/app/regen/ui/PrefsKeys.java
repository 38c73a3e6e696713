package app.regen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.TimeZone;
import java.util.UUID;

import app.support.StringDecoder;

/** The app's preference file, its keys (values are keys, never shown text) and the small getters and setters around them. */
public final class PrefsKeys {
    /**
     * Private to the app. ConsentFormDismissListener also writes its ACS key into this file.
     */
    public static final String PREFS_NAME = "regen_prefs";

    // keys in the PREFS_NAME file
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_FIRST_START = "firstStart";
    public static final String KEY_PREV_START = "prevStart";
    public static final String KEY_LAST_FETCH = "lastFetch";
    /**
     * The field names differ from the stored strings. The strings are what must stay the same, or
     * values saved earlier are no longer found.
     */
    public static final String KEY_REVIEW_TIME = "adShownTime";
    public static final String KEY_REVIEW_FALLBACK = "adShownFallback";
    public static final String KEY_APP_TIME = "adClickTime";
    public static final String KEY_BUY_HINT_TIME = "buyHintTime";
    public static final String KEY_AD_TIME = "bannerLoadTime";
    public static final String KEY_AD_STATE = "bannerState";
    public static final String KEY_TAB_HINT_SHOWN = "tabHintShown";
    public static final String KEY_PROMPT_LAST_SHOWN = "promptShown";
    public static final String KEY_NOTICE_PENDING = "noticePending";
    public static final String KEY_ASK_BACKGROUND_LOCATION = "askBackgroundLocation";
    public static final String KEY_ASK_NOTIFICATIONS = "askNotifications";
    public static final String KEY_LAST_MESSAGE_ID = "lastMessageId";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ZOOM = "rainMapZoom";
    public static final String KEY_REPORTS_SENT = "rainReportsSent";
    public static final String KEY_SAVED_LOCATIONS = "savedLocations";
    public static final String KEY_CACHED_LOCATIONS = "cachedLocations";

    // keys in the default preferences (the preferences screen)
    public static final String KEY_LOCATION = "location";
    public static final String KEY_PORTRAIT_ONLY = "portraitOnly";
    public static final String KEY_ARROW_CLOCK_TIME = "arrowClockTime";
    public static final String KEY_HIDE_ZOOM = "hideZoom";
    public static final String KEY_WIND_UNIT = "windUnit";
    public static final String KEY_WIND_DIRECTION = "windDirection";
    public static final String KEY_WIND_HEIGHT = "windHeight";
    public static final String LOCATION_TIMEOUT = "locationTimeout";
    public static final String KEY_START_TAB = "startTab";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Uses wall-clock milliseconds, so changing the device clock can make a later value smaller.
     */
    private static void putNow(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /** The id that this installation sends to the server, made once. */
    public static synchronized String getDeviceId(Context context) {
        // synchronized stops two threads in this process from making two ids. apply updates the
        // in-memory preferences at once, so a second caller reads the new id even before it
        // reaches disk.
        String id = prefs(context).getString(KEY_DEVICE_ID, "");
        // An empty stored value counts as missing and is replaced.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static long getUtcOffsetMillis(Context context) {
        // context is not read. The offset is the one in force right now, daylight saving included:
        // UTC+2 gives 7200000.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** The name of the server that the ad report goes to. */
    public static String getUrl(Context context) {
        return StringDecoder.decode("", true, KeyTable.keys);
    }

    /** Install (first start) time, 0 before the first start is recorded. */
    public static long getInstallTime(Context context) {
        return prefs(context).getLong(KEY_FIRST_START, 0L);
    }

    /** Records a start: the first start once, the previous start each time (call after the start's own checks). */
    public static void recordStart(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only a missing or non-positive value is replaced, so the first start time survives every
        // later start.
        if (getInstallTime(context) <= 0L) {
            editor.putLong(KEY_FIRST_START, now);
        }
        // Both values are written in a single apply.
        editor.putLong(KEY_PREV_START, now).apply();
    }

    public static long getLastFetchTime(Context context) {
        return prefs(context).getLong(KEY_LAST_FETCH, 0L);
    }

    /** Records that a forecast was loaded now. */
    public static void setLastFetchTime(Context context) {
        putNow(context, KEY_LAST_FETCH);
    }

    /** A full-screen ad or the buy hint was shown now. */
    public static void refresh(Activity activity) {
        putNow(activity, KEY_REVIEW_TIME);
    }

    /** The user clicked or opened a banner ad now. */
    public static void markAdInteracted(Context context) {
        putNow(context, KEY_APP_TIME);
    }

    public static void setPermissionPromptEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NOTICE_PENDING, enabled).apply();
    }

    public static boolean isPortraitLocked(Context context) {
        // False until the user sets it on the preferences screen.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PORTRAIT_ONLY, false);
    }

    public static void saveZoom(Context context, float zoom) {
        prefs(context).edit().putFloat(KEY_ZOOM, zoom).apply();
    }
}
