// Stand-in for Play Billing's internal log-event factory (billing services are not rebuilt).
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzgh;

public final class x_2 {
    public static zzgh a(int reason, int operation, g_2 result) {
        return new zzgh(reason, operation, result.a);
    }
}
