// Stand-in for datatransport's SQLiteEventStore.Function (package-private there).
package db;

public interface QueryFunction {
    Object apply(Object input);
}
