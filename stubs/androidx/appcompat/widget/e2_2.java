// Stand-in for Play Billing's BillingLogger implementation, which the build moved into this package (billing
// services are not rebuilt): writes each event to the log.
package androidx.appcompat.widget;

import android.util.Log;

import com.android.billingclient.api.y_2;
import com.google.android.gms.internal.play_billing.zzgh;

public final class e2_2 implements y_2 {
    @Override
    public void A(zzgh event) {
        Log.w("BillingClient", event.toString());
    }
}
