/*
 * Click handler for a dialog button: it always dismisses the dialog first, then, depending on
 * kind, shows the consent form for the activity or starts SettingsActivity.
 */
package app.regen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lantanix.regenvorschau.SettingsActivity;

import consentform.ConsentFormCallback;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    /**
     * Dismissed on every click, before the next screen or form appears, so it does not stay open
     * behind it.
     */
    public final AlertDialog dialog;
    public final Activity activity;

    public DialogButtonListener(AlertDialog dialog, Activity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Dialog dialog = this.dialog;
        Activity activity = this.activity;
        // Kind 0 dismisses the dialog and shows the consent form; any other kind opens the
        // premium screen.
        switch (kind) {
            case 0:
                dialog.dismiss();
                // The consent form is shown against the activity, not the dialog, which is already
                // dismissed at this point.
                com.android.billingclient.api.c0_2.showConsentForm(activity,
                        new ConsentFormCallback(2)
                );
                return;
            default:
                dialog.dismiss();
                // settings button
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
        }
    }
}
