// Stand-in for Play Billing's PurchasesResponseListener (billing services are not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(g_2 result, List<n_2> purchases);
}
