/*
 * Answers a choice dialog: kind 1 takes the picked height from the int[] argument and reloads the
 * wind map with the current time, while any other kind treats owner as the WindActivity and opens
 * the premium screen.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.DialogInterface;
import android.content.Intent;

import com.lantanix.regenvorschau.SettingsActivity;

/** Kind 1: the chosen height (of the sorted heights) reloads the wind; 2: opens the premium screen. */
public final class WindChoiceListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object argument;
    public final int kind;

    public WindChoiceListener(Object owner, Object argument, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            WindActivity activity = ((WindDialogClickListener) owner).activity;
            // which indexes the heights array, so its order must match the list shown: heights
            // {10, 80, 500} and which 1 give 80.
            activity.selectedHeight = ((int[]) argument)[which];
            // Only the height changes; the selected time and its index are kept.
            WindActivity.reloadWindMap(activity, activity, activity.selectedHeight, activity.selectedTime, activity.selectedTimeIndex);
        } else {
            // Here the owner is the activity itself, not a dialog listener.
            WindActivity activity = (WindActivity) owner;
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
    }
}
