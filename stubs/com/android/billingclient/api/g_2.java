// Stand-in for Play Billing's BillingResult (billing services are not rebuilt): the response code of a call.
package com.android.billingclient.api;

public final class g_2 {
    public final int a;

    public g_2(int responseCode) {
        this.a = responseCode;
    }
}
