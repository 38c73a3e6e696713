// Stand-in for Play Billing's PurchasesUpdatedListener (billing services are not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface p_2 {
    /** onPurchasesUpdated */
    void a(g_2 result, List<n_2> purchases);
}
