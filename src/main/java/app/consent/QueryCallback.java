/*
 * Two chained purchase queries on one client that share p_2 slots. Kind 0 stores the one-time
 * purchases in inAppRef and starts the subscription query with a kind-1 callback. Kind 1 stores
 * the subscriptions in subsRef, merges both lists and picks one purchase into finalResult. With no
 * pick, it posts a refresh and reports code 4 to a PurchaseResponseListener; otherwise
 * BillingUtils.handlePurchase gets the pick and that listener.
 */
package app.consent;

import android.content.Context;

import androidx.appcompat.widget.p_2;

import java.util.ArrayList;
import java.util.List;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

/**
 * The re-check's purchase queries. Kind 0 hears the one-time purchases and asks for the subscriptions; kind 1
 * hears those and handles the purchase found (a verified one first, else a subscription, else any), or stores
 * that there is none.
 */
public final class QueryCallback implements com.android.billingclient.api.PurchasesResponseListener {
    public final com.android.billingclient.api.b_2 client;
    public final helpers.ActivityHelper callback;
    public final p_2 finalResult;
    public final p_2 subsRef;
    public final p_2 inAppRef;
    public final p_2 queryRef;
    public final Context context;
    public final int kind;

    public QueryCallback(com.android.billingclient.api.b_2 client, helpers.ActivityHelper callback, p_2 finalResult, p_2 subsRef, p_2 inAppRef, p_2 queryRef, Context context, int kind) {
        this.client = client;
        this.callback = callback;
        this.finalResult = finalResult;
        this.subsRef = subsRef;
        this.inAppRef = inAppRef;
        this.queryRef = queryRef;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onQueryPurchasesResponse(com.android.billingclient.api.g_2 result, List<com.android.billingclient.api.n_2> purchases) {
        if (BillingUtils.handleResponseError(result, client, callback, StringDecoder.decode("", true, KeyTable.keys))) return;
        if (kind == 0) {
            inAppRef.f = purchases;
            // The kind-1 callback reuses every slot, so it can read the in-app list stored just
            // above.
            com.android.billingclient.api.a params = new com.android.billingclient.api.a(2);
            params.b = "subs";
            client.c(new com.android.billingclient.api.a(params), new QueryCallback(client, callback, finalResult, subsRef, inAppRef, queryRef, context, 1));
            return;
        }
        subsRef.f = purchases;
        // Subscriptions come first in the merged list, so in the second and third passes a
        // subscription wins ties: with subs [S] and in-app [P], neither verified nor tagged, S is
        // picked.
        List<com.android.billingclient.api.n_2> all = new ArrayList<>(purchases);
        all.addAll((List<com.android.billingclient.api.n_2>) inAppRef.f);
        for (com.android.billingclient.api.n_2 purchase : all) {
            finalResult.f = purchase;
            // The slot is filled before isPurchaseVerified because that check reads the candidate
            // from finalResult; a failed check empties it again.
            if (BillingUtils.isPurchaseVerified(finalResult)) break;
            finalResult.f = null;
        }
        for (com.android.billingclient.api.n_2 purchase : all) {
            // Only the first tagged purchase is kept, since later ones find the slot filled.
            if (finalResult.b() && BillingUtils.hasTaggedProduct(purchase)) finalResult.f = purchase;
        }
        if (finalResult.b() && !all.isEmpty()) finalResult.f = all.get(0);

        PurchaseResponseListener listener = new PurchaseResponseListener(client, callback, context);
        if (finalResult.b()) {
            BillingUtils.postRefresh(context);
            listener.onResponse(4);
            return;
        }
        BillingUtils.handlePurchase(context, client, (com.android.billingclient.api.n_2) finalResult.f, listener);
    }
}
