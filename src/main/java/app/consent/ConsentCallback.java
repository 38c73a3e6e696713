package app.consent;

/**
 * Receives the premium state that a billing check ends with, or its error text.
 */
public interface ConsentCallback extends ErrorCallback {
    /**
     * Gets the state a check ends with, while errors come through onMessage instead.
     */
    void onStateChanged(BillingState state);
}
