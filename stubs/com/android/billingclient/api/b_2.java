// Stand-in for Play Billing's BillingClient (billing services are not rebuilt).
package com.android.billingclient.api;

public abstract class b_2 {
    /** endConnection() */
    public abstract void a();

    /** queryPurchasesAsync(QueryPurchasesParams, PurchasesResponseListener) */
    public abstract void c(a params, PurchasesResponseListener listener);
}
