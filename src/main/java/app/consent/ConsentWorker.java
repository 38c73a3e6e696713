package app.consent;

import android.content.Context;

import app.regen.ui.PrefsKeys;

/**
 * Reports a purchase to the app's server (off the main thread); without an answer the report counts as kind 3.
 */
public final class ConsentWorker implements Runnable {
    public final Context context;
    public final boolean successful;
    public final com.android.billingclient.api.n_2 purchase;
    public final tasks.AdCallback callback;

    public ConsentWorker(Context context, boolean successful, com.android.billingclient.api.n_2 purchase, tasks.AdCallback callback) {
        this.context = context;
        this.successful = successful;
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any exception from the report counts as kind 3, no answer.
        try {
            BillingUtils.reportPurchase(PrefsKeys.getUrl(context), context, successful, purchase, callback);
        } catch (Exception e) {
            // Posted so the callback runs on the main thread and not on this worker thread.
            BillingUtils.runOnMainThread(new ReportRunnable(callback, 3));
        }
    }
}
