package results;

import java.util.List;

import app.consent.BillingConnector;

/**
 * The listeners of a billing client that launches no purchase flow (kinds 4, 5), and the connection of a check
 * that needed no client (kind 3): nothing to hear, nothing to end.
 */
public final class ConnectionResult implements BillingConnector, com.android.billingclient.api.p_2 {
    public final int kind;

    public ConnectionResult(int kind) {
        this.kind = kind;
    }

    /**
     * No client was opened, so there is nothing to end.
     */
    @Override
    public void clearCache() {
    }

    /**
     * Purchase updates are ignored.
     */
    @Override
    public void a(com.android.billingclient.api.g_2 result, List purchases) {
    }
}
