package app.consent;

import android.content.Context;

/**
 * The server's answer to a purchase report: kind 1 confirmed (the next re-check waits 3 days), kind 2 not valid
 * (inactive from now on), kind 3 no answer (nothing changes). The callback then gets the state.
 */
public final class ReportRunnable implements Runnable {
    public final tasks.AdCallback callback;
    public final int kind;

    public ReportRunnable(tasks.AdCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // callback.first must be a Context, because the stores below go through it.
        Context context = (Context) callback.first;
        if (kind == 1) {
            // Kind 1 only records the time and leaves the state unchanged.
            context.getSharedPreferences(BillingPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(BillingPrefs.KEY_LAST_EVENT, System.currentTimeMillis()).apply();
        } else if (kind == 2) {
            BillingUtils.billingState = BillingState.Inactive;
            BillingUtils.cachedPurchase = null;
            BillingUtils.saveState(context);
        }
        // Every kind ends here, kind 3 included, with the state as it now stands.
        callback.onStateChanged(BillingUtils.billingState);
    }
}
