// Stand-in for Play Billing's ProductDetails (billing services are not rebuilt): c = product id.
package com.android.billingclient.api;

public final class l_2 {
    public final String c;

    public l_2(String productId) {
        this.c = productId;
    }
}
