/*
 * Runnable whose kind picks what it shows: kind 0 puts a rendered wind map (data) into the windmap
 * layout and may then show the rate prompt, kind 1 shows the wind error layout with the message
 * (data) and a retry button, and any other kind shows the rate prompt with yes and no buttons
 * answered by this same object. showPrompt is shared with PromptRunnable, which builds the same
 * popup.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.ui.AdState;

/** Kind 0: shows a rendered wind map (data); 1: the wind error screen with the message (data); 2: the rate prompt. */
public final class SettingsCallback implements Runnable {
    public final Activity activity;
    public final Object data;
    public final int kind;

    public SettingsCallback(Activity activity, Object data, int kind) {
        this.activity = activity;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // The layout is set before windView is looked up, because findViewById searches the
            // current content.
            case 0: {
                WindActivity activity = (WindActivity) this.activity;
                activity.setContentView(R.layout.windmap);
                WindView view = (WindView) activity.findViewById(R.id.windView);
                // The view is kept on the activity so later code can reach the map shown now.
                activity.windView = view;
                // the right marker shows the time, the left one the height
                view.onClickListener = new WindDialogClickListener(this, activity, 0);
                view.secondaryClickListener = new WindDialogClickListener(this, activity, 1);
                view.placeName = activity.location;
                view.showForecast((WindRenderState) data, activity.latitude, activity.longitude,
                        String.valueOf(activity.selectedHeight), WindActivity.formatTime(activity.selectedTime, false));
                // The prompt check runs only after the map is on screen.
                WindActivity.maybeShowPrompt(activity);
                return;
            }
            case 1: {
                activity.setContentView(R.layout.windmap_error);
                ((TextView) activity.findViewById(R.id.textViewWindError)).setText((String) data);
                // Retry goes through ActionClickListener kind 2, built with this callback.
                activity.findViewById(R.id.buttonRetry).setOnClickListener(new ActionClickListener(this, 2));
                return;
            }
            default: {
                // A finishing activity gets no popup, since it would be attached to a closing
                // window.
                if (activity.isFinishing()) {
                    return;
                }
                AdState popup = showPrompt(activity);
                View content = (View) popup.handler;
                // Both buttons report to this callback with their modes 0 and 1.
                content.findViewById(R.id.buttonPromptYes).setOnClickListener(new PromptButtonListener(this, popup, 0));
                content.findViewById(R.id.buttonPromptNo).setOnClickListener(new PromptButtonListener(this, popup, 1));
            }
        }
    }

    /** Shows the prompt popup in the middle of the activity's window. */
    public static AdState showPrompt(Activity activity) {
        AdState popup = new AdState(activity, R.layout.prompt_popup, true);
        ((PopupWindow) popup.secondary).showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popup;
    }
}
