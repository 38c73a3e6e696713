// Stand-in for Play Billing's ProductDetailsResponseListener (billing services are not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(g_2 result, List<l_2> productDetails);
}
