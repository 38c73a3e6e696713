package app.consent;

import android.content.Context;

/**
 * Stores what a purchase check found: kind 0 the signature failed (inactive, no purchase), kind 1 purchased and
 * verified (active), kind 2 pending.
 */
public final class ListenerRunnable implements Runnable {
    public final com.android.billingclient.api.n_2 purchase;
    public final Context context;
    public final int kind;

    public ListenerRunnable(com.android.billingclient.api.n_2 purchase, Context context, int kind) {
        this.purchase = purchase;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 or 2 stores Inactive, the same as kind 0.
        BillingUtils.billingState = kind == 1 ? BillingState.Active : kind == 2 ? BillingState.Pending : BillingState.Inactive;
        // Kind 0 drops the purchase, so a failed signature leaves none cached.
        BillingUtils.cachedPurchase = kind == 0 ? null : purchase;
        // Saved after both fields are set.
        BillingUtils.saveState(context);
    }
}
