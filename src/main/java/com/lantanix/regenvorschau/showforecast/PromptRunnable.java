/*
 * Shows the rate prompt on the wind tab, unless the activity is finishing. The yes and no buttons
 * answer through SettingsCallback kind 2, while the later button reports back to this runnable,
 * whose value is the time it was given when built.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.view.View;

import com.lantanix.regenvorschau.R;

import app.ui.AdState;

/** The wind tab's rate prompt: answer (kept by SettingsCallback kind 2's buttons) or later (keeps value, the time shown). */
public final class PromptRunnable implements Runnable {
    public final Context context;
    public final WindActivity host;
    /**
     * The time given at construction, left for the later button's listener to use through this
     * runnable.
     */
    public final long value;

    public PromptRunnable(WindActivity context, WindActivity host, long now) {
        this.context = context;
        this.host = host;
        this.value = now;
    }

    @Override
    public void run() {
        // Skipped for a finishing activity, so no popup is attached to a closing window.
        if (host.isFinishing()) {
            return;
        }
        AdState popup = SettingsCallback.showPrompt(host);
        // showPrompt keeps the inflated content view in popup.handler, so the buttons are found
        // there.
        View content = (View) popup.handler;
        SettingsCallback answer = new SettingsCallback(host, host, 2);
        content.findViewById(R.id.buttonPromptYes).setOnClickListener(new PromptButtonListener(answer, popup, 0));
        content.findViewById(R.id.buttonPromptNo).setOnClickListener(new PromptButtonListener(answer, popup, 1));
        View later = content.findViewById(R.id.buttonPromptLater);
        // Only this prompt shows the later button; the one that SettingsCallback kind 2 builds
        // does not.
        later.setVisibility(View.VISIBLE);
        later.setOnClickListener(new PromptButtonListener(this, popup, 2));
    }
}
