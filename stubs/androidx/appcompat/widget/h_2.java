// Stand-in for Play Billing's acknowledge-timeout callback, which the build moved into this package (billing
// services are not rebuilt): hands the listener a service-timeout result.
package androidx.appcompat.widget;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.z_2;

public final class h_2 implements Runnable {
    public final tasks.AdCallback listener;

    public h_2(c_2 client, tasks.AdCallback listener, int kind, int reason) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFailure(z_2.TIMEOUT);
    }
}
