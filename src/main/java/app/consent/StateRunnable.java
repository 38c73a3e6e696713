package app.consent;

/**
 * Tells the premium screen that the purchase is active (kind 1) or pending (kind 0).
 */
public final class StateRunnable implements Runnable {
    public final helpers.ActivityHelper callback;
    public final int kind;

    public StateRunnable(helpers.ActivityHelper callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 is reported as pending.
        if (kind == 1) {
            callback.onConsentActive();
        } else {
            callback.onConsentPending();
        }
    }
}
