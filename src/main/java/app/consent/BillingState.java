package app.consent;

/**
 * The premium state. The codes are stored in the preferences, so they stay fixed; Inactive is 0.
 */
public enum BillingState {
    /**
     * The codes are stored, so they are never renumbered, and a new state needs a new code.
     */
    Inactive(0),
    Active(1),
    Pending(2);

    public final int code;

    BillingState(int code) {
        this.code = code;
    }
}
