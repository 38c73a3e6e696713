package com.lantanix.regenvorschau.showforecast;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lantanix.regenvorschau.SettingsActivity;

import app.regen.ui.MessageButton;

/** A button of the server message: action 0 opens its target link, 1 the premium screen; any other only closes. */
public final class MessageButtonListener implements DialogInterface.OnClickListener {
    public final MessageButton button;
    public final ShowForecastActivity activity;

    public MessageButtonListener(MessageButton button, ShowForecastActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    /**
     * The pressed button index (which) is ignored; only button.action decides what happens.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            switch (button.action) {
                case 0:
                    // If no app can handle the target, startActivity throws, and the catch below
                    // drops it so the dialog still closes.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.target)));
                    return;
                case 1:
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // no app for the link
        }
    }
}
