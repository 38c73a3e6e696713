/*
 * Holds a client, a callback and a context for one billing connection. onResponse ends the
 * connection and posts an ErrorRunnable of kind 3, built from the callback and context.
 * onPurchaseResult stops through handleResponseError on any non-zero result code. On success it
 * queries the purchases of type "inapp", handing the results to a QueryCallback along with four
 * new empty holders.
 */
package app.consent;

import android.content.Context;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;
import runnables.ErrorRunnable;

/**
 * Ends the connection on a response, and queries the owned in-app purchases
 * once the connection result is successful.
 */
public final class PurchaseResponseListener implements ResponseListener {
    public final com.android.billingclient.api.b_2 client;
    public final helpers.ActivityHelper callback;

    public PurchaseResponseListener(com.android.billingclient.api.b_2 client, helpers.ActivityHelper callback, Context context) {
        this.client = client;
        this.callback = callback;
        this.context = context;
    }

    public final Context context;

    @Override
    public void onResponse(int code) {
        // The connection is ended before anything is posted, whatever the code.
        client.a();
        BillingUtils.runOnMainThread(new ErrorRunnable(callback, context, 3));
    }

    public void onPurchaseResult(com.android.billingclient.api.g_2 result) {
        String errorContext = StringDecoder.decode("Iiloc\u001BXbv^lletpe$}vk\u001BRieu#Quntc>#", true, KeyTable.keys);
        // On a non-zero code, handleResponseError has already ended the connection and posted the
        // prefixed error, so nothing more is done here.
        if (BillingUtils.handleResponseError(result, client, callback, errorContext)) return;

        // Query the owned in-app purchases
        final androidx.appcompat.widget.p_2 finalResult = new androidx.appcompat.widget.p_2();

        final androidx.appcompat.widget.p_2 subsRef = new androidx.appcompat.widget.p_2();
        final androidx.appcompat.widget.p_2 inAppRef = new androidx.appcompat.widget.p_2();
        final androidx.appcompat.widget.p_2 queryRef = new androidx.appcompat.widget.p_2();

        final com.android.billingclient.api.a subsParams = new com.android.billingclient.api.a(2);
        subsParams.b = "inapp";
        // The query gets a copy of the parameters, built through the a constructor that takes an
        // existing a.
        client.c(new com.android.billingclient.api.a(subsParams), new QueryCallback(client, callback, finalResult, subsRef, inAppRef, queryRef, context, 0));
    }
}
