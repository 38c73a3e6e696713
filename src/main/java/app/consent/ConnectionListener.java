/*
 * Works in two rounds on one billing client. When setup succeeds, it queries the month and year
 * subscription details. The first details answer triggers a second query for the one-time product.
 * Each answer's details go into the three shared p_2 slots by product id, and after the second
 * answer the callback gets all three slots. Each step returns early when
 * BillingUtils.handleResponseError reports true for its result.
 */
package app.consent;

import androidx.appcompat.widget.p_2;

import java.util.List;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

/**
 * The premium screen's product connection: once set up it asks for the details of the two subscriptions (month,
 * year), then of the one-time product, and shows them as the offers.
 */
public final class ConnectionListener implements com.android.billingclient.api.d_2, com.android.billingclient.api.ProductDetailsResponseListener {
    public final p_2 monthRef;
    public final p_2 yearRef;
    public final p_2 productRef;
    public final helpers.ActivityHelper callback;
    public final com.android.billingclient.api.c_2 client;
    public final String monthId;
    public final String yearId;
    public final String productId;
    /**
     * False until the first details answer. It tells the subscription round from the product
     * round, so one listener serves a single setup.
     */
    public boolean subscriptionsAnswered;

    public ConnectionListener(p_2 monthRef, p_2 yearRef, p_2 productRef, helpers.ActivityHelper callback, com.android.billingclient.api.c_2 client, String monthId, String yearId, String productId) {
        this.monthRef = monthRef;
        this.yearRef = yearRef;
        this.productRef = productRef;
        this.callback = callback;
        this.client = client;
        this.monthId = monthId;
        this.yearId = yearId;
        this.productId = productId;
    }

    @Override
    public void a(com.android.billingclient.api.g_2 result) {
        if (BillingUtils.handleResponseError(result, client, callback, StringDecoder.decode("", true, KeyTable.keys))) return;
        client.queryProductDetailsAsync(BillingUtils.buildProductParams(new com.android.billingclient.api.r_2[]{
                new com.android.billingclient.api.r_2(monthId, "subs"), new com.android.billingclient.api.r_2(yearId, "subs")}), this);
    }

    @Override
    public void d() {
    }

    @Override
    public void onProductDetailsResponse(com.android.billingclient.api.g_2 result, List<com.android.billingclient.api.l_2> productDetails) {
        if (BillingUtils.handleResponseError(result, client, callback, StringDecoder.decode("", true, KeyTable.keys))) return;
        for (com.android.billingclient.api.l_2 details : productDetails) {
            // Details whose id matches none of the three are ignored; a slot no answer matched
            // keeps its earlier value.
            if (details.c.equals(monthId)) monthRef.f = details;
            else if (details.c.equals(yearId)) yearRef.f = details;
            else if (details.c.equals(productId)) productRef.f = details;
        }
        if (!subscriptionsAnswered) {
            subscriptionsAnswered = true;
            client.queryProductDetailsAsync(BillingUtils.buildProductParams(new com.android.billingclient.api.r_2[]{
                    new com.android.billingclient.api.r_2(productId, "inapp")}), this);
            return;
        }
        // Reached only on the second answer, so showProducts sees the results of both rounds.
        callback.showProducts(monthRef, yearRef, productRef);
    }
}
