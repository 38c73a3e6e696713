/*
 * Click handler for three settings actions chosen by kind, each reading target and activityHelper
 * as different types. Kind 0 opens a text-input dialog whose OK button goes to a
 * FreischaltcodeClickListener. Kind 1 opens a URI built around the first product id of a purchase.
 * Any other kind disables the button and calls c0_2.showConsentForm with an AdCallback.
 */
package app.regen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantanix.regenvorschau.SettingsActivity;

import tasks.AdCallback;
import app.support.StringDecoder;

public final class SettingsClickListener
implements View.OnClickListener {
    public final Object activityHelper;
    public final int kind;
    public final KeyEvent.Callback target;

    public SettingsClickListener(KeyEvent.Callback target, Object activityHelper, int kind) {
        this.kind = kind;
        this.target = target;
        this.activityHelper = activityHelper;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SettingsActivity settingsActivity = (SettingsActivity)this.target;
                Activity activity = (Activity)this.activityHelper;
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                int[] keys = KeyTable.keys;
                builder.setTitle(StringDecoder.decode("", true, keys));
                EditText editText = new EditText(settingsActivity);
                // Input type 1 is InputType.TYPE_CLASS_TEXT, which is plain text.
                editText.setInputType(1);
                builder.setView(editText);
                // The OK listener gets both activities and the EditText; the cancel button uses
                // CancelOnClickListener with kind 1.
                builder.setPositiveButton(android.R.string.ok, new FreischaltcodeClickListener(settingsActivity, editText, activity));
                builder.setNegativeButton(android.R.string.cancel, new CancelOnClickListener(1));
                builder.show();
                return;
            }
            case 1: {
                SettingsActivity settingsActivity = (SettingsActivity)this.target;
                com.android.billingclient.api.n_2 purchase = (com.android.billingclient.api.n_2)this.activityHelper;
                try {
                    // An empty list from purchase.a(), or no app able to open the URI, throws; the
                    // empty catch ignores it, so the click then does nothing.
                    String productId = purchase.a().get(0);
                    int[] keys = KeyTable.keys;
                    Uri uri = Uri.parse(StringDecoder.decode("", true, keys) + productId + StringDecoder.decode("", true, keys) + StringDecoder.decode("", true, keys));
                    settingsActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                catch (Exception exception) {
                }
                return;
            }
            default: {
                Button button = (Button)this.target;
                Activity activity = (Activity)this.activityHelper;
                // The button is disabled here and not re-enabled in this method; the AdCallback
                // receives it together with the activity.
                button.setEnabled(false);
                com.android.billingclient.api.c0_2.showConsentForm(activity, new AdCallback(button, activity, 2));
                return;
            }
        }
    }
}
