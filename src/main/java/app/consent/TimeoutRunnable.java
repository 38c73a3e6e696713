/*
 * Runs off the main thread, sleeping until startTime plus 30 s, then claims completedFlag under
 * its lock and reports TIMEOUT unless setup claimed it first. The flag must start as
 * Boolean.FALSE; null or TRUE count as done.
 */
package app.consent;

import androidx.appcompat.widget.p_2;

/**
 * Watches a billing connection: if its setup has not finished 30 s after the start, the check goes on with a
 * service-timeout result.
 */
public final class TimeoutRunnable implements Runnable {
    public static final long TIMEOUT_MILLIS = 30000L;
    public final long startTime;
    public final p_2 completedFlag;
    public final PurchaseResponseListener listener;

    public TimeoutRunnable(p_2 clientRef, long startTime, p_2 completedFlag, PurchaseResponseListener listener) {
        this.startTime = startTime;
        this.completedFlag = completedFlag;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A start more than 30 s ago gives wait <= 0, so the check runs at once.
        long wait = startTime + TIMEOUT_MILLIS - System.currentTimeMillis();
        try {
            if (wait > 0) {
                Thread.sleep(wait);
            }
        } catch (InterruptedException e) {
            // An interrupted sleep ends the watch without touching the flag.
            return;
        }
        synchronized (completedFlag) {
            if (completedFlag.f != Boolean.FALSE) {
                return;
            }
            completedFlag.f = Boolean.TRUE;
        }
        listener.onPurchaseResult(com.android.billingclient.api.z_2.TIMEOUT);
    }
}
