// Stand-in for Play Billing's QueryProductDetailsParams (billing services are not rebuilt), built from the app's
// builder (helpers.ActivityHelper.products, the list of r_2).
package com.android.billingclient.api;

import java.util.List;

public final class s_2 {
    public final List<r_2> a;

    @SuppressWarnings("unchecked")
    public s_2(helpers.ActivityHelper builder) {
        this.a = (List<r_2>) builder.products;
    }
}
