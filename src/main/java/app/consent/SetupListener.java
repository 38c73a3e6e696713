package app.consent;

import androidx.appcompat.widget.p_2;

/**
 * The setup of the re-check's billing connection: passes the result on, unless the timeout came first (then the
 * late connection is ended).
 */
public final class SetupListener implements com.android.billingclient.api.d_2 {
    public final p_2 clientRef;
    public final p_2 completedFlag;
    public final PurchaseResponseListener listener;

    public SetupListener(p_2 clientRef, p_2 completedFlag, PurchaseResponseListener listener) {
        this.clientRef = clientRef;
        this.completedFlag = completedFlag;
        this.listener = listener;
    }

    @Override
    public void a(com.android.billingclient.api.g_2 result) {
        // Same lock and flag as the timeout, so whichever sets TRUE first reports and the other
        // backs off.
        synchronized (completedFlag) {
            if (completedFlag.f != Boolean.FALSE) {
                ((com.android.billingclient.api.b_2) clientRef.f).a();
                return;
            }
            completedFlag.f = Boolean.TRUE;
        }
        // Called outside the lock, so the listener cannot hold up the timeout's check.
        listener.onPurchaseResult(result);
    }

    @Override
    public void d() {
    }
}
