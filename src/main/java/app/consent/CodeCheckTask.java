package app.consent;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.regen.ui.BillingCallback;
import app.regen.ui.PrefsKeys;
import app.regen.ui.ServerResult;
import app.ui.AdState;
import db.DatabaseQuery;
import db.QueryFunction;
import results.QueryResult;

/**
 * Kind 0: the unlock code sent to the server (first = Activity, second = the code, third = the screen's
 * BillingCallback). Kind 5: reads the dropped-event counts of the transport's event store into the client metrics.
 */
public final class CodeCheckTask implements QueryFunction {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public CodeCheckTask(Activity activity, String code, BillingCallback callback, int kind) {
        this.first = activity;
        this.second = code;
        this.third = callback;
        this.kind = kind;
    }

    /**
     * Kind 5 form: first is the store, second a map to fill, and third the builder whose fields
     * make up the result.
     */
    public CodeCheckTask(DatabaseQuery store, Map metrics, AdState builder, int kind) {
        this.first = store;
        this.second = metrics;
        this.third = builder;
        this.kind = kind;
    }

    /**
     * The server's answer to the unlock code. An accepted code unlocks premium the way startBilling reads it:
     * CO = the code, TCE = when it ends (0 = never).
     */
    public void onResult(ServerResult result) {
        // Only the unlock-code form holds an Activity in first.
        Activity activity = (Activity) first;
        if (result.success) {
            activity.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString("CO", (String) second)
                    .putLong("TCE", result.durationMillis == 0L ? 0L : System.currentTimeMillis() + result.durationMillis)
                    .apply();
            // Set before saveState so that the saved state is the new one.
            BillingUtils.billingState = BillingState.Active;
            BillingUtils.saveState(activity);
        }
        ((BillingCallback) third).onCodeResult(result);
    }

    /** Kind 5: rows (log source, reason, dropped count) grouped by log source into the metrics the builder holds. */
    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        Map<String, List<LogEventDropped>> metrics = (Map<String, List<LogEventDropped>>) second;
        while (cursor.moveToNext()) {
            // A reason number that matches no enum value falls back to REASON_UNKNOWN instead of
            // failing.
            LogEventDropped.Reason reason = LogEventDropped.Reason.REASON_UNKNOWN;
            for (LogEventDropped.Reason value : LogEventDropped.Reason.values()) {
                if (value.getNumber() == cursor.getInt(1)) reason = value;
            }
            // Column 0 is the log source, 1 the reason number and 2 the dropped count.
            metrics.computeIfAbsent(cursor.getString(0), source -> new ArrayList<>())
                    .add(LogEventDropped.newBuilder().setReason(reason).setEventsDroppedCount(cursor.getLong(2)).build());
        }
        AdState builder = (AdState) third;
        List<LogSourceMetrics> sources = (List<LogSourceMetrics>) builder.secondary;
        // Appends to the builder's list, so sources already in it stay.
        for (Map.Entry<String, List<LogEventDropped>> entry : metrics.entrySet()) {
            sources.add(LogSourceMetrics.newBuilder().setLogSource(entry.getKey()).setLogEventDroppedList(entry.getValue()).build());
        }
        // The builder's other fields pass through unchanged, and sources now include this query's
        // rows.
        return new QueryResult(builder.primary, sources, builder.handler, (String) builder.extra);
    }
}
