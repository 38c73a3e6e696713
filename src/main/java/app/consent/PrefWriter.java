/*
 * Runnable that launches the billing flow for one product on the given client and activity. It
 * then passes the launch result, the callback and an error text to
 * BillingUtils.handleResponseError, so a refused launch reaches the premium screen.
 */
package app.consent;

import android.app.Activity;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

/**
 * Launches the purchase flow for a product once the connection is set up; a refused launch is reported.
 */
public final class PrefWriter implements Runnable {
    public final com.android.billingclient.api.l_2 product;
    public final com.android.billingclient.api.b_2 client;
    public final Activity activity;
    public final helpers.ActivityHelper callback;
    public final int kind;

    public PrefWriter(com.android.billingclient.api.l_2 product, com.android.billingclient.api.b_2 client, Activity activity, helpers.ActivityHelper callback, int kind) {
        this.product = product;
        this.client = client;
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The client is held as b_2 but launched as c_2, so it must be a c_2 instance or this cast
        // throws ClassCastException.
        com.android.billingclient.api.g_2 result = ((com.android.billingclient.api.c_2) client).launchBillingFlow(activity, product);
        BillingUtils.handleResponseError(result, client, callback, StringDecoder.decode("", true, KeyTable.keys));
    }
}
