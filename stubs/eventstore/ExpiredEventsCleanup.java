// Stand-in for datatransport's event clean-up step: deletes the events older than the cut-off, returns their count.
package eventstore;

import android.database.sqlite.SQLiteDatabase;

import db.DatabaseQuery;
import db.QueryFunction;

public final class ExpiredEventsCleanup implements QueryFunction {
    public final DatabaseQuery store;
    public final long cutoff;

    public ExpiredEventsCleanup(DatabaseQuery store, long cutoff) {
        this.store = store;
        this.cutoff = cutoff;
    }

    public Object apply(Object input) {
        return ((SQLiteDatabase) input).delete("events", "timestamp_ms < ?", new String[] {String.valueOf(cutoff)});
    }
}
