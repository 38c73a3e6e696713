/*
 * Handles clicks in two dialogs, chosen by mode. Mode 1 maps the clicked position of a menu list
 * to one of four screens and starts that screen from the LocationPickerClickListener's activity.
 * Mode 3 handles a time choice in the wind view. With an active billing state it stores the chosen
 * time and index and reloads the wind map. Otherwise it shows a dialog whose OK button goes to a
 * WindChoiceListener in mode 2 and whose cancel button goes to a new MenuDialogListener in mode 4.
 * Any other mode, including 4, does nothing on click.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantanix.regenvorschau.SettingsActivity;

import app.consent.BillingPrefs;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.support.StringDecoder;
import app.regen.ui.KeyTable;

public final class MenuDialogListener implements DialogInterface.OnClickListener {

    /**
     * Cast according to mode: LocationPickerClickListener for mode 1 and WindDialogClickListener
     * for mode 3.
     */
    public final Object target;
    public final int mode;

    public MenuDialogListener(final Object target, final int mode) {

        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dlg, final int which) {

        switch (mode) {

            case 1:
                final LocationPickerClickListener menuHandler = (LocationPickerClickListener) target;
                final Intent intToStart;
                // Positions 0 to 3 each map to one screen; any other position returns without
                // starting anything.
                switch (which) {

                    case 0:
                        intToStart = new Intent(menuHandler.activity, FeedbackActivity.class);
                        break;
                    case 1:
                        intToStart = new Intent(menuHandler.activity, MyPreferencesActivity.class);
                        break;
                    case 2:
                        intToStart = new Intent(menuHandler.activity, SettingsActivity.class);
                        break;
                    case 3:
                        intToStart = new Intent(menuHandler.activity, ImpressumDatenschutzActivity.class);
                        break;
                    default:
                        return;
                }

                menuHandler.activity.startActivity(intToStart);
                break;

            case 3:
                final WindDialogClickListener listener = (WindDialogClickListener) target;
                // The billing state is reloaded before the check, and access is granted if either
                // the in-memory state or the stored preference reports Active.
                BillingUtils.loadState(listener.activity);
                if (BillingUtils.billingState == BillingState.Active || BillingPrefs.loadBillingState(listener.activity) == BillingState.Active) {

                    // The same position selects from yIndices and from values, so both arrays must
                    // hold at least which + 1 entries.
                    listener.activity.selectedTime = listener.activity.windInfo.yIndices[which];
                    listener.activity.selectedTimeIndex = listener.activity.windInfo.values[which];
                    final WindActivity activity = (WindActivity) listener.owner.activity;
                    // Height, time and index are all read from the WindActivity reached through
                    // listener.owner.
                    WindActivity.reloadWindMap(activity, listener.activity, activity.selectedHeight, activity.selectedTime, activity.selectedTimeIndex);
                } else {

                    final WindActivity activity = (WindActivity) listener.owner.activity;
                    final int[] key = KeyTable.keys;
                    final String description = StringDecoder.decode("", true, key);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringDecoder.decode("", true, key));
                    builder.setMessage(description);
                    builder.setPositiveButton(android.R.string.ok, new WindChoiceListener(activity, activity, 2));
                    // Mode 4 has no branch in onClick, so cancel only dismisses the dialog.
                    builder.setNegativeButton(android.R.string.cancel, new MenuDialogListener(activity, 4));
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // Styling is applied after show(), once the dialog's views exist.
                    KeyTable.styleDialog(dialog);
                }
                break;
        }
    }
}
