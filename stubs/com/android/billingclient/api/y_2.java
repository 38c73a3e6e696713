// Stand-in for Play Billing's internal BillingLogger (billing services are not rebuilt).
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzgh;

public interface y_2 {
    void A(zzgh event);
}
