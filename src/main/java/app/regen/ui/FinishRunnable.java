/*
 * Defers finishing a LocationActivity until this Runnable is run, so the close can be scheduled or
 * handed to other code.
 */
package app.regen.ui;

import com.lantanix.regenvorschau.LocationActivity;

/**
 * Finishes the given activity.
 */
public final class FinishRunnable implements Runnable {
    public final LocationActivity activity;

    public FinishRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
