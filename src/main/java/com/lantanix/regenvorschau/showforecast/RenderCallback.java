package com.lantanix.regenvorschau.showforecast;

import app.regen.ui.ResultCallback;

/** Holds the wind tab a load renders into, and shows its error screen with a failed load's message. */
public final class RenderCallback implements ResultCallback {
    public final WindActivity activity;
    public final int kind;

    public RenderCallback(WindActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * WindLoadTask calls this from onPostExecute, so the error screen is set on the UI thread.
     */
    @Override
    public void onResult(String message) {
        new SettingsCallback(activity, message, 1).run();
    }
}
