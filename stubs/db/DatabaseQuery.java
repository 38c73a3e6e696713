// Stand-in for datatransport's SQLiteEventStore, whose members the merged code uses are private there:
// the event database with its clock and clean-up age, transactions and cursor reads.
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.time.Clock;

public final class DatabaseQuery {
    public final Clock clock;
    public final Config config;
    public final SQLiteDatabase db;

    public DatabaseQuery(Clock clock, long maxAge, SQLiteDatabase db) {
        this.clock = clock;
        this.config = new Config(maxAge);
        this.db = db;
    }

    /**
     * Returns the given database; the library's getDb opens it, retrying while locked.
     */
    public SQLiteDatabase getDb() {
        return db;
    }

    public Object runInTransaction(QueryFunction function) {
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public static Object readResult(Cursor cursor, QueryFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public static final class Config {
        public final long maxAge;

        public Config(long maxAge) {
            this.maxAge = maxAge;
        }
    }
}
