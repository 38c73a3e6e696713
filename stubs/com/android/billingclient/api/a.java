// Stand-in for Play Billing's AcknowledgePurchaseParams (kind 1, b = purchase token) and QueryPurchasesParams
// (kind 2, b = product type) with their builders (billing services are not rebuilt).
package com.android.billingclient.api;

public final class a {
    public final int kind;
    public String b;

    public a(int kind) {
        this.kind = kind;
    }

    /** build() */
    public a(a builder) {
        this.kind = builder.kind;
        this.b = builder.b;
    }
}
