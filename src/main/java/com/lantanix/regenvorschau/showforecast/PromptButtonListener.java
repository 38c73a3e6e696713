/*
 * Dismisses a popup held in an AdState and stores a timestamp in the app's shared preferences.
 * Actions 0 and 1 do the same thing: they write the current time under KEY_TAB_HINT_SHOWN through
 * the SettingsCallback's activity. Any other action writes the PromptRunnable's value under
 * KEY_PROMPT_LAST_SHOWN. The runnable must be the type its action expects, or the cast fails.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import app.regen.ui.PrefsKeys;
import app.ui.AdState;

public final class PromptButtonListener implements View.OnClickListener {
    public final Runnable callback;
    public final AdState popupHolder;
    public final int action;

    /**
     * All branches store the same two references; action alone decides what onClick does.
     */
    public PromptButtonListener(Runnable runnable, AdState adState, int action) {
        this.action = action;

        switch (this.action) {
            case 0:
                this.callback = runnable;
                this.popupHolder = adState;
                break;
            case 1:
                this.callback = runnable;
                this.popupHolder = adState;
                break;
            default:
                this.callback = runnable;
                this.popupHolder = adState;
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                ((PopupWindow) this.popupHolder.secondary).dismiss();
                Context context = ((SettingsCallback) this.callback).activity;
                // The time is taken at the click, in milliseconds since the epoch.
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = context.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
                editor.putLong(PrefsKeys.KEY_TAB_HINT_SHOWN, now);
                // apply() queues the write to disk without blocking the click.
                editor.apply();
                break;
            }
            case 1: {
                ((PopupWindow) this.popupHolder.secondary).dismiss();
                Context context = ((SettingsCallback) this.callback).activity;
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = context.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
                editor.putLong(PrefsKeys.KEY_TAB_HINT_SHOWN, now);
                editor.apply();
                break;
            }
            default: {
                ((PopupWindow) this.popupHolder.secondary).dismiss();
                PromptRunnable target = (PromptRunnable) this.callback;
                SharedPreferences.Editor editor = target.context.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
                // Here the stored value comes from the PromptRunnable rather than from the clock.
                editor.putLong(PrefsKeys.KEY_PROMPT_LAST_SHOWN, target.value);
                editor.apply();
            }
        }
    }
}
