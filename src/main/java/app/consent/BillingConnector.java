package app.consent;

/**
 * A running billing connection; clearCache drops its callback and ends it.
 */
public interface BillingConnector {
    /**
     * Ends the connection, so callers call it once they are done with it.
     */
    void clearCache();
}
