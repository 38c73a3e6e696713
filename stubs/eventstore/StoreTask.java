// Stand-in for datatransport's client-metrics reset step (kind 0): clears the dropped-event counts and records the
// upload time.
package eventstore;

import android.database.sqlite.SQLiteDatabase;

import db.DatabaseQuery;
import db.QueryFunction;

public final class StoreTask implements QueryFunction {
    public final DatabaseQuery store;
    public final int kind;

    public StoreTask(DatabaseQuery store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        db.execSQL("DELETE FROM log_event_dropped");
        db.execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", new Object[] {store.clock.getTime()});
        return null;
    }
}
