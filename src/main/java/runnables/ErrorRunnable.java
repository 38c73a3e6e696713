package runnables;

import android.content.Context;

import app.consent.BillingUtils;
import app.consent.CodeCheckTask;
import app.consent.ConsentCallback;
import app.consent.ErrorCallback;
import app.regen.ui.ServerResult;

/**
 * Hands a result to its callback on the main thread. Kind 1: the unlock-code reply to the CodeCheckTask;
 * kind 2: an error text; kind 3: the current premium state.
 */
public final class ErrorRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public ErrorRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((CodeCheckTask) target).onResult((ServerResult) value);
                return;
            case 2:
                ((ErrorCallback) target).onMessage((String) value);
                return;
            // Every kind other than 1 and 2 takes a Context as value; the state is reloaded at run
            // time, so the callback gets what is stored then.
            default:
                BillingUtils.loadState((Context) value);
                ((ConsentCallback) target).onStateChanged(BillingUtils.billingState);
        }
    }
}
