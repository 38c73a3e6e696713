/*
 * Resets the shared premium state to Inactive, drops the cached purchase and persists both through
 * BillingUtils.saveState.
 */
package app.consent;

import android.content.Context;

/**
 * Stores that no valid purchase was found: inactive, no purchase.
 */
public final class NotifyRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public NotifyRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
        // Saved after both fields are set, so the stored state matches the cleared purchase.
        BillingUtils.saveState(context);
    }
}
