package widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import com.lantanix.regenvorschau.widget.WidgetSettings;

import app.regen.ui.PrefsKeys;
import app.widget.PrefsHelper;

/**
 * Base of the widget providers: queues the update of its widgets with its update service (job id
 * getWidgetId()) and repeats it at each widget's update interval.
 */
public abstract class WidgetProviderBase extends AppWidgetProvider {

    /** Request-code offset of the timer that repeats a widget's update. */
    public static final int updateCode = 1000;

    /**
     * The JobIntentService subclass that startUpdate queues the work for.
     */
    public abstract Class getServiceClass();

    public abstract String getWidgetKey();

    /**
     * Job id for enqueueWork; JobIntentService expects one class to keep the same id every time.
     */
    public abstract int getWidgetId();

    public abstract WidgetSettings createUpdateService();

    /** True when the app is unlocked by a valid unlock code (as BillingUtils.startBilling checks it). */
    public static boolean isConfigured(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // TCE absent reads as -1 and fails both tests; 0 means no expiry; any other value is an
        // epoch-millisecond deadline.
        long tce = prefs.getLong("TCE", -1L);
        return !prefs.getString("CO", "").equals("") && (tce == 0 || tce > System.currentTimeMillis());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        startUpdate(context, appWidgetIds, false);
    }

    /** The refresh broadcast (taps, saved configuration, stale forecast screen) carries one widget id. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Refresh broadcasts queue one widget with refresh true; a missing id extra falls back to
        // widget 0.
        if ("".equals(intent.getAction())) {
            startUpdate(context, new int[]{intent.getIntExtra("", 0)}, true);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int id : appWidgetIds) {
            // Cancel only finds the timer because refreshIntent rebuilds the same request code and
            // intent.
            alarms.cancel(refreshIntent(context, id));
        }
    }

    public final void startUpdate(Context context, int[] appWidgetIds, boolean refresh) {
        Intent work = new Intent();
        work.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        work.putExtra(WidgetSettings.EXTRA_REFRESH, refresh);
        // One job id covers every widget of this provider, whatever ids are passed.
        JobIntentService.enqueueWork(context, getServiceClass(), getWidgetId(), work);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int id : appWidgetIds) {
            int minutes = PrefsHelper.getInt(context, id, WidgetSettings.updateIntervalSetting.defaultValue,
                    WidgetSettings.updateIntervalSetting.key);
            // Long arithmetic keeps big intervals from overflowing, e.g. 30 minutes gives now +
            // 1,800,000 ms. RTC does not wake the device. Setting the same PendingIntent replaces
            // its earlier timer, so each widget keeps one timer. The timer fires onUpdate, which
            // re-arms it.
            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + minutes * 60000L, refreshIntent(context, id));
        }
    }

    private PendingIntent refreshIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, getClass());
        // The standard update action sent to this provider class reaches onUpdate through
        // AppWidgetProvider.onReceive.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        // updateCode + widgetId gives one PendingIntent per widget. FLAG_UPDATE_CURRENT refreshes
        // its extras, and recent Android versions require a mutability flag.
        return PendingIntent.getBroadcast(context, updateCode + widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
