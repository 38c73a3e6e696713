// Stand-in for Play Billing's BillingClientStateListener (billing services are not rebuilt).
package com.android.billingclient.api;

public interface d_2 {
    /** onBillingSetupFinished */
    void a(g_2 result);

    /** onBillingServiceDisconnected */
    void d();
}
