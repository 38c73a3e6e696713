// Stand-in for datatransport's ClientMetrics, the result of the dropped-events query: time window, per-source
// dropped counts, global metrics and app namespace.
package results;

import java.util.List;

public final class QueryResult {
    public final Object window;
    public final List logSourceMetrics;
    public final Object globalMetrics;
    public final String appNamespace;

    public QueryResult(Object window, List logSourceMetrics, Object globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
