// Stand-in for datatransport's load-active-contexts step (kind 10): the transport contexts that have stored events.
package common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;

import db.DatabaseQuery;
import db.QueryFunction;

public final class ActiveContextsQuery implements QueryFunction {
    public final int kind;

    public ActiveContextsQuery(int kind) {
        this.kind = kind;
    }

    public Object apply(Object input) {
        Cursor cursor = ((SQLiteDatabase) input).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras"
                + " FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        return DatabaseQuery.readResult(cursor, rows -> {
            ArrayList<TransportContext> contexts = new ArrayList<>();
            Cursor c = (Cursor) rows;
            while (c.moveToNext()) {
                contexts.add(TransportContext.builder().setBackendName(c.getString(1))
                        .setPriority(PriorityMapping.valueOf(c.getInt(2)))
                        .setExtras(c.isNull(3) ? null : Base64.decode(c.getString(3), Base64.DEFAULT)).build());
            }
            return contexts;
        });
    }
}
