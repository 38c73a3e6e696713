/*
 * Pairs a billing client with a helpers.ActivityHelper callback, taken in either order by two
 * constructors. onResponse always ends the client connection first, then posts one of four
 * outcomes to the main thread, chosen by the value d1_2.e returns for the status. The outcomes are
 * a StateRunnable of kind 1 or 0, or an ErrorRunnable carrying one of two decoded messages.
 * clearCache also ends the connection, after dropping the callback's source so it no longer holds
 * its target.
 */
package app.consent;

import androidx.fragment.app.d1_2;

import java.util.Objects;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;
import runnables.ErrorRunnable;

/**
 * Ends the billing connection and posts the outcome for a response status to the callback.
 */
public final class PurchaseCallback implements BillingConnector, ResponseListener {
    public final com.android.billingclient.api.b_2 billingClient;
    public final helpers.ActivityHelper callback;

    public PurchaseCallback(com.android.billingclient.api.b_2 billingClient, helpers.ActivityHelper callback) {
        this.billingClient = billingClient;
        this.callback = callback;
    }

    @Override
    public void onResponse(int status) {
        // The connection is ended before dispatch, so each outcome, including the ignored ones,
        // leaves the client disconnected.
        billingClient.a();
        switch (d1_2.e(status)) {
            case 0:
                // requireNonNull makes a null callback fail here with NullPointerException, rather
                // than later on the main thread.
                Objects.requireNonNull(callback);
                BillingUtils.runOnMainThread(new StateRunnable(callback, 1));
                break;
            case 1:
                // Case 1 posts the same decoded message that getVerificationError returns for a
                // failed signature.
                String error1 = StringDecoder.decode("Srj\u00FDjokdi\u001CVghmcryu", true, KeyTable.keys);
                BillingUtils.runOnMainThread(new ErrorRunnable(callback, error1, 2));
                break;
            case 2:
                Objects.requireNonNull(callback);
                BillingUtils.runOnMainThread(new StateRunnable(callback, 0));
                break;
            case 3:
                String error3 = StringDecoder.decode("Srj\u00FDjokdin#Xvrv_rg", true, KeyTable.keys);
                BillingUtils.runOnMainThread(new ErrorRunnable(callback, error3, 2));
                break;
            // Any other value posts nothing; only the connection is ended.
            default:
                break;
        }
    }

    @Override
    public void clearCache() {
        // Drop the held reference and end the connection
        helpers.ActivityHelper runnable = callback;
        // Every kind drops the held target the same way; the cases differ only in label.
        switch (runnable.kind) {
            case 16: {
                runnable.source = null;
                break;
            }
            case 17: {
                runnable.source = null;
                break;
            }
            default: {
                runnable.source = null;
                break;
            }
        }
        // Ending the connection comes after the source is cleared, as the last step of clearCache.
        billingClient.a();
    }

    public PurchaseCallback(helpers.ActivityHelper callback, com.android.billingclient.api.c_2 billingClient) {
        this.callback = callback;
        this.billingClient = billingClient;
    }
}
