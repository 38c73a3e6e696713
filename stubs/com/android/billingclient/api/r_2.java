// Stand-in for Play Billing's QueryProductDetailsParams.Product (billing services are not rebuilt):
// a = product id, b = product type ("subs" or "inapp").
package com.android.billingclient.api;

public final class r_2 {
    public final String a;
    public final String b;

    public r_2(String productId, String productType) {
        this.a = productId;
        this.b = productType;
    }
}
